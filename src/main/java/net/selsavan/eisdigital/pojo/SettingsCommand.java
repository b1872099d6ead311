package net.selsavan.eisdigital.pojo;

/**
 * One row of the settings table: a property name and its value, kept as text.
 */
public class SettingsCommand {

	private String propertyName;
	private String propertyValue;

	public SettingsCommand(String propertyName, String propertyValue) {
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}
}
