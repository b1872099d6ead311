/*
 * Drives picture search, choosing, cropping and saving a picture, branch switching, and two drawer
 * list screens under Robolectric. Each test logs in with loginTo and then chains screens. It takes
 * the intent one screen started and builds the next activity from it, so a screen only exists once
 * the previous one asked for it. The shared helpers open drawer items by matching a child row's
 * text and wait for asynchronous loads with waitFor. They return what a list shows as strings or
 * name lists, which the tests compare whole.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsavan.menu.MenuAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.selsavan.eisdigital.admin.act.EnquiryFollowupsActivity;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.manager.act.ManagerDashboardActivity;
import net.selsavan.eisdigital.multibranch.BranchSwitchActivity;
import net.selsavan.eisdigital.operator.act.OperatorDashboardActivity;
import net.selsavan.eisdigital.operator.act.ProfileUpdateActivity;
import net.selsavan.eisdigital.operator.act.SearchUserForUpdateProfileActivity;
import net.selsavan.eisdigital.operator.act.StudentListActivity;
import net.selsavan.eisdigital.util.CropImageActivity;
import net.selsavan.eisdigital.util.DateUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching users and updating a picture, branch switch, the student list and follow-ups from the drawer. */
public class StaffPicturesBranchesTest extends AppTestSupport {

	/** Taps a drawer menu item and returns the screen it opened. */
	static Intent drawer(Activity dash, String item) {
		// Walks every group and child of the drawer's menu adapter, building each child view
		// afresh only to read its tv_name text. The first exact match is clicked, and the intent
		// that click started is returned, which is null if the item started nothing.
		ExpandableListView list = dash.findViewById(R.id.ev_menu);
		MenuAdapter adapter = (MenuAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				TextView row = adapter.getChildView(g, c, false, null, list).findViewById(R.id.tv_name);
				if (row.getText().toString().equals(item)) {
					row.performClick();
					return shadowOf(dash).getNextStartedActivity();
				}
			}
		// Reached only when no child row's text equals the item, so a renamed entry fails here
		// with its name rather than later with a null intent.
		throw new AssertionError("no drawer item " + item);
	}

	/** Opens the search screen and waits for its batches or shifts. */
	static ActivityController<SearchUserForUpdateProfileActivity> search(Intent intent) throws Exception {
		// setup() runs the lifecycle up to a resumed, visible activity, so the screen's loading of
		// batches or shifts is already under way when this returns.
		ActivityController<SearchUserForUpdateProfileActivity> c = Robolectric.buildActivity(SearchUserForUpdateProfileActivity.class, intent).setup();
		Spinner groups = c.get().findViewById(R.id.spBatches);
		// The tests read real batches or shifts from position 1 onward, so a count above 1 means
		// the loaded entries have arrived.
		waitFor(() -> groups.getCount() > 1);
		return c;
	}

	/** Opens the branch switch screen from the drawer header and waits for the two branches. */
	static RecyclerView branches(Activity dash) throws Exception {
		// The header icon only queues an intent; start builds BranchSwitchActivity from that
		// intent.
		dash.findViewById(R.id.ivBranchSwitch).performClick();
		RecyclerView rows = start(BranchSwitchActivity.class, shadowOf(dash).getNextStartedActivity()).findViewById(R.id.recyclerBranchList);
		// The wait ends only at exactly two rows, the two branches the tests' data holds.
		waitFor(() -> rows.getChildCount() == 2);
		return rows;
	}

	/** Searches and returns the names listed. */
	static List<String> users(Activity screen, String text) throws Exception {
		ViewGroup list = screen.findViewById(R.id.searchedUserListLinearLayout);
		EditText freeText = screen.findViewById(R.id.etFreeText);
		freeText.setText(text);
		// The old first row is kept so the wait below can tell fresh results from those of the
		// previous search; without it, an earlier list would satisfy the wait at once.
		View before = list.getChildAt(0);
		// The search is started by the keyboard's Done action on the text box, the way a user ends
		// typing.
		freeText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0) != before);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i), name = row.findViewById(R.id.tvUserName);
			// A row with no tvUserName is read as a text view itself, which is how the single
			// no-record message row comes out in the returned list.
			names.add(((TextView) (name == null ? row : name)).getText().toString());
		}
		return names;
	}

	/** The rows a list screen shows, once loaded. */
	static String rows(Activity screen) throws Exception {
		// The adapter is set only once the records have loaded, so its presence is what the wait
		// looks for.
		ListView list = screen.findViewById(R.id.listViewDayRecords);
		waitFor(() -> list.getAdapter() != null);
		List<Object> rows = new ArrayList<>();
		// Each item is a map; copying it into a TreeMap sorts the keys, so the string form is
		// stable, e.g. {detail=..., title=...} with detail before title whatever order the item
		// itself keeps.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(new TreeMap<>((Map<?, ?>) list.getAdapter().getItem(i)));
		return rows.toString();
	}

	/**
	 * Width of the bitmap the view shows, or -1 when the drawable is null or not a bitmap. This
	 * lets tests tell an empty or placeholder picture from a loaded one.
	 */
	static int pictureWidth(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void searchStaffOfAShift() throws Exception {
		// The manager's Staff Pictures item opens the search screen listing shifts; a search
		// before a shift is chosen is refused with a toast.
		ManagerDashboardActivity dash = loginTo(ManagerDashboardActivity.class, "Manager", "manager", "manager123");
		SearchUserForUpdateProfileActivity screen = search(drawer(dash, "Staff Pictures")).get();
		Spinner shifts = screen.findViewById(R.id.spBatches);
		assertEquals("1. Morning|2. Evening", shifts.getAdapter().getItem(1) + "|" + shifts.getAdapter().getItem(2));
		// Called with a null view, the way the button handler is reached, while the spinner is
		// still on its first entry.
		screen.searchUsers(null);
		assertEquals("Select batch/shift", ShadowToast.getTextOfLatestToast());
		shifts.setSelection(1);
		// An empty text lists every staff member of the chosen shift. An upper-case text still
		// finds a mixed-case name, and no match gives the one message row.
		assertEquals("[Anita Rao, Manoj Shah, Omkar Patil]", users(screen, "").toString());
		assertEquals("[Omkar Patil]", users(screen, "OMKAR").toString());
		assertEquals("[No record found for given search criteria]", users(screen, "nobody").toString());
	}

	@Test
	public void chooseCropAndSaveAPicture() throws Exception {
		OperatorDashboardActivity dash = loginTo(OperatorDashboardActivity.class, "Operator", "operator", "operator123");
		ActivityController<SearchUserForUpdateProfileActivity> list = search(drawer(dash, "Student Pictures"));
		SearchUserForUpdateProfileActivity screen = list.get();
		((Spinner) screen.findViewById(R.id.spBatches)).setSelection(1);
		assertEquals("[Rahul Verma, Arjun Nair]", users(screen, "").toString());
		View rahul = ((ViewGroup) screen.findViewById(R.id.searchedUserListLinearLayout)).getChildAt(0);
		// No picture is stored for the first student yet, so the row's image view holds no bitmap.
		assertEquals(-1, pictureWidth(rahul.findViewById(R.id.btnGotoUpdateProfile)));
		rahul.findViewById(R.id.btnGotoUpdateProfile).performClick();
		// The list is paused as it would be under the profile screen, so the resume below can show
		// the updated picture in the same row.
		list.pause();
		ProfileUpdateActivity profile = start(ProfileUpdateActivity.class, shadowOf(screen).getNextStartedActivity());
		assertEquals("Rahul Verma (Student)", ((TextView) profile.findViewById(R.id.tvProfileUserName)).getText().toString());
		// Saving before any picture is chosen is refused with a toast.
		shadowOf(profile).clickMenuItem(R.id.action_save_profile_picture);
		assertEquals("Choose Picture", ShadowToast.getTextOfLatestToast());

		// choose: the camera permission is asked first, then Camera or Gallery
		ImageView picture = profile.findViewById(R.id.ivProfilePicture);
		// Tapping the picture asks for the camera permission first. The grant is given to the
		// application and the result is delivered by calling onRequestPermissionsResult directly
		// with the request code it used.
		picture.performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		profile.onRequestPermissionsResult(shadowOf(profile).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
		// Item 1 of the chooser is Gallery, which starts an ACTION_PICK for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// An 80 by 60 PNG written to the cache directory is returned as the picked image's file
		// Uri.
		File photo = new File(profile.getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The pick result makes the profile screen start the crop screen. Building that with setup
		// is enough for it to set RESULT_OK, and that result then goes back with an empty intent.
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// After cropping, the shown bitmap is 60 wide, not the 80 of the picked image.
		assertEquals(60, pictureWidth(picture));

		shadowOf(profile).clickMenuItem(R.id.action_save_profile_picture);
		// Saving finishes the profile screen once the upload has been answered, and the toast
		// names the student.
		waitFor(profile::isFinishing);
		assertEquals("Profile picture of Rahul Verma updated.", ShadowToast.getTextOfLatestToast());
		// back in the list the user shows the new picture
		list.resume();
		// After the resume, the same row view now holds the 60-wide picture.
		assertEquals(60, pictureWidth(((ViewGroup) screen.findViewById(R.id.searchedUserListLinearLayout)).getChildAt(0).findViewById(R.id.btnGotoUpdateProfile)));
		// and a new search shows it as the server serves it
		assertEquals("[Rahul Verma]", users(screen, "rahul").toString());
		// A fresh search builds new rows whose picture comes from the server, so the width is
		// awaited rather than read at once.
		ImageView served = ((ViewGroup) screen.findViewById(R.id.searchedUserListLinearLayout)).getChildAt(0).findViewById(R.id.btnGotoUpdateProfile);
		waitFor(() -> pictureWidth(served) == 60);
	}

	@Test
	public void branchSwitchStoresTheBranchSessionAndOpensItsDashboard() throws Exception {
		ManagerDashboardActivity dash = loginTo(ManagerDashboardActivity.class, "Manager", "manager", "manager123");
		RecyclerView rows = branches(dash);
		Activity branches = (Activity) rows.getContext();
		// Row 1 is the other branch; row 0 is the current one, marked by a visible
		// tvCurrentBranch.
		assertEquals("SLVN", ((TextView) rows.getChildAt(1).findViewById(R.id.tvInctCode)).getText().toString());
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tvCurrentBranch).getVisibility());
		rows.getChildAt(1).performClick();
		// Choosing a branch completes asynchronously. Once the next dashboard has been started,
		// the branch's id, code and name are already in the login preferences.
		waitFor(() -> shadowOf(branches).peekNextStartedActivity() != null);
		Map<String, ?> stored = branches.getSharedPreferences(LoginService.PREF_STORE, Context.MODE_PRIVATE).getAll();
		assertEquals("2 SLVN Selsavan Academy North", stored.get("INST_ID") + " " + stored.get("INST_CODE") + " " + stored.get("INST_NAME"));
		// The new dashboard built from that intent shows the chosen branch in its drawer header.
		// Its Student List then lists the branch's own student, because requests now go out for
		// that branch.
		ManagerDashboardActivity north = start(ManagerDashboardActivity.class, shadowOf(branches).getNextStartedActivity());
		assertEquals("Selsavan Academy North", ((TextView) north.findViewById(R.id.drawerInstName)).getText().toString());
		// the server now answers for the branch: its student registered today
		assertTrue(rows(start(StudentListActivity.class, drawer(north, "Student List"))).contains("title=Pooja Desai"));

		// with an enquiry waiting to be synced, switching is refused
		ContentValues enquiry = new ContentValues();
		// An enquiry row for branch 2 in the local table counts as not yet synced, and it blocks
		// leaving the branch.
		enquiry.put("instituteId", 2);
		enquiry.put("firstName", "Kavya");
		enquiry.put("mobileNo", "9870000099");
		new BaseService(north).getDB().insertOrThrow("enquiry", null, enquiry);
		rows = branches(north);
		// Row 0 is the first branch again. The main looper is idled so the check runs and its
		// warning dialog is shown.
		rows.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WARNING: An enquiry is not synced to cloud, please sync all enquiries to cloud before Switch Branch.",
				shadowOf(warning).getTitle() + ": " + shadowOf(warning).getMessage());
		// No screen is started and INST_ID stays 2, the branch switched to before.
		assertNull(shadowOf((Activity) rows.getContext()).getNextStartedActivity());
		assertEquals(2, (int) LoginActivity.INST_ID);
	}

	@Test
	public void studentListAndFollowupsFromTheDrawer() throws Exception {
		ManagerDashboardActivity dash = loginTo(ManagerDashboardActivity.class, "Manager", "manager", "manager123");
		// Lists compare as whole strings of sorted maps. Follow-up details contain today's date
		// formatted with DateUtility, so the expected text is built at run time and matches on any
		// day.
		assertEquals("[{detail=NEET-0102  9890000102  NEET Crash Course, title=Sneha Kulkarni}]", rows(start(StudentListActivity.class, drawer(dash, "Student List"))));
		assertEquals("[{detail=9870000003  " + DateUtility.dateToString(new Date()) + "  Pending  Call after the board exam, title=Aman Gupta}, {detail=9870000006  "
				+ DateUtility.dateToString(new Date()) + "  Pending  Asked for a fee discount, title=Isha Patel}]", rows(start(EnquiryFollowupsActivity.class, drawer(dash, "Follow-ups"))));
	}
}
