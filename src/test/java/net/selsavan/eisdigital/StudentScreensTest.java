/*
 * Exercises the student's screens: the own-profile view, the list of assigned online tests, and
 * the fees schedule in its course-wise and simple forms. The test list is checked with the
 * server's attempt checks and with tests left pending on the device, and the schedule with
 * pull-to-refresh. Each test logs in as a student and opens a screen by a tile or the navigation
 * drawer, building it from the intent the dashboard started. Server data is changed through its
 * REST calls or by editing its in-memory JSON store by reflection. Device state is planted as rows
 * in the local tables the screens read.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import eisserver.EisServer;
import net.selsavan.eisdigital.stud.act.StudentDashboardActivity;
import net.selsavan.eisdigital.stud.act.StudentProfileSelfViewActivity;
import net.selsavan.eisdigital.stud.act.onlinetest.AssignedTestListActivity;
import net.selsavan.eisdigital.stud.service.TestStartService;
import net.selsavan.eisdigital.student.bo.FeesScheduleActivity;
import net.selsavan.eisdigital.util.HttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's own profile, assigned online tests and fees schedule. */
public class StudentScreensTest extends AppTestSupport {
	/**
	 * Base64 image data uploaded as imageData when the operator sets the student's profile
	 * picture.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mMQTT1AEmIY1TCqYfhqAABEMDoQhp4czQAAAABJRU5ErkJggg==";

	/**
	 * Logs in as a student with the user name plus 123 as password and returns the dashboard.
	 */
	static StudentDashboardActivity dashboard(String user) throws Exception {
		return loginTo(StudentDashboardActivity.class, "Student", user, user + "123");
	}

	/**
	 * The view's visibility constant, to compare with View.GONE or View.VISIBLE.
	 */
	static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	// ---- own profile

	/** The profile tile shows the student's details, the photo the office uploaded, fee and account status. */
	@Test
	public void ownProfileShowsDetailsPhotoFeeAndAccountStatus() throws Exception {
		// The operator logs in over REST for a JWT, which then authorises uploading the picture
		// for user 101. A reply starting with Profile picture marks success.
		Map<String, Object> p = new HashMap<>();
		p.put("userName", "operator");
		p.put("password", "operator123");
		String token = new ObjectMapper().readTree(HttpUtil.send(HttpUtil.EISC_URL + "/rest/operator/login", "post", p, null)).get("jwtToken").asText();
		p.clear();
		p.put("userId", 101);
		p.put("role", "Student");
		p.put("imageData", PNG);
		assertTrue(HttpUtil.send(HttpUtil.EISC_URL + "/rest/operator/updateUserProfilePicture", "post", p, token).startsWith("Profile picture"));

		StudentDashboardActivity dash = dashboard("student");
		dash.findViewById(R.id.actionProfile).performClick();
		StudentProfileSelfViewActivity a = start(StudentProfileSelfViewActivity.class, shadowOf(dash).getNextStartedActivity());
		View v = a.getWindow().getDecorView();
		CollapsingToolbarLayout bar = a.findViewById(R.id.toolbar_layout);
		ImageView photo = a.findViewById(R.id.ivPhoto);
		// The title and a 16-wide bitmap photo are awaited together, because the details and the
		// photo may arrive at different times.
		waitFor(() -> "Rahul Verma (Student)".equals(String.valueOf(bar.getTitle())) && photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 16);
		assertEquals("9890000101", text(v, R.id.tvContactNo));
		assertEquals("Suresh Verma", text(v, R.id.tvGuardianName));
		assertEquals("Local: 12, Shivaji Nagar, Pune\nPermanent: 45, Civil Lines, Nagpur", text(v, R.id.tvAddress));
		assertEquals("Partially Paid", text(v, R.id.tvFeesStatus));
		// For this student the committed-fees block is hidden, and the progress bar is gone once
		// loading has ended.
		assertEquals(View.GONE, shown(v, R.id.layoutCommittedFeesStatus));
		assertEquals("Active", text(v, R.id.tvAccountStatus));
		assertEquals("45000.0", text(v, R.id.tvRemainingAmount));
		assertEquals(View.GONE, shown(v, R.id.profileViewProgressBar));
	}

	// ---- assigned online tests

	static AssignedTestListActivity testList() throws Exception {
		// The exam tile opens the list; the wait is for exactly three rows, the tests assigned to
		// this student.
		StudentDashboardActivity dash = dashboard("student");
		dash.findViewById(R.id.actionExam).performClick();
		AssignedTestListActivity a = start(AssignedTestListActivity.class, shadowOf(dash).getNextStartedActivity());
		ViewGroup list = a.findViewById(R.id.LinLayoutTests);
		waitFor(() -> list.getChildCount() == 3);
		return a;
	}

	/**
	 * Returns the first row whose tvTestName equals the name, failing the test when none does.
	 */
	static View row(AssignedTestListActivity a, String name) {
		ViewGroup list = a.findViewById(R.id.LinLayoutTests);
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.tvTestName).equals(name))
				return list.getChildAt(i);
		throw new AssertionError("no row " + name);
	}

	/** Waits for the support alert dialog with this title and gives it back. */
	static AlertDialog dialog(String title) throws Exception {
		// Only a showing support AlertDialog whose alertTitle has this title satisfies the wait,
		// so an earlier dialog cannot end it early.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && d.isShowing() && title.equals(text(d.getWindow().getDecorView(), R.id.alertTitle));
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void waitForNotice() throws Exception {
		// An allowed start or resume ends in the under-development toast, which is how these tests
		// see that the attempt was let through.
		waitFor(() -> AppNavigator.UNDER_DEVELOPMENT_MSG.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Stores a test in progress on the device, as the test screens leave it. */
	static void storePendingTest(AssignedTestListActivity a, String test, String result, String finishDto) {
		// The ottest column gets JSON holding only the test name, because the name is what the
		// screens compare. Result and finish payload may each be null.
		ContentValues row = new ContentValues();
		row.put("ottest", "{\"name\":\"" + test + "\"}");
		row.put("ottestResult", result);
		row.put("finishTestDto", finishDto);
		new TestStartService(a).getDB().insert("testInProgress", null, row);
	}

	/** The exam tile lists assigned and paused tests; the server's refusal of an attempt is shown; an allowed one gets the notice. */
	@Test
	public void assignedTestsListedAndAttemptChecked() throws Exception {
		AssignedTestListActivity a = testList();
		assertEquals("Assigned", text(row(a, "Physics Online Test 1"), R.id.tvTestStatus));
		assertEquals("Paused", text(row(a, "Chemistry Practice Test"), R.id.tvTestStatus));
		assertEquals(View.VISIBLE, shown(row(a, "Chemistry Practice Test"), R.id.tvIconResultPaused));

		// This test is refused by the server with the date it opens; the dialog is dismissed
		// before the next tap.
		row(a, "Maths Weekly Test").performClick();
		AlertDialog refused = dialog("Message");
		assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString().startsWith("This test opens on "));
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		row(a, "Physics Online Test 1").performClick();
		waitForNotice();
	}

	/** A test left pending on the device is submitted to finishTest and cleared; the attempt check then runs again. */
	@Test
	public void pendingTestOnDeviceSubmittedBeforeNewAttempt() throws Exception {
		AssignedTestListActivity a = testList();
		// A pending test with a finish payload and no result: tapping the same test offers to
		// submit it first.
		storePendingTest(a, "Physics Online Test 1", null, "{\"ottestId\":1,\"answers\":{\"1\":\"A\",\"2\":\"C\"}}");
		row(a, "Physics Online Test 1").performClick();
		dialog("Pending Test \"Physics Online Test 1\" exist.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the server counted the submitted attempt, so the repeated check is refused
		AlertDialog after = dialog("Message");
		assertEquals("You have used all 1 attempt(s) of this test.", ((TextView) after.findViewById(android.R.id.message)).getText().toString());
		// After the submit, no pending test is left on the device.
		assertNull(new TestStartService(a).getOttest());
	}

	/** A paused test resumes without the attempt check: from the server, or the one held on the device; a refused submit keeps it. */
	@Test
	public void pausedTestResumesOrFinishesPending() throws Exception {
		AssignedTestListActivity a = testList();
		// A paused test resumes at once, with no attempt check.
		row(a, "Chemistry Practice Test").performClick();
		waitForNotice();
		// Toasts are reset so the next waitForNotice needs a new toast and cannot match this one.
		ShadowToast.reset();

		// With a result held on the device for the same test, a confirmation is asked before
		// continuing.
		storePendingTest(a, "Chemistry Practice Test", "{\"ottestResultId\":501}", null);
		row(a, "Chemistry Practice Test").performClick();
		AlertDialog confirm = dialog("Confirm");
		assertEquals("Are you sure to Continue Chemistry Practice Test Test?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForNotice();
		ShadowToast.reset();

		// another test is pending on the device; it cannot be resumed here, and finishing it is refused
		storePendingTest(a, "Biology Revision", "{\"ottestResultId\":777}", "{\"ottestResultId\":777,\"answers\":{}}");
		row(a, "Chemistry Practice Test").performClick();
		dialog("Pending Test \"Biology Revision\" exist.").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		dialog("Need to Pause / Finish Pending").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Unable to submit test, please try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Biology Revision", new TestStartService(a).getOttest().getName());
	}

	// ---- fees schedule

	static FeesScheduleActivity feesSchedule(String user) throws Exception {
		StudentDashboardActivity dash = dashboard(user);
		NavigationView nav = dash.findViewById(R.id.nav_view);
		// The drawer item is passed straight to onNavigationItemSelected, as a tap on it would be.
		dash.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_fees_schedule_report));
		FeesScheduleActivity a = start(FeesScheduleActivity.class, shadowOf(dash).getNextStartedActivity());
		// A filled student name marks that the report has loaded.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.tvStudentName).length() > 0);
		return a;
	}

	/** The drawer's fees schedule (course-wise EMI institute): one row per course, the total, payments, instalments, uncleared total. */
	@Test
	public void feesScheduleCourseWise() throws Exception {
		// Course-wise form: the simple sub-layout and the paid figure box are hidden, and there is
		// one row per subscribed course.
		FeesScheduleActivity a = feesSchedule("student");
		View v = a.getWindow().getDecorView();
		assertEquals("Rahul Verma", text(v, R.id.tvStudentName));
		assertEquals(View.GONE, shown(v, R.id.layoutCourseSubSimple));
		assertEquals(View.GONE, shown(v, R.id.tvPDCPaid));
		ViewGroup courses = a.findViewById(R.id.layoutCourseSubscription);
		assertEquals(2, courses.getChildCount());
		assertEquals("JEE Foundation", text(courses.getChildAt(0), R.id.tvCourseName));
		assertEquals("25000", text(courses.getChildAt(0), R.id.tvUnpaidAmount));
		// The total row carries discount 7000 and paid 38000; the remaining 45000 is the same
		// figure the profile screen shows.
		View total = ((ViewGroup) a.findViewById(R.id.layoutTotalCourseSub)).getChildAt(0);
		assertEquals("7000", text(total, R.id.tvDiscountAmount));
		assertEquals("38000", text(total, R.id.tvPaidAmount));
		assertEquals("45000", text(v, R.id.tvPDCRemaining));
		ViewGroup rows = a.findViewById(R.id.layoutPaymentDetail);
		// Six payment rows: row 1 is uncleared and row 5 an unpaid EMI, and the uncleared total
		// 10000 fills its visible box.
		assertEquals(6, rows.getChildCount());
		assertEquals("Uncleared", text(rows.getChildAt(1), R.id.tvStatus));
		assertEquals("Unpaid (EMI)", text(rows.getChildAt(5), R.id.tvStatus));
		assertEquals(View.VISIBLE, shown(v, R.id.layoutUnclearedPDC));
		assertEquals("10000", text(v, R.id.tvPDCUnpaid));
	}

	/** A simple-fees institute lists course fees, total, discount and committed, and the paid figure; nothing uncleared hides that box. */
	@Test
	public void feesScheduleSimple() throws Exception {
		// Simple form: four fee rows with the discount as row 2. The remaining amount works out as
		// 58000 fees minus 4000 discount minus 14000 paid, giving 40000.
		FeesScheduleActivity a = feesSchedule("pooja");
		View v = a.getWindow().getDecorView();
		assertEquals(View.GONE, shown(v, R.id.layoutCourseSubscription));
		ViewGroup fees = a.findViewById(R.id.layoutFeesDetails);
		assertEquals(4, fees.getChildCount());
		assertEquals("58000", text(fees.getChildAt(0), R.id.tvCourseFees));
		assertEquals("Discount", text(fees.getChildAt(2), R.id.tvCourseName));
		assertEquals("4000", text(fees.getChildAt(2), R.id.tvCourseFees));
		assertEquals("14000", text(v, R.id.tvPDCPaid));
		assertEquals("40000", text(v, R.id.tvPDCRemaining));
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.layoutPaymentDetail)).getChildCount());
		// With nothing uncleared, the uncleared box is hidden.
		assertEquals(View.GONE, shown(v, R.id.layoutUnclearedPDC));
	}

	/** A pull-to-refresh rebuilds the screen: with no payments left the section and its header hide; a failed answer closes it with its message. */
	@Test
	public void feesScheduleRefresh() throws Exception {
		FeesScheduleActivity a = feesSchedule("student");
		View v = a.getWindow().getDecorView();
		assertEquals(View.VISIBLE, shown(v, R.id.tvPaymentDetail));
		// The server's first student has payments and EMI days replaced by empty arrays in place,
		// so the next refresh gets a report with neither.
		Field db = EisServer.class.getDeclaredField("db");
		db.setAccessible(true);
		ObjectNode rahul = (ObjectNode) ((ObjectNode) db.get(server)).get("students").get(0);
		rahul.putArray("payments");
		rahul.putArray("emiDays");

		SwipeRefreshLayout refresh = a.findViewById(R.id.refreshLayoutFeesSchedule);
		// The refresh listener is read from SwipeRefreshLayout's private mListener field and
		// called directly, as a pull gesture would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		waitFor(() -> !refresh.isRefreshing());
		// With no payments, the payment header and its section hide while the two course rows are
		// rebuilt.
		assertEquals(View.GONE, shown(v, R.id.tvPaymentDetail));
		assertEquals(View.GONE, shown(v, R.id.layoutPaymentDetail));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.layoutCourseSubscription)).getChildCount());

		// With the server stopped the refresh fails; the screen finishes and shows the failure
		// message in a snackbar, which is awaited until its view exists.
		server.stop();
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		waitFor(a::isFinishing);
		waitFor(() -> v.findViewById(R.id.snackbar_text) != null);
		assertEquals("Failed to get Fees Schedule Report Details", text(v, R.id.snackbar_text));
	}
}
