/*
 * Passed to FeesScheduleActivity as the "scheduleParam" extra by AppNavigator.feesSchedule. It
 * must be Serializable for putExtra to accept it.
 */
package com.selsavan.stud.dto;

import java.io.Serializable;

/**
 * Whose fees schedule to show. All fields may stay null: a student's own report needs none.
 */
public class GetFeesScheduleParam implements Serializable {

    private Integer studentId;
    /**
     * Uses Long, matching the id type of Enquiry, while studentId is an Integer, as in Student.
     */
    private Long enquiryId;
    private String instCode;
    private Integer instituteId;

    public Integer getStudentId() { return studentId; }
    public void setStudentId(Integer studentId) { this.studentId = studentId; }

    public Long getEnquiryId() { return enquiryId; }
    public void setEnquiryId(Long enquiryId) { this.enquiryId = enquiryId; }

    public String getInstCode() { return instCode; }
    public void setInstCode(String instCode) { this.instCode = instCode; }

    public Integer getInstituteId() { return instituteId; }
    public void setInstituteId(Integer instituteId) { this.instituteId = instituteId; }
}
