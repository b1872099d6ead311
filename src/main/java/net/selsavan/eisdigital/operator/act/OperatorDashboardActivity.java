/*
 * Shows the operator's dashboard: two charts filled from one server request, plus navigation
 * shortcuts. onCreate sets up the drawer menu and refresh button, looks up the views and starts
 * FetchDataForDashboardAsyncTask. That task posts to the role-specific dashboard endpoint and
 * hands the raw response to dashboardSuccessTaskHandler. The handler either shows the error or
 * parses an OperatorDashboardDTO and builds the enquiry/registration line chart and the income pie
 * chart. showProgress swaps the progress bar and the scroll view around each request. LogoutTask
 * removes the device's FCM token on the server before logging out locally.
 */
package net.selsavan.eisdigital.operator.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.base.dto.EnquiryRegistrationDashBoardDTO;
import com.selsavan.base.dto.IncomeExpensesDashBoardDTO;
import com.selsavan.mobile.domain.OperatorDashboardDTO;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.IntegerValueFormatter;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;

public class OperatorDashboardActivity extends AppCompatActivity {
	
	private final String LOG_TAG = "EISDIG_OprtrDashAct";
	private Context context;
	MenuManager menuManager;
	ScrollView scrollViewOperatorDashboard;
	ProgressBar progressBar;
	PieChart pieChartExpectedIncome;
	LineChart lineChartEngReg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so the anonymous listeners and inner AsyncTasks can build dialogs,
		// toasts and navigation calls without needing an outer-class reference.
		context = OperatorDashboardActivity.this;
		setContentView(R.layout.activity_operator_dashboard2);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// hide
																			// Keyboard
																			// at
																			// Load
																			// Page
		menuManager = new MenuManager(context);
		// The drawer root is passed to MenuManager so it can wire the side menu; onBackPressed
		// looks up the same id to close it.
		View drawerLayoutView = (View) this.findViewById(R.id.drawer_layout);

		TextView tvName = (TextView) findViewById(R.id.tv_name);
		ImageView ivRefresh = (ImageView) findViewById(R.id.ivRefresh);

		tvName.setText("Operator Dashboard");
		menuManager.prepareMenu(drawerLayoutView);

		ivRefresh.setVisibility(View.VISIBLE);
		// Each tap starts a new fetch task; nothing cancels a task that is still running, so quick
		// taps can run several requests at once.
		ivRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prepareDashboard();
			}
		});

		// Must run before prepareDashboard: the fetch task's onPreExecute runs at once on this
		// thread and calls showProgress, which uses the progressBar and scroll view fields set in
		// initComponent.
		initComponent();
		prepareDashboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, which comes after the
		// first fetch's onPreExecute has already shown the progress bar.
		OperatorDashboardActivity.this.showProgress(false);
	}

	private void initComponent() {
		progressBar = (ProgressBar) findViewById(R.id.operatorDashboardProgressbar);
		scrollViewOperatorDashboard = (ScrollView) findViewById(R.id.scrollViewOperatorDashboard);
		pieChartExpectedIncome = (PieChart) findViewById(R.id.chartPieExpectedIncome);
		lineChartEngReg = (LineChart) findViewById(R.id.chartLineEngReg);

		// Footer setup errors are caught and printed so they cannot stop the charts from loading.
		try {
			MenuManager.setFooterTxt(OperatorDashboardActivity.this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void prepareDashboard(){
		// A fresh task is created on each call because an AsyncTask instance can be executed only
		// once.
		new FetchDataForDashboardAsyncTask().execute();
	}
	
	/**
	 * Called on the main thread from the fetch task's onPostExecute. The same raw string is either
	 * shown as an error message or parsed as JSON.
	 */
	public void dashboardSuccessTaskHandler(String response) {
		try {

			if (HttpUtil.hasError(response)) {
				new AlertDialog.Builder(context)
						.setTitle("Unable to process").setMessage(response)
						.setPositiveButton("OK", null).show();
			} else {

				OperatorDashboardDTO operatorDashboardDTO = JsonUtil.jsonToObject(
						response, OperatorDashboardDTO.class);
				// Each chart is built in its own try, so a null list or null value that breaks one
				// chart still lets the other render.
				try {
					prepareEnqRegLineChart(operatorDashboardDTO.getEnqRegList());
				} catch (Throwable t) {
					t.printStackTrace();
				}
				try {
					prepareExpectedIncomePieChart(operatorDashboardDTO.getExpIncList());
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}

		} catch (Exception e) {
			// Reached when JSON parsing fails. The exception message is appended to the dialog
			// text.
			Log.e(LOG_TAG, "" + e);
			new AlertDialog.Builder(context)
					.setTitle("Unable to process")
					.setMessage(
							"Unable to load data, please try again.\n ERROR: "
									+ e.getMessage())
					.setPositiveButton("OK", null).show();
		}
	}

	/**
	 * Builds two series that share x positions 0..n-1 in list order, and a days array that maps
	 * each position back to its date label. Example: three DTOs dated d0, d1, d2 give entries at x
	 * = 0, 1, 2, and the axis label at x = 1 is d1's date.
	 */
	private void prepareEnqRegLineChart(List<EnquiryRegistrationDashBoardDTO> enquiryRegistrationDashBoardDTOList){
		int index = 0;
		List<Entry> enquiries = new ArrayList<>();
		List<Entry> registration = new ArrayList<>();

		final String[] days = new String[enquiryRegistrationDashBoardDTOList.size()];

		for (EnquiryRegistrationDashBoardDTO dto : enquiryRegistrationDashBoardDTOList) {
			// floatValue unboxes the count, so a null enquiry or registration throws here; the
			// caller's try catches it and skips only this chart.
			enquiries.add(new Entry(index, dto.getEnquiry().floatValue()));
			registration.add(new Entry(index, dto.getRegistration().floatValue()));
			// Concatenating with an empty string turns a null date into the text "null" instead of
			// throwing.
			days[index] = dto.getDate() + "";
			++index;
		}

		LineDataSet setEnq = new LineDataSet(enquiries, "Enquiry");
		// Both sets use the left axis so they are drawn against one shared scale.
		setEnq.setAxisDependency(YAxis.AxisDependency.LEFT);
		setEnq.setColor(Color.RED);
		setEnq.setMode(LineDataSet.Mode.CUBIC_BEZIER);

		LineDataSet setRegis = new LineDataSet(registration, "Registration");
		setRegis.setAxisDependency(YAxis.AxisDependency.LEFT);
		setRegis.setColor(Color.parseColor("#689f38"));
		setRegis.setMode(LineDataSet.Mode.CUBIC_BEZIER);

		List<ILineDataSet> dataSets = new ArrayList<>();
		dataSets.add(setEnq);
		dataSets.add(setRegis);

		LineData linedata = new LineData(dataSets);
		lineChartEngReg.setData(linedata);
		chartSetting(lineChartEngReg);
		// Set after the data sets are attached, so it applies to both series.
		linedata.setValueFormatter(new IntegerValueFormatter());
		lineChartEngReg.invalidate();

		// Casts the x value to an int and uses it as an index into days. For example, 2.0 selects
		// days[2].
		IAxisValueFormatter formatter = new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				return days[(int) value];
			}
		};

		// get the xAxis
		XAxis xAxis = lineChartEngReg.getXAxis();
		// Granularity 1 keeps axis steps at whole numbers; steps like 0.5 would truncate to the
		// same index and repeat a date label.
		xAxis.setGranularity(1f);
		xAxis.setValueFormatter(formatter);
	}

	/**
	 * One slice per DTO, labelled by its date, while the incomes are summed for the centre text.
	 * Example: incomes 100.5 and 200 give two slices and a total of 300.5, shown as "300".
	 */
	void prepareExpectedIncomePieChart(List<IncomeExpensesDashBoardDTO> incomeExpensesDashBoardDTOList){
		List<PieEntry> pieEntries = new ArrayList<>();
		float totalIncome = 0;
		// The float counter is cast back to int to index the list; floats count exactly for any
		// realistic list size.
		for (float fIndex = 0; fIndex < incomeExpensesDashBoardDTOList.size(); fIndex++) {
			IncomeExpensesDashBoardDTO dto = incomeExpensesDashBoardDTOList.get((int) fIndex);

			float income = dto.getIncome().floatValue();
			totalIncome += income;
			pieEntries.add(new PieEntry(income, ""+dto.getDate()));
		}

		PieDataSet dataSet = new PieDataSet(pieEntries, "");
		dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		// Seven colours are given; when there are more slices, the chart library cycles through
		// them again.
		dataSet.setColors(Color.parseColor("#1496CD"), Color.parseColor("#FFC300"), Color.MAGENTA, Color.parseColor("#689f38"),
				Color.parseColor("#F86331"), Color.parseColor("#2FE1F2"), Color.parseColor("#B9D410"));
		PieData pieData = new PieData(dataSet);
		// The cast truncates toward zero, so 300.9 is shown as 300.
		int total = (int) totalIncome;
		// An exact zero total shows "0" with a caption, because an empty or all-zero pie has
		// nothing else to show. Any non-zero total shows just the number.
		if(totalIncome == 0){
			pieChartExpectedIncome.setCenterText("0\nExpected Income");
		}else{
			pieChartExpectedIncome.setCenterText(total + "");
		}
		pieChartExpectedIncome.setCenterTextSize(20);
		pieChartExpectedIncome.setCenterTextColor(Color.parseColor("#689f38"));
		pieChartExpectedIncome.setData(pieData);
		pieSetting(pieChartExpectedIncome);
		pieChartExpectedIncome.invalidate();
	}

	/**
	 * Hides the legend, so slices are identified only by their date labels. Sets the description
	 * at a fixed position and starts a two-second animation.
	 */
	void pieSetting(PieChart pieChart){
		Description description = pieChart.getDescription();
		Legend legend = pieChart.getLegend();
		legend.setEnabled(false);
		description.setText("Expected Income 7 Days");
		description.setPosition(388, 598);
		pieChart.animateXY(2000, 2000);
	}

	/**
	 * Hides both y-axis label sets and disables the right axis, so values are read only from the
	 * point labels. Keeps the x axis, with its date labels, at the bottom.
	 */
	void chartSetting(LineChart chart){
		chart.getDescription().setText("");
		chart.getAxisLeft().setDrawLabels(false);
		chart.getAxisRight().setDrawLabels(false);
		chart.setScaleEnabled(true);
		chart.getXAxis().setDrawGridLines(false);
		chart.getAxisLeft();
		chart.getAxisRight().setDrawGridLines(false);
		chart.setDrawBorders(false);

		chart.getAxisLeft().setEnabled(true);
		chart.getAxisRight().setEnabled(false);

		// get the xAxis
		XAxis xAxis = chart.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


		chart.animateXY(2000, 2000);
	}
	
	/**
	 * These handlers take the clicked View but use only the context, passing it to the matching
	 * AppNavigator screen.
	 */
	public void onClickAddEnq(View view) {
		AppNavigator.enquiryForm(context);
	}
	
	public void onClickEnqList(View view) {
		AppNavigator.enquiryList(context, null, null);
	}
	
	public void onClickFollowups(View view) {
		AppNavigator.newFollowupList(context, null);
	}
	
	public void onClickMyLeaves(View view) {
		AppNavigator.myLeaves(context);
	}
	
	public void onClickBatchSchedules(View view) {
		AppNavigator.todayAllScheduledBatch(context);
	}
	
	public void onClickManageUserPic(View view) {
		AppNavigator.searchUserForUpdateProfile(context, "student");
	}
	
	/**
	 * The progress bar and the scrollable content are shown one at a time, never together.
	 */
	private void showProgress(final boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
			scrollViewOperatorDashboard.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			scrollViewOperatorDashboard.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only a second press leaves the activity.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.operator_dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The reset menu item refetches, and the call still falls through to super.
		if (id == R.id.resetDashboard) {
			prepareDashboard();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Requires a connection before asking for confirmation. If the service lookup throws, null is
	 * passed on to hasConnection. When the app_fcm_status resource is "true", the token is removed
	 * on the server first; otherwise logout is purely local.
	 */
	private void doLogout(){
		ConnectivityManager connManager = null;
        try {
			connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Throwable e) {
		}
		if (!HttpUtil.hasConnection(connManager)) {
        	Toast.makeText(context, "No Internet Connection, Check and Retry", Toast.LENGTH_LONG).show();
        	return;
        }
        
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("Confirm Logout?")
				.setMessage("This action will Logout you.\nNext time you have to re-login.")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (OperatorDashboardActivity.this.getResources().getString(R.string.app_fcm_status)
									.equalsIgnoreCase("true")) {
								new LogoutTask().execute();
							} else {
								AppNavigator.logout(context);
							}
						} catch (Throwable e) {
							Log.e(LOG_TAG, e.toString());
						}
					}
				}).setNegativeButton("Cancel", null).create();

		// Button colours are set in onShow because the dialog's buttons are only available once it
		// is shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
						getResources().getColor(R.color.colorPrimary));
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
						getResources().getColor(R.color.gray));
			}
		});

		dialog.show();
	}
	
	/**
	 * Deletes this device's FCM token on the server, then logs out. On failure the user stays on
	 * the dashboard with the error shown.
	 */
	public class LogoutTask extends AsyncTask<Void, Void, String>{
		SharedPreferences thePrefs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			thePrefs = getSharedPreferences("my_pref_store", Context.MODE_PRIVATE);
			// The token is null if none was ever stored, and it is sent as-is with the platform
			// name.
			String fcmUserToken = thePrefs.getString("fcm_user_token", null);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("fcmUserToken", fcmUserToken);
        	param.put("devicePlatform", "Android");

			return HttpUtil.send(HttpUtil.EISC_URL+"/rest/"+LoginActivity.EISC_ROLE.toLowerCase()+"/fcm/deleteUserToken", "post", param, LoginActivity.EISC_ACCESS_TOKEN);
		}
		
		@Override
		protected void onPostExecute(String result) {
			showProgress(false);
			try{
				// The activity is finished after AppNavigator.logout so that back does not return
				// to this signed-in screen.
				if (HttpUtil.hasError(result)) {
	        		Toast.makeText(context, result, Toast.LENGTH_LONG).show();
	        	} else {
	        		AppNavigator.logout(context);
	        		finish();
	        	}
			}catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Failed to process logout, try again", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onCancelled() {
			showProgress(false);
		}
		
	}
	
	/**
	 * Dashboard fetch: a POST with no parameters, authorised with the stored access token.
	 */
	class FetchDataForDashboardAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			OperatorDashboardActivity.this.showProgress(true);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/"
							+ LoginActivity.EISC_ROLE.toLowerCase()
							+ "/getDataForDashboard", "post", null,
					LoginActivity.EISC_ACCESS_TOKEN);
		}

		@Override
		protected void onPostExecute(String result) {
			// The response is handled before the progress view is hidden, so an error dialog
			// appears over the restored content.
			OperatorDashboardActivity.this
					.dashboardSuccessTaskHandler(result);
			OperatorDashboardActivity.this.showProgress(false);
		}

		@Override
		protected void onCancelled() {
			OperatorDashboardActivity.this.showProgress(false);
		}
	}
	
}
