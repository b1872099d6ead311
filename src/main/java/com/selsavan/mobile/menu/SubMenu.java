package com.selsavan.mobile.menu;

import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A drawer entry: its title, the restAction it opens and the icon MenuManager gives it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubMenu {
	private String name;
	private String restAction;
	private transient Drawable icon;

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

	@JsonIgnore
	public Drawable getIcon() {
		return icon;
	}

	@JsonIgnore
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
