package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * A module of the app permitted to an institute: one drawer group (name, restAction) whose
 * permissionApps are its entries. Sent by loadPermissionApp and inside the login response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstModuleApp {

	private Integer instModuleAppId;
	private Integer instituteId;
	private String name;
	private String restAction;
	private List<PermissionApp> permissionApps;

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

	public List<PermissionApp> getPermissionApps() {
		return permissionApps;
	}

	public void setPermissionApps(List<PermissionApp> permissionApps) {
		this.permissionApps = permissionApps;
	}
}
