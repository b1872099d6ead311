/*
 * Carries a student's identity, contact and guardian details, addresses, status strings, login
 * fields and four fee amounts as one Serializable object. All fields are strings or boxed numbers
 * with no defaults, so each stays null until set. Dates and statuses are plain text, so their
 * format comes from whoever fills them.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A student's profile summary: contact, guardian, account and fee figures. The self profile view
 * shows it; the payment wizard gets it as the "profileBasicDetails" extra. Amounts are null when
 * the server has none. retationWith (sic) is the guardian's relation to the student.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentProfileBasicDetails implements Serializable {
	/**
	 * Fixed at 1L so a serialized instance reads back after compatible field changes; change it
	 * when a change breaks reading older streams.
	 */
	private static final long serialVersionUID = 1L;
	private Integer studentId;
	private String name;
	/**
	 * A plain string; nothing here prefixes, resolves or checks it.
	 */
	private String photoPath;
	private String enquiryStatus;
	private String contactNo;
	/**
	 * Free text describing contactNo; no enum constrains it.
	 */
	private String contactNoType;
	private String email;
	private String guardianName;
	private String retationWith;
	private String guardianNo;
	private String gender;
	/**
	 * A string, not a date type, so parsing it needs the sender's format.
	 */
	private String dob;
	private String locAddress;
	private String permanentAddress;
	/**
	 * feesStatus and committedFeesStatus are separate strings; setting one leaves the other
	 * unchanged.
	 */
	private String feesStatus;
	private String committedFeesStatus;
	/**
	 * Separate from enquiryStatus; the two statuses are set independently.
	 */
	private String userStatus;
	private String loginId;
	private String password;
	/**
	 * The amounts are boxed Doubles, so summing them needs a null check per field; unboxing a null
	 * throws NullPointerException.
	 */
	private Double committedAmount;
	private Double paidAmount;
	private Double refundAmount;
	/**
	 * Stored, not computed: setting paidAmount or refundAmount leaves it unchanged. With committed
	 * 10000 and paid 6000, it reads 4000 only if that value was also set.
	 */
	private Double remainingAmount;

	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getEnquiryStatus() {
		return enquiryStatus;
	}

	public void setEnquiryStatus(String enquiryStatus) {
		this.enquiryStatus = enquiryStatus;
	}

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getContactNoType() {
		return contactNoType;
	}

	public void setContactNoType(String contactNoType) {
		this.contactNoType = contactNoType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGuardianName() {
		return guardianName;
	}

	public void setGuardianName(String guardianName) {
		this.guardianName = guardianName;
	}

	public String getRetationWith() {
		return retationWith;
	}

	public void setRetationWith(String retationWith) {
		this.retationWith = retationWith;
	}

	public String getGuardianNo() {
		return guardianNo;
	}

	public void setGuardianNo(String guardianNo) {
		this.guardianNo = guardianNo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getLocAddress() {
		return locAddress;
	}

	public void setLocAddress(String locAddress) {
		this.locAddress = locAddress;
	}

	public String getPermanentAddress() {
		return permanentAddress;
	}

	public void setPermanentAddress(String permanentAddress) {
		this.permanentAddress = permanentAddress;
	}

	public String getFeesStatus() {
		return feesStatus;
	}

	public void setFeesStatus(String feesStatus) {
		this.feesStatus = feesStatus;
	}

	public String getCommittedFeesStatus() {
		return committedFeesStatus;
	}

	public void setCommittedFeesStatus(String committedFeesStatus) {
		this.committedFeesStatus = committedFeesStatus;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Double getCommittedAmount() {
		return committedAmount;
	}

	public void setCommittedAmount(Double committedAmount) {
		this.committedAmount = committedAmount;
	}

	public Double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public Double getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(Double refundAmount) {
		this.refundAmount = refundAmount;
	}

	public Double getRemainingAmount() {
		return remainingAmount;
	}

	public void setRemainingAmount(Double remainingAmount) {
		this.remainingAmount = remainingAmount;
	}
}
