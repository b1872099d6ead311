/*
 * Holds one batch row: id, name, course id and status, set through the setters from JSON with
 * extra fields skipped.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A batch of the master list (getBatchList, getStudentBatchList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Batch {

	private Integer batchId;
	private String batchName;
	/**
	 * Links the batch to its course by id only, not by a Course object.
	 */
	private Integer courseId;
	/**
	 * The status is free text; no set of values is enforced here.
	 */
	private String status;

	public Integer getBatchId() {
		return batchId;
	}

	public void setBatchId(Integer batchId) {
		this.batchId = batchId;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
