/*
 * Holds one payment's fields, each with a plain getter and setter, so a JSON mapper can write and
 * read them by property name. Fields the class lacks are skipped on reading. Nothing here checks a
 * value, so any limits on amounts or dates are up to the wizard steps and the server.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One payment as the payment wizards send it to savePayment (as JSON in jsonPaymentCommand).
 * courseSubscriptionId is null for the simple wizard, which pays against the student's total fee.
 * remainingFee holds the balance before the payment until makePayment sends the balance after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeePaymentCommand implements Serializable {
	/**
	 * Fixed, so a serialized instance can still be read after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private Integer studentId;
	private Integer courseSubscriptionId;
	/**
	 * Stored as text, not as the PaymentType enum that PaymentCommand lists for the wizard menu.
	 */
	private String paymentType;
	/**
	 * The date is text, not a Date, so its format is whatever the sender writes.
	 */
	private String paymentDate;
	private Double paidAmount;
	/**
	 * Following the rule in the class comment: with a balance of 5000.0 and a paidAmount of
	 * 1500.0, this holds 5000.0 until makePayment sends 3500.0.
	 */
	private Double remainingFee;
	/**
	 * The company the payment is received into, picked by id from PaymentCommand's companies
	 * entries.
	 */
	private Integer companyId;
	private String paymentMode;
	private String referenceNo;
	private String bankName;
	private String remark;

	public Integer getStudentId() { return studentId; }
	public void setStudentId(Integer studentId) { this.studentId = studentId; }

	public Integer getCourseSubscriptionId() { return courseSubscriptionId; }
	public void setCourseSubscriptionId(Integer courseSubscriptionId) { this.courseSubscriptionId = courseSubscriptionId; }

	public String getPaymentType() { return paymentType; }
	public void setPaymentType(String paymentType) { this.paymentType = paymentType; }

	public String getPaymentDate() { return paymentDate; }
	public void setPaymentDate(String paymentDate) { this.paymentDate = paymentDate; }

	public Double getPaidAmount() { return paidAmount; }
	public void setPaidAmount(Double paidAmount) { this.paidAmount = paidAmount; }

	public Double getRemainingFee() { return remainingFee; }
	public void setRemainingFee(Double remainingFee) { this.remainingFee = remainingFee; }

	public Integer getCompanyId() { return companyId; }
	public void setCompanyId(Integer companyId) { this.companyId = companyId; }

	public String getPaymentMode() { return paymentMode; }
	public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }

	public String getReferenceNo() { return referenceNo; }
	public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }

	public String getBankName() { return bankName; }
	public void setBankName(String bankName) { this.bankName = bankName; }

	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
}
