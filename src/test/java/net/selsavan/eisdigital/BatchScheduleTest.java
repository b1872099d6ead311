/*
 * Robolectric tests that log in as faculty, operator or student, open a batch schedule screen and
 * check what its list shows for each range chosen from the action bar menu: today, tomorrow,
 * weekly and a custom pair of dates. Every range change goes through menu() or custom(), which
 * wait through waitFor until the list matches the expected rows. rows() reduces the list to
 * "day-offset batch name" pairs, and row() reduces one row to its icons, names, times, lectures
 * and tests. Offsets count days from LocalDate.now(), so expected strings stay valid on any day.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import net.selsavan.eisdigital.admin.act.TodaySummaryReport.StudentBatchSchedule;
import net.selsavan.eisdigital.admin.act.TodaySummaryReport.TodaysScheduledBatches;
import net.selsavan.eisdigital.faculty.FacultyDashboard;
import net.selsavan.eisdigital.operator.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.stud.act.StudentDashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Batch schedules ("my", "all", student) with their menu ranges, rows and lecture actions. */
public class BatchScheduleTest extends AppTestSupport {
	/**
	 * Twelve rows for offsets 0 to 6: JEE Morning every day, and NEET Evening on every day except
	 * 4 and 6. That is why the weekly badge reads "12".
	 */
	static final String WEEK = "0 JEE Morning, 0 NEET Evening, 1 JEE Morning, 1 NEET Evening, 2 JEE Morning, 2 NEET Evening, 3 JEE Morning, "
			+ "3 NEET Evening, 4 JEE Morning, 5 JEE Morning, 5 NEET Evening, 6 JEE Morning";
	/**
	 * Today's JEE Morning row in row() form. %s is the batch time text, which is "(SLV)" on the
	 * faculty screen and "08:00 - 12:00" on the student screen.
	 */
	static final String TODAY_JEE = "green JEE Morning %s: gray+ Physics/Farida Khan/08:00 - 09:30 green+ Chemistry/Farida Khan/10:00 - 11:30"
			+ " test Weekly Test 5/12:15 - 13:15/Physics/Chemistry";

	@Test
	public void myScheduleFromFacultyDashboardByMenuRanges() throws Exception {
		AppCompatActivity s = facultySchedule();
		assertEquals("My Batch's Schedule", s.getSupportActionBar().getTitle());
		assertEquals(String.format(TODAY_JEE, "(SLV)"), row(s, 0));
		assertEquals("gray NEET Evening (SLV): gray+ Biology/Farida Khan/16:00 - 17:30 test Biology Quiz/19:00 - 19:30/Biology", row(s, 1));

		// The badge counts the rows in the range, so today's two rows give "2".
		menu(s, R.id.menu_today, "0 JEE Morning, 0 NEET Evening");
		assertEquals("My Batch's Schedule (Today's)", s.getSupportActionBar().getTitle());
		assertEquals("2", badge(s));
		menu(s, R.id.menu_tomorrow, "1 JEE Morning, 1 NEET Evening");
		assertEquals("My Batch's Schedule (Tomorrow's)", s.getSupportActionBar().getTitle());
		// Days -6 and -5 give three rows. The title becomes the picked range in the display form
		// dd-MM-yyyy, and the badge becomes "3".
		custom(s, -6, -5, "-6 JEE Morning, -5 JEE Morning, -5 NEET Evening");
		assertEquals(date(-6, "dd-MM-yyyy") + " - " + date(-5, "dd-MM-yyyy"), s.getSupportActionBar().getTitle());
		assertEquals("3", badge(s));
		menu(s, R.id.menu_weekly, WEEK);
		assertEquals("My Batch's Schedule (Weekly's)", s.getSupportActionBar().getTitle());
		assertEquals("12", badge(s));
	}

	@Test
	public void allSchedulesFromOperatorDashboardEmptyRangeAndError() throws Exception {
		OperatorDashboardActivity dash = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		dash.onClickBatchSchedules(null);
		// The operator screen first loads the same weekly rows as the faculty screen.
		TodaysScheduledBatches s = open(TodaysScheduledBatches.class, shadowOf(dash).getNextStartedActivity(), WEEK);
		assertEquals("Batch's Schedule", s.getSupportActionBar().getTitle());
		assertEquals("green NEET Evening 16:00 - 19:00: gray+ Biology/Farida Khan/16:00 - 17:30 green+ Physics/Vikram Iyer/17:30 - 19:00"
				+ " test Biology Quiz/19:00 - 19:30/Biology", row(s, 1));
		menu(s, R.id.menu_today, "0 JEE Morning, 0 NEET Evening");
		assertEquals("Batch's Schedule (Today's)", s.getSupportActionBar().getTitle());

		// Days 20 to 21 have no rows, so rows() returns the not-found view's title and message.
		custom(s, 20, 21, "Record not available: You don't have any Batch's schedule");
		// A "from" day after the "to" day (2 > 1) gets the server's ERROR text, which is shown as
		// the not-found message.
		custom(s, 2, 1, "Sorry! Having trouble finding Batch's schedule: ERROR: dateFrom must not be after dateTo.");
	}

	/** A Marked lecture without attendance lists its attendance; an OnSchedule one of a batch not in the future fetches its detail. */
	@Test
	public void lectureAttendanceListAndLectureDetail() throws Exception {
		AppCompatActivity s = facultySchedule();
		// Child 0 is Physics (gray+, an action) and child 1 is Chemistry (green+), following
		// TODAY_JEE.
		ViewGroup lectures = rowView(s, 0).findViewById(R.id.layoutSubject);
		lectures.getChildAt(0).performClick();
		// The progress dialog opens first; the wait ends once a later dialog, the attendance list,
		// has replaced it.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Physics - JEE Morning\n" + date(0, "yyyy-MM-dd") + ", 08:00 - 09:30\nFarida Khan", list.getTitle().toString());
		assertArrayEquals(new CharSequence[] {"1. Rahul Verma (JEE-0101) - Not marked", "2. Arjun Nair (JEE-0103) - Not marked"}, list.getItems());

		// Tapping the add-attendance image of today's OnSchedule lecture ends here in the
		// under-development toast.
		lectures.getChildAt(1).findViewById(R.id.imgAddAtt).performClick();
		waitFor(() -> AppNavigator.UNDER_DEVELOPMENT_MSG.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void studentScheduleShowsNextSevenDaysAndMenuRanges() throws Exception {
		StudentDashboardActivity dash = loginTo(StudentDashboardActivity.class, "Student", "student", "student123");
		// The student screen opens through the navigation drawer item, not a dashboard button.
		dash.onNavigationItemSelected(((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_stdTodaysBatches));
		StudentBatchSchedule s = open(StudentBatchSchedule.class, shadowOf(dash).getNextStartedActivity(), WEEK);
		// The student screen starts on the next seven days, so the badge already reads 12 before
		// any menu choice.
		assertEquals("12", badge(s));
		assertEquals(String.format(TODAY_JEE, "08:00 - 12:00"), row(s, 0));
		assertEquals("green NEET Evening 16:00 - 19:00: gray+ Biology/Farida Khan/16:00 - 17:30 green+ Physics/Vikram Iyer/17:30 - 19:00"
				+ " test Biology Quiz/19:00 - 19:30/Biology", row(s, 1));

		menu(s, R.id.menu_tomorrow, "1 JEE Morning, 1 NEET Evening");
		// Tomorrow's lectures are green with no "+", because future lectures offer no action.
		assertEquals("green JEE Morning 08:00 - 12:00: green Physics/Farida Khan/08:00 - 09:30 green Chemistry/Farida Khan/10:00 - 11:30", row(s, 0));
		menu(s, R.id.menu_today, "0 JEE Morning, 0 NEET Evening");
		assertEquals("My Batch's Schedule (Today's)", s.getSupportActionBar().getTitle());
		custom(s, -1, -1, "-1 JEE Morning, -1 NEET Evening");
		// Yesterday's lectures are gray and have no action.
		assertEquals("gray JEE Morning 08:00 - 12:00: gray Physics/Farida Khan/08:00 - 09:30 gray Chemistry/Farida Khan/10:00 - 11:30", row(s, 0));
		menu(s, R.id.menu_weekly, WEEK);
		// Row 5 of WEEK is day 2's NEET Evening; its lectures show the red Cancel icon.
		assertEquals("red NEET Evening 16:00 - 19:00: red Biology/Farida Khan/16:00 - 17:30 red Physics/Vikram Iyer/17:30 - 19:00", row(s, 5));
	}

	/** Icons and actions: Marked (past, or today without attendance), OnSchedule (today, or future: no action), Cancel. */
	@Test
	public void lectureRowsFollowStatusAndIsFuture() throws Exception {
		AppCompatActivity s = facultySchedule();
		// Days -1 to 4 give eleven rows, so indexes 0 to 10 below follow this list.
		custom(s, -1, 4, "-1 JEE Morning, -1 NEET Evening, 0 JEE Morning, 0 NEET Evening, 1 JEE Morning, 1 NEET Evening, "
				+ "2 JEE Morning, 2 NEET Evening, 3 JEE Morning, 3 NEET Evening, 4 JEE Morning");
		// Row 0 is day -1: past lectures are gray without an action.
		assertEquals("gray JEE Morning (SLV): gray Physics/Farida Khan/08:00 - 09:30 gray Chemistry/Farida Khan/10:00 - 11:30", row(s, 0));
		assertEquals(String.format(TODAY_JEE, "(SLV)"), row(s, 2));
		assertEquals("green JEE Morning (SLV): green Physics/Farida Khan/08:00 - 09:30 green Chemistry/Farida Khan/10:00 - 11:30", row(s, 4));
		// Row 7 is day 2's NEET Evening. On this faculty screen it lists only the Biology lecture,
		// while the student screen's row 5 also lists Physics.
		assertEquals("red NEET Evening (SLV): red Biology/Farida Khan/16:00 - 17:30", row(s, 7));
		assertEquals("red JEE Morning (SLV): red Physics/Farida Khan/08:00 - 09:30 red Chemistry/Farida Khan/10:00 - 11:30", row(s, 10));
	}

	// -- helpers

	AppCompatActivity facultySchedule() throws Exception {
		FacultyDashboard dash = loginTo(FacultyDashboard.class, "Faculty", "faculty", "faculty123");
		dash.getBatchSchedule(null);
		return open(TodaysScheduledBatches.class, shadowOf(dash).getNextStartedActivity(), WEEK);
	}

	/** Starts the screen while the server holds its answers, so that the menu exists when they arrive, as on a device. */
	<T extends Activity> T open(Class<T> screen, Intent intent, String rows) throws Exception {
		T s;
		// Starting the screen happens while holding the server object's monitor.
		synchronized (server) {
			s = start(screen, intent);
		}
		shows(s, rows);
		return s;
	}

	static void shows(Activity s, String rows) throws Exception {
		waitFor(() -> rows.equals(rows(s)));
	}

	/** Taps an item of the action bar's menu, as the overflow menu does, and waits for the rows. */
	static void menu(Activity s, int item, String rows) throws Exception {
		Menu menu = ((Toolbar) s.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
		// Runs the item's action as if it were chosen from the menu.
		menu.performIdentifierAction(item, 0);
		shows(s, rows);
	}

	/** Chooses a custom range (day offsets from today) in the date dialog. */
	static void custom(Activity s, int from, int to, String rows) throws Exception {
		// Opening the custom dialog leaves the list as it is, so the expected rows are the current
		// ones.
		menu(s, R.id.menu_custom, rows(s));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		pick(dialog.findViewById(R.id.datePickerFrom), from);
		pick(dialog.findViewById(R.id.datePickerTo), to);
		// The positive button applies both pickers' days as the new range.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shows(s, rows);
	}

	static void pick(DatePicker picker, int offset) {
		LocalDate d = LocalDate.now().plusDays(offset);
		// DatePicker months start at 0 and LocalDate months start at 1. March, for example, is
		// getMonthValue() 3, so the picker gets 2.
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
	}

	static String date(int offset, String pattern) {
		// An English locale keeps the text the same as the app's English-locale DateUtility output
		// on any test machine.
		return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
	}

	static String badge(Activity s) {
		Menu menu = ((Toolbar) s.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
		// The badge item's action view holds a TextView that has the same id as the item.
		return text(menu.findItem(R.id.batch_count).getActionView(), R.id.batch_count);
	}

	/** "day-offset batch" per row, or the "not found" view's title and message. */
	static String rows(Activity s) {
		ListView list = s.findViewById(R.id.listViewHeader);
		ListAdapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		// A list with no adapter gives the empty string.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View r = a.getView(i, null, list);
			TextView date = r.findViewById(R.id.tvDate);
			// Only the not-found view lacks tvDate, and it is always the single row of its
			// adapter.
			if (date == null)
				return text(r, R.id.tvRecordNotFoundTitle) + ": " + text(r, R.id.tvRecordNotFoundMsg);
			LocalDate d = LocalDate.parse(date.getText(), DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
			// The offset is negative for past rows; a row dated tomorrow gives 1.
			sb.append(i > 0 ? ", " : "").append(ChronoUnit.DAYS.between(LocalDate.now(), d)).append(' ').append(text(r, R.id.tvBatchName));
		}
		return sb.toString();
	}

	static View rowView(Activity s, int i) {
		ListView list = s.findViewById(R.id.listViewHeader);
		return list.getAdapter().getView(i, null, list);
	}

	/** A row as shown: batch icon, name, time; each lecture's icon (+ when it has an action), subject, faculty, time; each test. */
	static String row(Activity s, int i) {
		View r = rowView(s, i);
		StringBuilder sb = new StringBuilder(icon(r.findViewById(R.id.imgBatchStatus)) + " " + text(r, R.id.tvBatchName) + " " + text(r, R.id.tvBatchTime) + ":");
		ViewGroup lectures = r.findViewById(R.id.layoutSubject);
		for (int j = 0; j < lectures.getChildCount(); j++) {
			View l = lectures.getChildAt(j);
			// "+" marks a lecture whose add-attendance image is visible, that is, one with an
			// action.
			sb.append(' ').append(icon(l.findViewById(R.id.tvLactureStaus))).append(l.findViewById(R.id.imgAddAtt).getVisibility() == View.VISIBLE ? "+ " : " ")
					.append(text(l, R.id.tvSubjectName)).append('/').append(text(l, R.id.tvFacultyName)).append('/').append(text(l, R.id.tvTime));
		}
		ViewGroup tests = r.findViewById(R.id.layoutTest);
		for (int j = 0; j < tests.getChildCount(); j++) {
			View t = tests.getChildAt(j);
			sb.append(" test ").append(text(t, R.id.tvTestName)).append('/').append(text(t, R.id.tvTestTime));
			ViewGroup subjects = t.findViewById(R.id.layoutTestSubject);
			// The test's subject views follow its name and time, each after a "/".
			for (int k = 0; k < subjects.getChildCount(); k++)
				sb.append('/').append(((TextView) subjects.getChildAt(k)).getText());
		}
		return sb.toString();
	}

	static String icon(View v) {
		Drawable d = v.getBackground();
		// Robolectric records the resource a drawable came from. With no background the id is 0,
		// which reads as "none".
		int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
		return id == R.drawable.ic_clock_green ? "green" : id == R.drawable.ic_clock_right_gray ? "gray" : id == R.drawable.ic_clock_cross_red ? "red" : "none";
	}

}
