package com.selsavan.mobile.menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawer group: a permitted module (instModuleAppId) or a group from the menu assets. With no
 * sub menus it opens its own restAction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Menu {
	private Integer instModuleAppId;
	private String name;
	private String restAction;
	private List<SubMenu> subMenus = new ArrayList<>();

	public Integer getInstModuleAppId() {
		return instModuleAppId;
	}

	public void setInstModuleAppId(Integer instModuleAppId) {
		this.instModuleAppId = instModuleAppId;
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

	public List<SubMenu> getSubMenus() {
		return subMenus;
	}

	/** Null becomes an empty list, as the drawer adapter counts the sub menus. */
	public void setSubMenus(List<SubMenu> subMenus) {
		this.subMenus = subMenus != null ? subMenus : new ArrayList<SubMenu>();
	}
}
