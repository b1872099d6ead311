/*
 * Loads the attendance of one lecture in the background and presents it as a read-only list
 * dialog. onPreExecute shows a progress dialog the user cannot cancel. doInBackground posts param
 * using the stored role and access token, so a session must be loaded before execute.
 * onPostExecute dismisses the progress first, then either toasts the error text or parses the JSON
 * array into numbered rows. It builds the dialog title from removeFromLectureDto.
 */
package net.selsavan.eisdigital.admin.act.lectureattendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.attendance.command.RemoveFromLectureDto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Fetches the attendance list of one daily lecture schedule (param batchLectureScheduleDailyId,
 * optionally instituteId) and shows it in a dialog headed by the lecture from the dto. Errors are
 * shown as a toast.
 */
public class GetLectureAttListAsync extends AsyncTask<Void, Void, String> {
    private static final String LOG_TAG = "EISDIG_LectAttList";

    Map<String, Object> param;
    Context context;
    RemoveFromLectureDto removeFromLectureDto;
    ProgressDialog progress;

    public GetLectureAttListAsync(Map<String, Object> param, Context context, RemoveFromLectureDto removeFromLectureDto) {
        this.param = param;
        this.context = context;
        this.removeFromLectureDto = removeFromLectureDto;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = new ProgressDialog(context);
        progress.setMessage("Loading...");
        // Because it cannot be cancelled, the user waits for the answer; onPostExecute dismisses
        // it before any early return.
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The path segment is the session role lower-cased, as in login, for example
        // /rest/manager/getLectureAttList.
        return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getLectureAttList", "post", param, LoginActivity.EISC_ACCESS_TOKEN);
    }

    @Override
    protected void onPostExecute(String response) {
        // Dismissing first closes the progress even when the screen is finishing or the answer is
        // an error.
        progress.dismiss();
        // Nothing is shown once the hosting activity is finishing; a Context that is not an
        // Activity always goes on.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (HttpUtil.hasError(response)) {
            Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Each entry is {"studentName":..,"regNo":..,"status":..}; an empty status means not marked.
            JSONArray list = new JSONArray(response);
            String[] rows = new String[list.length()];
            for (int i = 0; i < list.length(); i++) {
                JSONObject att = list.getJSONObject(i);
                String regNo = text(att, "regNo");
                String status = text(att, "status");
                // For example, entry 0 with studentName "Name", regNo "R7" and status "Present"
                // becomes "1. Name (R7) - Present". With no regNo and a null status it becomes "1.
                // Name - Not marked".
                rows[i] = (i + 1) + ". " + text(att, "studentName") + (StringUtility.isNotEmpty(regNo) ? " (" + regNo + ")" : "")
                        + " - " + (StringUtility.isNotEmpty(status) ? status : "Not marked");
            }
            RemoveFromLectureDto dto = removeFromLectureDto;
            // The first title line is lecture and batch, and the second is the date. The time
            // range and then the faculty are added only when present.
            String title = dto.getLectureName() + " - " + dto.getBatchName() + "\n" + dto.getDate();
            if (StringUtility.isNotEmpty(dto.getaTimeFrom()) || StringUtility.isNotEmpty(dto.getaTimeTo())) {
                title += ", " + dto.getaTimeFrom() + " - " + dto.getaTimeTo();
            }
            if (StringUtility.isNotEmpty(dto.getFacultyName())) {
                title += "\n" + dto.getFacultyName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setPositiveButton("OK", null);
            if (rows.length > 0) {
                // The rows are for display only; no click listener is attached.
                builder.setItems(rows, null);
            } else {
                // An empty array gives a message instead of an empty list.
                builder.setMessage("No attendance found for this lecture.");
            }
            builder.show();
        } catch (Exception e) {
            // A bad answer, such as one that is not a JSON array or an entry that is not an
            // object, is logged and reported with a generic toast.
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Failed to load attendance list", Toast.LENGTH_SHORT).show();
        }
    }

    // optString gives "null" for a JSON null, so null and missing both read as "".
    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }
}
