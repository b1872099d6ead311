package net.selsavan.eisdigital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.config.CleanupService;

/**
 * Reached through AppNavigator.logout: clears the local data and the session, then opens the
 * login screen as a new task (closing every other screen).
 */
public class LogoutActivity extends Activity {
	private static final String LOG_TAG = "LogoutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			postLogoutCleanupTask(new CleanupService(this), getSharedPreferences(LoginService.PREF_STORE, Context.MODE_PRIVATE));
		} catch (Throwable th) {
			Log.e(LOG_TAG, "cleanup failed: " + th);
			LoginService.clearSession(getSharedPreferences(LoginService.PREF_STORE, Context.MODE_PRIVATE));
		}
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Deletes the institute's local data (while LoginActivity.INST_ID still names it), stops the
	 * auto sync and forgets the session.
	 */
	public static void postLogoutCleanupTask(CleanupService cleanupService, SharedPreferences prefs) {
		if (LoginActivity.INST_ID != null)
			cleanupService.deleteAllDataFromDB();
		EisDigitalStartup.stopTimerTask();
		LoginService.clearSession(prefs);
	}
}
