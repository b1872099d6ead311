package com.selsavan.mobile.domain;

/**
 * The server's answer for one enquiry of a bulk save: its local id, whether it was saved, and why
 * not.
 */
public class SyncStatus {

	private String id;
	private Boolean status;
	private String message;

	public SyncStatus(String id, Boolean status, String message) {
		this.id = id;
		this.status = status;
		this.message = message;
	}

	public String getId() {
		return id;
	}

	/** Never null: a missing status counts as not saved. */
	public Boolean getStatus() {
		return Boolean.TRUE.equals(status);
	}

	public String getMessage() {
		return message;
	}
}
