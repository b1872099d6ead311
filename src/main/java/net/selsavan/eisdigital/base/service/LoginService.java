package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.mobile.dto.RestLoginResponseDto;

import net.selsavan.eisdigital.EisDigitalStartup;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.emp.act.EmpDashboardActivity;
import net.selsavan.eisdigital.faculty.FacultyDashboard;
import net.selsavan.eisdigital.manager.act.ManagerDashboardActivity;
import net.selsavan.eisdigital.operator.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.stud.act.StudentDashboardActivity;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Keeps the session (LoginActivity's static fields) in the "my_pref_store" preferences, stores
 * the permitted menus of a login or branch switch, and opens the dashboard of the role.
 */
public class LoginService {
	private static final String LOG_TAG = "EISDIG_LoginService";
	public static final String PREF_STORE = "my_pref_store";
	static final String KEY_ROLE = "EISC_ROLE", KEY_TOKEN = "EISC_ACCESS_TOKEN", KEY_USER_NAME = "EISC_USER_NAME",
			KEY_USER_ID = "USER_ID", KEY_INST_ID = "INST_ID", KEY_INST_NAME = "INST_NAME", KEY_INST_CODE = "INST_CODE",
			KEY_INST_TAG_LINE = "INST_TAG_LINE", KEY_INST_BG_COLOR = "INST_BG_COLOR",
			KEY_INST_BRANCH_COUNT = "INST_BRANCH_COUNT", KEY_INST_LOGO_PATH = "INST_LOGO_PATH";
	static final String[] SESSION_KEYS = {KEY_ROLE, KEY_TOKEN, KEY_USER_NAME, KEY_USER_ID, KEY_INST_ID, KEY_INST_NAME,
			KEY_INST_CODE, KEY_INST_TAG_LINE, KEY_INST_BG_COLOR, KEY_INST_BRANCH_COUNT, KEY_INST_LOGO_PATH};

	public LoginService() {
	}

	/** True when a user's session (role, token and institute) is held in LoginActivity. */
	public static boolean isSessionLoaded() {
		return StringUtility.isNotEmpty(LoginActivity.EISC_ROLE) && StringUtility.isNotEmpty(LoginActivity.EISC_ACCESS_TOKEN)
				&& LoginActivity.INST_ID != null;
	}

	/** Reads the stored session back into LoginActivity's static fields. */
	public void loadSharedPreferences(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE, Context.MODE_PRIVATE);
		LoginActivity.EISC_ROLE = prefs.getString(KEY_ROLE, null);
		LoginActivity.EISC_ACCESS_TOKEN = prefs.getString(KEY_TOKEN, null);
		LoginActivity.EISC_USER_NAME = prefs.getString(KEY_USER_NAME, null);
		LoginActivity.USER_ID = getInteger(prefs, KEY_USER_ID);
		LoginActivity.INST_ID = getInteger(prefs, KEY_INST_ID);
		LoginActivity.INST_NAME = prefs.getString(KEY_INST_NAME, null);
		LoginActivity.INST_CODE = prefs.getString(KEY_INST_CODE, null);
		LoginActivity.INST_TAG_LINE = prefs.getString(KEY_INST_TAG_LINE, null);
		LoginActivity.INST_BG_COLOR = prefs.getString(KEY_INST_BG_COLOR, null);
		LoginActivity.INST_BRANCH_COUNT = getInteger(prefs, KEY_INST_BRANCH_COUNT);
		LoginActivity.INST_LOGO_PATH = prefs.getString(KEY_INST_LOGO_PATH, null);
	}

	/**
	 * Takes the institute and user of a login or branch switch answer into the session, stores it
	 * and stores the permitted menus it carries. An empty userName keeps the current user name. A
	 * switch to a branch that is not the main one keeps the branch count when the answer has none,
	 * so the user can switch back.
	 */
	public void saveInstData(Context context, RestLoginResponseDto dto, String userName, Boolean isMainBranch) {
		if (StringUtility.isNotEmpty(userName))
			LoginActivity.EISC_USER_NAME = userName;
		if (StringUtility.isNotEmpty(dto.getJwtToken()))
			LoginActivity.EISC_ACCESS_TOKEN = dto.getJwtToken();
		if (dto.getLoggedInUserId() != null)
			LoginActivity.USER_ID = dto.getLoggedInUserId();
		LoginActivity.INST_ID = dto.getLoggedInInstId();
		LoginActivity.INST_NAME = dto.getInstituteName();
		LoginActivity.INST_CODE = dto.getLoggedInInstCode();
		LoginActivity.INST_TAG_LINE = dto.getInstituteTag();
		LoginActivity.INST_BG_COLOR = dto.getInstAppBGColor();
		LoginActivity.INST_LOGO_PATH = dto.getLogoPath();
		Integer branchCount = dto.getInstBranchCount();
		if (isMainBranch == null || isMainBranch || (branchCount != null && branchCount > 0))
			LoginActivity.INST_BRANCH_COUNT = branchCount;

		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_STORE, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_ROLE, LoginActivity.EISC_ROLE);
		editor.putString(KEY_TOKEN, LoginActivity.EISC_ACCESS_TOKEN);
		editor.putString(KEY_USER_NAME, LoginActivity.EISC_USER_NAME);
		putInteger(editor, KEY_USER_ID, LoginActivity.USER_ID);
		putInteger(editor, KEY_INST_ID, LoginActivity.INST_ID);
		editor.putString(KEY_INST_NAME, LoginActivity.INST_NAME);
		editor.putString(KEY_INST_CODE, LoginActivity.INST_CODE);
		editor.putString(KEY_INST_TAG_LINE, LoginActivity.INST_TAG_LINE);
		editor.putString(KEY_INST_BG_COLOR, LoginActivity.INST_BG_COLOR);
		putInteger(editor, KEY_INST_BRANCH_COUNT, LoginActivity.INST_BRANCH_COUNT);
		editor.putString(KEY_INST_LOGO_PATH, LoginActivity.INST_LOGO_PATH);
		editor.commit();

		try {
			// Replaces the institute's stored menus and permissions (as MenuManager.reloadPermission
			// does); a null list (not sent) keeps them.
			new MasterService(context).saveInstModuleApps(dto.getInstModuleApps(), LoginActivity.INST_ID);
		} catch (Throwable th) {
			Log.e(LOG_TAG, "Permitted menus not saved: " + th);
		}
	}

	/** Removes the session from the preferences and from LoginActivity (the FCM token stays). */
	public static void clearSession(SharedPreferences prefs) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			for (String key : SESSION_KEYS)
				editor.remove(key);
			editor.commit();
		}
		LoginActivity.EISC_ROLE = null;
		LoginActivity.EISC_ACCESS_TOKEN = null;
		LoginActivity.EISC_USER_NAME = null;
		LoginActivity.USER_ID = null;
		LoginActivity.INST_ID = null;
		LoginActivity.INST_NAME = null;
		LoginActivity.INST_CODE = null;
		LoginActivity.INST_TAG_LINE = null;
		LoginActivity.INST_BG_COLOR = null;
		LoginActivity.INST_BRANCH_COUNT = null;
		LoginActivity.INST_LOGO_PATH = null;
	}

	/** Opens the dashboard of LoginActivity.EISC_ROLE as a new task and starts the auto sync works. */
	public void loadDashboard(Context context) {
		Class<?> dashboard;
		switch (LoginActivity.EISC_ROLE == null ? "" : LoginActivity.EISC_ROLE.toLowerCase()) {
			case "student":
				dashboard = StudentDashboardActivity.class;
				break;
			case "operator":
				dashboard = OperatorDashboardActivity.class;
				break;
			case "admin":
			case "manager":
				dashboard = ManagerDashboardActivity.class;
				break;
			case "faculty":
				dashboard = FacultyDashboard.class;
				break;
			case "employee":
				dashboard = EmpDashboardActivity.class;
				break;
			default:
				Toast.makeText(context, "Unknown role: " + LoginActivity.EISC_ROLE, Toast.LENGTH_LONG).show();
				return;
		}
		Intent intent = new Intent(context, dashboard);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		try {
			// A branch switch comes here again, so a running timer is stopped before a new one starts.
			EisDigitalStartup.stopTimerTask();
			EisDigitalStartup.doStartupWorks();
		} catch (Throwable th) {
			Log.e(LOG_TAG, "doStartupWorks: " + th);
		}
	}

	private static Integer getInteger(SharedPreferences prefs, String key) {
		return prefs.contains(key) ? Integer.valueOf(prefs.getInt(key, 0)) : null;
	}

	private static void putInteger(SharedPreferences.Editor editor, String key, Integer value) {
		if (value == null)
			editor.remove(key);
		else
			editor.putInt(key, value);
	}
}
