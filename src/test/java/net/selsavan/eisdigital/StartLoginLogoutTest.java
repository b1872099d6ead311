/*
 * Checks app start-up, login for each role, login refusals, and logout from both kinds of drawer,
 * running the real activities under Robolectric. Who is logged in is read from static state in
 * LoginActivity and LoginService. The server's push tokens are read from its private in-memory
 * store by reflection. Logout is followed screen by screen: the dashboard finishes, a
 * LogoutActivity is built from the intent it started, and then the login screen is built from that
 * one's intent.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import eisserver.EisServer;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.config.SettingsService;
import net.selsavan.eisdigital.emp.act.EmpDashboardActivity;
import net.selsavan.eisdigital.faculty.FacultyDashboard;
import net.selsavan.eisdigital.manager.act.ManagerDashboardActivity;
import net.selsavan.eisdigital.msg.MyFirebaseMessagingService;
import net.selsavan.eisdigital.operator.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.pojo.SettingsCommand;
import net.selsavan.eisdigital.stud.act.StudentDashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** App start, login by role, logout from the drawer and from the student drawer. */
public class StartLoginLogoutTest extends AppTestSupport {

	/** A new process loads the settings and the saved session, and the launcher opens the dashboard. */
	@Test
	public void appStartLoadsSettingsAndSavedSession() throws Exception {
		// A real login saves the session; then one setting is changed on the device so the reload
		// below has something to find.
		LoginActivity login = login("Faculty", "faculty", "faculty123");
		waitFor(login::isFinishing);
		EisDigitalStartup app = (EisDigitalStartup) RuntimeEnvironment.getApplication();
		new SettingsService(app).update(new SettingsCommand("timerRepeatInterval", "120000"));
		// the process ends: what it held in memory is gone
		LoginService.clearSession(null);
		Values.config = new Values.Config();

		// onCreate on the same application object reloads from storage. It brings back the changed
		// interval 120000, the untouched start delay 60000, auto sync off, and the saved session's
		// user name.
		app.onCreate();
		assertEquals(Long.valueOf(120000), Values.config.getTimerRepeatInterval());
		assertEquals(Long.valueOf(60000), Values.config.getTimerStartDelay());
		assertFalse(Values.config.getAutoSyncStatus());
		assertEquals("faculty", LoginActivity.EISC_USER_NAME);
		// The launcher intent opens LoginActivity, which finds the saved session, starts the
		// faculty dashboard and finishes.
		Activity launcher = Robolectric.buildActivity(LoginActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		assertTrue(launcher.isFinishing());
		assertFalse(start(FacultyDashboard.class, shadowOf(launcher).getNextStartedActivity()).isFinishing());
	}

	/** A user of each role reaches that role's dashboard. */
	@Test
	public void eachRoleReachesItsDashboard() throws Exception {
		// Each row holds role, user name and expected dashboard class; the password is the user
		// name followed by 123.
		Object[][] users = { { "Admin", "admin", ManagerDashboardActivity.class }, { "Manager", "manager", ManagerDashboardActivity.class },
				{ "Operator", "operator", OperatorDashboardActivity.class }, { "Faculty", "faculty", FacultyDashboard.class },
				{ "Employee", "employee", EmpDashboardActivity.class }, { "Student", "student", StudentDashboardActivity.class } };
		for (Object[] user : users) {
			Activity dashboard = loginTo((Class<? extends Activity>) user[2], (String) user[0], (String) user[1], user[1] + "123");
			assertFalse(user[0] + " sent back to login", dashboard.isFinishing());
			assertEquals(user[0], LoginActivity.EISC_ROLE);
			// the dashboard's own requests end before its session goes
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// The shared AsyncTask pool having no active task and an empty queue, with the main
			// looper idle, means no request of this dashboard is still running or waiting to call
			// back.
			waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
			// Clearing the stored session lets the next role log in without this one's session.
			LoginService.clearSession(dashboard.getSharedPreferences(LoginService.PREF_STORE, Context.MODE_PRIVATE));
		}
	}

	/** Empty fields are refused before any request; a wrong password shows the server's message and stays. */
	@Test
	public void loginRefusals() throws Exception {
		// Each refusal is read from the latest toast, so it is asserted before the next login call
		// can replace it.
		login("Operator", "", "operator123");
		assertEquals("Enter user name", ShadowToast.getTextOfLatestToast());
		login("Operator", "operator", "");
		assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
		// No dialog at all means no progress dialog opened, which the test takes as no request
		// sent.
		assertNull("no request started", ShadowDialog.getLatestDialog());

		// One character short of the real password.
		final LoginActivity wrong = login("Operator", "operator", "operator12");
		waitFor(() -> "Login failed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("Invalid user name or password for the role Operator.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(wrong.isFinishing());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertFalse(LoginService.isSessionLoaded());
	}

	/** The drawer's logout, with no stored token and with one; a token the server refuses keeps the user logged in. */
	@Test
	public void logoutFromDrawer() throws Exception {
		// The first logout runs with no push token stored on the device, so the server still holds
		// both seeded tokens afterwards.
		final OperatorDashboardActivity noToken = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		Integer inst = LoginActivity.INST_ID;
		MasterService local = new MasterService(noToken);
		tapDrawerLogout(noToken);
		confirmLogout();
		assertLoggedOut(noToken);
		// Logout also empties the permitted menus stored locally for the institute.
		assertTrue(local.findAllPermittedMenus(inst).isEmpty());
		assertEquals("[seed-token-student, seed-token-operator]", serverTokens().toString());

		final OperatorDashboardActivity dash = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		assertFalse(local.findAllPermittedMenus(inst).isEmpty());

		// With the student's token on the device, the logout's token removal is refused by the
		// server. The dashboard stays open and the session stays loaded.
		pushToken("seed-token-student");
		tapDrawerLogout(dash);
		confirmLogout();
		waitFor(() -> "Failed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("ERROR: The token belongs to another user.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(dash.isFinishing());
		assertTrue(LoginService.isSessionLoaded());

		// With the operator's own token the logout goes through, and the server keeps only the
		// student's token.
		pushToken("seed-token-operator");
		tapDrawerLogout(dash);
		confirmLogout();
		assertLoggedOut(dash);
		assertTrue(local.findAllPermittedMenus(inst).isEmpty());
		assertEquals("[seed-token-student]", serverTokens().toString());
	}

	/** The student drawer's logout, with no stored token and with one. */
	@Test
	public void logoutFromStudentDrawer() throws Exception {
		final StudentDashboardActivity noToken = loginTo(StudentDashboardActivity.class, "Student", "student", "student123");
		// The student drawer is a NavigationView, so its logout item is triggered through the menu
		// rather than the expandable list.
		assertTrue(((NavigationView) noToken.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout_student, 0));
		confirmLogout();
		assertLoggedOut(noToken);

		final StudentDashboardActivity dash = loginTo(StudentDashboardActivity.class, "Student", "student", "student123");
		final Integer inst = LoginActivity.INST_ID;
		final MasterService local = new MasterService(dash);
		// Batches are stored locally after login; waiting for them makes the zero count after
		// logout show that logout cleared them.
		waitFor(() -> local.getBatchCount(inst) > 0);

		pushToken("seed-token-student");
		assertTrue(((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout_student, 0));
		confirmLogout();
		assertLoggedOut(dash);
		assertEquals(0, local.getBatchCount(inst));
		assertEquals("[seed-token-operator]", serverTokens().toString());
	}

	/** The device receives its push token, as Firebase hands it over. */
	static void pushToken(String token) {
		// Builds and creates the messaging service and passes it the token the way Firebase hands
		// one over.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(token);
	}

	/**
	 * Clicks the drawer child whose text is exactly Logout. It returns nothing, since logout asks
	 * for confirmation before starting any screen.
	 */
	static void tapDrawerLogout(Activity dash) {
		ExpandableListView list = dash.findViewById(R.id.ev_menu);
		ExpandableListAdapter menu = list.getExpandableListAdapter();
		for (int g = 0; g < menu.getGroupCount(); g++)
			for (int c = 0; c < menu.getChildrenCount(g); c++) {
				TextView row = menu.getChildView(g, c, false, null, list).findViewById(R.id.tv_name);
				if (row.getText().toString().equals("Logout")) {
					row.performClick();
					return;
				}
			}
		throw new AssertionError("no Logout in the drawer");
	}

	/**
	 * Fails unless the latest dialog is the logout confirmation, then presses its positive button.
	 */
	static void confirmLogout() {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Logout?", String.valueOf(shadowOf(confirm).getTitle()));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits for the dashboard to finish and follows the logout to the login screen, which shows its form, with no session left. */
	static void assertLoggedOut(Activity dash) throws Exception {
		waitFor(dash::isFinishing);
		Activity logout = start(LogoutActivity.class, shadowOf(dash).getNextStartedActivity());
		LoginActivity login = start(LoginActivity.class, shadowOf(logout).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNotNull(login.findViewById(R.id.btnLogin));
		// Reading the login screen's preferences must find no session, which shows that logout
		// cleared storage as well as memory.
		new LoginService().loadSharedPreferences(login);
		assertFalse(LoginService.isSessionLoaded());
	}

	/**
	 * Reads the server's private db field and collects the token of each pushTokens entry in
	 * stored order; Jackson's path gives an empty list when the array is absent.
	 */
	List<String> serverTokens() throws Exception {
		Field db = EisServer.class.getDeclaredField("db");
		db.setAccessible(true);
		List<String> tokens = new ArrayList<>();
		for (JsonNode token : ((JsonNode) db.get(server)).path("pushTokens"))
			tokens.add(token.path("token").asText());
		return tokens;
	}
}
