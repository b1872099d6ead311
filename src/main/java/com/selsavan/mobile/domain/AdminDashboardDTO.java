/*
 * Collects one institute's or branch's dashboard data: ids and code, three today counters and
 * three chart lists. The counters start at 0 and branchName at "", so properties missing from the
 * JSON leave those defaults in place. An explicit JSON null still reaches the setter and stores
 * null. The three lists have no default and stay null when absent.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.dto.EnquiryRegistrationDashBoardDTO;
import com.selsavan.base.dto.IncomeExpensesDashBoardDTO;

import java.util.List;

/**
 * One institute or branch on the manager dashboard: today's counters and the data of its three
 * charts. branchName is "" for the main institute.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdminDashboardDTO {
	private Integer instituteId;
	private String instCode;
	private String branchName = "";
	/**
	 * Integer objects, so unboxing them throws only if a null was set through a setter.
	 */
	private Integer todaysEnquiry = 0;
	private Integer todaysRegistration = 0;
	private Integer followupCount = 0;
	/**
	 * incExpList and expIncList share the IncomeExpensesDashBoardDTO row type, each row keyed by
	 * day of month. Only the field name tells the two series apart.
	 */
	private List<IncomeExpensesDashBoardDTO> incExpList;
	private List<IncomeExpensesDashBoardDTO> expIncList;
	/**
	 * Null-check before iterating, since none of the three lists is initialised.
	 */
	private List<EnquiryRegistrationDashBoardDTO> enqRegList;

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public Integer getTodaysEnquiry() {
		return todaysEnquiry;
	}

	public void setTodaysEnquiry(Integer todaysEnquiry) {
		this.todaysEnquiry = todaysEnquiry;
	}

	public Integer getTodaysRegistration() {
		return todaysRegistration;
	}

	public void setTodaysRegistration(Integer todaysRegistration) {
		this.todaysRegistration = todaysRegistration;
	}

	public Integer getFollowupCount() {
		return followupCount;
	}

	public void setFollowupCount(Integer followupCount) {
		this.followupCount = followupCount;
	}

	public List<IncomeExpensesDashBoardDTO> getIncExpList() {
		return incExpList;
	}

	public void setIncExpList(List<IncomeExpensesDashBoardDTO> incExpList) {
		this.incExpList = incExpList;
	}

	public List<IncomeExpensesDashBoardDTO> getExpIncList() {
		return expIncList;
	}

	public void setExpIncList(List<IncomeExpensesDashBoardDTO> expIncList) {
		this.expIncList = expIncList;
	}

	public List<EnquiryRegistrationDashBoardDTO> getEnqRegList() {
		return enqRegList;
	}

	public void setEnqRegList(List<EnquiryRegistrationDashBoardDTO> enqRegList) {
		this.enqRegList = enqRegList;
	}
}
