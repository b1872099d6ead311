/*
 * Ties one text value to its field definition and to a student or an enquiry. Because of NON_NULL
 * inclusion, serializing it omits every null member, so a value set only on an enquiry is written
 * without a student key.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.selsavan.stud.hib.Enquiry;
import com.selsavan.stud.hib.Student;

/**
 * The value of one extra field for a student or for an enquiry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Morefieldsvalue {

    /**
     * Always text, whatever the definition's fieldType, so numbers and dates arrive as strings to
     * parse.
     */
    private String value;
    private Morefields morefields;
    private Student student;
    private Enquiry enquiry;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public Morefields getMorefields() { return morefields; }
    public void setMorefields(Morefields morefields) { this.morefields = morefields; }

    public Student getStudent() { return student; }
    public void setStudent(Student student) { this.student = student; }

    public Enquiry getEnquiry() { return enquiry; }
    public void setEnquiry(Enquiry enquiry) { this.enquiry = enquiry; }
}
