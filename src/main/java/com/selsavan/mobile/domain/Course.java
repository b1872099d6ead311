/*
 * Holds a course's id, name, fee, notes, registration prefix and counter, duration with its type,
 * per-day charge, links to parent and super records by id, and a status string. Every field is a
 * boxed object or a string with no default, so each is null until set, and Jackson ignores unknown
 * properties.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A course of the master list (getCourseList), stored by CourseDao.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Course {

	private Integer courseId;
	private String name;
	/**
	 * A Double, so arithmetic on a null fee throws on unboxing; check it before adding it to
	 * totals.
	 */
	private Double fees;
	private String courseNotes;
	private String studRegPrefix;
	/**
	 * Held as a plain Integer; nothing in this class increments it or combines it with
	 * studRegPrefix.
	 */
	private Integer studRegCounter;
	/**
	 * Links are bare ids, not Course objects, so reaching the parent or super course takes a
	 * separate lookup by id.
	 */
	private Integer parentCourseId;
	private Integer duration;
	/**
	 * Free text with no enum or check, so the unit of duration is whatever string the server
	 * supplies.
	 */
	private String durationType;
	private Double perDayCharges;
	private Integer superCourseId;
	private Integer superInstId;
	private String status;

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getFees() {
		return fees;
	}

	public void setFees(Double fees) {
		this.fees = fees;
	}

	public String getCourseNotes() {
		return courseNotes;
	}

	public void setCourseNotes(String courseNotes) {
		this.courseNotes = courseNotes;
	}

	public String getStudRegPrefix() {
		return studRegPrefix;
	}

	public void setStudRegPrefix(String studRegPrefix) {
		this.studRegPrefix = studRegPrefix;
	}

	public Integer getStudRegCounter() {
		return studRegCounter;
	}

	public void setStudRegCounter(Integer studRegCounter) {
		this.studRegCounter = studRegCounter;
	}

	public Integer getParentCourseId() {
		return parentCourseId;
	}

	public void setParentCourseId(Integer parentCourseId) {
		this.parentCourseId = parentCourseId;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getDurationType() {
		return durationType;
	}

	public void setDurationType(String durationType) {
		this.durationType = durationType;
	}

	public Double getPerDayCharges() {
		return perDayCharges;
	}

	public void setPerDayCharges(Double perDayCharges) {
		this.perDayCharges = perDayCharges;
	}

	public Integer getSuperCourseId() {
		return superCourseId;
	}

	public void setSuperCourseId(Integer superCourseId) {
		this.superCourseId = superCourseId;
	}

	public Integer getSuperInstId() {
		return superInstId;
	}

	public void setSuperInstId(Integer superInstId) {
		this.superInstId = superInstId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
