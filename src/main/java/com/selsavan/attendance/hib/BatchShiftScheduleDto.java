/*
 * Describes a batch's day: date, status text, in and out trigger times, institute code and id, a
 * future flag, and two lists. Both lists start as empty ArrayLists, and their setters replace a
 * null argument with a new empty list, so a JSON null cannot leave them null. The getters return
 * the stored list itself, so adding to it changes this object.
 */
package com.selsavan.attendance.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.attendance.dto.TestWithSubjectsDto;
import com.selsavan.emp.hib.Batchlecturescheduledaily;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch's schedule on one day, with its lectures and tests. The lists are never null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchShiftScheduleDto {

    private String scheduleDate;
    /**
     * Text form of a ScheduleCalenderStatus name; compare it with equals against getName(), not
     * with ==.
     */
    private String scheduleStatus;
    private String triggerInTime;
    private String triggerOutTime;
    private String instCode;
    private String scheduleFor;
    /**
     * Boxed, so null is possible; the getIsFuture accessor maps to the bean property isFuture.
     */
    private Boolean isFuture;
    private Integer instituteId;
    private List<Batchlecturescheduledaily> batchLectures = new ArrayList<Batchlecturescheduledaily>();
    private List<TestWithSubjectsDto> testWithSubjectsDto = new ArrayList<TestWithSubjectsDto>();

    public String getScheduleDate() { return scheduleDate; }
    public void setScheduleDate(String scheduleDate) { this.scheduleDate = scheduleDate; }

    public String getScheduleStatus() { return scheduleStatus; }
    public void setScheduleStatus(String scheduleStatus) { this.scheduleStatus = scheduleStatus; }

    public String getTriggerInTime() { return triggerInTime; }
    public void setTriggerInTime(String triggerInTime) { this.triggerInTime = triggerInTime; }

    public String getTriggerOutTime() { return triggerOutTime; }
    public void setTriggerOutTime(String triggerOutTime) { this.triggerOutTime = triggerOutTime; }

    public String getInstCode() { return instCode; }
    public void setInstCode(String instCode) { this.instCode = instCode; }

    /** The batch name. */
    public String getScheduleFor() { return scheduleFor; }
    public void setScheduleFor(String scheduleFor) { this.scheduleFor = scheduleFor; }

    public Boolean getIsFuture() { return isFuture; }
    public void setIsFuture(Boolean isFuture) { this.isFuture = isFuture; }

    public Integer getInstituteId() { return instituteId; }
    public void setInstituteId(Integer instituteId) { this.instituteId = instituteId; }

    public List<Batchlecturescheduledaily> getBatchLectures() { return batchLectures; }
    public void setBatchLectures(List<Batchlecturescheduledaily> batchLectures) {
        // A null argument falls back to a fresh list rather than keeping the previous one, so
        // setting null clears the lectures.
        this.batchLectures = batchLectures != null ? batchLectures : new ArrayList<Batchlecturescheduledaily>();
    }

    public List<TestWithSubjectsDto> getTestWithSubjectsDto() { return testWithSubjectsDto; }
    public void setTestWithSubjectsDto(List<TestWithSubjectsDto> testWithSubjectsDto) {
        this.testWithSubjectsDto = testWithSubjectsDto != null ? testWithSubjectsDto : new ArrayList<TestWithSubjectsDto>();
    }
}
