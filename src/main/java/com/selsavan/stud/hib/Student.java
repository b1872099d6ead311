/*
 * Holds student data read from JSON, with unknown fields skipped. The Student(Integer) constructor
 * builds the id-only form described in the class comment; the no-argument constructor lets a JSON
 * mapper create the object.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * A registered student. Sent back with only studentId set when a value belongs to the student.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Student {

    private Integer studentId;
    private String regNo;
    private Date regDate;
    /**
     * Fee figures for the whole student, as opposed to the per-course figures in
     * Coursesubscription. Both are nullable Doubles.
     */
    private Double committedFee;
    private Double remainingFee;

    public Student() {
    }

    public Student(Integer studentId) {
        this.studentId = studentId;
    }

    public Integer getStudentId() { return studentId; }
    public void setStudentId(Integer studentId) { this.studentId = studentId; }

    public String getRegNo() { return regNo; }
    public void setRegNo(String regNo) { this.regNo = regNo; }

    public Date getRegDate() { return regDate; }
    public void setRegDate(Date regDate) { this.regDate = regDate; }

    public Double getCommittedFee() { return committedFee; }
    public void setCommittedFee(Double committedFee) { this.committedFee = committedFee; }

    public Double getRemainingFee() { return remainingFee; }
    public void setRemainingFee(Double remainingFee) { this.remainingFee = remainingFee; }
}
