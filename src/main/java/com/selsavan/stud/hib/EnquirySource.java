/*
 * Holds one enquiry source row, id and name, read from JSON with extra fields skipped.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An enquiry source of the master list (getEnqSourceList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquirySource {

	/**
	 * An Integer, so it stays null for a source read without an id.
	 */
	private Integer enquirySourceId;
	private String name;

	public Integer getEnquirySourceId() {
		return enquirySourceId;
	}

	public void setEnquirySourceId(Integer enquirySourceId) {
		this.enquirySourceId = enquirySourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
