/*
 * Turns menu and dashboard actions into screen starts. Most methods either build an Intent for a
 * screen held here, add the extras that screen reads and pass it to open, or show the long toast
 * from underDevelopment. open is the shared route to startActivity and adds FLAG_ACTIVITY_NEW_TASK
 * when the caller is not an Activity. isLoggedIn starts the login screen directly with its own
 * flags and finishes the caller.
 */
package net.selsavan.eisdigital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selsavan.attendance.command.LectureDetailCommand;
import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.mobile.domain.TestResultDtoRest;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.studpane.dto.OTTestAssignDTO;
import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;

import java.util.ArrayList;
import java.util.Date;

import net.selsavan.eisdigital.admin.act.EnquiryFollowupsActivity;
import net.selsavan.eisdigital.admin.act.TodaySummaryReport.StudentBatchSchedule;
import net.selsavan.eisdigital.admin.act.TodaySummaryReport.TodaysScheduledBatches;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.multibranch.BranchSwitchActivity;
import net.selsavan.eisdigital.operator.act.MasterSyncOptionsActivity;
import net.selsavan.eisdigital.operator.act.ProfileUpdateActivity;
import net.selsavan.eisdigital.operator.act.SearchUserForUpdateProfileActivity;
import net.selsavan.eisdigital.operator.act.StudentListActivity;
import net.selsavan.eisdigital.stud.act.NewsEventActivity;
import net.selsavan.eisdigital.stud.act.StudentProfileSelfViewActivity;
import net.selsavan.eisdigital.stud.act.onlinetest.AssignedTestListActivity;
import net.selsavan.eisdigital.stud.dto.StudSearchParamDto;
import net.selsavan.eisdigital.student.bo.FeesScheduleActivity;

/**
 * Opens the app's screens. Screens this app does not hold show the notice that they are
 * available from the web browser (underDevelopment).
 */
public class AppNavigator {
	/**
	 * Shown with Toast.LENGTH_LONG by underDevelopment. It is public, so other screens can show
	 * the same text.
	 */
	public static final String UNDER_DEVELOPMENT_MSG = "We are working hard to make this feature live soon for mobile and tab devices."
			+ " However this feature is currently available from web browser."
			+ " Sorry for the inconvenience";
	/**
	 * Sent as the "urlToGetSchedules" extra. MY_SCHEDULES_URL serves both todayMyScheduledBatch
	 * and studBatchSchedule; ALL_SCHEDULES_URL serves only todayAllScheduledBatch.
	 */
	public static final String MY_SCHEDULES_URL = "/getMyScheduledBatches";
	public static final String ALL_SCHEDULES_URL = "/getAllScheduledBatches";

	/**
	 * Set only by the one-argument constructor. Each method here uses the context passed to it
	 * instead.
	 */
	Context context;

	public AppNavigator() {
	}

	public AppNavigator(Context context) {
		this.context = context;
	}

	/** The one place that tells a screen is available from the web browser only. */
	public static void underDevelopment(Context context) {
		// Needs a context that can show a toast. Every method in the web-browser section ends
		// here, and so do several in stud.
		Toast.makeText(context, UNDER_DEVELOPMENT_MSG, Toast.LENGTH_LONG).show();
	}

	/**
	 * Package-private, so screens in this package can share the new-task rule. addFlags changes
	 * the given Intent itself, so a caller that reuses the Intent keeps the flag.
	 */
	static void open(Context context, Intent intent) {
		// A non-Activity context (application, service) can start an activity only as a new task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Shortcut for screens that need no extras: an explicit Intent to the given class.
	 */
	static void open(Context context, Class<?> screen) {
		open(context, new Intent(context, screen));
	}

	/*------------------------------ screens of this app ------------------------------*/

	public static void openBranchSwitchActivity(Context context) {
		open(context, BranchSwitchActivity.class);
	}

	public static void syncMaster(Context context) {
		open(context, MasterSyncOptionsActivity.class);
	}

	public static void searchUserForUpdateProfile(Context context, String forRole) {
		// The search screen reads the role to search under from the "forRole" extra.
		open(context, new Intent(context, SearchUserForUpdateProfileActivity.class).putExtra("forRole", forRole));
	}

	public static void profileUpdate(Context context, String role, Integer userId, String name, String imagePath) {
		Intent intent = new Intent(context, ProfileUpdateActivity.class);
		intent.putExtra("role", role);
		// Sent as text, so a null userId arrives as the string "null", not as a missing extra.
		intent.putExtra("userId", String.valueOf(userId));
		intent.putExtra("name", name);
		// Null becomes "", so the receiving screen always finds a String under "imagePath".
		intent.putExtra("imagePath", imagePath == null ? "" : imagePath);
		open(context, intent);
	}

	public static void todayMyScheduledBatch(Context context) {
		// Both of today's schedule entries open the same screen and differ only in the URL it
		// loads from.
		open(context, new Intent(context, TodaysScheduledBatches.class).putExtra("urlToGetSchedules", MY_SCHEDULES_URL));
	}

	public static void todayAllScheduledBatch(Context context) {
		open(context, new Intent(context, TodaysScheduledBatches.class).putExtra("urlToGetSchedules", ALL_SCHEDULES_URL));
	}

	public static void studBatchSchedule(Context context) {
		// Uses the same own-schedules URL as todayMyScheduledBatch, but opens a different screen
		// class.
		open(context, new Intent(context, StudentBatchSchedule.class).putExtra("urlToGetSchedules", MY_SCHEDULES_URL));
	}

	public static void feesSchedule(Context context, GetFeesScheduleParam scheduleParam) {
		// putExtra accepts the param because GetFeesScheduleParam is Serializable.
		open(context, new Intent(context, FeesScheduleActivity.class).putExtra("scheduleParam", scheduleParam));
	}

	/** A null search takes all students, a null institute the logged in one. */
	public static void studentList(Context context, StudSearchParamDto studSearchParamDto, Integer instituteId) {
		Intent intent = new Intent(context, StudentListActivity.class);
		// An empty StudSearchParamDto stands for no filter, so the list screen never receives a
		// null search.
		intent.putExtra("studSearchParamDto", studSearchParamDto != null ? studSearchParamDto : new StudSearchParamDto());
		// LoginActivity.INST_ID is read when the intent is built, so later changes to it do not
		// reach a list that is already open.
		intent.putExtra("instituteId", instituteId != null ? instituteId : LoginActivity.INST_ID);
		open(context, intent);
	}

	/** Follow-ups of the institute (the logged in one for null). */
	public static void newFollowupList(Context context, Integer instituteId) {
		Intent intent = new Intent(context, EnquiryFollowupsActivity.class);
		// Uses the same institute fallback as studentList.
		intent.putExtra("instituteId", instituteId != null ? instituteId : LoginActivity.INST_ID);
		open(context, intent);
	}

	public static void inbox(Context context) {
		open(context, InboxActivity.class);
	}

	public static void inboxAttendance(Context context) {
		open(context, InboxAttendanceActivity.class);
	}

	public static void shareApp(Context context) {
		// An implicit send intent. The chooser lets the user pick the sharing app, and open adds
		// the new-task flag to the chooser intent when the caller is not an Activity.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		// The shared text is the app name followed by a link built from the running package's
		// name.
		intent.putExtra(Intent.EXTRA_TEXT, "Get " + context.getString(R.string.app_name)
				+ ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
		open(context, Intent.createChooser(intent, "Share via"));
	}

	/** Goes through LogoutActivity, which clears the local data and the session and opens login. */
	public static void logout(Context context) {
		// A null context falls back to the app-wide context held by EisDigitalStartup. If that
		// context is not an Activity, open starts logout as a new task.
		if (context == null)
			context = EisDigitalStartup.context;
		open(context, LogoutActivity.class);
	}

	/**
	 * True when a session is loaded (read back from the preferences if needed). Otherwise it
	 * opens the login screen and finishes the calling activity.
	 */
	public static boolean isLoggedIn(Context context) {
		// The first check restores the session from the shared preferences when none is in memory;
		// the second check tells whether that worked.
		if (!LoginService.isSessionLoaded())
			new LoginService().loadSharedPreferences(context);
		if (LoginService.isSessionLoaded())
			return true;
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the task first, so Back from login does not
		// return to the screen that needed a session.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// A caller that is not an Activity has nothing to finish; for it, this method only starts
		// login.
		if (context instanceof Activity)
			((Activity) context).finish();
		// On false, callers should stop their own setup, because login is already starting.
		return false;
	}

	/*------------------------- screens available from the web browser -------------------------*/

	public static void enquiryForm(Context context) {
		// The parameters of this section's methods keep each caller's signature, but none of them
		// is read; only the notice is shown.
		underDevelopment(context);
	}

	public static void enquiryList(Context context, String dateFrom, String dateTo) {
		underDevelopment(context);
	}

	public static void todaysEnquiries(Context context, Date date, Integer instituteId) {
		underDevelopment(context);
	}

	/**
	 * Unlike the static methods, this method, addExpense and expenseList have to be called on an
	 * AppNavigator object, although none of them reads its field.
	 */
	public void getStudRegCommandAndOpenForm(Context context) {
		underDevelopment(context);
	}

	public static void uploadDataActivity(Context context, StudentUploadCommand uploadCommand) {
		underDevelopment(context);
	}

	public static void openUploadedList(Context context) {
		underDevelopment(context);
	}

	public static void feedbackList(Context context, Integer studentId, Integer instituteId) {
		underDevelopment(context);
	}

	public static void sendNotification(Context context, Integer studentId) {
		underDevelopment(context);
	}

	public static void leadListActivity(Context context, Integer instituteId) {
		underDevelopment(context);
	}

	public static void leadFollowupListActivity(Context context, Integer instituteId) {
		underDevelopment(context);
	}

	public static void openAddAttendanceActivity(Context context) {
		underDevelopment(context);
	}

	public void addExpense(Context context, Integer expenseId) {
		underDevelopment(context);
	}

	public void expenseList(Context context) {
		underDevelopment(context);
	}

	public static void leave(Context context) {
		underDevelopment(context);
	}

	public static void myLeaves(Context context) {
		underDevelopment(context);
	}

	public static void employeeReviewReport(Context context) {
		underDevelopment(context);
	}

	public static void openSMSDeliveryReportActivity(Context context) {
		underDevelopment(context);
	}

	public static void employeeFullview(Context context) {
		underDevelopment(context);
	}

	public static void openChangePwdActivity(Context context) {
		underDevelopment(context);
	}

	public static void aboutEIS(Context context) {
		underDevelopment(context);
	}

	public static void pdcList(Context context, Integer studentId, Integer instituteId) {
		underDevelopment(context);
	}

	public static void dailyBusinessReport(Context context, Integer instituteId, String date) {
		underDevelopment(context);
	}

	/**
	 * Takes the branches as an ArrayList, the same type BranchSwitchContext keeps its list in.
	 */
	public static void multiBranchReportOptions(Context context, ArrayList<InstituteBranchDto> branches) {
		underDevelopment(context);
	}

	public static void dbManagerSampleActivity(Context context) {
		underDevelopment(context);
	}

	public static void todaysIncome(Context context, Integer instituteId, String instCode) {
		underDevelopment(context);
	}

	public static void todaysExpenses(Context context, Integer instituteId) {
		underDevelopment(context);
	}

	public static void todaysTotalExpectedIncome(Context context, Integer instituteId, String instCode) {
		underDevelopment(context);
	}

	public static void openAddLectDetail(Context context, LectureDetailCommand lectureDetailCommand, RemoveFromLectureDto removeFromLectureDto) {
		underDevelopment(context);
	}

	/**
	 * The VideoLibLoginDetail, with the library address and login, is received but opens nothing.
	 */
	public static void videoLibrary(Context context, VideoLibLoginDetail videoLibLoginDetail) {
		underDevelopment(context);
	}

	public static void issuedLibraryItems(Context context) {
		underDevelopment(context);
	}

	public static void issuedStoreItems(Context context) {
		underDevelopment(context);
	}

	public static void openStudentFeedbackActivity(Context context) {
		underDevelopment(context);
	}

	/** The student's screens. */
	public static class stud {
		/**
		 * newsEvent, selfProfileView and assignedTestList are the student screens held here; every
		 * other method in stud shows the browser notice.
		 */
		public static void newsEvent(Context context) {
			open(context, NewsEventActivity.class);
		}

		public static void selfProfileView(Context context) {
			open(context, StudentProfileSelfViewActivity.class);
		}

		public static void assignedTestList(Context context) {
			open(context, AssignedTestListActivity.class);
		}

		public static void openDownloads(Context context) {
			underDevelopment(context);
		}

		public static void study(Context context) {
			underDevelopment(context);
		}

		public static void attendance(Context context) {
			underDevelopment(context);
		}

		public static void myCourses(Context context) {
			underDevelopment(context);
		}

		public static void payments(Context context) {
			underDevelopment(context);
		}

		public static void openTestResultList(Context context) {
			underDevelopment(context);
		}

		/**
		 * The result returned by finishTest is received but not read.
		 */
		public static void openTestResult(Context context, TestResultDtoRest testResultDtoRest) {
			underDevelopment(context);
		}

		/**
		 * ottestResultId is passed separately from testAssignDTO, which carries its own
		 * ottestResultId as well.
		 */
		public static void startTest(Context context, OTTestAssignDTO testAssignDTO, Integer ottestResultId) {
			underDevelopment(context);
		}

		/**
		 * resumeFromDevice relates to Ottestconfig's attempt of 0, the case where a pending test
		 * may be resumed on the device. The body reads none of its arguments.
		 */
		public static void beginTest(Context context, OTTestAssignDTO testAssignDTO, Integer ottestResultId, boolean resumeFromDevice) {
			underDevelopment(context);
		}
	}
}
