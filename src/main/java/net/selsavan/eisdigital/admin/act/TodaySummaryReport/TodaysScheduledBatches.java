/*
 * Shows batch schedules fetched from the server for a date range, draws each batch's lectures and
 * tests as nested rows, and lets the user open lecture-detail or attendance screens from a
 * lecture. Every load runs FetchResultAsyncTask, whether it comes from resume, swipe, a menu
 * choice or the custom-date dialog. That task's response goes to successTaskHandler, which fills
 * the list through CustomAdapter and updates a count badge in the action bar. The chosen range is
 * kept in activity fields, so later reloads reuse it. Lecture clicks go through
 * CustomOnClickListener to a lecture-detail request or an attendance-list request, and the
 * schedule load and the lecture-detail request share one progress dialog.
 */
package net.selsavan.eisdigital.admin.act.TodaySummaryReport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.attendance.command.LectureDetailCommand;
import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.attendance.dto.TestWithSubjectsDto;
import com.selsavan.attendance.hib.BatchShiftScheduleDto;
import com.selsavan.base.ScheduleCalenderStatus;
import com.selsavan.emp.hib.Batchlecturescheduledaily;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.admin.act.lectureattendance.GetLectureAttListAsync;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class TodaysScheduledBatches extends AppCompatActivity {
    private final String LOG_TAG = "EISDIG_TodsSchedBatch";

    /**
     * Read once when the activity is created. CustomAdapter compares it with Lollipop to decide
     * whether batch-level status icons from the server status are drawn at all.
     */
    int sdk = Build.VERSION.SDK_INT;
    String selectedDate;
    ListView listViewHeader;
    Context context;
    ProgressDialog progress;
    /**
     * Count shown in the action-bar badge. Most loads reset it to 0 first, and successTaskHandler
     * then sets it to the list size, or to 0 on an error response.
     */
    Integer todaysScheduledBatchCount;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists. successTaskHandler checks it so
     * that a load finishing before menu creation skips the badge instead of failing.
     */
    MenuItem menuItem;

    ActionBar actionBar;
    SwipeRefreshLayout activity_todays_scheduled_batches;

    /**
     * Server path suffix supplied by the launching intent. It forms the request URL, and comparing
     * it with /getMyScheduledBatches picks the titles and decides what each row's time column
     * shows.
     */
    String urlToGetSchedules;
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Both stay null until a range is set. While they are null, the background task picks its
     * request by role. Once set, every later reload reuses them, including onResume and swipe.
     */
    String dateFrom;
    String dateTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_scheduled_batches);
        context = this;

        actionBar = getSupportActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        activity_todays_scheduled_batches = (SwipeRefreshLayout) findViewById(R.id.activity_todays_scheduled_batches);
        // The swipe listener hides the refresh spinner straight away and reloads. The progress
        // dialog from the reload then shows the work instead of the spinner.
        activity_todays_scheduled_batches.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (activity_todays_scheduled_batches.isRefreshing()) {
                    activity_todays_scheduled_batches.setRefreshing(false);
                    taskWhileSwipe();
                }
            }
        });

        // initComponent reads the intent extra that the first load in onResume depends on, so it
        // must run here, before onResume.
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, using whatever range dateFrom and dateTo hold at
        // that moment.
        taskWhileSwipe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared reload entry for swipe and resume. It leaves the date range untouched and only resets
     * the badge count before fetching.
     */
    public void taskWhileSwipe() {
        todaysScheduledBatchCount = new Integer(0);
        renderResult();
    }

    public void initComponent() {
        progress = new ProgressDialog(this);
        listViewHeader = (ListView) findViewById(R.id.listViewHeader);
        // The launching intent must supply this extra, because the title choice below calls a
        // method on it directly. The path /getMyScheduledBatches, compared ignoring case, marks
        // the personal view, and any other path is treated as the general view.
        urlToGetSchedules = getIntent().getStringExtra("urlToGetSchedules");
        if (urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
            actionBar.setTitle("My Batch's Schedule");
        } else {
            actionBar.setTitle("Batch's Schedule");
        }
    }

    public void renderResult() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        FetchResultAsyncTask fetchResultAsyncTask = new FetchResultAsyncTask();
        fetchResultAsyncTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.batch_schedule_option_menu, menu);
        // Kept so that successTaskHandler can later replace its action view with the count badge.
        menuItem = menu.findItem(R.id.batch_count);
        return true;
    }

    /**
     * Runs on the main thread from onPostExecute. An error response and an empty list both end
     * with a placeholder view from UtilityService and a count of 0. Otherwise the parsed list
     * backs a new CustomAdapter: a response with three schedule entries sets the count to 3, binds
     * three rows and shows 3 in the badge.
     */
    public void successTaskHandler(String response) {
        try {
            if (HttpUtil.hasError(response)) {
                todaysScheduledBatchCount = 0;
                UtilityService.addRecordNotFoundView(context, listViewHeader, response, "Sorry! Having trouble finding Batch's schedule");
            } else {
                // The parsed list's size becomes the badge count, and zero entries selects the
                // record-not-available placeholder instead of an adapter.
                List<BatchShiftScheduleDto> batchShiftScheduleDtos = JsonUtil.jsonToList(response, BatchShiftScheduleDto.class);
                todaysScheduledBatchCount = batchShiftScheduleDtos.size();
                if (todaysScheduledBatchCount < 1) {
                    UtilityService.addRecordNotFoundView(context, listViewHeader, "You don't have any Batch's schedule", "Record not available");
                } else {
                    CustomAdapter adapter = new CustomAdapter(context, batchShiftScheduleDtos);
                    listViewHeader.setAdapter(adapter);
                }
            }
            if (menuItem != null) {
                // A fresh action view is inflated on each load, replacing the previous badge.
                View view = menuItem.setActionView(R.layout.layout_batch_count).getActionView();
                TextView tvBatchCount = (TextView) view.findViewById(R.id.batch_count);
                // Shows the count, which is 0 after an error response or an empty list.
                tvBatchCount.setText(todaysScheduledBatchCount.toString());
            }
        } catch (Exception e) {
            // Any failure while parsing or binding lands here. The placeholder text carries the
            // exception message, and the badge keeps whatever it showed before.
            Log.e(LOG_TAG, "" + e);
            UtilityService.addRecordNotFoundView(context, listViewHeader, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding Batch's schedule.");
        }
    }

    /**
     * Loads the schedule list off the main thread. The URL is EISC_URL, then /rest/, then the role
     * in lower case, then urlToGetSchedules, so role Student with /getMyScheduledBatches posts to
     * .../rest/student/getMyScheduledBatches.
     */
    class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Once a range has been chosen, it is posted as dateFrom and dateTo whatever the role.
            if (dateFrom != null && dateTo != null) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("dateFrom", dateFrom);
                param.put("dateTo", dateTo);
                return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + TodaysScheduledBatches.this.urlToGetSchedules, "post", param, LoginActivity.EISC_ACCESS_TOKEN);
            }

            /*student's module*/
            else if (LoginActivity.EISC_ROLE.equalsIgnoreCase("student")) {
                // A student with no range yet gets a default range from today to the date at
                // offset 6 from getFutureDate. It is stored in the fields, so later reloads take
                // the first branch with this same range.
                Date date = new Date();
                Date futureDate = DateUtility.getFutureDate(date, 6);
                dateFrom = DateUtility.dateToStringInDataBase(date);
                dateTo = DateUtility.dateToStringInDataBase(futureDate);

                Map<String, Object> param = new HashMap<String, Object>();
                param.put("dateFrom", dateFrom);
                param.put("dateTo", dateTo);

                return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + TodaysScheduledBatches.this.urlToGetSchedules, "post", param, LoginActivity.EISC_ACCESS_TOKEN);
            }

        /*admin's module*/
            else {
                // Other roles with no range post no parameters at all, which leaves the range to
                // the server.
                return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + TodaysScheduledBatches.this.urlToGetSchedules, "post", null, LoginActivity.EISC_ACCESS_TOKEN);
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The handler runs before the dialog is dismissed, so the list is already filled when
            // the dialog goes away.
            successTaskHandler(response);
            showProgress(false);
        }
    }

    public void findTodaysScheduledBatch(MenuItem item) {
        try {
            // Using the same string for dateFrom and dateTo asks for a single day's schedules. The
            // title gains (Today's) only after the reload has started.
            String todaysDate = DateUtility.dateToStringInDataBase(new Date());
            dateFrom = todaysDate;
            dateTo = todaysDate;
            todaysScheduledBatchCount = new Integer(0);
            renderResult();
            if (urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
                actionBar.setTitle("My Batch's Schedule (Today's)");
            } else {
                actionBar.setTitle("Batch's Schedule (Today's)");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void findTomorrowsScheduledBatch(MenuItem item) {
        // Works like the today handler but uses the date at offset 1. Here the date strings are
        // built outside the try, so a failure while formatting them is not caught by it.
        Date tomorrowsDate = DateUtility.getFutureDate(new Date(), 1);
        dateFrom = DateUtility.dateToStringInDataBase(tomorrowsDate);
        dateTo = DateUtility.dateToStringInDataBase(tomorrowsDate);
        try {
            todaysScheduledBatchCount = new Integer(0);
            renderResult();
            if (urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
                actionBar.setTitle("My Batch's Schedule (Tomorrow's)");
            } else {
                actionBar.setTitle("Batch's Schedule (Tomorrow's)");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void findWeeklyScheduledBatch(MenuItem item) {
        // Menu entry point that forwards to the no-argument version, so the weekly range can also
        // be started from code.
        findWeeklyScheduledBatch();
    }

    public void findWeeklyScheduledBatch() {
        Date todaysDate = new Date();
        // The range runs from today to the date at offset 6, the same span as the student default.
        // After setting it, the method reloads and tags the title with (Weekly's).
        Date toDate = DateUtility.getFutureDate(todaysDate, 6);

        dateFrom = DateUtility.dateToStringInDataBase(todaysDate);
        dateTo = DateUtility.dateToStringInDataBase(toDate);
        try {
            todaysScheduledBatchCount = new Integer(0);
            renderResult();
            if (urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
                actionBar.setTitle("My Batch's Schedule (Weekly's)");
            } else {
                actionBar.setTitle("Batch's Schedule (Weekly's)");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an alert holding two date pickers from layout_custom_date_selector. Only Ok applies
     * them through setDateCriteria, and Cancel closes the alert with the current range unchanged.
     */
    public void customDate(MenuItem item) {
        Dialog dialog = new Dialog(getApplicationContext());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_date_selector, null);
        final DatePicker datePickerFrom = (DatePicker) dialogView.findViewById(R.id.datePickerFrom);
        final DatePicker datePickerTo = (DatePicker) dialogView.findViewById(R.id.datePickerTo);

        dialogBuilder.setView(dialogView).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setDateCriteria(datePickerFrom, datePickerTo);
                    }
                }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Converts each picker's day, month and year through DateUtility and stores them as the new
     * range. Android's DatePicker reports months from 0, so March is passed as 2. The two dates
     * are used in whichever order they were picked.
     */
    public void setDateCriteria(DatePicker datePickerFrom, DatePicker datePickerTo) {

        String dateTypeFrom = DateUtility.getDateMonthAndYearToDate(datePickerFrom.getDayOfMonth(), datePickerFrom.getMonth(), datePickerFrom.getYear());
        String dateTypeTo = DateUtility.getDateMonthAndYearToDate(datePickerTo.getDayOfMonth(), datePickerTo.getMonth(), datePickerTo.getYear());
        dateFrom = dateTypeFrom;
        dateTo = dateTypeTo;

        try {
            // Unlike the menu handlers, this path does not reset the count, and successTaskHandler
            // sets it when the response arrives. The title shows both ends after re-parsing them
            // with stringToDateyyyyMMdd.
            renderResult();
            actionBar.setTitle(DateUtility.dateToString(DateUtility.stringToDateyyyyMMdd(dateFrom)) + " - " + DateUtility.dateToString(DateUtility.stringToDateyyyyMMdd(dateTo)));
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one BatchShiftScheduleDto per list row. The -1 passed as the resource is never used,
     * because getView inflates its own layout.
     */
    class CustomAdapter extends ArrayAdapter<BatchShiftScheduleDto> {
        private final Context context;
        private final List<BatchShiftScheduleDto> items;

        public CustomAdapter(Context context, List<BatchShiftScheduleDto> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.layout_todays_schedule_batch_row, parent, false);

            TextView tvBatchName = (TextView) rowView.findViewById(R.id.tvBatchName);
            TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);
            ImageButton imgBatchStatus = (ImageButton) rowView.findViewById(R.id.imgBatchStatus);
            TextView tvBatchTime = (TextView) rowView.findViewById(R.id.tvBatchTime);
            LinearLayout layoutSubject = (LinearLayout) rowView.findViewById(R.id.layoutSubject);
            LinearLayout layoutTest = (LinearLayout) rowView.findViewById(R.id.layoutTest);

            LinearLayout layoutLactureDevider = (LinearLayout) rowView.findViewById(R.id.layoutLactureDevider);
            try {
                BatchShiftScheduleDto batchScheduleDto = items.get(position);
                // The server's schedule date is parsed and shown in the dd MMM yyyy pattern.
                tvDate.setText(DateUtility.dateToString(DateUtility.stringToDate(batchScheduleDto.getScheduleDate()), "dd MMM yyyy"));
                if (batchScheduleDto.getScheduleStatus() != null) {
                    // The batch icon from the server status is set only on SDK levels above
                    // Lollipop. Statuses other than OnSchedule, Marked and Cancel leave the
                    // layout's default icon.
                    if (sdk > Build.VERSION_CODES.LOLLIPOP) {
                        if (batchScheduleDto.getScheduleStatus() != null && batchScheduleDto.getScheduleStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                            imgBatchStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_green));
                        } else if (batchScheduleDto.getScheduleStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                            imgBatchStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_right_gray));
                        } else if (batchScheduleDto.getScheduleStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {
                            imgBatchStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_cross_red));
                        }
                    }
                }

                // In the general view the time column shows the trigger in and out times. In the
                // personal view it shows the institute code in yellow, or keeps the layout text
                // when that code is empty.
                if (!urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
                    tvBatchTime.setText(batchScheduleDto.getTriggerInTime() + " - " + batchScheduleDto.getTriggerOutTime());
                }

                /*In my todays schedule the trigger time contain institude code*/
                else if (StringUtility.isNotEmpty(batchScheduleDto.getInstCode())) {
                    tvBatchTime.setText("(" + batchScheduleDto.getInstCode() + ")");
                    tvBatchTime.setTextColor(getResources().getColor(R.color.yellow));
                }
                tvBatchName.setText(batchScheduleDto.getScheduleFor());
                // Hides the divider when the batch has no lectures, and the loop below then adds
                // nothing.
                if (batchScheduleDto.getBatchLectures().size() < 1) {
                    layoutLactureDevider.setVisibility(LinearLayout.GONE);
                }
                // These flags are set only for batches whose own status is OnSchedule. They are
                // applied after the loop and override the batch icon chosen above.
                boolean isMarked = false;
                boolean isScheduled = false;
                for (Batchlecturescheduledaily batchlecturescheduledaily : batchScheduleDto.getBatchLectures()) {

                    View subjectRowView = inflater.inflate(R.layout.layout_subject_lacture_row, parent, false);
                    subjectRowView.setOnClickListener(null);
                    TextView tvSubjectName = (TextView) subjectRowView.findViewById(R.id.tvSubjectName);
                    TextView tvFacultyName = (TextView) subjectRowView.findViewById(R.id.tvFacultyName);
                    TextView tvTime = (TextView) subjectRowView.findViewById(R.id.tvTime);
                    ImageButton imgLectureStatus = (ImageButton) subjectRowView.findViewById(R.id.tvLactureStaus);
                    ImageButton imgAddAtt = (ImageButton) subjectRowView.findViewById(R.id.imgAddAtt);

                    // Attendance actions are wired only when the batch itself is OnSchedule.
                    // Lectures under a Marked or Cancel batch still get a status icon but no click
                    // handling.
                    if (ScheduleCalenderStatus.OnSchedule.getName().equalsIgnoreCase(batchScheduleDto.getScheduleStatus())) {
                        /*create dto for send schedule details to adding lecture detail*/
                        RemoveFromLectureDto removeFromLectureDto = new RemoveFromLectureDto();
                        // One dto is built per lecture, carrying the date, id, batch, lecture and
                        // faculty names and times, and both listeners created for this lecture
                        // share it.
                        removeFromLectureDto.setDate(batchScheduleDto.getScheduleDate());
                        removeFromLectureDto.setBatchLectureDailyScheduleId(batchlecturescheduledaily.getBatchLectureScheduleDailyId());
                        removeFromLectureDto.setBatchName(batchScheduleDto.getScheduleFor());
                        removeFromLectureDto.setLectureName(batchlecturescheduledaily.getBatchlecture().getLectureName());
                        removeFromLectureDto.setFacultyName(batchlecturescheduledaily.getFacultyName());
                        removeFromLectureDto.setaTimeFrom(batchlecturescheduledaily.getStrStimeFrom());
                        removeFromLectureDto.setaTimeTo(batchlecturescheduledaily.getStrStimeTo());

                        // A Marked lecture gets the add button and a row click only when it has no
                        // attendance records yet. It sets isMarked either way.
                        if (batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                            if (batchlecturescheduledaily.getAttendanceLecturesCount() == 0) {
                                imgAddAtt.setVisibility(ImageButton.VISIBLE);
                                imgAddAtt.setOnClickListener(new CustomOnClickListener(batchlecturescheduledaily, batchScheduleDto, batchScheduleDto, removeFromLectureDto));
                                subjectRowView.setOnClickListener(new CustomOnClickListener(batchlecturescheduledaily, batchScheduleDto, batchScheduleDto, removeFromLectureDto));
                            }
                            isMarked = true;
                        }

                        if (batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                            // An OnSchedule lecture is actionable only when the batch's future
                            // flag is present and false. A null flag leaves it without a button,
                            // although it still sets isScheduled.
                            if (batchScheduleDto.getIsFuture() != null && !batchScheduleDto.getIsFuture()) {
                                imgAddAtt.setVisibility(ImageButton.VISIBLE);
                                imgAddAtt.setOnClickListener(new CustomOnClickListener(batchlecturescheduledaily, batchScheduleDto, batchScheduleDto, removeFromLectureDto));
                                subjectRowView.setOnClickListener(new CustomOnClickListener(batchlecturescheduledaily, batchScheduleDto, batchScheduleDto, removeFromLectureDto));
                            }
                            isScheduled = true;
                        }
                    }

                    // Lecture-level icons are drawn on every SDK level, unlike the batch-level
                    // icon above, using the same three status-to-drawable pairs.
                    if (batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                        imgLectureStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_green));
                    } else if (batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                        imgLectureStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_right_gray));
                    } else if (batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {
                        imgLectureStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_cross_red));
                    }

                    tvSubjectName.setText(batchlecturescheduledaily.getBatchlecture().getLectureName());
                    tvFacultyName.setText(batchlecturescheduledaily.getFacultyName());
                    // A missing or empty start or end time shows as N/A, so a lecture with start
                    // 10:00 and no end shows 10:00 - N/A.
                    tvTime.setText((StringUtility.isNotEmpty(batchlecturescheduledaily.getStrStimeFrom()) ? batchlecturescheduledaily.getStrStimeFrom() : "N/A") + " - " + (StringUtility.isNotEmpty(batchlecturescheduledaily.getStrStimeTo()) ? batchlecturescheduledaily.getStrStimeTo() : "N/A"));
                    layoutSubject.addView(subjectRowView);
                }
                // When both flags are set the green clock wins, because the scheduled check runs
                // second. For example, a batch with one Marked lecture and one OnSchedule lecture
                // ends up with the green icon.
                if (isMarked) {
                    imgBatchStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_right_gray));
                }

                if (isScheduled) {
                    imgBatchStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_green));
                }

                /**
                 * add test view to current row
                 */
                for (TestWithSubjectsDto testWithSubjectsDto : batchScheduleDto.getTestWithSubjectsDto()) {
                    // One test row is added to layoutTest, below the lectures, for each entry in
                    // getTestWithSubjectsDto.
                    View testRowView = inflater.inflate(R.layout.layout_subject_lacture_test_row, parent, false);
                    TextView tvTestName = (TextView) testRowView.findViewById(R.id.tvTestName);
                    TextView tvTestTime = (TextView) testRowView.findViewById(R.id.tvTestTime);
                    LinearLayout layoutTestSubject = (LinearLayout) testRowView.findViewById(R.id.layoutTestSubject);

                    tvTestName.setText(testWithSubjectsDto.getTestName());
                    tvTestTime.setText((StringUtility.isNotEmpty(testWithSubjectsDto.getTimeFrom()) ? testWithSubjectsDto.getTimeFrom() : "N/A") + " - " + (StringUtility.isNotEmpty(testWithSubjectsDto.getTimeTo()) ? testWithSubjectsDto.getTimeTo() : "N/A"));
                    tvTestName.setText(testWithSubjectsDto.getTestName());

                    if (testWithSubjectsDto.getSubjectName() != null) {
                        // Subject names arrive joined by @@, and each piece becomes its own
                        // TextView, so Maths@@Physics yields two lines. A null subject string adds
                        // no lines.
                        String subjects[] = testWithSubjectsDto.getSubjectName().split("@@");
                        for (String subject : subjects) {
                            TextView subjectNameView = new TextView(TodaysScheduledBatches.this);
                            subjectNameView.setText(subject);
                            layoutTestSubject.addView(subjectNameView);
                        }
                    }

                    layoutTest.addView(testRowView);
                }
                return rowView;
            } catch (Exception e) {
                // Any failure while binding is logged, and the partly filled row is still
                // returned, so the list keeps one view per item.
                Log.e(LOG_TAG, "" + e);
            }
            return rowView;
        }
    }

    /**
     * The schedule load and the lecture-detail request share this method, so one dialog instance
     * shows whichever is running. The message is set after show and updates the visible dialog.
     */
    private void showProgress(boolean flag) {
        if (flag) {
            progress.show();
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }


    /**
     * click actions
     */
    class CustomOnClickListener implements View.OnClickListener {
        /**
         * Holds the lecture, its batch and the dto to pass on. The same listener type serves both
         * the add button and the whole lecture row.
         */
        Batchlecturescheduledaily batchlecturescheduledaily;
        BatchShiftScheduleDto batchShiftScheduleDto;
        RemoveFromLectureDto removeFromLectureDto;

        /**
         * Stores the lecture, the third argument as the batch, and the dto. It also copies the
         * batch's institute id into the dto here, so the id is already set before any click.
         */
        public CustomOnClickListener(Batchlecturescheduledaily batchlecturescheduledaily, BatchShiftScheduleDto temp, BatchShiftScheduleDto batchShiftScheduleDto, RemoveFromLectureDto removeFromLectureDto) {
            this.batchlecturescheduledaily = batchlecturescheduledaily;
            this.batchShiftScheduleDto = batchShiftScheduleDto;
            this.removeFromLectureDto = removeFromLectureDto;
            this.removeFromLectureDto.setInstituteId(batchShiftScheduleDto.getInstituteId());
        }

        @Override
        public void onClick(View view) {

            // Dispatches on the clicked view's id, and a view with any other id does nothing. For
            // either id, a Marked lecture with no attendance records opens the attendance list and
            // an OnSchedule lecture requests lecture details. These status checks compare exactly,
            // unlike the case-insensitive ones in getView.
            switch (view.getId()) {
                case R.id.imgAddAtt:
                    if (batchlecturescheduledaily.getStatus().equals(ScheduleCalenderStatus.Marked.getName()) && batchlecturescheduledaily.getAttendanceLecturesCount() == 0) {
                        getLectureAttList(batchlecturescheduledaily.getBatchLectureScheduleDailyId(), removeFromLectureDto);
                    } else if (batchlecturescheduledaily.getStatus().equals(ScheduleCalenderStatus.OnSchedule.getName())) {
                        fetchLectureDetails(batchlecturescheduledaily.getBatchLectureScheduleDailyId(), batchShiftScheduleDto.getInstituteId(), removeFromLectureDto);
                    }
                    break;
                case R.id.lectureRow:
                    if (batchlecturescheduledaily.getStatus().equals(ScheduleCalenderStatus.Marked.getName()) && batchlecturescheduledaily.getAttendanceLecturesCount() == 0) {
                        getLectureAttList(batchlecturescheduledaily.getBatchLectureScheduleDailyId(), removeFromLectureDto);
                    } else if (batchlecturescheduledaily.getStatus().equals(ScheduleCalenderStatus.OnSchedule.getName())) {
                        fetchLectureDetails(batchlecturescheduledaily.getBatchLectureScheduleDailyId(), batchShiftScheduleDto.getInstituteId(), removeFromLectureDto);
                    }
                    break;
            }

        }
    }

    /**
     * Builds the GET parameters, adding instituteId only when it is present. It also writes
     * instituteId into the dto, replacing the value the listener set even when the new value is
     * null.
     */
    public void fetchLectureDetails(Integer batchLectureScheduleDailyId, Integer instituteId, RemoveFromLectureDto removeFromLectureDto) {
        Map<String, Object> param = new HashMap<String, Object>(0);
        param.put("batchLectureScheduleDailyId", batchLectureScheduleDailyId);
        if (instituteId != null) {
            param.put("instituteId", instituteId);
        }
        removeFromLectureDto.setInstituteId(instituteId);

        GetAttendanceLectureAsync getAttendanceLectureAsync = new GetAttendanceLectureAsync(param, removeFromLectureDto);
        getAttendanceLectureAsync.execute();
    }

    /**
     * Fetches lecture details from /rest/ plus the lower-case role plus /addLectureDetail with a
     * GET, using the shared progress dialog.
     */
    class GetAttendanceLectureAsync extends AsyncTask<Void, Void, String> {

        Map<String, Object> param;
        RemoveFromLectureDto removeFromLectureDto;

        public GetAttendanceLectureAsync(Map<String, Object> param, RemoveFromLectureDto removeFromLectureDto) {
            this.param = param;
            this.removeFromLectureDto = removeFromLectureDto;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/" + "addLectureDetail", "GET", param, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The dialog is dismissed before the response is handled, so any navigation or toast
            // follows a closed dialog.
            showProgress(false);
            fetchLectureDetailSuccessHandler(response, removeFromLectureDto);
        }
    }

    /**
     * An error response is shown as-is in a toast. Otherwise it is parsed to LectureDetailCommand
     * and, when that is not null, passed with the dto to AppNavigator.openAddLectDetail.
     */
    public void fetchLectureDetailSuccessHandler(String response, RemoveFromLectureDto removeFromLectureDto) {
        if (HttpUtil.hasError(response)) {
            Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
        } else {
            LectureDetailCommand lectureDetailCommand = JsonUtil.jsonToObject(response, LectureDetailCommand.class);
            if (lectureDetailCommand != null) {
                AppNavigator.openAddLectDetail(context, lectureDetailCommand, removeFromLectureDto);
            } else {

                Toast.makeText(context, "Failed to find lecture details", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the same parameter shape as fetchLectureDetails but takes instituteId from the dto.
     * It then hands the request to GetLectureAttListAsync along with this activity's context.
     */
    public void getLectureAttList(Integer batchlecturescheduledailyId, RemoveFromLectureDto removeFromLectureDto) {

        Map<String, Object> param = new HashMap<String, Object>(0);
        param.put("batchLectureScheduleDailyId", batchlecturescheduledailyId);
        if (removeFromLectureDto.getInstituteId() != null) {
            param.put("instituteId", removeFromLectureDto.getInstituteId());
        }

        GetLectureAttListAsync getLectureAttListAsync = new GetLectureAttListAsync(param, context, removeFromLectureDto);
        getLectureAttListAsync.execute();
    }

}
