/*
 * Holds one entry of the assigned test list. The test's name comes from ottest, the assignment id
 * from ottestassign, and configId is carried alongside. AppNavigator.stud.startTest and beginTest
 * take the entry as an argument.
 */
package com.selsavan.studpane.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestassign;

import java.io.Serializable;

/**
 * An online test assigned to the student. A non-null ottestResultId means the test is paused.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OTTestAssignDTO implements Serializable {

    private Ottest ottest;
    /**
     * Holds the same id as Ottestresult's ottestResultId.
     */
    private Integer ottestResultId;
    private Ottestassign ottestassign;
    private Integer configId;

    public Ottest getOttest() { return ottest; }
    public void setOttest(Ottest ottest) { this.ottest = ottest; }

    public Integer getOttestResultId() { return ottestResultId; }
    public void setOttestResultId(Integer ottestResultId) { this.ottestResultId = ottestResultId; }

    public Ottestassign getOttestassign() { return ottestassign; }
    public void setOttestassign(Ottestassign ottestassign) { this.ottestassign = ottestassign; }

    public Integer getConfigId() { return configId; }
    public void setConfigId(Integer configId) { this.configId = configId; }
}
