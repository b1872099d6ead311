/*
 * Shows a manager dashboard: it fetches a list of per-branch summaries from the server and shows
 * each as a list row with today's enquiry, registration and follow-up counts plus three charts.
 * onCreate builds the drawer menu, wires the views in initComponent and then calls
 * prepareDashboard, which starts FetchDataForDashboardAsyncTask; its response goes to
 * dashboardSuccessTaskHandler, which parses it and installs a CustomAdapter on the list. The
 * options-menu refresh item and the swipe-to-refresh gesture both rerun that same fetch. Tapping a
 * count opens a filtered screen for that branch through MyOnClickListiner, and one shared
 * ProgressDialog is shown during network calls and navigation and dismissed again in onResume.
 */
package net.selsavan.eisdigital.manager.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.base.dto.EnquiryRegistrationDashBoardDTO;
import com.selsavan.base.dto.IncomeExpensesDashBoardDTO;
import com.selsavan.mobile.domain.AdminDashboardDTO;
import com.selsavan.stud.command.StudentUploadCommand;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.admin.act.EnquiryFollowupsActivity;
import net.selsavan.eisdigital.operator.act.StudentListActivity;
import net.selsavan.eisdigital.stud.dto.StudSearchParamDto;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.IntegerValueFormatter;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;

/**
 * Drawer-based activity. The context field is this activity, and progress,
 * managerContentInnerLayout and managerDashboardSwipeRefreshLayout are only set once initComponent
 * has run.
 */
public class ManagerDashboardActivity extends AppCompatActivity {
	private final String LOG_TAG = "EISDIG_AdminDashboard";
	/**
	 * One dialog reused for every load; showProgress skips it while it is still null, before
	 * initComponent runs.
	 */
	ProgressDialog progress;
	Context context;
	MenuManager menuManager;
	ListView managerContentInnerLayout;
	SwipeRefreshLayout managerDashboardSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before findViewById, and initComponent must
		// create the list view before prepareDashboard, because the fetch result is written into
		// that list.
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_manager_dashboard_drawer);
		menuManager = new MenuManager(context);
		View drawerLayout = findViewById(R.id.drawer_layout);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("Manager Dashboard");
		menuManager.prepareMenu(drawerLayout);
		initComponent();
		prepareDashboard();
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open drawer; only a press while the drawer is closed
		// leaves the activity.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The navigation handlers below show the progress dialog before starting another screen,
		// so dismissing it here clears it when the user comes back.
		showProgress(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dashboard_option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A refresh starts a new fetch task on each tap; the item is still passed on to the
		// superclass afterwards.
		if (item.getItemId() == R.id.refreshDashboard) {
			prepareDashboard();
		}
		return super.onOptionsItemSelected(item);
	}

	private void doLogout() {
		ConnectivityManager manager = null;
		try {
			manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Throwable t) {

		}

		if (!HttpUtil.hasConnection(manager)) {
			Toast.makeText(context,
					"No Internet Connection, Check and Retry",
					Toast.LENGTH_LONG).show();
			return;
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("Confirm Logout?")
				.setMessage(
						"This action will Logout you.\nNext time you have to re-login.")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							String fcm_status = ManagerDashboardActivity.this.getResources()
									.getString(R.string.app_fcm_status);
							if (fcm_status.equalsIgnoreCase("true")) {
								new LogoutTask().execute();
							} else {
								AppNavigator.logout(context);
							}
						} catch (Throwable t) {
							Log.e(LOG_TAG, t.toString());
						}
					}
				}).setNegativeButton("Cancel", null).create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				negativeButton.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		alertDialog.show();
	}

	public void taskWhileSwipe() {
		prepareDashboard();
	}

	public void finishActivity() {
		finish();
	}

	/**
	 * Sends the device's stored push token to the server for deletion, then logs out locally and
	 * closes this screen once the server reports no error.
	 */
	public class LogoutTask extends AsyncTask<Void, Void, String> {
		SharedPreferences thePrefs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The token is read from the private preference store and falls back to null if no
			// token was ever saved; the null value is still sent in the request map.
			thePrefs = context.getSharedPreferences("my_pref_store",
					Context.MODE_PRIVATE);
			String token_for_notification = thePrefs.getString(
					"fcm_user_token", null);
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("fcmUserToken", token_for_notification);
			paramsMap.put("devicePlatform", "Android");
			// The endpoint path is built from the signed-in role in lower case, and the request
			// carries the access token saved at login.
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/"
					+ LoginActivity.EISC_ROLE.toLowerCase()
					+ "/fcm/deleteUserToken", "post", paramsMap,
					LoginActivity.EISC_ACCESS_TOKEN);
		}

		@Override
		protected void onPostExecute(String response) {
			showProgress(false);
			try {
				// On a server error the message is shown and the user stays logged in on this
				// screen.
				if (HttpUtil.hasError(response)) {
					Toast.makeText(context, response, Toast.LENGTH_LONG).show();
					return;
				}
				AppNavigator.logout(context);
				finishActivity();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Failed to process logout, try again",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			showProgress(false);
		}
	}

	/**
	 * Must run before any call to showProgress or dashboardSuccessTaskHandler, because it creates
	 * the progress dialog and looks up the list view they use.
	 */
	public void initComponent() {
		progress = new ProgressDialog(context);
		managerDashboardSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.managerDashboardSwipeRefreshLayout);
		managerDashboardSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe spinner is stopped at once and the reload then runs behind the
						// progress dialog instead, so only one loading indicator is visible.
						if (managerDashboardSwipeRefreshLayout.isRefreshing()) {
							managerDashboardSwipeRefreshLayout
									.setRefreshing(false);
							taskWhileSwipe();
						}
					}
				});
		managerContentInnerLayout = (ListView) findViewById(R.id.managerContentInnerLayout);
	}

	public void prepareDashboard() {
		new FetchDataForDashboardAsyncTask().execute();
	}

	/**
	 * Loads the dashboard for the signed-in role. The progress dialog stays up from onPreExecute
	 * until the response has been handled.
	 */
	class FetchDataForDashboardAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}

		@Override
		protected String doInBackground(Void... params) {

			// The request is a POST with no parameters; the server works out the data from the
			// role path and the access token.
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/"
					+ LoginActivity.EISC_ROLE.toLowerCase()
					+ "/getDataForDashboard", "post",
					null, LoginActivity.EISC_ACCESS_TOKEN);
		}

		@Override
		protected void onPostExecute(String response) {
			// The response is handled before the dialog is hidden, so the error dialog or the new
			// rows appear while it is still showing.
			dashboardSuccessTaskHandler(response);
			showProgress(false);
		}

		@Override
		protected void onCancelled() {
			showProgress(false);
		}
	}

	/**
	 * Turns the server reply into list rows. An error reply, or any exception while parsing or
	 * binding, is shown in an alert and leaves the list as it was.
	 */
	public void dashboardSuccessTaskHandler(String response) {
		try {

			if (HttpUtil.hasError(response)) {
				new AlertDialog.Builder(context).setTitle("Unable to process")
						.setMessage(response)
						.setPositiveButton("OK", null).show();
				return;
			}

			// Each element of the JSON list becomes one row of the dashboard, one per branch
			// summary.
			List<AdminDashboardDTO> adminDashboardDTOs = JsonUtil
					.jsonToList(response, AdminDashboardDTO.class);
			ManagerDashboardActivity.CustomAdapter adapter = new ManagerDashboardActivity.CustomAdapter(
					context, adminDashboardDTOs);
			managerContentInnerLayout.setAdapter(adapter);
		} catch (Exception e) {
			Log.e(LOG_TAG, "" + e);
			new AlertDialog.Builder(context).setTitle("Unable to process")
					.setMessage(
							"Unable to load data, please try again.\n ERROR: "
									+ e.getMessage())
					.setPositiveButton("OK", null).show();
		}
	}

	/**
	 * Binds one AdminDashboardDTO per row. The layout resource passed to the superclass is -1
	 * because getView inflates its own row layout.
	 */
	class CustomAdapter extends ArrayAdapter<AdminDashboardDTO> {
		private final Context ctx;
		private final List<AdminDashboardDTO> items;

		public CustomAdapter(Context context, List<AdminDashboardDTO> items) {
			super(context, -1, items);
			ctx = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so the charts are
			// rebuilt and animate again each time a row is bound.
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.manager_dashboard_row,
					parent, false);
			try {
				TextView tvtodaysEnquiry = (TextView) rowView
						.findViewById(R.id.tvtodaysEnquiry);
				TextView tvtodaysRegistrations = (TextView) rowView
						.findViewById(R.id.tvTodaysRegistration);
				TextView tvTodaysFollowups = (TextView) rowView
						.findViewById(R.id.tvTodaysFollowups);
				TextView tvInstituteName = (TextView) rowView
						.findViewById(R.id.tvInstituteName);
				LinearLayout instituteNameLayout = (LinearLayout) rowView
						.findViewById(R.id.instituteNameLayout);
				LinearLayout instituteNameSeparator = (LinearLayout) rowView
						.findViewById(R.id.instituteNameSeparator);
				LinearLayout layoutTodaysEnquiry = (LinearLayout) rowView
						.findViewById(R.id.layoutTodaysEnquiry);
				LinearLayout layoutTodaysRegistration = (LinearLayout) rowView
						.findViewById(R.id.layoutTodaysRegister);
				LinearLayout layoutTodaysFollowup = (LinearLayout) rowView
						.findViewById(R.id.layoutTodaysFollowup);

				LinearLayout layoutSchedule = (LinearLayout) rowView
						.findViewById(R.id.layoutSchedule);
				ImageButton imgSchedule = (ImageButton) rowView
						.findViewById(R.id.imgSchedule);

				// The item is read from the list given to the constructor, which is the same list
				// handed to the ArrayAdapter.
				AdminDashboardDTO adminDashboardDTO = items.get(position);
				LineChart chartIncomeExpense = (LineChart) rowView
						.findViewById(R.id.chartLineIncomeExpense);
				PieChart chartExpectedIncome = (PieChart) rowView
						.findViewById(R.id.chartPieExpectedIncome);
				LineChart chartEnquiryReg = (LineChart) rowView
						.findViewById(R.id.chartLineEngReg);
				// Each chart is built in its own try block, so missing or bad chart data logs an
				// error for that chart only and the other charts and the counts are still filled
				// in.
				try {
					prepareIncomeExpenseLineChart(chartIncomeExpense,
							adminDashboardDTO.getIncExpList());
				} catch (Exception ex) {
					Log.e(LOG_TAG, "" + ex);
				}

				try {
					prepareExpectedIncomePieChart(chartExpectedIncome,
							adminDashboardDTO.getExpIncList());
				} catch (Exception ex) {
					Log.e(LOG_TAG, "" + ex);
				}

				try {
					prepareEnqRegLineChart(chartEnquiryReg,
							adminDashboardDTO.getEnqRegList());
				} catch (Exception ex) {
					Log.e(LOG_TAG, "" + ex);
				}

				// Prefixing an empty string turns a null count into the text "null" rather than
				// throwing.
				tvtodaysEnquiry
						.setText("" + adminDashboardDTO.getTodaysEnquiry());

				tvtodaysRegistrations
						.setText("" + adminDashboardDTO.getTodaysRegistration());
				tvTodaysFollowups.setText(adminDashboardDTO.getFollowupCount()
						+ "");
				// An empty or missing branch name hides the name row and its separator.
				if (adminDashboardDTO.getBranchName() == null || adminDashboardDTO.getBranchName().equals("")) {
					instituteNameLayout.setVisibility(View.GONE);
					instituteNameSeparator.setVisibility(View.GONE);
				} else {
					tvInstituteName.setText(adminDashboardDTO.getBranchName());
				}

				// The container, the number and the icon of each count share one listener key, so
				// tapping any of the three opens the same screen.
				layoutTodaysEnquiry
						.setOnClickListener(new ManagerDashboardActivity.MyOnClickListiner(
								adminDashboardDTO, "tvTodaysEnqury"));
				tvtodaysEnquiry
						.setOnClickListener(new ManagerDashboardActivity.MyOnClickListiner(
								adminDashboardDTO, "tvTodaysEnqury"));
				rowView.findViewById(R.id.iconTodaysEnquiry)
						.setOnClickListener(
								new ManagerDashboardActivity.MyOnClickListiner(
										adminDashboardDTO, "tvTodaysEnqury"));
				layoutTodaysRegistration
						.setOnClickListener(new ManagerDashboardActivity.MyOnClickListiner(
								adminDashboardDTO, "tvTodaysRegistration"));
				tvtodaysRegistrations
						.setOnClickListener(new ManagerDashboardActivity.MyOnClickListiner(
								adminDashboardDTO, "tvTodaysRegistration"));
				rowView.findViewById(R.id.iconTodaysRegistration)
						.setOnClickListener(
								new ManagerDashboardActivity.MyOnClickListiner(
										adminDashboardDTO, "tvTodaysRegistration"));
				layoutTodaysFollowup
						.setOnClickListener(new ManagerDashboardActivity.MyOnClickListiner(
								adminDashboardDTO, "tvTodaysFollowups"));
				tvTodaysFollowups
						.setOnClickListener(new ManagerDashboardActivity.MyOnClickListiner(
								adminDashboardDTO, "tvTodaysFollowups"));
				rowView.findViewById(R.id.iconTodaysFollowup)
						.setOnClickListener(
								new ManagerDashboardActivity.MyOnClickListiner(
										adminDashboardDTO, "tvTodaysFollowups"));

				// Only the last row gets 50 extra pixels of bottom padding; for example, with 3
				// items the row at position 2 matches because 3 == 2 + 1.
				if (items.size() == (position + 1)) {
					rowView.setPadding(rowView.getPaddingLeft(),
							rowView.getPaddingTop(), rowView.getPaddingRight(),
							rowView.getPaddingBottom() + 50);
				}

				layoutSchedule
						.setOnClickListener(new ManagerDashboardActivity.MyOnClickListiner(
								adminDashboardDTO, "layoutSchedule"));
				imgSchedule.setOnClickListener(new ManagerDashboardActivity.MyOnClickListiner(
						adminDashboardDTO, "layoutSchedule"));

			} catch (Exception e) {
				Log.e(LOG_TAG, "" + e);
			}
			return rowView;
		}

	}

	/**
	 * Handles taps on dashboard rows: it dispatches on the string key given at construction and
	 * passes on the branch's institute id where the target screen needs one.
	 */
	class MyOnClickListiner implements View.OnClickListener {

		String viewFor;
		AdminDashboardDTO adminDashboardDTO;

		public MyOnClickListiner(AdminDashboardDTO adminDashboardDTO,
								 String viewFor) {
			this.adminDashboardDTO = adminDashboardDTO;
			this.viewFor = viewFor;
		}

		@Override
		public void onClick(View v) {
			// The keys are compared exactly, so a key set in getView must match these strings
			// letter for letter, including the spelling "tvTodaysEnqury".
			if (viewFor.equals("tvTodaysEnqury")) {
				AppNavigator.todaysEnquiries(context, new Date(),
						adminDashboardDTO.getInstituteId());
			} else if (viewFor.equals("tvTodaysRegistration")) {
				// The student list is filtered with a date range that starts and ends today, which
				// limits it to today's registrations for the branch.
				StudSearchParamDto studSearchParamDto = new StudSearchParamDto();
				studSearchParamDto.setDateFrom(DateUtility
						.dateToString(new Date()));
				studSearchParamDto.setDateTo(DateUtility
						.dateToString(new Date()));
				Intent intent = new Intent(context, StudentListActivity.class);
				intent.putExtra("studSearchParamDto", studSearchParamDto);
				intent.putExtra("instituteId", adminDashboardDTO
						.getInstituteId());
				context.startActivity(intent);

			} else if (viewFor.equals("tvTodaysFollowups")) {
				// Follow-ups use the same one-day range as registrations, passed as separate date
				// extras instead of a search object.
				Intent intent = new Intent(context,
						EnquiryFollowupsActivity.class);
				intent.putExtra("instituteId",
						adminDashboardDTO.getInstituteId());
				intent.putExtra("dateFrom", DateUtility
						.dateToString(new Date()));
				intent.putExtra("dateTo", DateUtility.dateToString(new Date()));
				context.startActivity(intent);
			} else if (viewFor.equals("tvTodaysIncome")) {
				AppNavigator.todaysIncome(context, adminDashboardDTO
						.getInstituteId(), adminDashboardDTO.getInstCode());
			} else if (viewFor.equals("tvTodaysExpense")) {
				AppNavigator.todaysExpenses(context, adminDashboardDTO
						.getInstituteId());
			} else if (viewFor.equals("tvTodaysExpectedIncome")) {
				AppNavigator.todaysTotalExpectedIncome(context,
						adminDashboardDTO.getInstituteId(),
						adminDashboardDTO.getInstCode());
			} else if (viewFor.equals("layoutSchedule")) {
				AppNavigator.todayMyScheduledBatch(context);
			}
		}

	}

	/**
	 * Each of the navigation handlers below shows the progress dialog before opening its screen;
	 * onResume hides it again when the user returns.
	 */
	public void onClickAddEnq(View v) {
		showProgress(true);
		AppNavigator.enquiryForm(context);
	}

	public void onClickEnqList(View v) {
		showProgress(true);
		AppNavigator.enquiryList(context, null, null);
	}

	public void onAddAttendance(View v) {
		showProgress(true);
		AppNavigator.openAddAttendanceActivity(context);
	}


	public void onClickMyLeaves(View v) {
		showProgress(true);
		AppNavigator.myLeaves(context);
	}


	public void onClickBatchUploadData(View v) {
		showProgress(true);
		AppNavigator.uploadDataActivity(context, new StudentUploadCommand());
	}

	public void onClickManageUserPic(View v) {
		showProgress(true);
		AppNavigator.searchUserForUpdateProfile(context, "student");
	}

	/**
	 * Draws enquiries and registrations as two curved lines over the same x positions 0 to n-1.
	 * Each axis position is labelled with that entry's date text, and the numbers over the points
	 * are drawn as integers.
	 */
	private void prepareEnqRegLineChart(LineChart chartEnquiry, final List<EnquiryRegistrationDashBoardDTO> resultList) {

		List<Entry> enquiryEntries = new ArrayList<Entry>();
		List<Entry> registrationEntries = new ArrayList<Entry>();
		final String[] labels = new String[resultList.size()];

		// The list index doubles as the x value. For example, the third DTO becomes Entry(2,
		// enquiry) and Entry(2, registration), and labels[2] holds its date. A null count throws
		// here and is caught in getView.
		for (int index = 0; index < resultList.size(); index++) {
			EnquiryRegistrationDashBoardDTO enqRegDto = resultList.get(index);
			enquiryEntries.add(new Entry((float) index, enqRegDto.getEnquiry().floatValue()));
			registrationEntries.add(new Entry((float) index, enqRegDto.getRegistration().floatValue()));
			labels[index] = enqRegDto.getDate() + "";
		}

		LineDataSet enquiryDataSet = new LineDataSet(enquiryEntries, "Enquiry");

		enquiryDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		enquiryDataSet.setColor(Color.RED);
		enquiryDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

		LineDataSet registrationDataSet = new LineDataSet(registrationEntries,
				"Registration");

		registrationDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		registrationDataSet.setColor(Color.parseColor("#689f38"));
		registrationDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

		List<ILineDataSet> dataSets = new ArrayList<>();
		dataSets.add(enquiryDataSet);
		dataSets.add(registrationDataSet);

		LineData enqReglineData = new LineData(dataSets);
		// The data is attached before chartSetting and before the value formatter is set, so the
		// formatter acts on data that is already attached; invalidate then redraws with it.
		chartEnquiry.setData(enqReglineData);
		chartSetting(chartEnquiry);

		enqReglineData.setValueFormatter(new IntegerValueFormatter());
		chartEnquiry.invalidate(); // refresh
		IAxisValueFormatter formatter = new IAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The cast turns an axis value back into a list position. With granularity 1 and
				// entries at 0 to n-1, this indexes labels directly, e.g. 2.0 gives labels[2].
				return labels[(int) value];
			}

		};

		XAxis xAxis = chartEnquiry.getXAxis();
		// A granularity of 1 keeps axis ticks on whole positions, so the label formatter always
		// casts to an existing entry index.
		xAxis.setGranularity(1f);
		xAxis.setValueFormatter(formatter);
	}

	/**
	 * Shared look for both line charts: no description text, hidden y-axis labels, the right axis
	 * disabled, no vertical grid lines, the x-axis at the bottom and a two-second animation on
	 * both axes.
	 */
	void chartSetting(LineChart chart) {
		chart.getDescription().setText("");
		chart.getAxisLeft().setDrawLabels(false);
		chart.getAxisRight().setDrawLabels(false);
		chart.setScaleEnabled(true);
		chart.getXAxis().setDrawGridLines(false);
		chart.getAxisRight().setDrawGridLines(false);

		chart.setDrawBorders(false);
		chart.getAxisLeft().setEnabled(true);
		chart.getAxisRight().setEnabled(false);
		XAxis xAxis = chart.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		chart.animateXY(2000, 2000);
	}

	/**
	 * Same scheme as the enquiry chart but for income against expenses, with income in green and
	 * expenses in red. No integer formatter is set, so the point values keep the chart's default
	 * number format.
	 */
	void prepareIncomeExpenseLineChart(LineChart chartIncomeExpense,
									   final List<IncomeExpensesDashBoardDTO> resultList) {

		List<Entry> entries_income = new ArrayList<Entry>();
		List<Entry> entries_expense = new ArrayList<Entry>();
		final String[] labels = new String[resultList.size()];

		int i = 0;
		// The loop counts in float so the x value can go straight into Entry, while i is the same
		// value cast back for list and array access; for example, index 1.0 gives i = 1.
		for (float index = 0f; index < resultList.size(); index++) {
			i = (int) index;

			IncomeExpensesDashBoardDTO incExpDto = resultList.get(i);
			entries_income.add(new Entry(index, incExpDto.getIncome().floatValue()));
			entries_expense.add(new Entry(index, incExpDto.getExpenses().floatValue()));
			labels[i] = incExpDto.getDate() + "";
		}

		LineDataSet incomeDataSet = new LineDataSet(entries_income, "Income");

		incomeDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		incomeDataSet.setColor(Color.parseColor("#689f38"));
		incomeDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

		LineDataSet expenseDataSet = new LineDataSet(entries_expense, "Expense");

		expenseDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		expenseDataSet.setColor(Color.RED);
		expenseDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

		List<ILineDataSet> dataSets = new ArrayList<>();
		dataSets.add(incomeDataSet);
		dataSets.add(expenseDataSet);

		LineData incomeExpenseLineData = new LineData(dataSets);
		chartIncomeExpense.setData(incomeExpenseLineData);
		chartSetting(chartIncomeExpense);

		chartIncomeExpense.invalidate(); // refresh

		IAxisValueFormatter formatter = new IAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// Turns an axis position back into the date text stored at that index, as in the
				// enquiry chart.
				return labels[(int) value];
			}

		};
		XAxis xAxis = chartIncomeExpense.getXAxis();
		xAxis.setGranularity(1f);
		xAxis.setValueFormatter(formatter);
	}

	/**
	 * Shows one pie slice per day of expected income, each labelled with its date, and writes the
	 * summed total in the middle of the chart.
	 */
	void prepareExpectedIncomePieChart(PieChart chartExpectedIncome,
									   List<IncomeExpensesDashBoardDTO> expIncList) {
		List<PieEntry> entries = new ArrayList<PieEntry>();
		float total = 0;
		int i = 0;
		for (float index = 0f; index < expIncList.size(); index++) {
			i = (int) index;
			IncomeExpensesDashBoardDTO expIncDto = expIncList.get(i);
			// A null income throws here, and the caller in getView catches and logs it, so the pie
			// is left without data.
			float arcValue = expIncDto.getIncome().floatValue();
			total += arcValue;
			entries.add(new PieEntry(arcValue, "" + expIncDto.getDate()));
		}

		PieDataSet dataSet = new PieDataSet(entries, "");

		dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		// The data set has seven colours, which the chart library repeats in turn when there are
		// more slices than colours.
		dataSet.setColors(Color.parseColor("#1496CD"),
				Color.parseColor("#FFC300"), Color.MAGENTA,
				Color.parseColor("#689f38"), Color.parseColor("#F86331"),
				Color.parseColor("#2FE1F2"), Color.parseColor("#B9D410"));

		PieData data = new PieData(dataSet);

		// A zero total shows "0" with a caption on a second line; otherwise only the whole part of
		// the sum is shown, so 1250.7 becomes "1250".
		if (total == 0) {
			chartExpectedIncome.setCenterText("0" + "\nExpected Income");
		} else {
			chartExpectedIncome.setCenterText("" + (int) total);
		}
		chartExpectedIncome.setCenterTextSize(20);
		chartExpectedIncome.setCenterTextColor(Color.parseColor("#689f38"));
		chartExpectedIncome.setData(data);
		pieSetting(chartExpectedIncome);
		chartExpectedIncome.invalidate();
	}

	/**
	 * Hides the legend and puts a fixed caption at a set pixel position on the chart, then
	 * animates the slices in over two seconds.
	 */
	void pieSetting(PieChart chart) {
		chart.getLegend().setEnabled(false);
		chart.getDescription().setText("Expected Income 7 Days");
		chart.getDescription().setPosition(388, 598);
		chart.animateXY(2000, 2000);
	}

	private void showProgress(final boolean show) {
		// Does nothing before initComponent has created the dialog. The message is set after show,
		// so a dialog shown for the first time takes the text once it is already visible.
		if (progress != null) {
			if (show) {
				progress.show();
				progress.setMessage("Loading...");
			} else {
				progress.dismiss();
			}
		}
	}

	private String formatMonthYearLabel(String mont_yr) {
		String[] ary = mont_yr.split(" ");
		return ary[0].substring(0, 3) + " " + ary[1].substring(2);
	}
}
