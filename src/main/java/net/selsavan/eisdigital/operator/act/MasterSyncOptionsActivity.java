/*
 * Runs a settings screen with two panels: one fetches master lists (courses, colleges, mediums,
 * batches, enquiry sources, lead status) from the EISC server and stores them locally, and the
 * other edits named configuration properties. Every fetch follows the same path: a loading dialog
 * opens, a background thread posts to a URL built from EISC_URL, the lowercased EISC_ROLE and an
 * endpoint name, and the UI thread then parses the reply, deletes the stored rows for INST_ID and
 * saves the new ones through MasterService. The property panel reads and writes through
 * SettingsService, and saving autoSyncStatus starts or stops the EisDigitalStartup scheduler.
 * onCreate builds the services and views, and onResume opens both services before the spinner is
 * filled, so database work depends on that order.
 */
package net.selsavan.eisdigital.operator.act;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.EnquirySource;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.EisDigitalStartup;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.config.SettingsService;
import net.selsavan.eisdigital.db.DatabaseTask;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.pojo.SettingsCommand;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;

import org.json.JSONArray;

import static net.selsavan.eisdigital.LoginActivity.EISC_ROLE;
import static net.selsavan.eisdigital.LoginActivity.INST_ID;
import static net.selsavan.eisdigital.util.HttpUtil.EISC_URL;

public class MasterSyncOptionsActivity extends AppCompatActivity implements DatabaseTask {

    /**
     * Tag for every Log.e call in this activity and its inner tasks.
     */
    private final String LOG_TAG = "EISDIG_MasterSyncAct";
    /**
     * Created in initServices but opened only in onResume, so any query must run after onResume.
     */
    MasterService masterService;
    SettingsService settingsService;
    /**
     * A single dialog instance serves as the loading indicator for every task and as the message
     * box for blocked syncs.
     */
    CustomDialogWithMsg customDialogWithMsg;
    Spinner spPropertyNames;
    EditText etPropertyValue;
    /**
     * The two panels are shown one at a time; showConfigSettings and showSyncButtons switch
     * between them.
     */
    LinearLayout linLayoutSyncButtons, linLayoutConfigSettings;
    Button btnConfigSettings, btnSyncOptions;
    Button btnSyncBatches, btnSyncEnqSources;


    /**
     * Set to the activity itself; the inner tasks use it for toasts, and the services are built
     * with it.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_sync_options);
        // Must be assigned before initServices, because the services and the dialog are built from
        // context.
        context = this;

        // getSupportActionBar returns null when the theme has no action bar, so the Up and home
        // setup is skipped in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Setting support action bar back button
            getSupportActionBar().setDisplayShowHomeEnabled(true);  //Setting support action bar home icon
        }
        // initServices must run before addListener, which attaches a listener to the spinner that
        // initServices looks up.
        initServices();
        addListener();
    }

    @Override
    public void initServices() {

        masterService = new MasterService(context);
        settingsService = new SettingsService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        spPropertyNames = (Spinner) findViewById(R.id.spPropertyNames);
        etPropertyValue = (EditText) findViewById(R.id.etPropertyValue);
        linLayoutSyncButtons = (LinearLayout) findViewById(R.id.linLayoutSyncButtons);
        linLayoutConfigSettings = (LinearLayout) findViewById(R.id.linLayoutConfigSettings);
        btnConfigSettings = (Button) findViewById(R.id.btnConfigSettings);
        btnSyncOptions = (Button) findViewById(R.id.btnSyncOptions);

        // Looked up by the generic layout ids button2 and button3.
        btnSyncBatches = (Button) findViewById(R.id.button2);
        btnSyncEnqSources = (Button) findViewById(R.id.button3);
    }

    /**
     * When the user picks a property name, its stored value is copied into the edit text; if
     * findByName returns null, the edit text keeps whatever it showed before.
     */
    public void addListener() {
        spPropertyNames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String propertyName =  spPropertyNames.getSelectedItem().toString();
                SettingsCommand settingsCommand = settingsService.findByName(propertyName);
                if (settingsCommand != null) {
                    String value = settingsCommand.getPropertyValue();
                    etPropertyValue.setText(value);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button goes back to the previous screen
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /*------------------------------- Fetch data from EISC --------------------------------------*/
    public void onSyncCourses(View view) {
        int count = masterService.getEnquiryCount(INST_ID);
        if(count == 0) {
            new FetchCourseTask().execute();
        }
        else
            customDialogWithMsg.showDialogMessage("Cannot Sync Courses", "Before this you need to sync all Enquiries to cloud.", false);
    }


    /**
     * Uses the same zero-enquiry guard as onSyncCourses before fetching colleges.
     */
    public void onSyncColleges(View view) {
        int count = masterService.getEnquiryCount(INST_ID);
        if(count == 0) {
            new FetchCollegesTask().execute();
        }
        else
            customDialogWithMsg.showDialogMessage("Cannot Sync Colleges", "Before this you need to sync all Enquiries to cloud.", false);
    }
    /**
     * Uses the same zero-enquiry guard before fetching mediums.
     */
    public void onSyncMediums(View view) {
        int count = masterService.getEnquiryCount(INST_ID);
        if(count == 0) {
            new FetchMediumsTask().execute();
        }
        else
            customDialogWithMsg.showDialogMessage("Cannot Sync Mediums", "Before this you need to sync all Enquiries to cloud.", false);
    }
    public void onSyncBatches(View view) {
        int count = masterService.getEnquiryCount(INST_ID);
        // As with the other lists, FetchBatchesTask deletes the stored batches only after the
        // response has been parsed.
        if(count == 0) {
            new FetchBatchesTask().execute();
        }
        else
            customDialogWithMsg.showDialogMessage("Cannot Sync Batches", "Before this you need to sync all Enquiries to cloud.", false);
    }

    /**
     * Uses the same zero-enquiry guard before fetching enquiry sources.
     */
    public void onSyncEnqSources(View view) {
        int count = masterService.getEnquiryCount(INST_ID);
        if(count == 0) {
            new FetchEnqSourcesTask().execute();
        }
        else
            customDialogWithMsg.showDialogMessage("Cannot Sync Enquiry Source", "Before this you need to sync all Enquiries to cloud.", false);
    }

    /**
     * Starts the lead-status fetch directly; no enquiry count is read before it.
     */
    public void syncLeadStatus(View view) {

        new GetLeadStatusAsyncTask().execute();
    }

    /**
     * Declared as a non-static inner class so it can reach the activity's dialog and handler
     * method.
     */
    class GetLeadStatusAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Syncing Lead Status...");
        }

        @Override
        protected String doInBackground(Void... params) {

            // With the role "Operator", for example, the path becomes EISC_URL +
            // "/rest/operator/getLeadStatusList".
            String url = EISC_URL + "/rest/"+ EISC_ROLE.toLowerCase() + "/getLeadStatusList";
            // Runs off the UI thread and posts with a null body, authorised by the access token
            // stored in LoginActivity.
            return HttpUtil.send(url, "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            // Closes the dialog before the reply is handled, so it closes on error paths too.
            customDialogWithMsg.dismiss();
            getLeadStatusSuccessHandler(response);
        }
    }//end of inner class


    /**
     * Handles both error and success replies: it checks for an error first, then parses, then
     * replaces the stored list, and each failure kind gets its own toast.
     */
    private void getLeadStatusSuccessHandler(String response) {
        try {

            if(HttpUtil.hasError(response)) {
                // The raw response text itself is shown to the user as the error message.
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                return;
            }

            // The reply is parsed before anything is deleted, so a parse failure leaves the stored
            // lead statuses as they were.
            List<Leadstatus> leadstatusList = JsonUtil.jsonToList(response, Leadstatus.class);
            // Deletion runs before saving, so the new list takes the place of the rows stored for
            // INST_ID.
            masterService.deleteAllLeadStatus(INST_ID);
            masterService.saveLeadStatus(leadstatusList);

            Toast.makeText(this, "Lead Status - Sync Successful", Toast.LENGTH_SHORT).show();
        }
        catch (SQLiteConstraintException e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Leas Status already present", Toast.LENGTH_LONG).show();
        }
        catch (SQLiteException e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Error: Leas Status sync failed", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            // Catches everything else, including a reply that JsonUtil cannot parse into
            // Leadstatus objects.
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Unable to load Lead Status", Toast.LENGTH_LONG).show();
        }
    }





    /**
     * Fetches courses on the same pattern as the lead-status task but collects one message to
     * toast at the end; the error-response branch toasts and returns early instead.
     */
    public class FetchCourseTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Syncing Courses...");
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = EISC_URL + "/rest/"+ EISC_ROLE.toLowerCase() + "/getCourseList";
            return HttpUtil.send(url, "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            customDialogWithMsg.dismiss();
            // Each catch branch and the success path assign message, so it is definitely assigned
            // at the final toast; the early return skips that toast.
            String message;
            try {

                if(HttpUtil.hasError(response)) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    return;
                }

                // Parsing happens before deleteAllCourses, so a malformed reply leaves the stored
                // courses as they were.
                List<Course> courses = JsonUtil.jsonToList(response, Course.class);
                masterService.deleteAllCourses(INST_ID);
                masterService.saveCourses(courses, INST_ID);

                message = "Courses - Sync successful";
            }
            catch (SQLiteConstraintException e) {
                Log.e(LOG_TAG, "" + e);
                message = "Courses already present";
            }
            catch (SQLiteException e) {
                Log.e(LOG_TAG, "" + e);
                message = "Error: Courses sync failed";
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                message = "Unable to load courses";
            }

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same fetch, parse, delete and save sequence as FetchCourseTask, for colleges.
     */
    public class FetchCollegesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Syncing Colleges...");
        }

        @Override
        protected String doInBackground(Void... params) {

            // The endpoint differs from the course task only in its final path segment.
            String url = EISC_URL + "/rest/"+ EISC_ROLE.toLowerCase() + "/getCollegeList";
            return HttpUtil.send(url, "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            customDialogWithMsg.dismiss();
            String message;
            try {

                if(HttpUtil.hasError(response)) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    return;
                }

                List<College> colleges = JsonUtil.jsonToList(response, College.class);
                masterService.deleteAllColleges(INST_ID);
                masterService.saveColleges(colleges, INST_ID);
                message = "College - Sync successful";
            }
            catch (SQLiteConstraintException e) {
                Log.e(LOG_TAG, "" + e);
                message = "Error: College already present";
            }
            catch (SQLiteException e) {
                Log.e(LOG_TAG, "" + e);
                message = "Error: College sync failed";
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                message = "Unable to load Colleges";
            }

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mediums come back as a plain JSON array of strings, so it is read with org.json rather than
     * JsonUtil and mapped to entities.
     */
    public class FetchMediumsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Syncing Mediums...");
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = EISC_URL + "/rest/"+ EISC_ROLE.toLowerCase() + "/getMediumList";
            return HttpUtil.send(url, "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            customDialogWithMsg.dismiss();
            try {
                if(HttpUtil.hasError(response)) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    return;
                }

                JSONArray jsonArray = new JSONArray(response);

                // A reply of ["English","Hindi"], for example, yields a two-element list that is
                // then saved for INST_ID.
                List<String> mediumList = new ArrayList<String>();
                for(int i=0; i < jsonArray.length(); i++)
                    mediumList.add(jsonArray.getString(i));

                // The delete follows the full array walk, so a getString failure part-way leaves
                // the stored mediums as they were.
                masterService.deleteAllMediums(INST_ID);
                masterService.saveMediums(mediumList, INST_ID);

                Toast.makeText(context, "Medium - Sync successful", Toast.LENGTH_SHORT).show();
            }
            catch (SQLiteConstraintException e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Medium already present", Toast.LENGTH_LONG).show();
            }
            catch (SQLiteException e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Error: Medium sync failed", Toast.LENGTH_LONG).show();
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Unable to load Mediums", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Any failure, from parsing through saving, ends in the same "Failed to sync" toast.
     */
    public class FetchBatchesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Syncing Batches...");
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = EISC_URL + "/rest/"+ EISC_ROLE.toLowerCase() + "/getBatchList";
            return HttpUtil.send(url, "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            customDialogWithMsg.dismiss();
            try {
                List<Batch> batches = JsonUtil.jsonToList(response, Batch.class);
                masterService.deleteAllBatches(INST_ID);
                masterService.saveBatches(batches, INST_ID);
                Toast.makeText(context, "Batches - Sync Successful", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Batches - Failed to sync", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Like FetchBatchesTask, one catch-all branch reports every failure with the same toast.
     */
    public class FetchEnqSourcesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Syncing Enquiry Source...");
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = EISC_URL + "/rest/"+ EISC_ROLE.toLowerCase() + "/getEnqSourceList";
            return HttpUtil.send(url, "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            customDialogWithMsg.dismiss();
            try {
                // Parsed into EnquirySource objects before deleteAllEnqSources runs.
                List<EnquirySource> enquirySources = JsonUtil.jsonToList(response, EnquirySource.class);
                masterService.deleteAllEnqSources(INST_ID);
                masterService.saveEnquirySources(enquirySources, INST_ID);
                Toast.makeText(context, "EnquirySource - Sync Successful", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "EnquirySource - Failed to sync", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands permission reloading to MenuManager with the flag set to true.
     */
    public void updatePermission(View view) {

        MenuManager menuManager = new MenuManager(this);
        menuManager.reloadPermission(true);
    }




    /**
     * Opens both services each time the activity returns to the foreground; setPropertyNames
     * queries settingsService, so the open calls must come first.
     */
    @Override
    public void onResume() {
        super.onResume();
        masterService.open();
        settingsService.open();

        setPropertyNames();
        // Passes null because showSyncButtons never reads its view argument; the screen therefore
        // always returns to the sync panel on resume.
        showSyncButtons(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marks the config tab as selected (gray with white text) and the sync tab as unselected
     * (gray2 with dark gray text), then shows only the config panel.
     */
    public void showConfigSettings(View view) {
        btnSyncOptions.setBackgroundColor(getResources().getColor(R.color.gray2));
        btnSyncOptions.setTextColor(Color.DKGRAY);

        btnConfigSettings.setBackgroundColor(Color.GRAY);
        btnConfigSettings.setTextColor(Color.WHITE);

        linLayoutConfigSettings.setVisibility(View.VISIBLE);
        linLayoutSyncButtons.setVisibility(View.GONE);
    }

    /**
     * The mirror of showConfigSettings: it highlights the sync tab and shows only the sync button
     * panel.
     */
    public void showSyncButtons(View view) {
        btnSyncOptions.setBackgroundColor(Color.GRAY);
        btnSyncOptions.setTextColor(Color.WHITE);

        btnConfigSettings.setBackgroundColor(getResources().getColor(R.color.gray2));
        btnConfigSettings.setTextColor(Color.DKGRAY);

        linLayoutConfigSettings.setVisibility(View.GONE);
        linLayoutSyncButtons.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds the spinner adapter from every stored property name each time it is called; an
     * empty list leaves the spinner with no selection.
     */
    public void setPropertyNames() {
    	List<String> values = settingsService.findAllPropertyNames();
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
    			android.R.layout.simple_spinner_item, values);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spPropertyNames.setAdapter(adapter);
    }


    /**
     * Hides the soft keyboard, validates the input, then updates or inserts the property, reloads
     * the configuration and, for autoSyncStatus, starts or stops the scheduler.
     */
    public void onSave(View view) {
        try {
            View currentFocusView = getCurrentFocus();
            if (currentFocusView != null) {
                // The keyboard is hidden only when some view holds focus, because its window token
                // is needed.
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
            // With an empty spinner, getSelectedItem returns null and toString throws. The outer
            // catch logs this and says the save failed.
            String propertyName = spPropertyNames.getSelectedItem().toString();
            String propertyValue = etPropertyValue.getText().toString().trim();
            // The value has already been trimmed, so input of only spaces, such as "   ", becomes
            // "" and is rejected.
            if ("".equals(propertyValue.trim())) {
                Toast.makeText(this, "Enter Property value", Toast.LENGTH_SHORT).show();
            } else {
                // autoSyncStatus accepts only the exact lowercase strings; "True" or "yes" are
                // refused before anything is stored.
                if (propertyName.equals("autoSyncStatus")) {
                    if (!propertyValue.equals("false") && !propertyValue.equals("true")) {
                        Toast.makeText(this, "Value must be true or false", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Chooses between update and insert by whether the name already exists; either way
                // loadConfig runs afterwards so the new value takes effect.
                SettingsCommand settingsCommand = settingsService.findByName(propertyName);
                if (settingsCommand != null) {
                    settingsService.update(new SettingsCommand(propertyName, propertyValue));
                    settingsService.loadConfig(this);
                    Toast.makeText(this, "Property updated successfully", Toast.LENGTH_SHORT).show();
                } else {
                    settingsService.save(new SettingsCommand(propertyName, propertyValue));
                    settingsService.loadConfig(this);
                    Toast.makeText(this, "Property saved successfully", Toast.LENGTH_SHORT).show();
                }
                // Reached only after the save or update succeeds, so the scheduler changes only
                // once the new value is stored.
                if (propertyName.equals("autoSyncStatus")) {
                    if (propertyValue.equals("true")) {
                        try {
                            // This call has its own catch, so a scheduler error is logged without
                            // the "Failed to save property" toast, since the property was already
                            // saved.
                            EisDigitalStartup.startTimer();
                            Toast.makeText(this, "Scheduler Started", Toast.LENGTH_SHORT).show();
                        }
                        catch(Throwable e) {Log.e(LOG_TAG, e.toString());}
                    } else if (propertyValue.equals("false")) {
                        try {
                            EisDigitalStartup.stopTimerTask();
                            Toast.makeText(this, "Scheduler Stopped", Toast.LENGTH_SHORT).show();
                        }
                        catch(Throwable e) {Log.e(LOG_TAG, e.toString());}
                    }
                }
            }
        }
        catch (Throwable e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Failed to save property", Toast.LENGTH_SHORT).show();
        }
    }
}
