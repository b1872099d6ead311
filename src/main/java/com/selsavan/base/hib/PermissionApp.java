package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One permitted action (restAction, a RestActionEnum name) of an InstModuleApp; the stored row is
 * what MenuManager.isPermitted looks for, and it shows as a drawer entry under its module.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PermissionApp {

	private Integer permissionAppId;
	private Integer instModuleAppId;
	private Integer instituteId;
	private String name;
	private String restAction;

	public Integer getPermissionAppId() {
		return permissionAppId;
	}

	public void setPermissionAppId(Integer permissionAppId) {
		this.permissionAppId = permissionAppId;
	}

	public Integer getInstModuleAppId() {
		return instModuleAppId;
	}

	public void setInstModuleAppId(Integer instModuleAppId) {
		this.instModuleAppId = instModuleAppId;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRestAction() {
		return restAction;
	}

	public void setRestAction(String restAction) {
		this.restAction = restAction;
	}
}
