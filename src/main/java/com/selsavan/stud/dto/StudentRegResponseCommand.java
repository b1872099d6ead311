/*
 * Carries a student registration result: the student, enquiry, course subscription and contact
 * ids, the committed fees, an error message and a dynamic-fields flag. Jackson skips unknown
 * properties when reading it. It implements Serializable and has only getters and setters.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentRegResponseCommand implements Serializable {

    private Integer studentId;

    /**
     * enquiryNo is a Long while the other ids are Integer, so it is read and set with Long values.
     */
    private Long enquiryNo;

    private Double committedFees;

    private String errorMsg;

    private Integer courseSubscriptionId;

    private Integer contactId;

    /**
     * A primitive boolean defaults to false when absent, while the boxed fields stay null.
     */
    private boolean dynamicFieldsStatus;

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Long getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(Long enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Double getCommittedFees() {
        return committedFees;
    }

    public void setCommittedFees(Double committedFees) {
        this.committedFees = committedFees;
    }

    public Integer getCourseSubscriptionId() {
        return courseSubscriptionId;
    }

    public void setCourseSubscriptionId(Integer courseSubscriptionId) {
        this.courseSubscriptionId = courseSubscriptionId;
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

	/**
	 * The getter uses the get prefix rather than is, so bean tools still see a property named
	 * dynamicFieldsStatus.
	 */
	public boolean getDynamicFieldsStatus() {
		return dynamicFieldsStatus;
	}

	public void setDynamicFieldsStatus(boolean dynamicFieldsStatus) {
		this.dynamicFieldsStatus = dynamicFieldsStatus;
	}
    
}
