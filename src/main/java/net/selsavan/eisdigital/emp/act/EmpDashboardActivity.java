/*
 * Runs the employee dashboard screen. onCreate builds the layout and the navigation drawer through
 * MenuManager, and the public methods that take a View hand each action to AppNavigator. Logout
 * runs in stages: a connectivity check, a confirmation dialog, and then either a local logout or,
 * when the app_fcm_status resource is "true", a LogoutTask. That task deletes this device's FCM
 * token on the server before logging out and finishing the activity. One ProgressDialog, created
 * in onCreate, is shown and hidden around the background request.
 */
package net.selsavan.eisdigital.emp.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.MenuManager;

public class EmpDashboardActivity extends AppCompatActivity {

    final String LOG_TAG = "EISDig_EmpDashAct";
    /**
     * Set to this activity at the start of onCreate. It must be assigned before MenuManager is
     * built with it, and the dialog listeners and LogoutTask reuse it for toasts and navigation.
     */
    Context context;
    int sdk = android.os.Build.VERSION.SDK_INT;
    ProgressDialog progress;
    MenuManager menuManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_emp_dashboard);
        menuManager = new MenuManager(context);
        View drawer = findViewById(R.id.drawer_layout);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText("Employee Dashboard");

        menuManager.prepareMenu(drawer);

        // A single dialog instance is reused by every showProgress call on this screen.
        progress = new ProgressDialog(this);

        try {
            // Any failure here, including an Error, is only printed, so the dashboard still opens
            // without its footer text.
            MenuManager.setFooterTxt(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void openLeaveList(View v) {
        AppNavigator.myLeaves(this);
    }

    public void openInbox(View v) {
        AppNavigator.inbox(this);
    }

    public void openUnderDevelopmentMsg(View v) {
        // The same long toast is shown four times in a row, once per pass of the loop.
        for (int i = 0; i < 4; i++) {
            Toast.makeText(this, "We are working hard to make this feature live soon for mobile and tab devices."
                    + " However this feature is currently available from web browser."
                    + " Sorry for the inconvenience", Toast.LENGTH_LONG).show();
        }
    }

    public void openProfile(View v) {
        AppNavigator.employeeFullview(context);
    }

    // Back KEY CLICK LISTENER
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open start-side drawer, and the default back handling runs only
        // when the drawer is already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts on the dialog created in onCreate, so this must not run before onCreate. The message is
     * set after show() on that same instance.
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
            // Any failure is swallowed, leaving conMgr null, and that value is passed to
            // HttpUtil.hasConnection as it is.
            conMgr = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        } catch (Throwable t) {
        }

        // Without a connection the method stops at this toast and the confirmation dialog never
        // appears.
        if (!HttpUtil.hasConnection(conMgr)) {
            Toast.makeText(context, "No Internet Connection, Check and Retry",
                    Toast.LENGTH_LONG).show();
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(EmpDashboardActivity.this)
                .setTitle("Confirm Logout?")
                .setMessage("This action will Logout you.\nNext time you have to re-login.")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The flag is true only when the app_fcm_status string equals
                                    // "true" ignoring case, so "TRUE" enables it and "yes" does
                                    // not. When it is false, logout happens locally without
                                    // contacting the server and without finishing this activity.
                                    boolean isFcmEnabled = getResources().getString(R.string.app_fcm_status).equalsIgnoreCase("true") ? true : false;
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

                .setNegativeButton("Cancel", null).create();

        // Button colours are set in the show listener because the dialog's buttons are only
        // available once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));

            }
        });
        dialog.show();
    }

    /**
     * Unregisters this device's FCM token on the server. The session is cleared and the dashboard
     * finished only when that call succeeds.
     */
    public class LogoutTask extends AsyncTask<Void, Void, String> {
        SharedPreferences thePrefs;

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the stored token off the UI thread. If no token was ever saved, null is still
            // put into the request body under fcmUserToken.
            thePrefs = getSharedPreferences("my_pref_store", Context.MODE_PRIVATE);
            String userToken = thePrefs.getString("fcm_user_token", null);

            Map<String, Object> data = new HashMap<>();
            data.put("fcmUserToken", userToken);
            data.put("devicePlatform", "Android");

            // The path embeds the lower-cased login role, so a role of EMPLOYEE posts to EISC_URL
            // + "/rest/employee/fcm/deleteUserToken" with LoginActivity's access token.
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/fcm/deleteUserToken", "post",
                    data, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the result is inspected, so it closes on both success
            // and error.
            showProgress(false);
            try {
                // An error result is shown verbatim as a toast, and the user stays logged in on
                // this screen.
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
            // Dismisses the shared dialog on cancellation, since onPostExecute does not run for a
            // cancelled task.
            showProgress(false);
        }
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
}
