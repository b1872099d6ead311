package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pending test held on the device, as sent to finishTest: its result row, its test and the
 * answers given so far (question id to answer).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinishTestDto implements Serializable {

    private Integer ottestResultId;
    private Integer ottestId;
    private Map<Integer, String> answers = new LinkedHashMap<Integer, String>();

    public Integer getOttestResultId() { return ottestResultId; }
    public void setOttestResultId(Integer ottestResultId) { this.ottestResultId = ottestResultId; }

    public Integer getOttestId() { return ottestId; }
    public void setOttestId(Integer ottestId) { this.ottestId = ottestId; }

    public Map<Integer, String> getAnswers() { return answers; }
    public void setAnswers(Map<Integer, String> answers) { this.answers = answers; }
}
