package net.selsavan.eisdigital.admin.act;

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
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Enquiry follow-ups of one institute due within a date range. The manager dashboard opens it for
 * today's follow-ups with the extras "instituteId" (Integer), "dateFrom" and "dateTo" (String).
 * The list comes from /rest/<role>/enquiryFollowupList as a JSON array.
 */
public class EnquiryFollowupsActivity extends AppCompatActivity {
	private final String LOG_TAG = "EISDIG_EnqFollowupsAct";
	Context context;
	ProgressDialog progress;
	ListView listViewFollowups;
	Integer instituteId;
	String dateFrom, dateTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_record_list);
		context = this;
		progress = new ProgressDialog(this);
		listViewFollowups = (ListView) findViewById(R.id.listViewDayRecords);
		instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateTo = getIntent().getStringExtra("dateTo");
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("Enquiry Follow-ups");
			getSupportActionBar().setSubtitle(dateFrom != null && !dateFrom.equals(dateTo) ? dateFrom + " to " + dateTo : dateFrom);
		}
		new FetchFollowupsAsyncTask().execute();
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
	 * One row per follow-up: the enquirer's name, then contact no., follow-up date, status and remark.
	 */
	public void successTaskHandler(String response) {
		try {
			if (HttpUtil.hasError(response)) {
				UtilityService.addRecordNotFoundView(context, listViewFollowups, response, "Sorry! Having trouble finding follow-ups");
				return;
			}
			JSONArray followups = new JSONArray(response);
			if (followups.length() == 0) {
				UtilityService.addRecordNotFoundView(context, listViewFollowups, "No follow-up found", "Record not available");
				return;
			}
			List<Map<String, String>> rows = new ArrayList<>();
			for (int i = 0; i < followups.length(); i++) {
				JSONObject followup = followups.getJSONObject(i);
				Map<String, String> row = new HashMap<>();
				row.put("title", join(followup, "name"));
				row.put("detail", join(followup, "contactNo", "followupDate", "status", "remark"));
				rows.add(row);
			}
			listViewFollowups.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
					new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
		} catch (Exception e) {
			Log.e(LOG_TAG, "" + e);
			UtilityService.addRecordNotFoundView(context, listViewFollowups, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding follow-ups");
		}
	}

	/** The fields that are present and not empty, two spaces apart. */
	private static String join(JSONObject o, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = o.isNull(key) ? "" : o.optString(key).trim();
			if (value.length() > 0) sb.append(sb.length() > 0 ? "  " : "").append(value);
		}
		return sb.toString();
	}

	class FetchFollowupsAsyncTask extends AsyncTask<Void, Void, String> {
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
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/enquiryFollowupList",
					"post", param, LoginActivity.EISC_ACCESS_TOKEN);
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			successTaskHandler(result);
		}

		@Override
		protected void onCancelled() {
			progress.dismiss();
		}
	}
}
