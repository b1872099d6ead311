/*
 * The student home screen: a navigation drawer and a grid of image buttons that open other screens
 * through AppNavigator. On creation it posts to the server for the video library login detail and
 * stores the URL, student id and role in SharedPreferences. When that reply carries a URL, it then
 * fetches the student's batches and replaces the cached batches in the local BatchDao. The
 * drawer's re-configure entry runs both fetches again under the shared progress dialog, and the
 * reconf flag changes how the handlers chain and report. Logout asks for confirmation and, when
 * the FCM status resource is "true", deletes the device token on the server before logging out.
 */
package net.selsavan.eisdigital.stud.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.hib.Batch;
import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.stud.dao.BatchDao;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;

/**
 * Acts as its own drawer item listener, so onNavigationItemSelected receives every drawer tap.
 */
public class StudentDashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    Context context;
    ProgressDialog progress;
    ImageButton btnDownload, btnNewsEvent, btnStudy, btnAttandance, btnMyCourses, btnMyProfile, btnPayments, btnExam, btnResult;
    /**
     * Name of the SharedPreferences file that storeVideoLibURL writes the keys vid_lib_url, userId
     * and role into.
     */
    public final String VID_LIB_URL = "vid_lib_url_store";
    final String LOG_TAG = "EISDig_StudDashAct";
    BatchDao batchDao;
    /**
     * Read once when the instance is built; initComponents uses it to pick the separator
     * background.
     */
    int sdk = Build.VERSION.SDK_INT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initComponents, because the ProgressDialog and the click listeners
        // use this field.
        context=this;
        setContentView(R.layout.activity_student_dashboard2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle syncs the toolbar's hamburger icon with the drawer's open and closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // A failure while filling the drawer header is only printed, so the dashboard still opens.
        try {
            MenuManager.setDrawerTxt(navigationView.getHeaderView(0),context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        navigationView.setNavigationItemSelectedListener(this);

        initComponents();
        // Starts the network chain: the video library request, then the batch request from its
        // reply.
        getVidLibURLAndStudentBatchs();

        // This check runs after the fetch has been started, so an activity that is not logged in
        // finishes with that request already queued.
        if(!AppNavigator.isLoggedIn(context)){
            this.finish();
        }
    }

    private void initComponents() {
        progress = new ProgressDialog(context);
        btnDownload = (ImageButton) findViewById(R.id.actionDownload);
        btnNewsEvent = (ImageButton) findViewById(R.id.actionAnnouncement);
        btnStudy = (ImageButton) findViewById(R.id.actionStudy);
        btnAttandance = (ImageButton) findViewById(R.id.actionAttendance);
        btnMyCourses = (ImageButton) findViewById(R.id.actionMyCourses);
        btnMyProfile = (ImageButton) findViewById(R.id.actionProfile);
        btnPayments = (ImageButton) findViewById(R.id.actionPayments);
        btnExam=(ImageButton) findViewById(R.id.actionExam);
        btnResult=(ImageButton) findViewById(R.id.actionResults);


        batchDao = new BatchDao(this);
        View view = findViewById(R.id.viewSeparator);
        // Below Lollipop the separator gets a plain colour; from Lollipop on it gets the institute
        // name drawable.
        if (sdk < Build.VERSION_CODES.LOLLIPOP) {
            view.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
        }
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.stud.openDownloads(StudentDashboardActivity.this);
            }
        });
        btnNewsEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.inbox(StudentDashboardActivity.this);
            }
        });

        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.stud.study(StudentDashboardActivity.this);
            }
        });

        btnAttandance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              AppNavigator.stud.attendance(StudentDashboardActivity.this);
            }
        });

        btnMyCourses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.stud.myCourses(StudentDashboardActivity.this);
            }
        });

        btnMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the context field, which is this same activity.
                AppNavigator.stud.selfProfileView(context);
            }
        });

        btnPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.stud.payments(StudentDashboardActivity.this);
            }
        });
        btnExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.stud.assignedTestList(StudentDashboardActivity.this);
            }
        });
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.stud.openTestResultList(StudentDashboardActivity.this);
            }
        });

        // Catches Throwable, not only Exception, so any error while setting the footer text is
        // printed and ignored.
        try {
            MenuManager.setFooterTxt(this);
        } catch (Throwable e) { e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.student_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The notification action opens the same inbox as the announcement button.
        if (id == R.id.action_notification) {
            AppNavigator.inbox(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each matched id opens one screen or runs one action; an unmatched id does nothing but
        // close the drawer, and the method returns true in every case.
        if (id == R.id.nav_download_center) {
            AppNavigator.stud.openDownloads(context);
        } else if (id == R.id.nav_payment) {
            AppNavigator.stud.payments(context);
        } else if (id == R.id.nav_attendance) {
            AppNavigator.stud.attendance(context);
        } else if (id == R.id.nav_study) {
            AppNavigator.stud.study(context);
        } else if (id == R.id.nav_profile) {
            AppNavigator.stud.selfProfileView(context);
        } else if (id == R.id.nav_inbox) {
            AppNavigator.inbox(context);
        }else if (id==R.id.nav_myCourses){
            AppNavigator.stud.myCourses(context);
        } else if (id == R.id.nav_share) {
            AppNavigator.shareApp(context);
        } else if (id == R.id.nav_leave) {
            AppNavigator.leave(context);
        }else if (id == R.id.my_leaves) {
            AppNavigator.myLeaves(context);
        } else if (id == R.id.nav_videoLib){
            AppNavigator.videoLibrary(context, null);
        }else if (id == R.id.nav_db){
            AppNavigator.dbManagerSampleActivity(context);
        }else if (id == R.id.nav_stdTodaysBatches){
            AppNavigator.studBatchSchedule(context);
        }else if (id == R.id.nav_re_conf){
            reConfigureSettings();
        }else if (id == R.id.nav_about){
            AppNavigator.aboutEIS(context);
        }else if (id == R.id.nav_logout_student){
            doLogout();
        }else if (id == R.id.nav_change_pwd){
            AppNavigator.openChangePwdActivity(context);
        }else if (id == R.id.nav_library_item){
            AppNavigator.issuedLibraryItems(context);
        }else if (id == R.id.nav_store_item){
            AppNavigator.issuedStoreItems(context);
        }else if (id == R.id.nav_feedback){
            AppNavigator.openStudentFeedbackActivity(context);
        }else if (id == R.id.nav_feedback_list){
            AppNavigator.feedbackList(context,null,null);
        }else if (id == R.id.nav_fees_schedule_report){
            // Sends an empty GetFeesScheduleParam, with no fields set here.
            GetFeesScheduleParam param = new GetFeesScheduleParam();
            AppNavigator.feesSchedule(context,param);
        }else if (id == R.id.nav_news_event){
            openNewsEventActivity();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * The message is set after show(), on the dialog that is already showing. Hiding uses
     * dismiss() here, while the fetch tasks use hide().
     */
    private void showProgress(boolean show) {
            if (show) {
                progress.show();
                progress.setMessage("Loading...");
            } else {
                progress.dismiss();
            }
        }

    private void doLogout() {
        // If getSystemService throws, cm stays null and is still passed to HttpUtil.hasConnection.
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }catch (Throwable t){}
        // Without a connection the user only sees a toast and no confirmation dialog appears.
        if(!HttpUtil.hasConnection(cm)){
            Toast.makeText(context,"No Internet Connection, Check and Retry", Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Logout?")
                .setMessage("This action will Logout you.\nNext time you have to re-login.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The FCM switch is a string resource compared case-insensitively with
                            // "true", so "TRUE" also takes the token-deleting path.
                            if (getResources().getString(R.string.app_fcm_status).equalsIgnoreCase("true")) {
                                new LogoutTask().execute();
                            } else {
                                // Without FCM this path finishes the activity and then logs out,
                                // with no server call.
                                finishActivity();
                                AppNavigator.logout(context);
                            }
                        }catch (Throwable t){
                            Log.e(LOG_TAG,t.toString());
                        }
                    }
                })
                .setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        // The button colours are set in onShow because AlertDialog.getButton only returns the
        // buttons once the dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dia) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(context.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(context.getResources().getColor(R.color.gray));
            }
        });
        dialog.show();
    }

    /**
     * Starts false and is only ever set to true, by reConfigureSettings. While true,
     * successTaskHandler does not chain a batch fetch, and both handlers show a toast when parsing
     * fails.
     */
    Boolean reconf = false;
    /**
     * Sets reconf first, so the video library reply does not start a second batch fetch on top of
     * the one started directly here. Each task calls progress.hide() when it finishes, so the
     * dialog goes away with the first reply, whichever it is.
     */
    public void reConfigureSettings(){
        reconf = true;
        progress.setTitle("Re-Configuring settings");
        progress.setMessage("Please wait...");
        progress.show();
        getVidLibURLAndStudentBatchs();
        getStudentBatchs();
    }
    public void getVidLibURLAndStudentBatchs(){
        new FetchVideoLibraryURL().execute();
    }
    /**
     * An error reply returns quietly. Only a parsed reply with a non-null URL stores anything and,
     * outside re-configuration, starts the batch fetch.
     */
    public void successTaskHandler(String body) {
        try {
            if(HttpUtil.hasError(body)) return;
            VideoLibLoginDetail loginDetail = JsonUtil.jsonToObject(body, VideoLibLoginDetail.class);
            if(loginDetail.getVidLibUrl() != null) {
                // The batch request is started before the URL is stored; both depend only on this
                // same reply.
                if(!reconf) getStudentBatchs();
                storeVideoLibURL(loginDetail.getVidLibUrl(),loginDetail.getStudentId(),loginDetail.getRole());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            if (reconf) {
                Toast.makeText(context, "Failed to laod Video Library path", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * studentId is an Integer unboxed for putInt. commit() writes synchronously on the calling
     * thread, which is the UI thread when called from onPostExecute.
     */
    private void storeVideoLibURL(String vidLibURL, Integer studentId, String role) {
        SharedPreferences.Editor editor = getSharedPreferences(VID_LIB_URL, MODE_PRIVATE).edit();
        editor.putString("vid_lib_url",vidLibURL);
        editor.putInt("userId",studentId);
        editor.putString("role",role);
        editor.commit();
    }

    /**
     * Cached batches for LoginActivity.INST_ID are replaced once the reply has parsed, so a failed
     * or error reply keeps them.
     */
    public void  getStudentBatchs() {
        new BatchAsyncTask().execute();
    }
    /**
     * An error reply keeps the old rows. With a reply that parses to an empty list, deleteAll
     * still runs and the institute is left with no cached batches.
     */
    public  void  succesBatchTaskHandler(String body) {
        try {
            if(HttpUtil.hasError(body)) return;
            List<Batch> batches = JsonUtil.jsonToList(body, Batch.class);
            batchDao.deleteAll(LoginActivity.INST_ID);
            // LoginActivity.INST_ID is passed as the instId argument, the same key the delete
            // above uses.
            saveBatchToDatabase(batches,LoginActivity.INST_ID);

        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            if (reconf) {
                Toast.makeText(context, "Failed to laod Video Library path", Toast.LENGTH_LONG).show();
            }
        }
    }


    public void saveBatchToDatabase(List<Batch> batches,Integer instId) {
        // A constraint failure on one batch skips only that batch. For example, in a list of three
        // where the second collides, the first and third are still saved.
        for (Batch batch : batches){
            try {
                    batchDao.save(batch, instId);
            }catch (SQLiteConstraintException e){
            }
        }
    }

// ############AsynTask Codes Start###############

    public class FetchVideoLibraryURL extends AsyncTask<Void, Void, String> {

        /**
         * Adds nothing to the base class; no progress is shown for this request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Posts with no parameters and authenticates with the static access token that
            // LoginActivity holds.
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/student/videoLibrary", "post", null, LoginActivity.EISC_ACCESS_TOKEN
            );
        }

        @Override
        protected void onPostExecute(final String result) {
            // hide() is also called on the first-launch path, where the dialog was never shown.
            progress.hide();
            successTaskHandler(result);
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Posts for the student's batch list; the reply goes to succesBatchTaskHandler on the UI
     * thread.
     */
    public class BatchAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Same request shape as the video library fetch: no body parameters, the shared access
            // token.
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/student/getStudentBatchList", "post", null, LoginActivity.EISC_ACCESS_TOKEN
            );
        }

        @Override
        protected void onPostExecute(final String result) {
            // Hides the progress dialog that reConfigureSettings shows, even if the other task is
            // still running.
            progress.hide();
            succesBatchTaskHandler(result);
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Deletes this device's FCM token on the server, and only after a successful reply clears the
     * login and finishes the activity.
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
            // Reads the stored FCM token from "my_pref_store". If no token is stored, null is sent
            // as fcmUserToken.
            thePrefs = getSharedPreferences("my_pref_store",MODE_PRIVATE);
            String token = thePrefs.getString("fcm_user_token",null);
            Map<String,Object> param = new HashMap();
            param.put("fcmUserToken",token);
            param.put("devicePlatform","Android");
            // The endpoint path uses the role in lower case, so the request goes to the route for
            // the logged-in role.
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/"+ LoginActivity.EISC_ROLE.toLowerCase()+"/fcm/deleteUserToken", "post", param, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String result) {
            showProgress(false);
            try {
                // An error reply is shown to the user as the raw body text, and the user stays
                // logged in.
                if(HttpUtil.hasError(result)){
                    Toast.makeText(context,result,Toast.LENGTH_LONG).show();
                    return;
                }
                // This path logs out first and then finishes, the reverse of the order used
                // without FCM.
                AppNavigator.logout(context);
                finishActivity();
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context,"Failed to process logout, try again",Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A cancelled logout still dismisses the progress dialog, so it is never left on screen.
         */
        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    /**
     * Lets the anonymous dialog listener and LogoutTask end this activity through a plain method
     * call.
     */
    public void finishActivity(){
        this.finish();
    }

    /**
     * The drawer's news and event entry opens this screen through the student navigator.
     */
    private void openNewsEventActivity() {
        AppNavigator.stud.newsEvent(this);
    }

    private void prepareProfile() {
    }

    // ############AsynTask Codes Ends###############
}
