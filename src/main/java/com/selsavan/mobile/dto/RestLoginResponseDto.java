/*
 * Holds the login reply as Jackson maps it from JSON: institute and user ids, a token, an error
 * message, institute display details, the module app list and a branch count. Unknown JSON
 * properties are skipped instead of failing the mapping. It has only getters and setters.
 */
package com.selsavan.mobile.dto;

import com.selsavan.base.hib.InstModuleApp;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestLoginResponseDto {
	/**
	 * This field has package access, unlike the private fields below; Jackson still reads and
	 * writes it through its getter and setter.
	 */
	List<InstModuleApp> instModuleApps;
	/**
	 * Boxed Integers stay null when the reply leaves them out, so callers must check for null
	 * before unboxing.
	 */
	private Integer loggedInInstId, loggedInUserId, instBranchCount;
	/**
	 * errorMsg sits beside the success fields, so one type carries either outcome; whatever the
	 * reply omits stays null.
	 */
	private String errorMsg, loggedInInstCode, instituteName, jwtToken;
	private String instituteTag, logoPath, instAppBGColor, currencyCode;

	public Integer getLoggedInUserId() {
		return loggedInUserId;
	}

	public void setLoggedInUserId(Integer loggedInUserId) {
		this.loggedInUserId = loggedInUserId;
	}

	public String getJwtToken() {
		return jwtToken;
	}

	public void setJwtToken(String jwtToken) {
		this.jwtToken = jwtToken;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Integer getLoggedInInstId() {
		return loggedInInstId;
	}

	public void setLoggedInInstId(Integer loggedInInstId) {
		this.loggedInInstId = loggedInInstId;
	}

	public String getLoggedInInstCode() {
		return loggedInInstCode;
	}

	public void setLoggedInInstCode(String loggedInInstCode) {
		this.loggedInInstCode = loggedInInstCode;
	}

	public String getInstituteName() {
		return instituteName;
	}

	public void setInstituteName(String instituteName) {
		this.instituteName = instituteName;
	}

	public String getInstituteTag() {
		return instituteTag;
	}

	public void setInstituteTag(String instituteTag) {
		this.instituteTag = instituteTag;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getInstAppBGColor() {
		return instAppBGColor;
	}

	public void setInstAppBGColor(String instAppBGColor) {
		this.instAppBGColor = instAppBGColor;
	}

	public List<InstModuleApp> getInstModuleApps() {
		return instModuleApps;
	}

	public void setInstModuleApps(List<InstModuleApp> instModuleApps) {
		this.instModuleApps = instModuleApps;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Integer getInstBranchCount() {
		return instBranchCount;
	}

	public void setInstBranchCount(Integer instBranchCount) {
		this.instBranchCount = instBranchCount;
	}
	
	
}
