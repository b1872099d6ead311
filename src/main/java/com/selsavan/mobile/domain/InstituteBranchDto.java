/*
 * Holds a branch's id, code, display name and main-branch flag. Being Serializable, it can be
 * passed as one object, and Jackson ignores unknown properties.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A branch (institute) the employee may switch to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstituteBranchDto implements Serializable {
	private Integer instituteId;
	private String instCode;
	private String instituteName;
	/**
	 * A boxed Boolean: test it with Boolean.TRUE.equals(...), since unboxing a null in an if
	 * throws.
	 */
	private Boolean isMainBranch;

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

	public String getInstituteName() {
		return instituteName;
	}

	public void setInstituteName(String instituteName) {
		this.instituteName = instituteName;
	}

	public Boolean getIsMainBranch() {
		return isMainBranch;
	}

	public void setIsMainBranch(Boolean isMainBranch) {
		this.isMainBranch = isMainBranch;
	}
}
