/*
 * Reduces an enquiry to its id. The one-argument constructor sets only that id, and the
 * no-argument one lets a JSON mapper create the object before calling the setter.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Enquiry {

    private Long enquiryId;

    public Enquiry() {
    }

    public Enquiry(Long enquiryId) {
        this.enquiryId = enquiryId;
    }

    public Long getEnquiryId() { return enquiryId; }
    public void setEnquiryId(Long enquiryId) { this.enquiryId = enquiryId; }
}
