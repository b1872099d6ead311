/*
 * Holds the two chart lists of the operator dashboard. Neither is initialised, so both stay null
 * until set and need a null check before use.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.dto.EnquiryRegistrationDashBoardDTO;
import com.selsavan.base.dto.IncomeExpensesDashBoardDTO;

import java.util.List;

/** The operator dashboard: enquiries vs registrations per day, and the expected income per day. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperatorDashboardDTO {
	private List<EnquiryRegistrationDashBoardDTO> enqRegList;
	/**
	 * The same row type as the income and expense charts, with each row's date being a day of the
	 * month.
	 */
	private List<IncomeExpensesDashBoardDTO> expIncList;

	public List<EnquiryRegistrationDashBoardDTO> getEnqRegList() {
		return enqRegList;
	}

	public void setEnqRegList(List<EnquiryRegistrationDashBoardDTO> enqRegList) {
		this.enqRegList = enqRegList;
	}

	public List<IncomeExpensesDashBoardDTO> getExpIncList() {
		return expIncList;
	}

	public void setExpIncList(List<IncomeExpensesDashBoardDTO> expIncList) {
		this.expIncList = expIncList;
	}
}
