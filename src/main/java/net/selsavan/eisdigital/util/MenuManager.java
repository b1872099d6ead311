/*
 * Builds and drives the navigation drawer. prepareMenu fills the header from static login fields,
 * takes permitted menus from the local store (or the default asset menus when there are none),
 * always merges in the common asset menus, and assigns an icon to each sub menu by its rest
 * action. It then binds the list to a MenuAdapter in an ExpandableListView and sets the list's
 * height by hand. Selected rest actions are routed to AppNavigator screens. Logout and permission
 * reload run as AsyncTasks that share this instance's context and loading dialog.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.menu.MenuAdapter;
import com.selsavan.mobile.menu.SubMenu;
import com.selsavan.multibranch.BranchSwitchContext;
import com.selsavan.stud.command.StudentUploadCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.dao.PermissionAppDao;
import net.selsavan.eisdigital.operator.service.MasterService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuManager
{
	/**
	 * Used by every instance method and inner task for resources, assets, toasts and navigation;
	 * LogoutTask casts it to Activity, so it must be an Activity when logging out through that
	 * task.
	 */
	Context context;
	/**
	 * Created once here and shared by the permission-reload and logout tasks; if creating it
	 * throws, the error is only logged and the field stays null.
	 */
	CustomDialogWithMsg customDialogWithMsg;
	public MenuManager(Context context)
	{
		this.context = context;
		try
		{
			customDialogWithMsg = new CustomDialogWithMsg(context, true);
		}
		catch (Exception e){
			Log.e("MenuManager()-" , e.toString());
		}
	}
	
	/**
	 * Only the institute name is written, and only when ImageUtility.setInstLogo reports success
	 * and the name is non-empty.
	 */
	public static void setFooterTxt(Activity mActivity)
	{
		TextView tvInstName = mActivity.findViewById(R.id.footerInstName);
		TextView tvInstTag = mActivity.findViewById(R.id.footerInstTag);;
		TextView tvInstDetails = mActivity.findViewById(R.id.footerInstDetails);;
		ImageView instLogo = mActivity.findViewById(R.id.footerInstLogo);
		if(ImageUtility.setInstLogo(instLogo))
		{
		    if(StringUtility.isNotEmpty(LoginActivity.INST_NAME))
                tvInstName.setText(LoginActivity.INST_NAME);
        }
	}
	
	/**
	 * Fills the drawer header from static LoginActivity fields. Each text is set only when its
	 * source is non-empty, so views keep their layout defaults otherwise.
	 */
	public static void setDrawerTxt(View view, Context context)
	{
		TextView textViewCode = view.findViewById(R.id.drawerInstCode);
		TextView textViewInstName = view.findViewById(R.id.drawerInstName);
		TextView textViewInstTag = view.findViewById(R.id.drawerInstTag);
		TextView textViewUserName = view.findViewById(R.id.textViewUserName);
		ImageView ivBranchSwitch = view.findViewById(R.id.ivBranchSwitch);
		
		
		// The null check comes first because comparing a null Integer with 0 would throw when it
		// is unboxed.
		if(LoginActivity.INST_BRANCH_COUNT != null && LoginActivity.INST_BRANCH_COUNT > 0){
			ivBranchSwitch.setVisibility(View.VISIBLE);
			ivBranchSwitch.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					AppNavigator.openBranchSwitchActivity(context);
				}
			});
		}else
		{
			ivBranchSwitch.setVisibility(View.GONE);
		}
		
		if(StringUtility.isNotEmpty(LoginActivity.INST_CODE))
			textViewCode.setText(LoginActivity.INST_CODE);
		
		if(StringUtility.isNotEmpty(LoginActivity.INST_NAME))
		{
			textViewInstName.setText(LoginActivity.INST_NAME);
			// The tag line is written only inside the name check, so a tag without a name is never
			// shown.
			if(StringUtility.isNotEmpty(LoginActivity.INST_TAG_LINE))
				textViewInstTag.setText(LoginActivity.INST_TAG_LINE);
		}
		
		if(StringUtility.isNotEmpty(LoginActivity.EISC_USER_NAME))
			textViewUserName.setText(LoginActivity.EISC_USER_NAME+" ("+LoginActivity.EISC_ROLE+")");
		
		//set background color if present
		if(StringUtility.isNotEmpty(LoginActivity.INST_BG_COLOR)){
			// Color.parseColor accepts forms such as "#RRGGBB"; a value it cannot parse throws
			// IllegalArgumentException, which is not caught here.
			view.findViewById(R.id.drawerHeading).setBackgroundColor(Color.parseColor(LoginActivity.INST_BG_COLOR));
		}
		
		final ImageView ivDrawerInstLogo = view.findViewById(R.id.ivDrawerLogo);
		ImageUtility.setInstLogo(ivDrawerInstLogo);
	}
	
	/**
	 * Only the "Operator" role (any case) changes the menu, by hiding two items. Every other role
	 * leaves it as inflated. EISC_ROLE must be non-null or equalsIgnoreCase throws.
	 */
	public static void setNavMenuByPermission(Menu menu, Context context) {
		if(LoginActivity.EISC_ROLE.equalsIgnoreCase("Operator")) {
			menu.findItem(R.id.nav_employee_review_report).setVisible(false);
			menu.findItem(R.id.nav_reports).setVisible(false);
		}else if(LoginActivity.EISC_ROLE.equalsIgnoreCase("Admin")) {
		
		}else {
		
		}
	}
	
	/**
	 * Sets icons on the sub menus of the given list in place and returns that same list. Every
	 * menu's getSubMenus() must return a non-null collection.
	 */
	public List<com.selsavan.mobile.menu.Menu> createMenu(String role, List<com.selsavan.mobile.menu.Menu> allPermittedMenuList, Context context)
	{
		for (com.selsavan.mobile.menu.Menu menu: allPermittedMenuList)
		{
			for (SubMenu sub : menu.getSubMenus())
			{
				setIconToSubMenu(sub, context);
			}
		}
		return  allPermittedMenuList;
	}
	
	//set prepared menu to header
	public void prepareMenu(View headerView)
	{
		setDrawerTxt(headerView.findViewById(R.id.drawerHeading), context);
		MasterService ms = new MasterService(context);
		List<com.selsavan.mobile.menu.Menu> menuList = ms.findAllPermittedMenus(LoginActivity.INST_ID);
		if(menuList == null || menuList.isEmpty())
		{
			// A fresh list replaces the service result because that result may be null and the
			// default menus need a list to be added to.
			menuList = new ArrayList<>(0);
			addDefaultMenus(menuList);
		}
		addCommonMenus(menuList);

		init(headerView, menuList);

		ImageView ivShare = headerView.findViewById(R.id.ivShare);
		ImageView ivAboutUs = headerView.findViewById(R.id.ivAboutUs);
		ivShare.setOnClickListener(new MyOnclickListener());
		ivAboutUs.setOnClickListener(new MyOnclickListener());

		// The DB icon is shown only when the string resource app_debug_status is "true" and the
		// role is admin, in any case.
		if(context.getResources().getString(R.string.app_debug_status).equalsIgnoreCase("true") && LoginActivity.EISC_ROLE.equalsIgnoreCase("admin")) {
			ImageView ivDB = headerView.findViewById(R.id.ivDB);
			ivDB.setVisibility(View.VISIBLE);
			ivDB.setOnClickListener(new MyOnclickListener());
		}
	}
	/**
	 * Unmatched actions keep the gray list icon chosen on the first line. A null rest action makes
	 * the String switch throw NullPointerException.
	 */
	private void setIconToSubMenu(SubMenu subMenu, Context context) {
		
		Drawable icon = context.getResources().getDrawable(R.drawable.ic_list_gray_24dp);
		switch(subMenu.getRestAction()){
			case "addEnquiry" : {
				icon = context.getResources().getDrawable(R.drawable.ic_add_user_24dp);
				break;
			}
			case "enquiryList" : {
				icon = context.getResources().getDrawable(R.drawable.ic_list_gray_24dp);
				break;
			}
			case "followupList" : {
				icon = context.getResources().getDrawable(R.drawable.ic_chat_gray_24dp);
				break;
			}
			case "studentRegistration" : {
				icon = context.getResources().getDrawable(R.drawable.ic_add_user_24dp);
				break;
			}
			case "studentList" : {
				icon = context.getResources().getDrawable(R.drawable.ic_list_gray_24dp);
				break;
			}
			case "uploadData" : {
				icon = context.getResources().getDrawable(R.drawable.ic_cloud_upload_gray_24dp);
				break;
			}
			case "uploadedList" : {
				icon = context.getResources().getDrawable(R.drawable.ic_list_gray_24dp);
				break;
			}
			case "feedbackList" : {
				icon = context.getResources().getDrawable(R.drawable.ic_feedback_gray_24dp);
				break;
			}
			case "sendNotification" : {
				icon = context.getResources().getDrawable(R.drawable.ic_notifications_gray_24dp);
				break;
			}
			case "leadList" : {
				icon = context.getResources().getDrawable(R.drawable.ic_list_gray_24dp);
				break;
			}
			case "leadFollowups" : {
				icon = context.getResources().getDrawable(R.drawable.ic_chat_gray_24dp);
				break;
			}
			case "attendanceInbox" : {
				icon = context.getResources().getDrawable(R.drawable.ic_email_gray_24dp);
				break;
			}
			case "addAttendance" : {
				icon = context.getResources().getDrawable(R.drawable.ic_fingerprint_gray_24dp);
				break;
			}
			case "addExpense" : {
				icon = context.getResources().getDrawable(R.drawable.ic_rs_gray_24dp);
				break;
			}
			case "expenseList" : {
				icon = context.getResources().getDrawable(R.drawable.ic_list_gray_24dp);
				break;
			}
			case "myBatchSchedule" : {
				icon = context.getResources().getDrawable(R.drawable.ic_schedule_gray_24dp);
				break;
			}
			case "allBatchSchedule" : {
				icon = context.getResources().getDrawable(R.drawable.ic_all_batch_schedule_24dp);
				break;
			}
			case "applyLeave" : {
				icon = context.getResources().getDrawable(R.drawable.ic_holiday_gray_24dp);
				break;
			}
			case "myLeaves" : {
				icon = context.getResources().getDrawable(R.drawable.ic_list_gray_24dp);
				break;
			}
			case "reports" : {
				icon = context.getResources().getDrawable(R.drawable.ic_report_gray_24dp);
				break;
			}
			case "empReviewReports" : {
				icon = context.getResources().getDrawable(R.drawable.ic_emp_review_report_gray_24dp);
				break;
			}
			case "activityLogs" : {
				icon = context.getResources().getDrawable(R.drawable.ic_sms_gray_24dp);
				break;
			}
			case "smsDLR" : {
				icon = context.getResources().getDrawable(R.drawable.ic_sms_gray_24dp);
				break;
			}
			case "myProfile" : {
				icon = context.getResources().getDrawable(R.drawable.ic_user_profile_24dp);
				break;
			}
			case "setting" : {
				icon = context.getResources().getDrawable(R.drawable.ic_settings_gray_24dp);
				break;
			}
			case "changePassword" : {
				icon = context.getResources().getDrawable(R.drawable.ic_password_gray_24dp);
				break;
			}
			case "logout" : {
				icon = context.getResources().getDrawable(R.drawable.ic_power_red_24dp);
				break;
			}
			case "share" :
			{
				icon = context.getResources().getDrawable(R.drawable.ic_share_gray_20dp);
				break;
			}
			case "about" :
			{
				icon = context.getResources().getDrawable(R.drawable.ic_info_outline_black_24dp);
				break;
			}
			case "manageUserPic" :
			{
				icon = context.getResources().getDrawable(R.drawable.ic_camera_gray_24dp);
				break;
			}case "manageStudPic" :
			{
				icon = context.getResources().getDrawable(R.drawable.ic_camera_gray_24dp);
				break;
			}
			case "inbox" :
			{
				icon = context.getResources().getDrawable(R.drawable.ic_email_gray_24dp);
				break;
			}
			case "pdcList" :
			{
				icon = context.getResources().getDrawable(R.drawable.ic_list_gray_24dp);
				break;
			}
		}
		subMenu.setIcon(icon);
	}
	
	/**
	 * Public entry point for a chosen sub menu; it delegates to openSelectedActivity, which also
	 * closes the drawer.
	 */
	public void onSubMenuSelected( String action, DrawerLayout mDrawerLayout)
	{
		openSelectedActivity(action, mDrawerLayout);
	}

	/**
	 * The view must contain ev_menu, rl_menu and drawer_layout. Groups with children expand and
	 * collapse. A group with no children acts as a leaf that opens its own rest action, or shows a
	 * toast when it has none.
	 */
	private void init(final View view, List<com.selsavan.mobile.menu.Menu> mainList)
	{
		ExpandableListView expandableListView = view.findViewById(R.id.ev_menu);
		RelativeLayout rlMenu =  view.findViewById(R.id.rl_menu);
		final DrawerLayout mDrawerLayout = view.findViewById(R.id.drawer_layout);
		List<com.selsavan.mobile.menu.Menu> menuList = createMenu(LoginActivity.EISC_ROLE.toLowerCase(), mainList, context);
		expandableListView.setAdapter(new MenuAdapter(context, menuList, this, mDrawerLayout));
		
		final ExpandableListAdapter mAdapter= expandableListView.getExpandableListAdapter();
		// Groups named "Setting" are expanded before the height is computed on the line that
		// follows the listener, so their children are counted in the initial height.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			boolean isMenuSetting = ((com.selsavan.mobile.menu.Menu) mAdapter.getGroup(i)).getName().equalsIgnoreCase("Setting");
			if (isMenuSetting)
				expandableListView.expandGroup(i);
		}
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// This runs before the list toggles the group, so setListViewHeight measures the
				// state the list will have after the click.
				if(mAdapter.getChildrenCount(groupPosition) > 0)
				{
					setListViewHeight(parent, groupPosition);
				}
				else
				{
					com.selsavan.mobile.menu.Menu menu = (com.selsavan.mobile.menu.Menu) mAdapter.getGroup(groupPosition);
					if(StringUtility.isNotEmpty(menu.getRestAction()))
						openSelectedActivity(menu.getRestAction(), mDrawerLayout);
					else
						Toast.makeText(context,"Permission not found",Toast.LENGTH_LONG).show();
				}
				// Returning false lets ExpandableListView go on with its default expand or
				// collapse.
				return false;
			}
		});
		// An explicit height is set so all groups and open children are laid out at full size
		// rather than scrolled inside the list.
		setExpandableListViewHeightBasedOnChildren(expandableListView);
		rlMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
	}
	
	/**
	 * The total is the top and bottom padding, plus each group row, plus each child of an expanded
	 * group, plus one divider between each pair of groups. Example: 3 collapsed groups of 48px,
	 * divider 2, no padding gives 144 + 2*2 = 148. Results below 10 become 100, which also covers
	 * an empty adapter.
	 */
	public static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView)
	{
		MenuAdapter adapter = (MenuAdapter) listView.getExpandableListAdapter();
		if (adapter == null)
		{
			// pre-condition
			return;
		}
		
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		
		for (int i = 0; i < adapter.getGroupCount(); i++)
		{
			View groupItem = adapter.getGroupView(i, false, null, listView);
			// measure(0, 0) passes size 0 in UNSPECIFIED mode for both axes, so the row reports
			// its natural height.
			groupItem.measure(0, 0);
			
			totalHeight += groupItem.getMeasuredHeight();
			
			if (listView.isGroupExpanded(i))
			{
				for (int j = 0; j < adapter.getChildrenCount(i); j++)
				{
					View listItem = adapter.getChildView(i, j, false, null, listView);
					// Zero-size layout params are set before measuring with UNSPECIFIED specs, so
					// the measured height comes from the child's content.
					listItem.setLayoutParams(new ViewGroup.LayoutParams(0,0));
					listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
					
					totalHeight += listItem.getMeasuredHeight();
				}
			}
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getGroupCount() - 1));
		if (height < 10)
			height = 100;
		params.height = height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	
	/**
	 * Predicts the height after the clicked group toggles. Unlike the method above, it adds no
	 * padding and no minimum. Rows are measured EXACTLY at the list's current width, so text wraps
	 * as it will on screen.
	 */
	private void setListViewHeight(ExpandableListView listView, int group)
	{
		ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
		int totalHeight = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec (listView.getWidth (),
				View.MeasureSpec.EXACTLY);
		
		for (int i = 0; i < listAdapter.getGroupCount(); i++)
		{
			
			View groupItem = listAdapter.getGroupView (i, false, null, listView);
			groupItem.measure (desiredWidth, View.MeasureSpec.UNSPECIFIED);
			
			totalHeight += groupItem.getMeasuredHeight();
			
			// Children are counted for groups that stay open (expanded and not clicked) and for
			// the clicked group if it is about to open (currently collapsed). Example: group 0
			// open, group 1 collapsed and clicked, gives the children of both groups.
			if (((listView.isGroupExpanded (i)) && (i != group))
					|| ((!listView.isGroupExpanded (i)) && (i == group)))
			{
				
				for (int j = 0; j < listAdapter.getChildrenCount (i); j++)
				{
					View listItem = listAdapter.getChildView(i, j, false, null,
							listView);
					listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
					
					totalHeight += listItem.getMeasuredHeight();
					
				}
			}
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
		params.height = height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	
	
	/*Add default menu start*/
	
	public void addMenusFromJson(List<com.selsavan.mobile.menu.Menu> list, String menuJson)
	{
		try
		{
			JSONObject json = new JSONObject(menuJson);
			JSONArray menuArray = getMenusByRole(json);
			
			for (int i = 0; i < menuArray.length(); i++)
			{
				JSONObject menuJsonObj = menuArray.getJSONObject(i);
				
				com.selsavan.mobile.menu.Menu menu = null;
				// When a menu of that name is in the list, that entry is reused and its sub menus are
				// replaced by the ones in this JSON. Otherwise a new menu is built from "name" and
				// "id" and appended at the end.
				int existingIndex = indexOfMenu(list, menuJsonObj.getString("name"));
				if(existingIndex >= 0)
				{
					//its exist
					menu = list.get(existingIndex);
				}
				else
				{
					menu = new com.selsavan.mobile.menu.Menu();
					menu.setName(menuJsonObj.getString("name"));
					menu.setRestAction(menuJsonObj.getString("id"));
				}
				
				// The list is built fresh for each entry. If "submenu" is missing or fails
				// partway, the sub menus read so far are kept and the menu is still stored.
				ArrayList<SubMenu> submenuList = new ArrayList<>();
				try
				{
					JSONArray submenuArray = menuJsonObj.getJSONArray("submenu");
					for (int j = 0; j < submenuArray.length(); j++)
					{
						JSONObject subMenuJsonObj = submenuArray.getJSONObject(j);
						SubMenu subMenu = new SubMenu();
						subMenu.setName(subMenuJsonObj.getString("submenu_name"));
						subMenu.setRestAction(subMenuJsonObj.getString("id"));
						submenuList.add(subMenu);
					}
				}
				catch (Exception e)
				{
					Log.e("==GetSubMenu==", e.toString());
				}
				menu.setSubMenus(submenuList);
				
				if(existingIndex < 0)
					list.add(menu);
			}
		}
		catch (Exception e)
		{
			Log.e("==GetMenu==", e.toString());
		}
	}
	
	/**
	 * Returns the index of the first menu whose name equals the given one, or -1. A null name
	 * argument throws, and menus with a null name never match.
	 */
	private static int indexOfMenu(List<com.selsavan.mobile.menu.Menu> list, String name)
	{
		for (int i = 0; i < list.size(); i++)
			if (name.equals(list.get(i).getName()))
				return i;
		return -1;
	}
	
	private void addDefaultMenus(List<com.selsavan.mobile.menu.Menu> list)
	{
		addMenusFromJson(list, loadJSONFromAsset("default"));
	}
	
	private void addCommonMenus(List<com.selsavan.mobile.menu.Menu> list)
	{
		// common, so will be added for all
		addMenusFromJson(list, loadJSONFromAsset("common"));
	}
	
	/**
	 * Reads only the top-level "menus" array; no role is looked at.
	 */
	private JSONArray getMenusByRole(JSONObject json) throws JSONException
	{
		return json.getJSONArray("menus");
	}
	
	/**
	 * Maps "default" and "common" to their asset files and returns the whole file as UTF-8 text.
	 * On IOException, such as a missing asset, it returns null and addMenusFromJson then logs the
	 * parse failure.
	 */
	public String loadJSONFromAsset(String option)
	{
		String json = null;
		try
		{
			InputStream is;
			switch (option)
			{
				case "default":
					is = context.getAssets().open("default_menus.json");
					break;
				case "common":
					is = context.getAssets().open("common_menus.json");
					break;
				default:
					is = null;
					break;
			}
			// The buffer is sized from available() and filled by a single read call.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		}
		catch (IOException oException)
		{
			oException.printStackTrace();
			return null;
		}
		return json;
	}
	
	//for side menu
	private void openSelectedActivity(String restAction, DrawerLayout mDrawerLayout)
	{
		switch (restAction)
		{
			case "addEnquiry":
			{
				AppNavigator.enquiryForm(context);
				break;
			}
			case "enquiryList":
			{
				AppNavigator.enquiryList(context, null, null);
				break;
			}
			case "followupList":
			{
				AppNavigator.newFollowupList(context, null);
				break;
			}
			case "studentRegistration" :
			{
				new AppNavigator(context).getStudRegCommandAndOpenForm(context);
				break;
			}
			case "studentList":
			{
				AppNavigator.studentList(context, null, null);
				break;
			}
			case "uploadData" : {
				StudentUploadCommand uploadCommand = new StudentUploadCommand();
				AppNavigator.uploadDataActivity(context, uploadCommand);
				break;
			}
			case "uploadedList" :
			{
				AppNavigator.openUploadedList(context);
				break;
			}
			case "feedbackList":
			{
				AppNavigator.feedbackList(context, null, null);
				break;
			}
			case "sendNotification" : {
				AppNavigator.sendNotification(context, null);
				break;
			}
			case "leadList" : {
				AppNavigator.leadListActivity(context, LoginActivity.INST_ID);
				break;
			}
			case "leadFollowups" : {
				AppNavigator.leadFollowupListActivity(context, LoginActivity.INST_ID);
				break;
			}
			case "attendanceInbox":
			{
				AppNavigator.inboxAttendance(context);
				break;
			}
			case "addAttendance":
			{
				AppNavigator.openAddAttendanceActivity(context);
				break;
			}
			case "addExpense" :
			{
				new AppNavigator().addExpense(context, null);
				break;
			}
			case "expenseList" :
			{
				new AppNavigator().expenseList(context);
				break;
			}
			case "myBatchSchedule":{
				AppNavigator.todayMyScheduledBatch(context);
				break;
			}
			case "allBatchSchedule":{
				AppNavigator.todayAllScheduledBatch(context);
				break;
			}
			case "applyLeave" : {
				AppNavigator.leave(context);
				break;
			}
			case "myLeaves" : {
				AppNavigator.myLeaves(context);
				break;
			}
			case "reports" : {
				checkBranchSwitchDataAndStartReportActivity startReportActivity = new checkBranchSwitchDataAndStartReportActivity();
				startReportActivity.execute();
				break;
			}
			case "empReviewReports" : {
				AppNavigator.employeeReviewReport(context);
				break;
			}
			case "activityLogs" : {
				AppNavigator.openSMSDeliveryReportActivity(context);
				break;
			}
			case "smsDLR" : {
				AppNavigator.openSMSDeliveryReportActivity(context);
				break;
			}
			case "myProfile" : {
				new AppNavigator().employeeFullview(context);
				break;
			}
			case "setting" : {
				AppNavigator.syncMaster(context);
				break;
			}
			case "changePassword" : {
				AppNavigator.openChangePwdActivity(context);
				break;
			}
			case "logout" : {
				doLogout();
				break;
			}
			case "share":
			{
				AppNavigator.shareApp(context);
				break;
			}
			case "about":
			{
				AppNavigator.aboutEIS(context);
				break;
			}
			 case "manageStudPic":
				{
					AppNavigator.searchUserForUpdateProfile(context,"Student");
					break;
				}
				case "manageUserPic":
				{
					AppNavigator.searchUserForUpdateProfile(context,"BO");
					break;
				}
				case "inbox":
				{
					AppNavigator.inbox(context);
					break;
				}
			case "pdcList":
			{
				AppNavigator.pdcList(context, null,LoginActivity.INST_ID);
				break;
			}
		}
		
		// The drawer is closed after every dispatch, including actions that match no case.
		mDrawerLayout.closeDrawer(Gravity.START);
	}
	
	/**
	 * Logout needs a connection; without one, only a toast is shown. After confirmation, if
	 * app_fcm_status is "true", LogoutTask first removes the device token on the server. Otherwise
	 * AppNavigator.logout runs at once.
	 */
	public void doLogout()
	{
		ConnectivityManager connManager = null;
		try
		{
			connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		catch (Throwable e)
		{
		
		}
		if (!HttpUtil.hasConnection(connManager))
		{
			Toast.makeText(context, "No Internet Connection, Check and Retry", Toast.LENGTH_LONG).show();
		}
		else
		{
			final AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle("Confirm Logout?")
					.setMessage("This action will Logout you.\nNext time you have to re-login.")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							try{
								if(context.getResources().getString(R.string.app_fcm_status).equalsIgnoreCase("true")) {
									LogoutTask logoutTask = new LogoutTask();
									logoutTask.execute();
								}
								else {
									AppNavigator.logout(context);
								}
							}catch (Throwable e)
							{
								Log.e("==doLogout()==", e.toString());
							}
						
						}
					}).setNegativeButton("Cancel", null)
					.create();
			// Button colors are set in onShow because AlertDialog.getButton returns the buttons
			// only once the dialog has been shown.
			dialog.setOnShowListener(new DialogInterface.OnShowListener()
			{
				@Override
				public void onShow(DialogInterface dialogInterface)
				{
					Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
					Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					negativeButton.setTextColor(context.getResources().getColor(R.color.gray));
				}
			});
			dialog.show();
		}
	}
	/**
	 * Sends userId and instituteId to the role's loadPermissionApp endpoint.
	 * LoadPermissionAsyncTask then replaces the locally stored permissions with the response.
	 */
	public void reloadPermission(boolean isShowToast)
	{
		Map<String, Object> requestParams = new HashMap<String, Object>(0);
		requestParams.put("userId", LoginActivity.USER_ID);
		requestParams.put("instituteId", LoginActivity.INST_ID);
		
		LoadPermissionAsyncTask asyncTask = new LoadPermissionAsyncTask(isShowToast);
		asyncTask.execute(requestParams);
	}
	
	public static boolean isPermitted(RestActionEnum restActionEnum, Context context)
	{
		return isPermitted(restActionEnum, LoginActivity.INST_ID, context);
	}
	
	/**
	 * Permitted means a stored permission row exists for the enum's name under the given
	 * institute. Any exception is logged and treated as not permitted.
	 */
	public static boolean isPermitted(RestActionEnum restActionEnum, Integer instId, Context context)
	{
	    boolean isPermitted = false;
		try
		{
			PermissionAppDao permissionAppDao = new PermissionAppDao(context);
			permissionAppDao.open();
			isPermitted = (permissionAppDao.getPermission(restActionEnum.name(), instId) != null) ? true : false;

		}
		catch (Exception e)
		{
			Log.e("isPermitted('"+restActionEnum+"')",e.toString());
		}
		return isPermitted;
	}
	
	class LoadPermissionAsyncTask extends AsyncTask<Map, Void, String>
	{
		boolean isShowToast;
		
		public LoadPermissionAsyncTask(boolean isShowToast)
		{
			this.isShowToast = isShowToast;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			customDialogWithMsg.showLoading("Please wait...");
		}
		
		@Override
		protected String doInBackground(Map... maps)
		{
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/"+LoginActivity.EISC_ROLE.toLowerCase()+"/loadPermissionApp", "GET", maps[0], LoginActivity.EISC_ACCESS_TOKEN);
		}
		
		
		@Override
		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);
			customDialogWithMsg.dismiss();
			// On a failed or error response, the local permissions are left as they were.
			if (HttpUtil.isFailed(response) || HttpUtil.hasError(response))
			{
				try
				{
					if (isShowToast)
						Toast.makeText(context, "Failed to update permission", Toast.LENGTH_LONG).show();
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				// The old permission rows of each stored menu are deleted before the response is
				// parsed. The module rows are deleted next. So when the parsed list is null or
				// empty, the store is left empty and no success toast is shown.
				MasterService masterService = new MasterService(context);
				List<com.selsavan.mobile.menu.Menu> oldMenus = masterService.findAllPermittedMenus(LoginActivity.INST_ID);
				for (com.selsavan.mobile.menu.Menu oldMenu : oldMenus)
				{
					masterService.deleteAllPermissionApp(oldMenu.getInstModuleAppId(), LoginActivity.INST_ID);
				}
				
				List<InstModuleApp> mobileUserPermissions = null;
				mobileUserPermissions = JsonUtil.jsonToList(response, InstModuleApp.class);
				//all data will be overwritten
				masterService.deleteAllInstModuleApp(LoginActivity.INST_ID);
				
				if (mobileUserPermissions != null && !mobileUserPermissions.isEmpty())
				{
					try
					{
						//save instModuleApp first
						masterService.saveAllInstModuleApp(mobileUserPermissions);
						//now save each permissionApp under each instModuleApp
						for (InstModuleApp instModuleApp : mobileUserPermissions){
							masterService.saveAllInstPermissionApp(instModuleApp.getPermissionApps(), LoginActivity.INST_ID);
						}
					}catch (Exception e){
						Log.e("reloadPermission--",e.toString());
						try
						{
							if (isShowToast)
								Toast.makeText(context, "Failed to update permission", Toast.LENGTH_LONG).show();
						}
						catch (Exception e1)
						{
						}
						// Returning here skips the success toast after a failed save.
						return;
					}
					try
					{
						if (isShowToast)
							Toast.makeText(context, "Permission Updated successfully.", Toast.LENGTH_LONG).show();
					}
					catch (Exception e)
					{
					}
				}
			}
		}
	}
	/**
	 * Logout task for unregistering from server
	 */
	public class LogoutTask extends AsyncTask<Void, Void, String>
	{
		SharedPreferences thePrefs;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialogWithMsg.showLoading("Logging out...");
		}
		
		@Override
		protected String doInBackground(Void... voids)
		{
			thePrefs = context.getSharedPreferences("my_pref_store", Context.MODE_PRIVATE);
			// The token is null if none was ever stored, and it is sent as a null parameter.
			String fcmUserToken = thePrefs.getString("fcm_user_token", null);
			Map<String, Object> requestParameters = new HashMap<String, Object>();
			requestParameters.put("fcmUserToken", fcmUserToken );
			requestParameters.put("devicePlatform", "Android" );
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/"+LoginActivity.EISC_ROLE.toLowerCase()+"/fcm/deleteUserToken", "post", requestParameters, LoginActivity.EISC_ACCESS_TOKEN);
		}
		
		@Override
		protected void onPostExecute(String response)
		{
			try
			{
				if(HttpUtil.hasError(response))
				{
					customDialogWithMsg.showFailMessage(response, true);
					return;
				}
				AppNavigator.logout(context);
				((Activity) context).finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				customDialogWithMsg.showFailMessage("Failed to process logout, try again",true);
				return;
			}
			// Reached only when logout succeeded; the failure paths return early and leave the
			// dialog showing its message.
			customDialogWithMsg.dialog.dismiss();
		}
		
		@Override
		protected void onCancelled()
		{
			customDialogWithMsg.dialog.dismiss();
		}
	}
	
	/**
	 * Its own progress dialog is created when the task is constructed. It posts with no parameters
	 * to the admin branch-switch endpoint whatever the role. With no employee branches it opens
	 * the daily business report; otherwise it opens the multi-branch report options with that
	 * branch list.
	 */
	public class checkBranchSwitchDataAndStartReportActivity extends AsyncTask<Void, Void, String>{
		CustomDialogWithMsg progressDialog = new CustomDialogWithMsg(context, true);
		
		@Override
		protected void onPreExecute(){
			progressDialog.showLoading("Processing...");
		}
		
		@Override
		protected String doInBackground(Void... voids){
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/admin/getBranchSwitchContext", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
		}
		
		@Override
		protected void onPostExecute(String json){
			try{
				if(HttpUtil.hasError(json)){
					// On an error response, the progress dialog changes to a message and no report
					// is opened.
					progressDialog.showDialogMessage("", "Unable to process", false);
				}else {
					BranchSwitchContext branchSwitchContext = JsonUtil.jsonToObject(json, BranchSwitchContext.class);
					progressDialog.dismiss();
					
					if(branchSwitchContext == null || branchSwitchContext.getEmpBranches() == null || branchSwitchContext.getEmpBranches().isEmpty())
					{
						AppNavigator.dailyBusinessReport(context, null, null);
					}
					else
					{
						AppNavigator.multiBranchReportOptions(context,(ArrayList) branchSwitchContext.getEmpBranches());
					}
				}
			}catch (Exception e){
				Log.e("startReportActivity()", "" + e);
				progressDialog.showDialogMessage("Unable to process", "Unable to load data, please try again.\n ERROR: " + e.getMessage(), false);
			}
		}
	}
	/**
	 * Shared by the share, about-us and debug DB icons in the header, and it dispatches on the
	 * clicked view's id.
	 */
	class MyOnclickListener implements View.OnClickListener
	{
		public MyOnclickListener()
		{
			
		}
		@Override
		public void onClick(View clickedView)
		{
			switch (clickedView.getId())
			{
				case R.id.ivShare: {
					AppNavigator.shareApp(context);
					break;
				}
				case R.id.ivAboutUs : {
					AppNavigator.aboutEIS(context);
					break;
				}
				case R.id.ivDB: {
					AppNavigator.dbManagerSampleActivity(context);
					break;
				}
			}
		}
	}
}
