/*
 * Robolectric tests that log in as each role, tap dashboard tiles, drawer rows, header icons and
 * menu actions, and check where each tap leads. The helpers turn a tap into one short string
 * through outcome(), so a test can compare it with plain text. That string is the simple name of
 * the started screen with its forRole or schedule extra, a dialog title, a toast, or "web". Drawer
 * rows are built from the MenuAdapter of ev_menu rather than from the views on screen. Charts and
 * manager rows are compared with what the dashboard endpoint of the base class's HTTP server
 * returns. Stored menus are overwritten or deleted through MasterService, and a fresh dashboard is
 * then built to see how the drawer merges them with the default and common menus.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.menu.MenuAdapter;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.selsavan.eisdigital.emp.act.EmpDashboardActivity;
import net.selsavan.eisdigital.faculty.FacultyDashboard;
import net.selsavan.eisdigital.manager.act.ManagerDashboardActivity;
import net.selsavan.eisdigital.operator.act.MasterSyncOptionsActivity;
import net.selsavan.eisdigital.operator.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.stud.act.StudentDashboardActivity;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The five dashboards, the drawer menu (MenuManager) and reloading permissions. */
public class DashboardsDrawerTest extends AppTestSupport {
	/**
	 * Group names in the drawer's order, in List.toString form so that groups() can be compared
	 * with them directly; expected both right after login and after a permission reload.
	 */
	static final String OPERATOR_MENUS = "[Enquiry, Student, Schedule, Leave, Inbox, Setting]";
	/**
	 * Row names under Setting as names() renders them. The same list is expected with default
	 * menus and with a stored Setting group, because the common menus replace that group's items.
	 */
	static final String SETTING_ITEMS = "[My Profile, Master Sync, Change Password, Share, About, Logout]";

	/**
	 * Searches the whole decor view, so it also finds buttons inside scrolling or included
	 * layouts; findButton comes from AppTestSupport.
	 */
	static View button(Activity screen, String text) {
		return findButton(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Returns "" rather than null when there is no dialog, it is dismissed, or it has no title.
	 * outcome() can then test isEmpty(), and a dialog dismissed by an earlier step no longer
	 * counts.
	 */
	static String dialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && shadowOf(d).getTitle() != null ? shadowOf(d).getTitle().toString() : "";
	}

	/** What the last tap did: the screen it opened (with its forRole or schedule extra), a dialog, or "web" for the web-only notice. */
	static String outcome(Activity from) throws Exception {
		// Ends on the first of three signs: a started activity, any toast, or a showing dialog
		// with a title. peekNextStartedActivity leaves the intent queued, so the next line can
		// still take it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null || !dialogTitle().isEmpty());
		// getNextStartedActivity removes the intent from the queue, so a later call sees only
		// screens started after this tap.
		Intent next = shadowOf(from).getNextStartedActivity();
		// With no screen started, a toast wins over a dialog, and the under-development toast
		// becomes "web". Example: My Leaves shows that toast and gives "web"; logout shows only a
		// dialog and gives "Confirm Logout?".
		if (next == null)
			return ShadowToast.getTextOfLatestToast() == null ? dialogTitle()
					: ShadowToast.getTextOfLatestToast().equals(AppNavigator.UNDER_DEVELOPMENT_MSG) ? "web" : ShadowToast.getTextOfLatestToast();
		// forRole is preferred over urlToGetSchedules. Example: an intent for
		// TodaysScheduledBatches with urlToGetSchedules "/getMyScheduledBatches" becomes
		// "TodaysScheduledBatches(/getMyScheduledBatches)".
		String extra = next.hasExtra("forRole") ? next.getStringExtra("forRole") : next.getStringExtra("urlToGetSchedules");
		// An intent without a component, such as the share chooser, is reported by its action
		// ("android.intent.action.CHOOSER"). Otherwise the regex drops everything up to the last
		// dot and keeps the simple class name.
		return (next.getComponent() == null ? next.getAction() : next.getComponent().getClassName().replaceAll(".*\\.", ""))
				+ (extra == null ? "" : "(" + extra + ")");
	}

	/**
	 * Clears the last toast first, so a toast from an earlier tap cannot end the wait in
	 * outcome(). Dialogs are not cleared here, so callers that tap several dialog items reset
	 * ShadowAlertDialog themselves.
	 */
	static String tapped(Activity screen, View view) throws Exception {
		ShadowToast.reset();
		view.performClick();
		return outcome(screen);
	}

	/**
	 * Each adapter item is a Map, and its "title" entry is the shown name; the result reads like
	 * "[Pooja Desai]".
	 */
	static String titles(ListView list) {
		return IntStream.range(0, list.getAdapter().getCount()).mapToObj(i -> ((Map<?, ?>) list.getAdapter().getItem(i)).get("title")).collect(toList()).toString();
	}

	/**
	 * Y value of entry index in data set number set. In the operator line chart, set 0 holds
	 * enquiries and set 1 registrations, as the test below checks against the server's fields.
	 */
	static float y(ChartData<?> data, int set, int index) {
		return ((IDataSet<?>) data.getDataSets().get(set)).getEntryForIndex(index).getY();
	}

	/**
	 * Read again on every call rather than kept, so it reflects the adapter the screen holds at
	 * that moment.
	 */
	static MenuAdapter menu(Activity screen) {
		return (MenuAdapter) ((ExpandableListView) screen.findViewById(R.id.ev_menu)).getExpandableListAdapter();
	}

	/**
	 * Group names in adapter order, as "[A, B]".
	 */
	static String groups(Activity screen) {
		return IntStream.range(0, menu(screen).getGroupCount()).mapToObj(g -> ((Menu) menu(screen).getGroup(g)).getName()).collect(toList()).toString();
	}

	/** The rows the drawer shows under a group. */
	static List<TextView> items(Activity screen, String group) {
		// Child views are made by the adapter itself, so rows exist even while their group is
		// collapsed. The loop condition lets only groups whose name equals group contribute; an
		// unknown name gives an empty list, and two groups of that name would both add rows.
		List<TextView> rows = new ArrayList<>();
		for (int g = 0; g < menu(screen).getGroupCount(); g++)
			for (int c = 0; ((Menu) menu(screen).getGroup(g)).getName().equals(group) && c < menu(screen).getChildrenCount(g); c++)
				rows.add(menu(screen).getChildView(g, c, false, null, screen.findViewById(R.id.ev_menu)).findViewById(R.id.tv_name));
		return rows;
	}

	/**
	 * Row texts of one group, e.g. SETTING_ITEMS for "Setting".
	 */
	static String names(Activity screen, String group) {
		return items(screen, group).stream().map(TextView::getText).map(Object::toString).collect(toList()).toString();
	}

	/** Replaces the institute's stored menus with one group of one item, as an older login left them. */
	static void storeMenus(Activity screen, String group, String item) {
		// One InstModuleApp with id 9, named group, holding one permission named item with
		// restAction "inbox", saved for institute 1. The names are pasted into the JSON text
		// unescaped, so they must not contain quotes.
		new MasterService(screen).saveInstModuleApps(JsonUtil.jsonToList("[{\"instModuleAppId\":9,\"name\":\"" + group
				+ "\",\"restAction\":\"x\",\"permissionApps\":[{\"name\":\"" + item + "\",\"restAction\":\"inbox\"}]}]", InstModuleApp.class), 1);
	}

	/**
	 * A new dashboard run through its full lifecycle, so its drawer is built again from whatever
	 * menus are stored now.
	 */
	static OperatorDashboardActivity operatorAgain() {
		return Robolectric.buildActivity(OperatorDashboardActivity.class).setup().get();
	}

	/**
	 * Pulls the list down as a finger does. The layout calls its listener when its spinner
	 * animation ends, which needs the screen drawn, so the test calls it then.
	 */
	static void swipeDown(SwipeRefreshLayout layout) throws Exception {
		// All four events share one timestamp. The finger goes down at y 20, moves to 40 and then
		// 420, and lifts at 420, always at x 100. The pull is long enough for the layout to report
		// refreshing, which the assert checks.
		long t = SystemClock.uptimeMillis();
		for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 420}, {MotionEvent.ACTION_UP, 420}})
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
		assertTrue(layout.isRefreshing());
		// Reads the private mListener field of the support SwipeRefreshLayout by reflection; if
		// that field name changes, this step fails with NoSuchFieldException.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/**
	 * Checks the employee header text and that three tiles lead to the batch schedule, the inbox
	 * and the web-only notice.
	 */
	@Test
	public void employeeDashboardTiles() throws Exception {
		EmpDashboardActivity dash = loginTo(EmpDashboardActivity.class, "Employee", "employee", "employee123");
		assertEquals("Employee Dashboard", text(dash.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("TodaysScheduledBatches(/getMyScheduledBatches)", tapped(dash, button(dash, "My Batch Schedule")));
		assertEquals("InboxActivity", tapped(dash, button(dash, "Inbox")));
		assertEquals("web", tapped(dash, button(dash, "My Leaves")));
	}

	@Test
	public void operatorChartsFromServerAndRefresh() throws Exception {
		OperatorDashboardActivity dash = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		LineChart line = dash.findViewById(R.id.chartLineEngReg);
		PieChart pie = dash.findViewById(R.id.chartPieExpectedIncome);
		// The charts are filled in the background after login, so the test waits until both hold
		// data before comparing them.
		waitFor(() -> line.getData() != null && pie.getData() != null);
		// Fetches the same dashboard payload directly, with the stored access token, so that every
		// chart point can be checked against its source.
		JSONObject server = new JSONObject(HttpUtil.send(HttpUtil.EISC_URL + "/rest/operator/getDataForDashboard", "post", null,
				LoginActivity.EISC_ACCESS_TOKEN));
		JSONArray enqReg = server.getJSONArray("enqRegList"), expInc = server.getJSONArray("expIncList");
		double total = 0;
		// Seven days per list; index 6 is today, as the check after the loop shows.
		for (int i = 0; i < 7; i++) {
			assertEquals(enqReg.getJSONObject(i).getInt("enquiry"), y(line.getData(), 0, i), 0);
			assertEquals(enqReg.getJSONObject(i).getInt("registration"), y(line.getData(), 1, i), 0);
			// The x-axis label of index i is that day's integer "date" field as text.
			assertEquals("" + enqReg.getJSONObject(i).getInt("date"), line.getXAxis().getValueFormatter().getFormattedValue(i, null));
			// Pie values are doubles, so they are compared within 0.01.
			assertEquals(expInc.getJSONObject(i).getDouble("income"), y(pie.getData(), 0, i), 0.01);
			total += expInc.getJSONObject(i).getDouble("income");
		}
		// today: the enquiries of Ravi and Priya, the registration of Sneha
		assertEquals("2.0 1.0", y(line.getData(), 0, 6) + " " + y(line.getData(), 1, 6));
		assertTrue(total > 0);
		// The centre text is the income total cut to an int, e.g. a total of 1234.75 shows "1234".
		assertEquals("" + (int) total, pie.getCenterText().toString());

		// != compares references, so the refresh icon and then the resetDashboard menu item must
		// each install a new data object; data with equal content would still pass.
		Object shown = line.getData();
		dash.findViewById(R.id.ivRefresh).performClick();
		waitFor(() -> line.getData() != shown);
		Object refreshed = line.getData();
		shadowOf(dash).clickMenuItem(R.id.resetDashboard);
		waitFor(() -> line.getData() != refreshed);
	}

	@Test
	public void managerRowPerBranchOpensTodaysLists() throws Exception {
		ManagerDashboardActivity dash = loginTo(ManagerDashboardActivity.class, "Manager", "manager", "manager123");
		ListView list = dash.findViewById(R.id.managerContentInnerLayout);
		waitFor(() -> list.getAdapter() != null);
		// One row per branch, two here.
		assertEquals(2, list.getAdapter().getCount());
		View main = list.getAdapter().getView(0, null, list), north = list.getAdapter().getView(1, null, list);
		// The first row (the logged-in branch) hides its institute-name block, and only the second
		// row shows a branch name.
		assertEquals(View.GONE, main.findViewById(R.id.instituteNameLayout).getVisibility());
		assertEquals("Selsavan Academy North", text(north, R.id.tvInstituteName));
		// Today's enquiry, registration and follow-up counts of each branch, joined by spaces.
		assertEquals("2 1 2", text(main, R.id.tvtodaysEnquiry) + " " + text(main, R.id.tvTodaysRegistration) + " " + text(main, R.id.tvTodaysFollowups));
		assertEquals("1 1 1", text(north, R.id.tvtodaysEnquiry) + " " + text(north, R.id.tvTodaysRegistration) + " " + text(north, R.id.tvTodaysFollowups));
		for (int id : new int[] {R.id.chartLineIncomeExpense, R.id.chartPieExpectedIncome, R.id.chartLineEngReg})
			assertEquals(7, ((Chart<?>) north.findViewById(id)).getData().getDataSetByIndex(0).getEntryCount());

		// A tapped count starts a list screen for that branch; start() runs the captured intent as
		// an activity, so its list can be read.
		north.findViewById(R.id.tvTodaysRegistration).performClick();
		ListView students = start(net.selsavan.eisdigital.operator.act.StudentListActivity.class, shadowOf(dash).getNextStartedActivity())
				.findViewById(R.id.listViewDayRecords);
		waitFor(() -> students.getAdapter() != null);
		assertEquals("[Pooja Desai]", titles(students));
		main.findViewById(R.id.tvTodaysFollowups).performClick();
		ListView followups = start(net.selsavan.eisdigital.admin.act.EnquiryFollowupsActivity.class, shadowOf(dash).getNextStartedActivity())
				.findViewById(R.id.listViewDayRecords);
		waitFor(() -> followups.getAdapter() != null);
		assertEquals("[Aman Gupta, Isha Patel]", titles(followups));

		// A menu refresh and then a swipe must each install a new adapter object.
		ListAdapter shown = list.getAdapter();
		shadowOf(dash).clickMenuItem(R.id.refreshDashboard);
		waitFor(() -> list.getAdapter() != shown);
		ListAdapter refreshed = list.getAdapter();
		swipeDown(dash.findViewById(R.id.managerDashboardSwipeRefreshLayout));
		waitFor(() -> list.getAdapter() != refreshed);
	}

	@Test
	public void studentTilesDrawerFetchesAndReconfigure() throws Exception {
		StudentDashboardActivity dash = loginTo(StudentDashboardActivity.class, "Student", "student", "student123");
		// The preferences file is named by VID_LIB_URL. Login stores the video library URL and
		// user id in it and fills the batch table, both in the background.
		SharedPreferences vidLib = dash.getSharedPreferences(dash.VID_LIB_URL, 0);
		waitFor(() -> vidLib.contains("vid_lib_url") && rows("batch") == 2);
		assertTrue(vidLib.getString("vid_lib_url", "").endsWith("/eisvideouploads/SLV/library"));
		assertEquals(101, vidLib.getInt("userId", 0));
		assertEquals("StudentProfileSelfViewActivity", tapped(dash, dash.findViewById(R.id.actionProfile)));
		assertEquals("web", tapped(dash, dash.findViewById(R.id.actionStudy)));
		// outcome() below does not clear toasts, so the web-only toast from the study tile must be
		// removed first.
		ShadowToast.reset();

		NavigationView nav = dash.findViewById(R.id.nav_view);
		assertEquals("student (Student)", text(nav.getHeaderView(0), R.id.textViewUserName));
		// performIdentifierAction runs the navigation listener as a tap on that item does; no view
		// is tapped, so outcome() is called directly.
		nav.getMenu().performIdentifierAction(R.id.nav_fees_schedule_report, 0);
		assertEquals("FeesScheduleActivity", outcome(dash));
		nav.getMenu().performIdentifierAction(R.id.nav_stdTodaysBatches, 0);
		assertEquals("StudentBatchSchedule(/getMyScheduledBatches)", outcome(dash));

		// Both the preferences and the batches are cleared, so the wait below proves that
		// reconfigure fetches each of them again.
		vidLib.edit().clear().commit();
		db().delete("batch", null, null);
		nav.getMenu().performIdentifierAction(R.id.nav_re_conf, 0);
		waitFor(() -> vidLib.contains("vid_lib_url") && rows("batch") == 2);
	}

	@Test
	public void facultyTilesAndSyncFromLayout() throws Exception {
		FacultyDashboard dash = loginTo(FacultyDashboard.class, "Faculty", "faculty", "faculty123");
		assertEquals("TodaysScheduledBatches(/getMyScheduledBatches)", tapped(dash, button(dash, "Add Attendance")));
		// A local batch row with batchId 77 stored before the sync. Syncing yields 3 rows, the
		// count MasterSyncTest gets from an empty table, so this row is not expected to survive.
		ContentValues stale = new ContentValues();
		stale.put("batchId", 77);
		stale.put("instituteId", 1);
		db().insert("batch", null, stale);
		button(dash, "Sync Batches").performClick();
		// The text must match exactly; this screen's toasts write "Successful" with a capital S.
		waitFor(() -> "Batches - Sync Successful".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows("batch"));
		button(dash, "Sync Courses").performClick();
		waitFor(() -> "Courses - Sync Successful".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows("course"));
		// a failed sync keeps the stored courses
		HttpUtil.EISC_URL = "http://127.0.0.1:" + server.getPort() + "/none";
		button(dash, "Sync Courses").performClick();
		waitFor(() -> "ERROR: Page not found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows("course"));
	}

	@Test
	public void facultySyncRefusedWhileEnquiriesWait() throws Exception {
		FacultyDashboard faculty = loginTo(FacultyDashboard.class, "Faculty", "faculty", "faculty123");
		ContentValues enquiry = new ContentValues();
		enquiry.put("instituteId", 1);
		enquiry.put("firstName", "Ravi");
		// One stored enquiry counts as waiting for upload. The refusal dialog appears right on the
		// click, so no wait is needed before reading its title.
		db().insert("enquiry", null, enquiry);
		button(faculty, "Sync Batches").performClick();
		assertEquals("Cannot Sync Batches", dialogTitle());
		button(faculty, "Sync Courses").performClick();
		assertEquals("Cannot Sync Courses", dialogTitle());
		// Neither refused sync wrote any rows.
		assertEquals(0, rows("batch") + rows("course"));
	}

	@Test
	public void drawerShowsPermittedMenusHeaderAndOpensScreens() throws Exception {
		OperatorDashboardActivity dash = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		assertEquals(OPERATOR_MENUS, groups(dash));
		assertEquals(SETTING_ITEMS, names(dash, "Setting"));
		// The first Student row carries its icon as the left compound drawable.
		assertNotNull(items(dash, "Student").get(0).getCompoundDrawables()[0]);
		View header = dash.findViewById(R.id.drawerHeading);
		assertEquals("SLV|Selsavan Academy|Learn. Practice. Excel.|operator (Operator)", text(header, R.id.drawerInstCode) + "|"
				+ text(header, R.id.drawerInstName) + "|" + text(header, R.id.drawerInstTag) + "|" + text(header, R.id.textViewUserName));
		// The branch switch icon is hidden for the operator; the manager test below taps it.
		assertEquals(View.GONE, header.findViewById(R.id.ivBranchSwitch).getVisibility());
		assertEquals("StudentListActivity", tapped(dash, items(dash, "Student").get(1)));
		ExpandableListView list = dash.findViewById(R.id.ev_menu);
		// Group 4 is Inbox, the fifth name in OPERATOR_MENUS. Its flat position is computed from
		// the packed group position so the click lands on the group row whatever is expanded, and
		// clicking it opens the inbox.
		list.performItemClick(menu(dash).getGroupView(4, false, null, list), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(4)), 4);
		assertEquals("InboxActivity", outcome(dash));
	}

	@Test
	public void reloadPermissionFromMasterSyncShowsNewMenus() throws Exception {
		OperatorDashboardActivity dash = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		// Stored menus are overwritten with an "Old" group first, so the final check shows that
		// the reload replaced them.
		storeMenus(dash, "Old", "Old Item");
		// Row 1 of Setting is Master Sync, per SETTING_ITEMS.
		items(dash, "Setting").get(1).performClick();
		MasterSyncOptionsActivity sync = start(MasterSyncOptionsActivity.class, shadowOf(dash).getNextStartedActivity());
		button(sync, "Update Permission").performClick();
		waitFor(() -> "Permission Updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
		// A new dashboard reads the stored menus again; the current one keeps its old adapter.
		assertEquals(OPERATOR_MENUS, groups(operatorAgain()));
	}

	/** Every item of the manager's drawer opens its screen (or the web-only notice) and has an icon; branch switch. */
	@Test
	public void everyDrawerItemOpensItsScreenAndBranchSwitch() throws Exception {
		// Walks every drawer row of the manager in order and records restAction=outcome for each,
		// so one string shows where every row leads.
		ManagerDashboardActivity dash = loginTo(ManagerDashboardActivity.class, "Manager", "manager", "manager123");
		StringBuilder done = new StringBuilder();
		for (int g = 0; g < menu(dash).getGroupCount(); g++)
			for (int c = 0; c < menu(dash).getChildrenCount(g); c++) {
				SubMenu sub = (SubMenu) menu(dash).getChild(g, c);
				// The message is the restAction, so a row without an icon is named in the failure.
				assertNotNull(sub.getRestAction(), sub.getIcon());
				// The logout row leaves a dialog showing; without this reset, that dialog could
				// end the wait of a later outcome() call.
				ShadowAlertDialog.reset();
				done.append(sub.getRestAction()).append('=')
						.append(tapped(dash, menu(dash).getChildView(g, c, false, null, dash.findViewById(R.id.ev_menu)).findViewById(R.id.tv_name))).append(' ');
			}
		assertEquals("addEnquiry=web enquiryList=web followupList=EnquiryFollowupsActivity studentRegistration=web studentList=StudentListActivity "
				+ "manageStudPic=SearchUserForUpdateProfileActivity(Student) uploadData=web uploadedList=web "
				+ "myBatchSchedule=TodaysScheduledBatches(/getMyScheduledBatches) allBatchSchedule=TodaysScheduledBatches(/getAllScheduledBatches) "
				+ "attendanceInbox=InboxAttendanceActivity addAttendance=web addExpense=web expenseList=web pdcList=web applyLeave=web myLeaves=web "
				+ "reports=web empReviewReports=web smsDLR=web manageUserPic=SearchUserForUpdateProfileActivity(BO) myProfile=web "
				+ "setting=MasterSyncOptionsActivity changePassword=web share=android.intent.action.CHOOSER about=web logout=Confirm Logout? ", done.toString());
		// Group 8, child 5 is logout, the last row; its icon is built from the red power drawable
		// resource.
		assertEquals(R.drawable.ic_power_red_24dp, shadowOf(((SubMenu) menu(dash).getChild(8, 5)).getIcon()).getCreatedFromResId());

		View header = dash.findViewById(R.id.drawerHeading);
		assertEquals("BranchSwitchActivity", tapped(dash, header.findViewById(R.id.ivBranchSwitch)));
	}

	/**
	 * Without stored menus the drawer takes default_menus.json; common_menus.json is appended in
	 * both cases, and a group already in the list gets its items replaced, not added again. A
	 * refused reload keeps the stored menus.
	 */
	@Test
	public void defaultMenusCommonGroupReplacesStoredAndRefusedReload() throws Exception {
		OperatorDashboardActivity dash = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		// With institute 1's menus deleted, the next dashboard falls back to the default menus.
		new MasterService(dash).deleteAllInstModuleApp(1);
		OperatorDashboardActivity fresh = operatorAgain();
		// The defaults differ from the server's permissions: Batch Schedule and Attendance in
		// place of Schedule.
		assertEquals("[Enquiry, Student, Batch Schedule, Attendance, Leave, Inbox, Setting]", groups(fresh));
		assertEquals(SETTING_ITEMS, names(fresh, "Setting"));

		// Example: a stored [Setting(Old Item)] merged with the common menus gives [Setting,
		// Inbox], and Setting then holds SETTING_ITEMS instead of Old Item.
		storeMenus(dash, "Setting", "Old Item");
		fresh = operatorAgain();
		assertEquals("[Setting, Inbox]", groups(fresh));
		assertEquals(SETTING_ITEMS, names(fresh, "Setting"));

		// With USER_ID set to 4, the permission reload fails, as the toast awaited below shows.
		LoginActivity.USER_ID = 4;
		// Builds the sync screen directly; the drawer is not needed to reach the button.
		button(Robolectric.buildActivity(MasterSyncOptionsActivity.class).setup().get(), "Update Permission").performClick();
		waitFor(() -> "Failed to update permission".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[Setting, Inbox]", groups(operatorAgain()));
	}
}
