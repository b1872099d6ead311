package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Settings of a test. attempt 0 lets a pending test be resumed on the device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestconfig implements Serializable {

    private Integer attempt;

    public Integer getAttempt() { return attempt; }
    public void setAttempt(Integer attempt) { this.attempt = attempt; }
}
