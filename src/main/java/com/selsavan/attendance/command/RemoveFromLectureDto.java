/*
 * Carries eight plain values, strings and boxed Integers, that together describe one scheduled
 * lecture. Being Serializable, the object can travel whole through Java serialization, and every
 * field is null until set.
 */
package com.selsavan.attendance.command;

import java.io.Serializable;

/**
 * Identifies one daily lecture schedule for the attendance screens: its date, batch, lecture,
 * faculty, times and institute.
 */
public class RemoveFromLectureDto implements Serializable {

    private String date;
    /**
     * The word order differs: batchLectureDailyScheduleId here versus batchLectureScheduleDailyId
     * in Batchlecturescheduledaily. Copying one into the other needs an explicit getter-to-setter
     * call, since the names do not match.
     */
    private Integer batchLectureDailyScheduleId;
    private String batchName;
    private String lectureName;
    private String facultyName;
    private String aTimeFrom;
    private String aTimeTo;
    private Integer instituteId;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public Integer getBatchLectureDailyScheduleId() { return batchLectureDailyScheduleId; }
    public void setBatchLectureDailyScheduleId(Integer batchLectureDailyScheduleId) { this.batchLectureDailyScheduleId = batchLectureDailyScheduleId; }

    public String getBatchName() { return batchName; }
    public void setBatchName(String batchName) { this.batchName = batchName; }

    public String getLectureName() { return lectureName; }
    public void setLectureName(String lectureName) { this.lectureName = lectureName; }

    public String getFacultyName() { return facultyName; }
    public void setFacultyName(String facultyName) { this.facultyName = facultyName; }

    /**
     * The lowercase a in getaTimeFrom and getaTimeTo makes the bean properties aTimeFrom and
     * aTimeTo. Renaming them to getATimeFrom would change the derived name to ATimeFrom.
     */
    public String getaTimeFrom() { return aTimeFrom; }
    public void setaTimeFrom(String aTimeFrom) { this.aTimeFrom = aTimeFrom; }

    public String getaTimeTo() { return aTimeTo; }
    public void setaTimeTo(String aTimeTo) { this.aTimeTo = aTimeTo; }

    public Integer getInstituteId() { return instituteId; }
    public void setInstituteId(Integer instituteId) { this.instituteId = instituteId; }
}
