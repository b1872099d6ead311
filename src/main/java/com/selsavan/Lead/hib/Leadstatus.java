/*
 * Holds a lead status's id, display name and owning institute id as boxed values, so any of them
 * can be null. Jackson skips JSON properties it has no setter for.
 */
package com.selsavan.Lead.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A lead status of the master list (getLeadStatusList); it carries its institute.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Leadstatus {

	private Integer leadStatusId;
	private String name;
	private Integer instituteId;

	public Integer getLeadStatusId() {
		return leadStatusId;
	}

	public void setLeadStatusId(Integer leadStatusId) {
		this.leadStatusId = leadStatusId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}
}
