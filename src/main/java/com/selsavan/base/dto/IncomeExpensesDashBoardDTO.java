package com.selsavan.base.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One day of income and expenses for the dashboard charts. date is the day of the month, as in
 * EnquiryRegistrationDashBoardDTO; the amounts start at 0 so a day with no records reads as zero.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IncomeExpensesDashBoardDTO {
	private Integer date;
	private Double income = 0d;
	private Double expenses = 0d;

	public Integer getDate() {
		return date;
	}

	public void setDate(Integer date) {
		this.date = date;
	}

	public Double getIncome() {
		return income;
	}

	public void setIncome(Double income) {
		this.income = income;
	}

	public Double getExpenses() {
		return expenses;
	}

	public void setExpenses(Double expenses) {
		this.expenses = expenses;
	}
}
