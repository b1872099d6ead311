/*
 * A course as it appears inside a Coursesubscription: only its name and fee are kept, and other
 * JSON fields are skipped.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Course {

    private String name;
    private Double fees;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** The course's list fee. */
    public Double getFees() { return fees; }
    public void setFees(Double fees) { this.fees = fees; }
}
