package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.accounts.enums.PaymentType;

import java.io.Serializable;
import java.util.List;

/**
 * What a payment wizard is started with ("paymentCommand" extra): the payment types its menu
 * offers (must hold Fees, Penalty and Additional), the student's course subscriptions with their
 * remaining fees (course-wise wizard), the companies a payment can be received into, and the
 * payment the steps fill.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentCommand implements Serializable {
	private static final long serialVersionUID = 1L;
	private PaymentType[] paymentTypes = PaymentType.values();
	private List<Entry> courseFees;
	private List<Entry> companies;
	private FeePaymentCommand feePaymentCommand = new FeePaymentCommand();

	public PaymentType[] getPaymentTypes() { return paymentTypes; }
	public void setPaymentTypes(PaymentType[] paymentTypes) { this.paymentTypes = paymentTypes; }

	public List<Entry> getCourseFees() { return courseFees; }
	public void setCourseFees(List<Entry> courseFees) { this.courseFees = courseFees; }

	public List<Entry> getCompanies() { return companies; }
	public void setCompanies(List<Entry> companies) { this.companies = companies; }

	public FeePaymentCommand getFeePaymentCommand() { return feePaymentCommand; }
	public void setFeePaymentCommand(FeePaymentCommand feePaymentCommand) { this.feePaymentCommand = feePaymentCommand; }

	/**
	 * A course subscription (id = courseSubscriptionId, with its remaining fee) or a company (id,
	 * name) offered by a wizard step.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		private Integer id;
		private String name;
		private Double remainingFee;

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }

		public Double getRemainingFee() { return remainingFee; }
		public void setRemainingFee(Double remainingFee) { this.remainingFee = remainingFee; }
	}
}
