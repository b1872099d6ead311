package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Result of a finished test as returned by finishTest; handed on, unread, to the result screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestResultDtoRest implements Serializable {
}
