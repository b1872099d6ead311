/*
 * Holds the list of branches from the getBranchSwitchContext answer. JSON fields the class does
 * not know are skipped when it is read.
 */
package com.selsavan.multibranch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.domain.InstituteBranchDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getBranchSwitchContext: the branches the employee may switch to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchSwitchContext implements Serializable {
	private ArrayList<InstituteBranchDto> empBranches;

	public List<InstituteBranchDto> getEmpBranches() {
		return empBranches;
	}

	public void setEmpBranches(List<InstituteBranchDto> empBranches) {
		// Copies the list into a new ArrayList, so later changes to the caller's list do not reach
		// this field and the field stays a Serializable type. Null stays null.
		this.empBranches = empBranches == null ? null : new ArrayList<>(empBranches);
	}
}
