/*
 * Runs the faculty dashboard screen. onCreate builds the layout, a MasterService over local
 * storage and the navigation drawer, and the methods that take a View mostly hand navigation to
 * AppNavigator. Two sync flows refresh local master data from the server. Each requires the local
 * enquiry count for LoginActivity.INST_ID to be zero, then runs an AsyncTask that posts to a
 * role-specific endpoint and passes the raw response to a handler that replaces the stored batches
 * or courses. Logout follows the same staged path as on the employee dashboard. All three tasks
 * share one ProgressDialog.
 */
package net.selsavan.eisdigital.faculty;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.hib.Batch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.operator.service.MasterService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;

public class FacultyDashboard extends AppCompatActivity {
    final String LOG_TAG = "EISDig_FacultyDashAct";
    Context context;
    int sdk = android.os.Build.VERSION.SDK_INT;
    ProgressDialog progress;
    MenuManager menuManager;
    /**
     * Serves the enquiry-count gate and the replacement of stored batches and courses. It is
     * created in onCreate, so it is null before then.
     */
    MasterService masterService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_dashboard);
        // context is assigned before MasterService and MenuManager are built, because both receive
        // it.
        context = FacultyDashboard.this;
        masterService = new MasterService(context);



        menuManager = new MenuManager(context);
        View drawer = findViewById(R.id.drawer_layout);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText("Faculty Dashboard");

        menuManager.prepareMenu(drawer);

        progress = new ProgressDialog(this);
    }



    public void openLeaveList(View v) {
        AppNavigator.myLeaves(this);
    }

    public void openInbox(View v) {
        AppNavigator.inbox(this);
    }

    public void onAddAttendance(View view) {
        // Attendance entry goes through today's scheduled batches, so this only delegates to
        // getBatchSchedule.
        getBatchSchedule(view);
    }

    public void onClickMyLeaves(View view) {
        AppNavigator.myLeaves(context);
    }

    public void openUnderDevelopmentMsg(View v) {
        // The same long toast is shown four times in a row.
        for (int i = 0; i < 4; i++) {
            Toast.makeText(this, "We are working hard "
                            + "to make this feature live soon for mobile and tab devices. However this feature is currently available from web browser. Sorry for the inconvenience",
                    Toast.LENGTH_LONG).show();
        }
    }

    // Back KEY CLICK LISTENER
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open start-side drawer is closed first, and only a closed drawer lets the default
        // back handling run.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts on the dialog created in onCreate, and every task in this class shares it.
     */
    private void showProgress(final boolean show) {
        if (show) {
            progress.show();
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }

    private void doLogout() {
        ConnectivityManager conMgr = null;
        try {
            // Any failure leaves conMgr null, and that null is passed on to
            // HttpUtil.hasConnection.
            conMgr = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        } catch (Throwable t) {
        }

        if (!HttpUtil.hasConnection(conMgr)) {
            Toast.makeText(context, "No Internet Connection, Check and Retry", Toast.LENGTH_LONG).show();
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(FacultyDashboard.this)
                .setTitle("Confirm Logout?")
                .setMessage("This action will Logout you.\nNext time you have to re-login.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // True only when app_fcm_status equals "true" ignoring case. Otherwise
                            // logout is purely local, and this activity is not finished.
                            boolean isFcmEnabled = getResources().getString(R.string.app_fcm_status)
                                    .equalsIgnoreCase("true") ? true : false;
                            if (isFcmEnabled) {
                                LogoutTask task = new LogoutTask();
                                task.execute();
                            } else {
                                AppNavigator.logout(context);
                            }
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, e.toString());
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();

        // Colours are applied once the dialog is shown, when its buttons are available.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));

            }
        });
        dialog.show();
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.emp_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    public void getBatchSchedule(View v) {
        AppNavigator.todayMyScheduledBatch(context);
    }

    public void openProfile(View v) {
        AppNavigator.employeeFullview(context);
    }


    public void onSyncBatches(View view) {
        // The == 0 comparison unboxes the Integer, so getEnquiryCount must return a non-null value
        // here. A count of 0 starts the download, while any other count, such as 3, only shows the
        // notice and fetches nothing.
        Integer enquiryCount = masterService.getEnquiryCount(LoginActivity.INST_ID);

        if (enquiryCount == 0) {
            loadBatches();
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(FacultyDashboard.this)
                    .setTitle("Cannot Sync Batches")
                    .setMessage("Before this you need to sync all ENQUIRIES to Could.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        // The dialog dismisses itself on the click, and no sync follows.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));
                }
            });
            dialog.show();
        }
    }


    public void loadBatches() {
        // Each call starts a fresh task, because an AsyncTask instance can be executed only once.
        FetchBatchesTask task = new FetchBatchesTask();
        task.execute();
    }

    /**
     * Runs on the UI thread from FetchBatchesTask.onPostExecute. Unlike the course handler, it
     * passes the raw response straight to jsonToList with no HttpUtil.hasError check.
     */
    public void successTaskHandlerBatches(String result) {
        try {
            List<Batch> batches = JsonUtil.jsonToList(result, Batch.class);

            // Stored batches are deleted only when parsing produced a list, so a null result keeps
            // the old rows. An empty list still triggers the delete.
            if (batches != null) {
                masterService.deleteAllBatches(LoginActivity.INST_ID);


                //save all batches
                masterService.saveBatches(batches, LoginActivity.INST_ID);

                Toast.makeText(this, "Batches - Sync Successful", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Batches - Failed to sync", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception from parsing, deleting or saving lands here. If saveBatches threw, the
            // deletion above has already happened.
            Log.e("SyncBatch--", e.toString());
            Toast.makeText(this, "Batches - Failed to sync", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the batch list for the logged-in role, sending no body and authenticating with
     * LoginActivity's access token.
     */
    public class FetchBatchesTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // With a role of FACULTY this posts to EISC_URL + "/rest/faculty/getBatchList".
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getBatchList", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String result) {
            // The handler runs before the dialog is dismissed, so the progress dialog stays up
            // while batches are written locally.
            successTaskHandlerBatches(result);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            // Dismisses the shared dialog on cancellation, since onPostExecute does not run for a
            // cancelled task.
            showProgress(false);
        }

    }


    public void onSyncCourses(View view) {
        // Applies the same gate as onSyncBatches: any non-zero enquiry count blocks the course
        // download.
        Integer enquiryCount = masterService.getEnquiryCount(LoginActivity.INST_ID);

        // As with batches, the stored courses are replaced only after the response has parsed.
        if (enquiryCount == 0) {
            loadCourses();
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(FacultyDashboard.this)
                    .setTitle("Cannot Sync Courses")
                    .setMessage("Before this you need to sync all ENQUIRIES to Could.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));
                }
            });
            dialog.show();
        }
    }

    void loadCourses() {
        // Starts a fresh single-use task on each call.
        FetchCourseTask task = new FetchCourseTask();
        task.execute();
    }

    private void successTaskHandlerCourse(String result) {
        try {
            // An error result is shown as it is, and the stored courses are left untouched.
            if (HttpUtil.hasError(result)) {
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                return;
            }

            List<Course> courses = JsonUtil.jsonToList(result, Course.class);

            // delete all courses
            masterService.deleteAllCourses(LoginActivity.INST_ID);
            // If saveCourses throws, the courses deleted just above stay deleted, and the matching
            // catch below reports the failure.
            masterService.saveCourses(courses, LoginActivity.INST_ID);

            Toast.makeText(this, "Courses - Sync Successful", Toast.LENGTH_SHORT).show();
        } catch (SQLiteConstraintException e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Courses already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Catches every remaining exception with a generic retry prompt. Stored courses
            // survive only when the exception was thrown before deleteAllCourses.
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirrors FetchBatchesTask against the getCourseList endpoint.
     */
    public class FetchCourseTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getCourseList", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String result) {
            // Parsing and saving finish before the progress dialog closes.
            successTaskHandlerCourse(result);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    /**
     * Unregisters this device's FCM token on the server, and clears the session and finishes this
     * screen only on success.
     */
    public class LogoutTask extends AsyncTask<Void, Void, String> {
        SharedPreferences thePrefs;

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // If no token was stored, null is still sent under fcmUserToken.
            thePrefs = getSharedPreferences("my_pref_store", Context.MODE_PRIVATE);
            String userToken = thePrefs.getString("fcm_user_token", null);

            Map<String, Object> data = new HashMap<>();
            data.put("fcmUserToken", userToken);
            data.put("devicePlatform", "Android");

            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/fcm/deleteUserToken",
                    "post", data, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog closes whether the call succeeded or failed.
            showProgress(false);
            try {
                // On an error result the raw text is shown, and the user stays logged in.
                if (HttpUtil.hasError(result)) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    return;
                }
                AppNavigator.logout(context);
                finishActivity();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to process logout, try again", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

}
