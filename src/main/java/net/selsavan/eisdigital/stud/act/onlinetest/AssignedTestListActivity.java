/*
 * Lists the online tests assigned to the logged-in student and routes a tap on one into starting,
 * resuming or first submitting a test. Each resume opens the two local test services and runs
 * FetchAssignedTestAsyncTask, whose JSON reply becomes one row per test in linLayoutTests. A
 * paused row goes through PausedTestClickListener and an assigned row through
 * CheckTestAttempAndStartTestAsyncTask. Both compare the tap with the pending test that
 * TestStartService holds locally. SubmitPrevTest finishes that pending test on the server and then
 * continues the interrupted choice. All tasks share one progress dialog, and the services must be
 * created in onCreate before onResume opens them.
 */
package net.selsavan.eisdigital.stud.act.onlinetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.mobile.domain.FinishTestDto;
import com.selsavan.mobile.domain.TestResultDtoRest;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.stud.service.TestStartService;
import net.selsavan.eisdigital.stud.service.TestSyncService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class AssignedTestListActivity extends AppCompatActivity {
    /**
     * The activity itself, kept so inner listeners and tasks can build dialogs, toasts and views
     * without naming the outer instance.
     */
    Context context;
    /**
     * Container for the test rows or a placeholder message; every render clears it first.
     */
    LinearLayout linLayoutTests;
    /**
     * One dialog shared by every async task: each shows it in onPreExecute and dismisses it when
     * it completes or is cancelled.
     */
    ProgressDialog progress;

    /**
     * Supplies the finish payload of the locally stored test and deletes that local data once the
     * server accepts it.
     */
    TestSyncService testSyncService;
    /**
     * Supplies the locally stored pending test, its result and its config, which decide whether a
     * tap resumes, starts or asks first.
     */
    TestStartService testStartService;

    private final String LOG_TAG = "EISDIG_AssignedTest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_test_list);

        this.context = this;

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The dialog is built before any task can call showProgress, which would otherwise use a
        // null field.
        prepareProgressDialog();
        linLayoutTests = (LinearLayout) findViewById(R.id.LinLayoutTests);

        // When AppNavigator reports no login, onCreate returns before the services are
        // constructed.
        if(!AppNavigator.isLoggedIn(this))
            return;

        testSyncService = new TestSyncService(context);
        testStartService = new TestStartService(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so coming back from a test shows the changed
        // paused or assigned state.
        new FetchAssignedTestAsyncTask().execute();

        // Opened here, after onCreate built them; later handlers read pending-test data from both.
        testSyncService.open();
        testStartService.open();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Made non-cancelable so the user cannot tap rows while a request is running.
     */
    void prepareProgressDialog(){
        progress = new ProgressDialog(this);
        progress.setTitle("Loading Data");
        progress.setMessage("Please wait...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
    }

    private void showProgress(final boolean show) {
        if(show)
            progress.show();
        else
            progress.dismiss();
    }

    private void renderAssignedTestList(List<OTTestAssignDTO> testList) {

        // Clearing first stops rows from piling up, since the list is rendered again on each
        // resume.
        linLayoutTests.removeAllViews();
        for(OTTestAssignDTO testDto : testList) {
            addAssignedView(testDto);
        }
    }



    /**
     * Turns the fetch reply into the screen in three ways: a server error string shows a
     * placeholder with that text, a non-empty parsed list renders rows, and a null or empty list
     * shows "No test assigned to you." It also dismisses the progress dialog.
     */
    private void successTaskHandler(String jsonResult) {

        try {
            if(HttpUtil.hasError(jsonResult)){
                UtilityService.addRecordNotFoundView(context, linLayoutTests, jsonResult, "Sorry! Having trouble finding assigned test");
            }
            else {
                List<OTTestAssignDTO> testList = JsonUtil.jsonToList(jsonResult, OTTestAssignDTO.class);
                if(testList != null && testList.size() > 0)
                    renderAssignedTestList(testList);
                else
                    UtilityService.addRecordNotFoundView(context, linLayoutTests, "No test assigned to you.", "Test not available");
            }
        }
        catch (Exception e) {
            // A parse failure or any other exception, including one thrown while building rows,
            // ends in an error placeholder carrying the exception message.
            e.printStackTrace();
            Log.e(LOG_TAG, "Unable to load Assigned tests: "+e);
            UtilityService.addRecordNotFoundView(context, linLayoutTests, "Unable to load data, please try again.\n ERROR: "+e.getMessage(), "Sorry! Having trouble finding assigned test");
        }

        showProgress(false);
    }

    public void addAssignedView(final OTTestAssignDTO dto) {
        // Each row is inflated without a parent and then appended, so rows appear in the order the
        // server listed them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.assigned_test_list_item_layout, null, false);

        TextView tvIconText = (TextView) itemView.findViewById(R.id.tvIconText);
        TextView tvTestName = (TextView) itemView.findViewById(R.id.tvTestName);
        TextView tvStatus = (TextView) itemView.findViewById(R.id.tvTestStatus);
        TextView tvResumeIcon = (TextView) itemView.findViewById(R.id.tvIconResultPaused);

        // The icon shows the first character of the test name in upper case; for example "physics"
        // gives "P".
        tvIconText.setText(dto.getOttest().getName().substring(0, 1).toUpperCase());
        tvTestName.setText(dto.getOttest().getName());

        // A non-null result id marks a test paused on the server; the id travels with the listener
        // so resume can find that attempt.
        if(dto.getOttestResultId() != null) {   // test is paused
            tvStatus.setText("Paused");
            tvStatus.setTextColor(Color.RED);
            tvResumeIcon.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(new PausedTestClickListener(dto.getOttestResultId()));
        }
        else {
            tvStatus.setText("Assigned");
            tvResumeIcon.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An assigned test is not started directly: the server is first asked whether
                    // another attempt is allowed.
                    new CheckTestAttempAndStartTestAsyncTask(dto).execute();
                }
            });
        }

        linLayoutTests.addView(itemView);
    }

    public class FetchAssignedTestAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // POST with no parameters, authorised by the login token; the raw reply string goes to
            // successTaskHandler.
            return HttpUtil.send(HttpUtil.EISC_URL+"/rest/student/getAllTestByRole", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(final String jsonResult) {
            successTaskHandler(jsonResult);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    /**
     * Handles a tap on a paused row by comparing it with the test stored locally. With no local
     * test, the paused attempt opens straight away. If the local result is this paused attempt,
     * the user is asked to confirm continuing. Otherwise another test is pending and must be
     * resumed or submitted first.
     */
    class PausedTestClickListener implements View.OnClickListener {
        Integer ottestResultId;

        public PausedTestClickListener(Integer ottestResultId){
            this.ottestResultId = ottestResultId;
        }

        @Override
        public void onClick(View v) {
            final Ottest ottest = testStartService.getOttest();

            if(ottest != null){
                Ottestresult ottestresult = testStartService.getOttestResult();

                // Ids are compared as int values, so two distinct Integer objects holding the same
                // id still match.
                if(ottestresult != null && ottestresult.getOttestResultId().intValue() == ottestResultId.intValue()) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setTitle("Confirm")
                            .setMessage("Are you sure to Continue "+ottest.getName()+" Test?")
                            .setCancelable(true)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // beginTest with null arguments and true continues the test
                                    // already stored locally instead of loading a new one.
                                    AppNavigator.stud.beginTest(context, null, null, true);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).create();

                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));
                        }
                    });

                    alertDialog.show();
                }
                else {
                    new AlertDialog.Builder(context)
                            .setTitle("Pending Test \""+ottest.getName()+"\" exist.")
                            .setMessage("Click on RESUME to continue the pending test.\nOr click on START NEW to finish the pending test & start new test.")
                            .setCancelable(true)
                            .setPositiveButton("START NEW", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Submits the local pending test, passing this paused id so
                                    // that after success SubmitPrevTest opens the paused attempt.
                                    new SubmitPrevTest(null, ottestResultId).execute();
                                }
                            })
                            .setNegativeButton("RESUME", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Ottestconfig ottestconfig = testStartService.getOttestConfig();

                                    // Resuming is allowed only when a config exists and its
                                    // attempt value is 0; otherwise the user can only finish the
                                    // pending test or close the dialog.
                                    if(ottestconfig == null || ottestconfig.getAttempt().intValue() != 0){
                                        new AlertDialog.Builder(context)
                                                .setTitle("Need to Pause / Finish Pending")
                                                .setMessage("To Resume pending test, admin must have to change the status to PAUSE from\nWeb Panel->Result List.\nAfter that, this Test is available in Pause-List to RESUME.")
                                                .setCancelable(false)
                                                .setPositiveButton("FINISH PENDING TEST", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        // Both arguments null tell SubmitPrevTest to show
                                                        // the submitted test's result instead of opening
                                                        // another test.
                                                        new SubmitPrevTest(null, null).execute();
                                                    }
                                                })
                                                .setNegativeButton("PAUSE TEST LIST", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                }).create().show();
                                    }
                                    else
                                        AppNavigator.stud.beginTest(context, null, null, true);
                                }
                            }).create().show();
                }
            }
            else {
                // No local pending test, so the paused attempt is started by its result id alone.
                AppNavigator.stud.startTest(context, null, ottestResultId);
            }
        }
    }

    /**
     * Asks the server whether this assignment may be attempted. An empty reply means yes and leads
     * to the same pending-test check as a paused row. Any other reply is the reason for refusal
     * and is shown to the user.
     */
    public class CheckTestAttempAndStartTestAsyncTask extends AsyncTask<Void, Void, String> {
        OTTestAssignDTO dto;

        public CheckTestAttempAndStartTestAsyncTask(OTTestAssignDTO dto){
            this.dto = dto;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> paramsMap = new HashMap<>();
            // The server identifies the assignment and its config by these two ids.
            paramsMap.put("otassigntestId", dto.getOttestassign().getOtTestAssignId());
            paramsMap.put("configId", dto.getConfigId());

            return HttpUtil.send(HttpUtil.EISC_URL+"/rest/student/checkAssignTestCount", "post", paramsMap, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(final String jsonResult) {
            showProgress(false);

            // Only a reply that is blank after trimming counts as permission; any text, including
            // an error string, goes to the message dialog.
            if(jsonResult.trim().equals("")) {

                Ottest ottest = testStartService.getOttest();

                if(ottest != null){

                    new AlertDialog.Builder(context)
                            .setTitle("Pending Test \""+ottest.getName()+"\" exist.")
                            .setMessage("Click on RESUME to continue the pending test.\nOr click on START NEW to finish the pending test & start new test.")
                            .setCancelable(true)
                            .setPositiveButton("START NEW", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Passing the dto makes SubmitPrevTest run this check again
                                    // after submission, so the attempt count is asked for afresh
                                    // once the pending test is finished.
                                    new SubmitPrevTest(dto, null).execute();
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("RESUME", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    Ottestconfig ottestconfig = testStartService.getOttestConfig();

                                    if(ottestconfig == null || ottestconfig.getAttempt().intValue() != 0) {
                                        new AlertDialog.Builder(context)
                                                .setTitle("Need to Pause / Finish Pending")
                                                .setMessage("To Resume pending test, admin must have to change the status to PAUSE from\nWeb Panel->Result List.\nAfter that, this Test is available in Pause-List to RESUME.")
                                                .setCancelable(false)
                                                .setPositiveButton("FINISH PENDING TEST", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        new SubmitPrevTest(null, null).execute();
                                                    }
                                                })
                                                .setNegativeButton("PAUSE TEST LIST", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                }).create().show();
                                    }
                                    else
                                        AppNavigator.stud.beginTest(context, null, null, true);
                                }
                            }).create().show();
                }
                else {
                    // Nothing pending locally, so a new test starts from this assignment.
                    AppNavigator.stud.startTest(context, dto, null);
                }
            }
            else {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle("Message");

                // The reply text is shown exactly as the server sent it.
                alertDialogBuilder
                        .setMessage(jsonResult)
                        .setCancelable(true)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            // The handler does nothing else; the dialog closes on the button
                            // press.
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });


                final AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));
                    }
                });

                alertDialog.show();

            }
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    /**
     * Submits the locally stored test to the server and then continues by its constructor
     * arguments. A dto re-runs the attempt check for that assignment. A result id alone opens that
     * paused attempt. Neither shows the result of the submitted test.
     */
    public class SubmitPrevTest extends AsyncTask<Void, Void, String> {

        OTTestAssignDTO dto;
        Integer ottestResultId;

        public SubmitPrevTest(OTTestAssignDTO dto, Integer ottestResultId) {
            this.dto = dto;
            this.ottestResultId = ottestResultId;
        }

        @Override
        protected void onPreExecute() {
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String, Object> paramsMap = new HashMap<>();
            // With no local finish data the request is still sent, but with an empty parameter
            // map.
            FinishTestDto finishTestDto = testSyncService.getFinishTestDto();
            if(finishTestDto != null)
                paramsMap.put("finishTestDtoJSON", JsonUtil.objectToJson(finishTestDto));

            return HttpUtil.send(HttpUtil.EISC_URL+"/rest/student/finishTest", "post", paramsMap, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(final String jsonResult) {

            // On failure the local test data is kept, so the user can try submitting again.
            if (HttpUtil.hasError(jsonResult)) {
                showProgress(false);

                Toast.makeText(context, "Unable to submit test, please try again.", Toast.LENGTH_LONG).show();
            }
            else {
                showProgress(false);
                // Local data is deleted only after the server accepted the submission, before any
                // next test is started.
                testSyncService.deleteTestData();

                if(ottestResultId == null && this.dto == null) {
                    // The success reply is parsed as the submitted test's result and handed to the
                    // result screen.
                    TestResultDtoRest testResultDtoRest = JsonUtil
                            .jsonToObject(jsonResult, TestResultDtoRest.class);

                    AppNavigator.stud.openTestResult(context, testResultDtoRest);
                }
                else {
                    // The dto is checked first, so when both arguments are set the attempt check
                    // wins over opening the paused id.
                    if(this.dto != null)
                        new CheckTestAttempAndStartTestAsyncTask(this.dto).execute();
                    else if(ottestResultId != null)
                        AppNavigator.stud.startTest(context, null, ottestResultId);
                }
            }
        }
    }
}
