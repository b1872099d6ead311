/*
 * Holds the fees schedule report as the server sends it. Unknown fields are skipped at every
 * level, since the report and both nested types carry @JsonIgnoreProperties. Names and contact
 * details sit in the nested types. The fee side is spread over Student, the Coursesubscription
 * list and the StudentScheduleCommand list.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.command.StudentScheduleCommand;
import com.selsavan.stud.hib.Coursesubscription;
import com.selsavan.stud.hib.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's fees schedule report: personal details, course subscriptions and the payment
 * schedule.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestFeesScheduleReportDTO {

    /**
     * Only the name parts; the student's ids and fee totals are in student.
     */
    private StudentDetails studentDetails;
    private Student student;
    /**
     * Null when the JSON leaves it out.
     */
    private String stdPhoto;
    private Contact contact;
    /**
     * All of the student's batches in one String rather than a list, so any splitting is left to
     * whoever shows it.
     */
    private String batches;
    /**
     * A Boolean object, so it is null when the JSON lacks it. Boolean.TRUE.equals treats that null
     * as false.
     */
    private Boolean configcourse_wise_emi;
    /**
     * Starts as an empty list, and the setter turns null into a new empty list. Code reading the
     * report can loop over subCourses without checking for null.
     */
    private List<Coursesubscription> subCourses = new ArrayList<Coursesubscription>();
    private Double discount;
    /**
     * Unlike subCourses, this list has no default and no null guard, so it is null when the JSON
     * leaves it out.
     */
    private List<StudentScheduleCommand> scheduleCommandList;

    public StudentDetails getStudentDetails() { return studentDetails; }
    public void setStudentDetails(StudentDetails studentDetails) { this.studentDetails = studentDetails; }

    public Student getStudent() { return student; }
    public void setStudent(Student student) { this.student = student; }

    /** Photo path relative to the upload root. */
    public String getStdPhoto() { return stdPhoto; }
    public void setStdPhoto(String stdPhoto) { this.stdPhoto = stdPhoto; }

    public Contact getContact() { return contact; }
    public void setContact(Contact contact) { this.contact = contact; }

    public String getBatches() { return batches; }
    public void setBatches(String batches) { this.batches = batches; }

    public Boolean getConfigcourse_wise_emi() { return configcourse_wise_emi; }
    public void setConfigcourse_wise_emi(Boolean configcourse_wise_emi) { this.configcourse_wise_emi = configcourse_wise_emi; }

    public List<Coursesubscription> getSubCourses() { return subCourses; }
    public void setSubCourses(List<Coursesubscription> subCourses) {
        this.subCourses = subCourses != null ? subCourses : new ArrayList<Coursesubscription>();
    }

    public Double getDiscount() { return discount; }
    public void setDiscount(Double discount) { this.discount = discount; }

    public List<StudentScheduleCommand> getScheduleCommandList() { return scheduleCommandList; }
    public void setScheduleCommandList(List<StudentScheduleCommand> scheduleCommandList) { this.scheduleCommandList = scheduleCommandList; }

    /**
     * Only the first and last name are read from the details; any other detail field is dropped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StudentDetails {
        private String firstName;
        private String lastName;

        public String getFirstName() { return firstName; }
        public void setFirstName(String firstName) { this.firstName = firstName; }

        public String getLastName() { return lastName; }
        public void setLastName(String lastName) { this.lastName = lastName; }
    }

    /**
     * The student's own mobile number plus a contact person, with that person's number and
     * relation. Other contact fields are dropped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Contact {
        private String mobileNo;
        private String ralationWith;
        private String contactPerson;
        private String contactPersonNo;

        public String getMobileNo() { return mobileNo; }
        public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }

        /** The guardian's relation to the student, e.g. "Father". */
        public String getRalationWith() { return ralationWith; }
        public void setRalationWith(String ralationWith) { this.ralationWith = ralationWith; }

        public String getContactPerson() { return contactPerson; }
        public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }

        public String getContactPersonNo() { return contactPersonNo; }
        public void setContactPersonNo(String contactPersonNo) { this.contactPersonNo = contactPersonNo; }
    }
}
