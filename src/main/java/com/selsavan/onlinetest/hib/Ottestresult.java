package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The result row of a test in progress; its id is the one a paused test is listed under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestresult implements Serializable {

    private Integer ottestResultId;

    public Integer getOttestResultId() { return ottestResultId; }
    public void setOttestResultId(Integer ottestResultId) { this.ottestResultId = ottestResultId; }
}
