/*
 * Robolectric tests of the master sync screen reached through the operator drawer: the sync
 * buttons, the refusal while enquiries wait, the Config tab's property editor, and the auto-sync
 * timer. Settings are saved through the spinner and value field as a user does, so each save runs
 * the screen's own checks and toasts. The timer is a static in EisDigitalStartup and keeps running
 * across tests, so it is stopped after each one. Server-side effects are read back from the
 * dashboard endpoint's enquiry count for today.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsavan.menu.MenuAdapter;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.menu.Menu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selsavan.eisdigital.config.SettingsService;
import net.selsavan.eisdigital.dao.CourseDao;
import net.selsavan.eisdigital.operator.act.MasterSyncOptionsActivity;
import net.selsavan.eisdigital.operator.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.pojo.SettingsCommand;
import net.selsavan.eisdigital.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The master sync screen, its settings tab, and auto sync (timer and start-up fill). */
public class MasterSyncTest extends AppTestSupport {

	/**
	 * The auto-sync timer is static and outlives the activity, so it is stopped here; otherwise it
	 * could send enquiries during the next test.
	 */
	@After
	public void stopTimer() {
		EisDigitalStartup.stopTimerTask();
	}

	/**
	 * insertOrThrow makes a failed insert end the test at once. mobileNo may be null, which the
	 * auto-sync test uses for an enquiry the server rejects.
	 */
	private static void storeEnquiry(String firstName, String mobileNo) {
		ContentValues values = new ContentValues();
		values.put("instituteId", 1);
		values.put("firstName", firstName);
		values.put("mobileNo", mobileNo);
		db().insertOrThrow("enquiry", null, values);
	}

	/** Logs in as the operator and taps the drawer's Setting > Master Sync item. */
	private static MasterSyncOptionsActivity openFromDrawer() throws Exception {
		OperatorDashboardActivity dash = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		ExpandableListView list = dash.findViewById(R.id.ev_menu);
		MenuAdapter adapter = (MenuAdapter) list.getExpandableListAdapter();
		// Finds Master Sync by its text rather than its position, so the path still works if the
		// Setting items are reordered.
		for (int g = 0; g < adapter.getGroupCount(); g++)
			if (((Menu) adapter.getGroup(g)).getName().equals("Setting"))
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					View row = adapter.getChildView(g, c, false, null, list);
					if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals("Master Sync"))
						row.findViewById(R.id.tv_name).performClick();
				}
		return start(MasterSyncOptionsActivity.class, shadowOf(dash).getNextStartedActivity());
	}

	private static void tap(View root, String text) {
		Button button = findButton(root, text);
		assertNotNull(text, button);
		button.performClick();
	}

	/**
	 * Exact toast text is awaited, so the caller must clear an equal older toast first, as the
	 * error loop below does.
	 */
	private static void tapAndWaitToast(MasterSyncOptionsActivity screen, String button, final String toast) throws Exception {
		tap(screen.getWindow().getDecorView(), button);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Chooses a property on the settings tab, types a value and presses Save. */
	private static void save(MasterSyncOptionsActivity screen, String property, String value) {
		Spinner spinner = screen.findViewById(R.id.spPropertyNames);
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(property))
				spinner.setSelection(i);
		// Lets the spinner's selection listener run; it fills the value field, which the next line
		// then overwrites.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) screen.findViewById(R.id.etPropertyValue)).setText(value);
		tap(screen.getWindow().getDecorView(), "Save");
		// Runs any work the save posted to the main thread before the caller reads the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String stored(String property) {
		return new SettingsService(RuntimeEnvironment.getApplication()).findByName(property).getPropertyValue();
	}

	/** Today's enquiries of the operator's institute, as the server stand-in counts them. */
	private static int serverEnquiriesToday() throws Exception {
		String json = HttpUtil.send(HttpUtil.EISC_URL + "/rest/operator/getDataForDashboard", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
		JSONArray days = new JSONObject(json).getJSONArray("enqRegList");
		// The last day in enqRegList is today.
		return days.getJSONObject(days.length() - 1).getInt("enquiry");
	}

	/** Each sync button fetches its list from the server and stores it, with its own toast. */
	@Test
	public void masterSyncStoresEachList() throws Exception {
		MasterSyncOptionsActivity screen = openFromDrawer();
		tapAndWaitToast(screen, "Sync Courses", "Courses - Sync successful");
		tapAndWaitToast(screen, "Sync Colleges", "College - Sync successful");
		tapAndWaitToast(screen, "Sync Mediums", "Medium - Sync successful");
		tapAndWaitToast(screen, "Sync Batches", "Batches - Sync Successful");
		tapAndWaitToast(screen, "Sync Enquiry Sources", "EnquirySource - Sync Successful");
		tapAndWaitToast(screen, "Sync Lead Status", "Lead Status - Sync Successful");
		assertEquals("JEE Foundation", new CourseDao(screen).findAll(1).get(0).getName());
		// Rows per table, in the order of the buttons above.
		assertEquals(Arrays.asList(4L, 2L, 3L, 3L, 3L, 3L), Arrays.asList(rows("course"), rows("college"),
				rows("medium"), rows("batch"), rows("enquirySource"), rows("leadStatus")));

		// a sync the server answers with an error keeps the stored list
		HttpUtil.EISC_URL = "http://127.0.0.1:" + server.getPort() + "/none";
		for (String sync : new String[] { "Sync Courses", "Sync Colleges", "Sync Mediums" }) {
			ShadowToast.reset();
			tapAndWaitToast(screen, sync, "ERROR: Page not found");
		}
		assertEquals(Arrays.asList(4L, 2L, 3L), Arrays.asList(rows("course"), rows("college"), rows("medium")));
	}

	/** While enquiries wait, the first five syncs are refused with the dialog and keep the stored data; lead status still syncs. */
	@Test
	public void masterSyncRefusedWhileEnquiriesWait() throws Exception {
		MasterSyncOptionsActivity screen = openFromDrawer();
		tapAndWaitToast(screen, "Sync Courses", "Courses - Sync successful");
		storeEnquiry("Ravi", "9876543210");
		// The enquiry source dialog title is singular ("Enquiry Source"), unlike its button.
		String[][] refusals = { { "Sync Courses", "Cannot Sync Courses" }, { "Sync Colleges", "Cannot Sync Colleges" },
				{ "Sync Mediums", "Cannot Sync Mediums" }, { "Sync Batches", "Cannot Sync Batches" },
				{ "Sync Enquiry Sources", "Cannot Sync Enquiry Source" } };
		for (String[] refusal : refusals) {
			tap(screen.getWindow().getDecorView(), refusal[0]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(refusal[1], shadowOf(dialog).getTitle().toString());
			assertEquals("Before this you need to sync all Enquiries to cloud.", shadowOf(dialog).getMessage().toString());
			dialog.dismiss();
		}
		tapAndWaitToast(screen, "Sync Lead Status", "Lead Status - Sync Successful");
		// Only the courses synced before the enquiry was stored remain; the refusals wrote
		// nothing, and the enquiry itself was not uploaded.
		assertEquals(Arrays.asList(4L, 0L, 0L, 0L, 1L), Arrays.asList(rows("course"), rows("college"), rows("batch"),
				rows("enquirySource"), DatabaseUtils.queryNumEntries(db(), "enquiry")));
	}

	/** The settings tab lists the stored properties and saving updates the chosen one and the loaded config. */
	@Test
	public void settingsTabUpdatesProperty() throws Exception {
		MasterSyncOptionsActivity screen = openFromDrawer();
		tap(screen.getWindow().getDecorView(), "Config");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linLayoutConfigSettings).getVisibility());
		Spinner spinner = screen.findViewById(R.id.spPropertyNames);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++)
			names.add(spinner.getItemAtPosition(i));
		// Exactly these three properties are stored, in this order.
		assertEquals(Arrays.asList("autoSyncStatus", "timerStartDelay", "timerRepeatInterval"), names);
		shadowOf(Looper.getMainLooper()).idle();
		// autoSyncStatus is selected first, and its value is false.
		assertEquals("false", ((EditText) screen.findViewById(R.id.etPropertyValue)).getText().toString());

		// The spaces around the value are trimmed before storing, and the loaded config is updated
		// at once.
		save(screen, "timerRepeatInterval", " 120000 ");
		assertEquals("Property updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("120000", stored("timerRepeatInterval"));
		assertEquals(120000L, Values.config.getTimerRepeatInterval().longValue());
	}

	/**
	 * The autoSyncStatus property takes only "true" (timer started) or "false" (timer stopped);
	 * an empty value is refused; a property without a stored row is inserted.
	 */
	@Test
	public void settingsRulesAutoSyncTrueFalseEmptyAndInsert() throws Exception {
		MasterSyncOptionsActivity screen = openFromDrawer();
		tap(screen.getWindow().getDecorView(), "Config");
		// The private static timer is null whenever no scheduler runs, so it is read to check
		// start and stop.
		Field timer = EisDigitalStartup.class.getDeclaredField("timer");
		timer.setAccessible(true);

		// The check is case-sensitive, so "TRUE" is refused as "yes" is.
		for (String wrong : new String[] { "yes", "TRUE" }) {
			save(screen, "autoSyncStatus", wrong);
			assertEquals("Value must be true or false", ShadowToast.getTextOfLatestToast());
		}
		// A value of only spaces counts as empty and leaves the stored "false".
		save(screen, "autoSyncStatus", "   ");
		assertEquals("Enter Property value", ShadowToast.getTextOfLatestToast());
		assertEquals("false", stored("autoSyncStatus"));
		assertNull(timer.get(null));

		save(screen, "autoSyncStatus", "true");
		assertEquals("Scheduler Started", ShadowToast.getTextOfLatestToast());
		assertEquals(Boolean.TRUE, Values.config.getAutoSyncStatus());
		assertNotNull(timer.get(null));
		save(screen, "autoSyncStatus", "false");
		assertEquals("Scheduler Stopped", ShadowToast.getTextOfLatestToast());
		assertEquals(Boolean.FALSE, Values.config.getAutoSyncStatus());
		assertNull(timer.get(null));

		// Without a stored row, Save inserts one, and the toast says "saved" rather than
		// "updated".
		db().delete("settings", "propertyName='timerStartDelay'", null);
		save(screen, "timerStartDelay", "5000");
		assertEquals("Property saved successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("5000", stored("timerStartDelay"));
	}

	/**
	 * With autoSyncStatus true the timer's job sends the stored enquiries to
	 * enquiry/bulkSave and deletes only the ones the server accepted (one lacks a mobile number);
	 * after true is saved once more and then false, no timer sends an enquiry.
	 */
	@Test
	public void autoSyncSendsEnquiriesAndDeletesOnlyAccepted() throws Exception {
		MasterSyncOptionsActivity screen = openFromDrawer();
		// Today's server count before this test's enquiries, so the checks below can look for
		// exactly two more.
		final int before = serverEnquiriesToday();
		storeEnquiry("Ravi", "9876543210");
		storeEnquiry("Asha", null);
		storeEnquiry("Meena", "9822012345");
		tap(screen.getWindow().getDecorView(), "Config");
		// A 1 ms delay and a 1000 ms interval make the job run almost at once and then every
		// second.
		save(screen, "timerStartDelay", "1");
		save(screen, "timerRepeatInterval", "1000");
		save(screen, "autoSyncStatus", "true");
		assertEquals("Scheduler Started", ShadowToast.getTextOfLatestToast());

		final MasterService masterService = new MasterService(screen);
		// Two enquiries are accepted and deleted; the one without a mobile number stays.
		waitFor(() -> masterService.getEnquiryCount(1) == 1);
		List<EnquiryRest> left = masterService.findEnquiryList(1);
		assertEquals("Asha", left.get(0).getFirstName());
		assertEquals(before + 2, serverEnquiriesToday());

		// true is saved a second time before false; the 1.5 s wait, longer than one interval,
		// shows that neither start left a timer running, since the new enquiry is still stored and
		// the server count has not changed.
		save(screen, "autoSyncStatus", "true");
		save(screen, "autoSyncStatus", "false");
		storeEnquiry("Kiran", "9811111111");
		final long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(2, masterService.getEnquiryCount(1));
		assertEquals(before + 2, serverEnquiriesToday());
	}

	/** At start: after login with autoSyncStatus true, each empty master table is filled and a filled one is left alone. */
	@Test
	public void startupFillsOnlyEmptyMasterTables() throws Exception {
		// autoSyncStatus is stored as true and the config is reloaded before login, so start-up
		// sees it.
		new SettingsService(RuntimeEnvironment.getApplication()).update(new SettingsCommand("autoSyncStatus", "true"));
		EisDigitalStartup.loadLocalConfig();
		ContentValues college = new ContentValues();
		college.put("collegeId", 99);
		college.put("name", "Local College");
		college.put("instituteId", 1);
		// One local college makes that table non-empty, so start-up must leave it at one row.
		db().insertOrThrow("college", null, college);

		loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		waitFor(() -> rows("course") == 4 && rows("medium") == 3 && rows("batch") == 3 && rows("enquirySource") == 3);
		assertEquals(1L, rows("college"));
	}
}
