/*
 * Lists, as two-line rows, the records that the server returns for one institute and date range.
 * onCreate reads the extras, sets the action bar and starts FetchStudentListAsyncTask. The task
 * posts the filters off the main thread; onPostExecute closes the progress dialog and passes the
 * raw response to successTaskHandler. That method builds the rows with join, or shows a not-found
 * view for an error, an empty list or a parse failure. A subclass changes the screen through the
 * protected fields and readDates.
 */
package net.selsavan.eisdigital.operator.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.stud.dto.StudSearchParamDto;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Students registered in one institute within a date range. The manager dashboard opens it for
 * today's registrations with the extras "studSearchParamDto" (StudSearchParamDto) and
 * "instituteId" (Integer). The list comes from /rest/<role>/studentList as a JSON array.
 * EnquiryFollowupsActivity lists follow-ups the same way, with its own fields below.
 */
public class StudentListActivity extends AppCompatActivity {
	private final String LOG_TAG = "EISDIG_StudentListAct";
	Context context;
	ProgressDialog progress;
	ListView listViewRecords;
	Integer instituteId;
	protected String dateFrom, dateTo;
	/**
	 * The title heads the action bar, action is the path after /rest/<role>, and records names the
	 * items in every not-found message.
	 */
	protected String title = "Students", action = "/studentList", records = "students";
	/**
	 * These fields are joined, in this order, into the second line of each row.
	 */
	protected String[] detailKeys = {"regNo", "contactNo", "courseName"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_record_list);
		context = this;
		progress = new ProgressDialog(this);
		listViewRecords = (ListView) findViewById(R.id.listViewDayRecords);
		// This must run before the subtitle and the task, because both read dateFrom and dateTo.
		readDates();
		// With no extra this is null, and the request then carries no instituteId.
		instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(title);
			// Equal dates, or a null dateTo with a set dateFrom, show one date. Different dates
			// show "from to to". A null dateFrom gives no subtitle.
			getSupportActionBar().setSubtitle(dateFrom != null && !dateFrom.equals(dateTo) ? dateFrom + " to " + dateTo : dateFrom);
		}
		// Each onCreate fetches anew, so a screen recreated by the system loads the list again.
		new FetchStudentListAsyncTask().execute();
	}

	/** The date range searched, from the "studSearchParamDto" extra. */
	protected void readDates() {
		StudSearchParamDto studSearchParamDto = (StudSearchParamDto) getIntent().getSerializableExtra("studSearchParamDto");
		if (studSearchParamDto != null) {
			dateFrom = studSearchParamDto.getDateFrom();
			dateTo = studSearchParamDto.getDateTo();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One row per record: the name, then the detailKeys fields.
	 */
	public void successTaskHandler(String response) {
		try {
			if (HttpUtil.hasError(response)) {
				UtilityService.addRecordNotFoundView(context, listViewRecords, response, "Sorry! Having trouble finding " + records);
				return;
			}
			// A response that is not a JSON array throws here and ends in the catch below.
			JSONArray list = new JSONArray(response);
			if (list.length() == 0) {
				UtilityService.addRecordNotFoundView(context, listViewRecords, "No " + records + " found", "Record not available");
				return;
			}
			List<Map<String, String>> rows = new ArrayList<>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject record = list.getJSONObject(i);
				Map<String, String> row = new HashMap<>();
				row.put("title", join(record, "name"));
				// For example, regNo "R1", a null contactNo and courseName " BCA " give "R1  BCA".
				row.put("detail", join(record, detailKeys));
				rows.add(row);
			}
			listViewRecords.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
					new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
		} catch (Exception e) {
			// Concatenating onto "" logs even an exception that has no message.
			Log.e(LOG_TAG, "" + e);
			UtilityService.addRecordNotFoundView(context, listViewRecords, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding " + records);
		}
	}

	/** The fields that are present and not empty, two spaces apart. */
	private static String join(JSONObject record, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			// isNull covers both a missing key and JSON null; optString would turn JSON null into
			// the text "null". Numbers come out as their text.
			String value = record.isNull(key) ? "" : record.optString(key).trim();
			if (value.length() > 0) sb.append(sb.length() > 0 ? "  " : "").append(value);
		}
		return sb.toString();
	}

	class FetchStudentListAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setMessage("Loading...");
			progress.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// HttpUtil cannot send null values, so only the filters that are set go out.
			Map<String, Object> param = new HashMap<>();
			if (instituteId != null) param.put("instituteId", instituteId);
			if (dateFrom != null) param.put("dateFrom", dateFrom);
			if (dateTo != null) param.put("dateTo", dateTo);
			// The role is lower-cased into the path; for example, role "Manager" with the default
			// action posts to /rest/manager/studentList.
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + action,
					"post", param, LoginActivity.EISC_ACCESS_TOKEN);
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			successTaskHandler(result);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task passes no result on, so the list stays empty with only the dialog
			// closed.
			progress.dismiss();
		}
	}
}
