/*
 * Holds an enquiry's contact details, course, college, medium, source, remark and date in flat
 * form. Each related record is referred to by an Integer id rather than by a nested object.
 * enquiryDate is a string, so its format is whatever the code filling it uses.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An enquiry stored on the device until the auto sync sends it to enquiry/bulkSave. id is the local
 * serial number, which the server echoes back in each SyncStatus.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquiryRest {

	/**
	 * A Long, unlike the Integer ids beside it. Long.equals(Integer) is false even for the same
	 * number, so match echoed ids against a Long.
	 */
	private Long id;
	private Integer instituteId;
	private String firstName;
	private String lastName;
	/**
	 * Kept as a String, so leading zeros and a plus sign survive.
	 */
	private String mobileNo;
	private String email;
	/**
	 * Plain ids, not objects; each stays null until set, and nothing here checks that it exists in
	 * a master list.
	 */
	private Integer courseId;
	private Integer collegeId;
	private String medium;
	private Integer enquirySourceId;
	private String remark;
	private String enquiryDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public Integer getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(Integer collegeId) {
		this.collegeId = collegeId;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public Integer getEnquirySourceId() {
		return enquirySourceId;
	}

	public void setEnquirySourceId(Integer enquirySourceId) {
		this.enquirySourceId = enquirySourceId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getEnquiryDate() {
		return enquiryDate;
	}

	public void setEnquiryDate(String enquiryDate) {
		this.enquiryDate = enquiryDate;
	}
}
