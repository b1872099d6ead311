/*
 * Pushes enquiries stored on the device to the server and pulls the master lists (colleges,
 * courses, mediums, batches, enquiry sources) into local storage through masterService. Network
 * calls run in AsyncTask background methods, while parsing and saving happen in onPostExecute on
 * the main thread. syncEnquiry loads pending enquiries and checks connectivity, then
 * EnquirySyncTask posts them. The reply goes through successTaskHandler to handlePostSyncTask,
 * which deletes the enquiries the server accepted. syncAllMasterOnStartrup starts a fetch task
 * only for each list that is empty locally for LoginActivity.INST_ID. Every request URL is built
 * from HttpUtil.EISC_URL and the lower-cased LoginActivity.EISC_ROLE, and failures are logged
 * rather than thrown.
 */
package net.selsavan.eisdigital.operator.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.SyncStatus;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.EnquirySource;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchedulerJob {
    private final String LOG_TAG = "EISDIG_SchedulerJob";

    /**
     * Held statically, so syncEnquiry uses the context of the most recently constructed instance
     * for its connectivity lookup.
     */
    private static Context context;
    /**
     * Local store; syncEnquiry and handlePostSyncTask call open() on it before using it.
     */
    MasterService masterService;

    public SchedulerJob(Context context) {
        this.context = context;
        masterService = new MasterService(this.context);
    }

    /**
     * Scheduled entry point; it runs only the enquiry push, not the master list fetch.
     */
    public void doIt() {
        Log.i(LOG_TAG, "===========Trigger Fired: doIt()============" + new Date());
        syncEnquiry();
    }

    public void syncEnquiry() {
        Log.i(LOG_TAG, "-----------------syncEnquiry()----------------");
        try {
            masterService.open();
            /*
               1. Check Enquiry data available for Sync
               2. Enquiry available then push on Server
                 <- server returns a status per enquiry
                 -> delete the successfully saved ones on Mobile.
            */

            List<EnquiryRest> enquiryList = masterService.findEnquiryList(LoginActivity.INST_ID);

            // An empty list returns before any connectivity check, so no request or task is
            // created.
            if (enquiryList.isEmpty()) {
                Log.i(LOG_TAG, "Enquiry not available to Sync");
                return;
            }

            // Without a connection nothing is deleted, so the enquiries stay local and are picked
            // up again on the next call.
            if (HttpUtil.hasConnection((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)))
                new EnquirySyncTask(enquiryList).execute();
            else
                Log.i(LOG_TAG, "No internet connection to Sync.");
        } catch (Throwable thr) {
            // Catching Throwable means no failure in lookup or task start reaches the caller of
            // doIt.
            Log.e(LOG_TAG, "" + thr);
        }
    }

    /**
     * Handles the server response of the enquiry bulk save.
     *
     * @param json response body, a JSON array of sync statuses
     */
    private void successTaskHandler(String json) {
        try {
            // On an error reply nothing is deleted, so every enquiry in the batch stays queued for
            // the next sync.
            if (HttpUtil.hasError(json)) {
                Log.e(LOG_TAG, json);
                return;
            }

            JSONArray root = new JSONArray(json);
            List<SyncStatus> statuslist = new ArrayList<SyncStatus>();
            for (int i = 0; i < root.length(); i++) {
                JSONObject statusObj = root.getJSONObject(i);
                // Each element needs "id", "status" and "message". A missing key throws
                // JSONException, which is caught below, so then no enquiry from the batch is
                // deleted.
                statuslist.add(new SyncStatus(statusObj.getString("id"), Boolean.valueOf(statusObj.getBoolean("status")), statusObj.getString("message")));
            }
            handlePostSyncTask(statuslist);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while enquiry sync request: " + e);
        }
    }

    /**
     * Collects the ids with a true status into a comma list. For example, statuses (5,true),
     * (6,false), (7,true) give "5,7," before the trim below, then "5,7".
     */
    void handlePostSyncTask(List<SyncStatus> statuslist) {
        StringBuilder srNos = new StringBuilder();

        for (SyncStatus status : statuslist) {
            if (status.getStatus()) {
                srNos.append(status.getId());
                srNos.append(",");
            }
        }
        // Removes the trailing comma. The length guard avoids deleteCharAt(-1) when no status was
        // true.
        if (srNos.length() > 0)
            srNos.deleteCharAt(srNos.length() - 1);


        // Reopened here because this runs later, from onPostExecute, after syncEnquiry has
        // returned.
        masterService.open();
        masterService.deleteEnquiryBulk(srNos.toString());
        Log.i(LOG_TAG, "Enquiries moved on Cloud successfully");
    }

    /**
     * Each list is checked on its own, and a task is started only when that list's local count is
     * zero. Lists that already hold rows are not refreshed here.
     */
    public void syncAllMasterOnStartrup() {
        if (masterService.getCollegeCount(LoginActivity.INST_ID) < 1) {
            new FetchCollegesTask().execute();
        }

        if (masterService.getCourseCount(LoginActivity.INST_ID) < 1)
            (new FetchCourseTask()).execute();

        if (masterService.getMediumCount(LoginActivity.INST_ID) < 1)
            (new FetchMediumsTask()).execute();

        if (masterService.getBatchCount(LoginActivity.INST_ID) < 1)
            (new FetchBatchesTask()).execute();

        if (masterService.getEnquirySourceCount(LoginActivity.INST_ID) < 1)
            (new FetchEnqSourcesTask()).execute();
    }

    /********************* async tasks *****************************************************/
    public class EnquirySyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Captured on the calling thread and serialized only in doInBackground.
         */
        List<EnquiryRest> enquiryList;

        public EnquirySyncTask(List<EnquiryRest> enquiryList) {
            this.enquiryList = enquiryList;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The whole list becomes one JSON string and is placed in the parameter map under the
            // single key "enquiryList".
            String jsonList = new Gson().toJson(enquiryList);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("enquiryList", jsonList);
            // The URL is EISC_URL + "/rest/" + the lower-cased role + the path. For example, role
            // "OPERATOR" gives ".../rest/operator/enquiry/bulkSave".
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/enquiry/bulkSave", "post", paramMap, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String json) {
            // Runs on the main thread with the raw reply string.
            successTaskHandler(json);
        }
    }

    public class FetchCollegesTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Log.i(LOG_TAG, "--STARTUP---College Sync doInBackground()-----");
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getCollegeList", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                if (HttpUtil.hasError(json)) {
                    Log.e(LOG_TAG, json);
                    return;
                }

                // Parsed by hand with org.json. Each object needs an int "collegeId" plus "name"
                // and "shortName", or the whole list is dropped via the catch.
                JSONArray root = new JSONArray(json);
                List<College> collegeList = new ArrayList<>();
                for (int i = 0; i < root.length(); i++) {
                    JSONObject collegeObj = root.getJSONObject(i);
                    root.getString(i);
                    College college = new College();
                    college.setCollegeId(collegeObj.getInt("collegeId"));
                    college.setName(collegeObj.getString("name"));
                    college.setShortName(collegeObj.getString("shortName"));
                    collegeList.add(college);
                }

                // Saved only after every element has parsed, so a bad element leaves local
                // colleges untouched.
                masterService.saveColleges(collegeList, LoginActivity.INST_ID);
                Log.i(LOG_TAG, "--STARTUP---College Synced-----");
            } catch (Throwable thr) {
                Log.e(LOG_TAG, "" + thr);
            }
        }
    }

    public class FetchCourseTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Log.i(LOG_TAG, "--STARTUP---Course Sync doInBackground()-----");
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getCourseList", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String json) {

            try {
                if (HttpUtil.hasError(json)) {
                    Log.e(LOG_TAG, json);
                    return;
                }
                // Courses are mapped generically by JsonUtil instead of field by field as for
                // colleges.
                List<Course> courseList = JsonUtil.jsonToList(json, Course.class);
                masterService.saveCourses(courseList, LoginActivity.INST_ID);
                Log.i(LOG_TAG, "--STARTUP---Course Synced-----");

            } catch (Throwable thr) {
                Log.e(LOG_TAG, "" + thr);
            }
        }
    }

    public class FetchMediumsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Log.i(LOG_TAG, "--STARTUP---Medium Sync doInBackground()-----");
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getMediumList", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String json) {

            try {
                if (HttpUtil.hasError(json)) {
                    Log.e(LOG_TAG, json);
                    return;
                }

                // The mediums reply is a plain JSON array of strings, not objects.
                JSONArray mediumArray = new JSONArray(json);
                List<String> mediumList = new ArrayList<>();
                for (int i = 0; i < mediumArray.length(); i++) {
                    mediumList.add(mediumArray.getString(i));
                }
                masterService.saveMediums(mediumList, LoginActivity.INST_ID);
                Log.i(LOG_TAG, "--STARTUP---Medium Synced-----");

            } catch (Throwable thr) {
                Log.e(LOG_TAG, "" + thr);
            }
        }
    }

    public class FetchBatchesTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Log.i(LOG_TAG, "--STARTUP---Batch Sync doInBackground()-----");
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getBatchList", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                if (HttpUtil.hasError(json)) {
                    Log.e(LOG_TAG, json);
                    return;
                }

                // Parsing happens before the delete, so malformed JSON leaves the existing local
                // batches in place.
                List<Batch> batchList = jsonToBatchList(json);
                // The existing rows are cleared first so the saved list replaces them rather than
                // being added to them.
                masterService.deleteAllBatches(LoginActivity.INST_ID);
                masterService.saveBatches(batchList, LoginActivity.INST_ID);
                Log.i(LOG_TAG, "--STARTUP---Batch Synced-----");
            } catch (Throwable thr) {
                Log.e(LOG_TAG, thr.toString());
            }
        }
    }

    public class FetchEnqSourcesTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Log.i(LOG_TAG, "--STARTUP---Enq-Sourse Sync doInBackground()-----");
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getEnqSourceList", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                if (HttpUtil.hasError(json)) {
                    Log.e(LOG_TAG, json);
                    return;
                }

                List<EnquirySource> sourceList = JsonUtil.jsonToList(json, EnquirySource.class);
                // Same order as for batches: parse, then clear, then save.
                masterService.deleteAllEnqSources(LoginActivity.INST_ID);
                masterService.saveEnquirySources(sourceList, LoginActivity.INST_ID);
                Log.i(LOG_TAG, "--STARTUP---Enq-Sourse Synced-----");
            } catch (Throwable thr) {
                Log.e(LOG_TAG, thr.toString());
            }
        }
    }

    //-------- JSON TO OBJECT
    public List<Batch> jsonToBatchList(String jsonList) throws IOException {
        // Jackson reads the UTF-8 bytes of the string and throws IOException on input it cannot
        // map, which the calling task catches.
        byte[] jsonData = jsonList.getBytes("UTF-8");
        ObjectMapper objectMapper = new ObjectMapper();
        // A CollectionType is needed because List<Batch> has no class literal under type erasure.
        // Without it, Jackson would not know to build Batch elements.
        CollectionType listType = TypeFactory.defaultInstance().constructCollectionType(List.class, Batch.class);
        return objectMapper.readValue(jsonData, listType);
    }
}
