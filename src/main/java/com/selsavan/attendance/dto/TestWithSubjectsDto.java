/*
 * Holds a test's name, its start and end times as text, and all its subjects in one string, with
 * Jackson skipping unknown properties.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A test scheduled for a batch. subjectName joins the subject names with "@@".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestWithSubjectsDto {

    private String testName;
    private String timeFrom;
    private String timeTo;
    private String subjectName;

    public String getTestName() { return testName; }
    public void setTestName(String testName) { this.testName = testName; }

    public String getTimeFrom() { return timeFrom; }
    public void setTimeFrom(String timeFrom) { this.timeFrom = timeFrom; }

    public String getTimeTo() { return timeTo; }
    public void setTimeTo(String timeTo) { this.timeTo = timeTo; }

    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
}
