/*
 * Filled from the subCourses list of the fees schedule report. The three fee figures are stored as
 * sent, with no check that they agree with each other or with the course's list fee.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A student's subscription to one course with its gross, committed (after discount) and remaining
 * fees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coursesubscription {

    private Course course;
    private Double grossFees;
    /**
     * Following the class comment: a gross fee of 10000.0 with a discount of 1000.0 gives a
     * committed fee of 9000.0.
     */
    private Double committedFees;
    private Double remainingFees;

    public Course getCourse() { return course; }
    public void setCourse(Course course) { this.course = course; }

    public Double getGrossFees() { return grossFees; }
    public void setGrossFees(Double grossFees) { this.grossFees = grossFees; }

    public Double getCommittedFees() { return committedFees; }
    public void setCommittedFees(Double committedFees) { this.committedFees = committedFees; }

    public Double getRemainingFees() { return remainingFees; }
    public void setRemainingFees(Double remainingFees) { this.remainingFees = remainingFees; }
}
