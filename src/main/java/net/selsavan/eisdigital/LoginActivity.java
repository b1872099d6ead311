/*
 * Runs the login screen and keeps the session in public static fields that other screens read.
 * onCreate records the application context and jumps to the dashboard when LoginService reports a
 * loaded session. Otherwise it builds the form and its role spinner. onLogin checks the inputs and
 * starts LoginTask, which posts them off the main thread to a URL chosen by role. On success the
 * task sets EISC_ROLE, hands the answer to saveInstData, opens the dashboard and closes this
 * screen.
 */
package net.selsavan.eisdigital;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.selsavan.mobile.dto.RestLoginResponseDto;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Launcher. Holds the session of the logged in user in static fields (filled here on login, by
 * LoginService.loadSharedPreferences at start and by a branch switch). With a session already
 * loaded it goes straight to the role's dashboard.
 */
public class LoginActivity extends AppCompatActivity {

	/**
	 * The chosen entry is lower-cased into the login path, so "Faculty" posts to
	 * /rest/faculty/login and each role has its own endpoint.
	 */
	public static final String[] ROLES = {"Admin", "Manager", "Operator", "Faculty", "Employee", "Student"};

	public static String EISC_ROLE;
	public static String EISC_ACCESS_TOKEN;
	public static String EISC_USER_NAME;
	public static Integer USER_ID;
	public static Integer INST_ID;
	public static String INST_NAME;
	public static String INST_CODE;
	public static String INST_TAG_LINE;
	public static String INST_BG_COLOR;
	public static Integer INST_BRANCH_COUNT;
	/** Logo path of the institute as given by the server (relative to HttpUtil.EISC_UPLOAD_ACCESS_ROOT). */
	public static String INST_LOGO_PATH;
	/** Application context, used by HttpUtil.forceLogout on a 401 answer. */
	public static Context loginActivityContext;

	EditText etUserName, etPassword;
	Spinner spRole;
	CustomDialogWithMsg customDialogWithMsg;
	LoginService loginService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the session check, so it is in place even when the screen finishes at
		// once.
		loginActivityContext = getApplicationContext();
		loginService = new LoginService();
		if (LoginService.isSessionLoaded()) {
			loginService.loadDashboard(this);
			// Finishing keeps the login screen off the back stack under the dashboard.
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		etUserName = findViewById(R.id.etUserName);
		etPassword = findViewById(R.id.etPassword);
		spRole = findViewById(R.id.spRole);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ROLES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRole.setAdapter(adapter);
		customDialogWithMsg = new CustomDialogWithMsg(this, false);
	}

	public void onLogin(View view) {
		// Only the user name is trimmed, so spaces in the password still count.
		String userName = etUserName.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (userName.isEmpty()) {
			Toast.makeText(this, "Enter user name", Toast.LENGTH_LONG).show();
			return;
		}
		if (password.isEmpty()) {
			Toast.makeText(this, "Enter password", Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("userName", userName);
		params.put("password", password);
		new LoginTask(userName, spRole.getSelectedItem().toString(), params).execute();
	}

	class LoginTask extends AsyncTask<Void, Void, String> {
		String userName, role;
		Map<String, Object> params;

		LoginTask(String userName, String role, Map<String, Object> params) {
			this.userName = userName;
			this.role = role;
			this.params = params;
		}

		@Override
		protected void onPreExecute() {
			customDialogWithMsg.showLoading("Logging in...");
		}

		@Override
		protected String doInBackground(Void... voids) {
			// The token is null because no session exists yet.
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + role.toLowerCase() + "/login", "POST", params, null);
		}

		@Override
		protected void onPostExecute(String result) {
			// When hasError flags the result, the raw result text is shown as the failure message.
			if (HttpUtil.hasError(result)) {
				customDialogWithMsg.showDialogMessage("Login failed", result, false);
				return;
			}
			RestLoginResponseDto dto = JsonUtil.jsonToObject(result, RestLoginResponseDto.class);
			// A null dto is treated as an answer that could not be read, and nothing is saved.
			if (dto == null) {
				customDialogWithMsg.showDialogMessage("Login failed", "Unable to read the server's answer, please try again.", false);
			} else if (StringUtility.isNotEmpty(dto.getErrorMsg())) {
				customDialogWithMsg.showDialogMessage("Login failed", dto.getErrorMsg(), false);
			} else {
				customDialogWithMsg.dismiss();
				// EISC_ROLE is set ahead of saveInstData and loadDashboard so it is already in
				// place when they run.
				EISC_ROLE = role;
				loginService.saveInstData(LoginActivity.this, dto, userName, true);
				loginService.loadDashboard(LoginActivity.this);
				finish();
			}
		}
	}
}
