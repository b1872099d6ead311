package net.selsavan.eisdigital.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.Values;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.pojo.SettingsCommand;

/**
 * The settings table: one text value per property name. loadConfig copies the values the app
 * runs on into Values.config.
 */
public class SettingsService extends BaseService {

	private static final String LOG_TAG = "EISDIG_Settings";

	public SettingsService(Context context) {
		super(context);
	}

	/**
	 * Works unopened (the database opens on first use). A missing or unreadable timer value falls
	 * back to its default, so the timer can always be scheduled.
	 */
	public void loadConfig(Context context) {
		Values.config.setAutoSyncStatus(Boolean.valueOf(valueOf("autoSyncStatus")));
		Values.config.setTimerStartDelay(longValueOf("timerStartDelay"));
		Values.config.setTimerRepeatInterval(longValueOf("timerRepeatInterval"));
	}

	private String valueOf(String propertyName) {
		SettingsCommand setting = findByName(propertyName);
		if (setting != null && setting.getPropertyValue() != null)
			return setting.getPropertyValue().trim();
		return defaultOf(propertyName);
	}

	private static String defaultOf(String propertyName) {
		for (String[] defaultSetting : DEFAULT_SETTINGS)
			if (defaultSetting[0].equals(propertyName))
				return defaultSetting[1];
		return null;
	}

	private Long longValueOf(String propertyName) {
		try {
			long value = Long.parseLong(valueOf(propertyName));
			if (value > 0)
				return value;
		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, propertyName + ": " + e);
		}
		return Long.valueOf(defaultOf(propertyName));
	}

	public SettingsCommand findByName(String propertyName) {
		Cursor cursor = getDB().query("settings", new String[] { "propertyName", "propertyValue" },
				eq("propertyName", propertyName), args(propertyName), null, null, null);
		try {
			return cursor.moveToFirst() ? new SettingsCommand(cursor.getString(0), cursor.getString(1)) : null;
		} finally {
			cursor.close();
		}
	}

	/** In the order the properties were stored. */
	public List<String> findAllPropertyNames() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = getDB().query("settings", new String[] { "propertyName" }, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext())
				names.add(cursor.getString(0));
		} finally {
			cursor.close();
		}
		return names;
	}

	public void update(SettingsCommand settingsCommand) {
		ContentValues values = new ContentValues();
		values.put("propertyValue", settingsCommand.getPropertyValue());
		getDB().update("settings", values, "propertyName=?", new String[] { settingsCommand.getPropertyName() });
	}

	/** Throws an SQLException when the property is already stored. */
	public void save(SettingsCommand settingsCommand) {
		ContentValues values = new ContentValues();
		values.put("propertyName", settingsCommand.getPropertyName());
		values.put("propertyValue", settingsCommand.getPropertyValue());
		getDB().insertOrThrow("settings", null, values);
	}
}
