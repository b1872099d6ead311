/*
 * Holds the id of one assignment of a test to the student. JSON fields the class does not know are
 * dropped when it is read.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestassign implements Serializable {

    private Integer otTestAssignId;

    public Integer getOtTestAssignId() { return otTestAssignId; }
    public void setOtTestAssignId(Integer otTestAssignId) { this.otTestAssignId = otTestAssignId; }
}
