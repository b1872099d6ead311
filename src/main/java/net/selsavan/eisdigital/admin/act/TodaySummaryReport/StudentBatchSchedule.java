/*
 * Shows a screen listing scheduled batches for a date range fetched from a REST endpoint, each row
 * with its lectures and tests, and lets the user open lecture detail or attendance screens from a
 * lecture. The menu handlers set the shared dateFrom and dateTo fields and the title, then call
 * renderResult, which starts FetchResultAsyncTask. That task posts the range to a URL built from
 * the server base, the login role and the urlToGetSchedules intent extra. successTaskHandler then
 * parses the JSON list into a CustomAdapter and writes the row count into the menu badge. Lecture
 * clicks go through CustomOnClickListener to GetAttendanceLectureAsync or GetLectureAttListAsync,
 * each carrying a RemoveFromLectureDto built for that row.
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
import android.view.MenuInflater;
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

/**
 * State here is shared by the menu handlers, the adapter and the async tasks. FetchResultAsyncTask
 * reads dateFrom, dateTo and urlToGetSchedules on its background thread, and in the student branch
 * it also writes the two date fields there.
 */
public class StudentBatchSchedule extends AppCompatActivity {
    private final String LOG_TAG="EISDIG_TodsSchedBatch";
    /**
     * Runtime API level, compared in getView to decide whether the batch icon is first set from
     * the batch's own schedule status.
     */
    int sdk = Build.VERSION.SDK_INT;
    ProgressDialog progress;
    ListView listViewHeader;
    Context context;
    ActionBar actionBar;
    MenuItem menuItem;
    /**
     * Number of batches in the last parsed response, shown in the menu badge. The reload paths
     * reset it to 0, and successTaskHandler then sets it from the list size.
     */
    Integer todaysScheduledBatchCount;
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Range sent as the dateFrom and dateTo parameters. Both stay null until a menu handler sets
     * them or the student branch of the fetch fills them. While either is null, a non-student
     * request goes out with no parameters.
     */
    String dateFrom;
    String dateTo;
    /**
     * Endpoint path appended after the role segment of the URL. The value "/getMyScheduledBatches"
     * switches every title to the "My" wording.
     */
    String urlToGetSchedules;
    String selectedDate;
    SwipeRefreshLayout activity_todays_scheduled_batches;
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
        activity_todays_scheduled_batches.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The handler only acts while the layout reports a refresh in progress. It stops
                // the swipe spinner at once, so the ProgressDialog shown by the fetch is the only
                // loading indicator.
                if(activity_todays_scheduled_batches.isRefreshing()){
                    activity_todays_scheduled_batches.setRefreshing(false);
                    taskWhileSwipe();
                }
            }
        });
        // initComponent must run before renderResult. The fetch reads urlToGetSchedules, and
        // showProgress uses the ProgressDialog that initComponent creates.
        initComponent();
        renderResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the activity comes to the foreground, keeping the current date range
        // because taskWhileSwipe leaves dateFrom and dateTo alone. On the first launch this runs
        // right after onCreate, so two fetches are started.
        taskWhileSwipe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow enabled in onCreate acts as back. Other items fall through to
        // the superclass, which returns false for items it does not handle.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Reruns the fetch with whatever range is already set, clearing the count first. Used by
     * swipe-to-refresh and onResume.
     */
    public void taskWhileSwipe(){
        todaysScheduledBatchCount=0;
        renderResult();
    }
    public void initComponent(){
        progress = new ProgressDialog(this);
        listViewHeader=  (ListView) findViewById(R.id.listViewHeader);
        // getStringExtra returns null when the extra is absent, and the equalsIgnoreCase call
        // below would then throw. So the launching intent must always carry urlToGetSchedules.
        urlToGetSchedules = getIntent().getStringExtra("urlToGetSchedules");
        if (urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
            actionBar.setTitle("My Batch's Schedule");
        } else {
            actionBar.setTitle("Batch's Schedule");
        }
    }


    /**
     * AsyncTask instances can execute only once, so each call creates a new task. Back-to-back
     * calls each send a request, and each result replaces the list when it arrives.
     */
    public void renderResult(){
        FetchResultAsyncTask task = new FetchResultAsyncTask();
        task.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.batch_schedule_option_menu,menu);
        // successTaskHandler writes the batch count into this item's action view. A result
        // arriving before the menu is created shows no count.
        menuItem = menu.findItem(R.id.batch_count);
        return true;
    }

    /**
     * Runs on the main thread from onPostExecute. If HttpUtil.hasError reports an error, a
     * not-found view replaces the list and the method returns before the badge is touched.
     * Otherwise an empty list shows "Record not available" and a non-empty one backs a new
     * adapter. Any exception while parsing or updating views is logged, and its message is shown
     * in the list area.
     */
    public void successTaskHandler(String returnMsg){
        TextView tvBatchCount=null;
        try {

            if(HttpUtil.hasError(returnMsg))  {
                UtilityService.addRecordNotFoundView(context,listViewHeader,returnMsg,"Sorry! Having trouble finding Batch's schedule");
                return;
            }
            List<BatchShiftScheduleDto> todaysScheduledBatch = JsonUtil.jsonToList(returnMsg,BatchShiftScheduleDto.class);
            // The count comes from the parsed list, so an empty JSON array gives 0, the empty-list
            // message and a badge of 0.
            todaysScheduledBatchCount = todaysScheduledBatch.size();
            if(todaysScheduledBatchCount<1){
                UtilityService.addRecordNotFoundView(context,listViewHeader,"You don't have any Batch's schedule","Record not available");
            }
            else {
                CustomAdapter adapter = new CustomAdapter(context, todaysScheduledBatch);
                listViewHeader.setAdapter(adapter);
            }
            // setActionView replaces the action view on every load, so the badge is inflated
            // fresh each time, also with 0.
            if (menuItem != null) {
                View menuView = menuItem.setActionView(R.layout.layout_batch_count).getActionView();
                tvBatchCount = (TextView) menuView.findViewById(R.id.batch_count);
                tvBatchCount.setText(todaysScheduledBatchCount.toString());
            }
        }catch (Exception e){
            Log.e(LOG_TAG,""+e);
            UtilityService.addRecordNotFoundView(context,listViewHeader,"Unable to load data, please try again.\n ERROR: "+e.getMessage(),"Sorry! Having trouble finding Batch's schedule.");
        }
    }

    /**
     * Builds one row per batch. The -1 resource id given to the superclass is never used, because
     * getView inflates its own row layout.
     */
    class CustomAdapter extends ArrayAdapter<BatchShiftScheduleDto> {
        private final List<BatchShiftScheduleDto> items;
        private final Context context;
        public CustomAdapter(Context context, List<BatchShiftScheduleDto> todaysScheduledBatch) {
            super(context, -1, todaysScheduledBatch);
            this.context = context;
            this.items = todaysScheduledBatch;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View row = null;
            LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.layout_todays_schedule_batch_row,parent,false);
            TextView tvBatchName = (TextView) row.findViewById(R.id.tvBatchName);
            TextView tvDate = (TextView) row.findViewById(R.id.tvDate);
            ImageButton imgBatchStatus = (ImageButton) row.findViewById(R.id.imgBatchStatus);
            TextView tvBatchTime = (TextView) row.findViewById(R.id.tvBatchTime);
            LinearLayout layoutSubject = (LinearLayout) row.findViewById(R.id.layoutSubject);
            LinearLayout layoutTest = (LinearLayout) row.findViewById(R.id.layoutTest);
            LinearLayout layoutLactureDevider = (LinearLayout) row.findViewById(R.id.layoutLactureDevider);


            // Any exception while filling the row is logged, and the partly filled row is still
            // returned, so one bad record does not stop the rest of the list from showing.
            try {
                BatchShiftScheduleDto batchScheduledDto = items.get(position);

                Date date = DateUtility.stringToDate(batchScheduledDto.getScheduleDate());
                // The schedule date string is parsed, then shown reformatted, for example as "05
                // Mar 2024".
                tvDate.setText(DateUtility.dateToString(date,"dd MMM yyyy"));

                String batchStatus = batchScheduledDto.getScheduleStatus();
                // This first icon comes from the batch's own status and is skipped on API level
                // LOLLIPOP or lower. The isMarked and isOnSchedule checks after the lecture loop
                // may override it.
                if(batchStatus!=null){
                    if(sdk > Build.VERSION_CODES.LOLLIPOP){
                        if ( batchScheduledDto.getScheduleStatus()!=null && batchScheduledDto.getScheduleStatus()
                                .equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                            imgBatchStatus.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ic_clock_green));
                        } else if (batchScheduledDto.getScheduleStatus()
                                .equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                            imgBatchStatus.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ic_clock_right_gray));
                        }
                        else if (batchScheduledDto.getScheduleStatus()
                                .equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {
                            imgBatchStatus.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ic_clock_cross_red));
                        }
                    }

                }
                // Empty or missing trigger times fall back to "N/A". For example, an in time of
                // "09:00" with an empty out time shows "09:00 - N/A".
                String inTime = StringUtility.isNotEmpty(batchScheduledDto.getTriggerInTime())?batchScheduledDto.getTriggerInTime():"N/A";
                String outTime =StringUtility.isNotEmpty(batchScheduledDto.getTriggerOutTime())?batchScheduledDto.getTriggerOutTime():"N/A";
                tvBatchTime.setText( inTime +" - "+ outTime);
                tvBatchName.setText(batchScheduledDto.getScheduleFor());

                // getBatchLectures must be a non-null list. If it is null, the catch swallows the
                // error and the row keeps only the fields set so far.
                if(batchScheduledDto.getBatchLectures().size()<1){
                    layoutLactureDevider.setVisibility(View.GONE);
                }
                // These flags record whether any lecture is Marked or OnSchedule. They are set
                // only inside the OnSchedule-batch branch below, and after the loop they decide
                // the batch icon.
                boolean isOnSchedule=false;
                boolean isMarked=false;
                for(Batchlecturescheduledaily  batchLecture : batchScheduledDto.getBatchLectures()){
                    View viLectureRow = inflater.inflate(R.layout.layout_subject_lacture_row,parent,false);
                    // Every lecture row starts with no click action. A listener is attached below
                    // only for the cases that allow one.
                    viLectureRow.setOnClickListener(null);
                    TextView tvSubjectName = (TextView) viLectureRow.findViewById(R.id.tvSubjectName);
                    TextView tvFacultyName = (TextView) viLectureRow.findViewById(R.id.tvFacultyName);
                    TextView tvTime = (TextView) viLectureRow.findViewById(R.id.tvTime);
                    ImageButton imgLectureStatus = (ImageButton) viLectureRow.findViewById(R.id.tvLactureStaus);
                    ImageButton imgAddAtt =(ImageButton) viLectureRow.findViewById(R.id.imgAddAtt);
                    // Click actions are wired only when the batch itself is OnSchedule; a null
                    // status wires none.
                    if(ScheduleCalenderStatus.OnSchedule.getName().equalsIgnoreCase(batchScheduledDto.getScheduleStatus())) {
                        // Carries this lecture's date, daily schedule id, batch, lecture and
                        // faculty names to whichever screen the click opens.
                        RemoveFromLectureDto  removeFromLectureDto = new RemoveFromLectureDto();
                        removeFromLectureDto.setDate(batchScheduledDto.getScheduleDate());
                        removeFromLectureDto.setBatchLectureDailyScheduleId(batchLecture.getBatchLectureScheduleDailyId());
                        removeFromLectureDto.setBatchName(batchScheduledDto.getScheduleFor());
                        removeFromLectureDto.setLectureName(batchLecture.getBatchlecture().getLectureName());
                        removeFromLectureDto.setFacultyName(batchLecture.getFacultyName());
                        // A Marked lecture becomes clickable only when its attendance-lecture
                        // count is exactly 0; a null count leaves it inert. isMarked is set either
                        // way.
                        if(batchLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())){
                            isMarked=true;
                            if(batchLecture.getAttendanceLecturesCount()!=null && batchLecture.getAttendanceLecturesCount()==0){
                                imgAddAtt.setVisibility(View.VISIBLE);
                                imgAddAtt.setOnClickListener(new CustomOnClickListener(batchLecture,batchScheduledDto,removeFromLectureDto));
                                viLectureRow.setOnClickListener(new CustomOnClickListener(batchLecture,batchScheduledDto,removeFromLectureDto));
                            }

                        }
                        // An OnSchedule lecture becomes clickable only when the batch reports
                        // isFuture as false. Future batches, or a null flag, leave the row without
                        // an action.
                        if(batchLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                            isOnSchedule=true;
                            if (batchScheduledDto.getIsFuture()!=null && !batchScheduledDto.getIsFuture()) {
                                imgAddAtt.setVisibility(View.VISIBLE);
                                imgAddAtt.setOnClickListener(new CustomOnClickListener(batchLecture, batchScheduledDto,removeFromLectureDto));
                                viLectureRow.setOnClickListener(new CustomOnClickListener(batchLecture, batchScheduledDto,removeFromLectureDto));
                            }
                        }
                    }
                    // The lecture icon comes from the lecture's own status, ignoring case. Any
                    // status other than the three known names leaves the layout's default
                    // background.
                    if ( batchLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                        imgLectureStatus.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.ic_clock_green));
                    } else if (batchLecture.getStatus()
                            .equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                        imgLectureStatus.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.ic_clock_right_gray));
                    }
                    else if (batchLecture.getStatus()
                            .equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {
                        imgLectureStatus.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.ic_clock_cross_red));
                    }
                    tvSubjectName.setText(batchLecture.getBatchlecture().getLectureName());
                    tvFacultyName.setText(batchLecture.getFacultyName());
                    tvTime.setText(batchLecture.getStrStimeFrom()+" - "+batchLecture.getStrStimeTo());
                    layoutSubject.addView(viLectureRow);
                }
                // The OnSchedule check runs after this one and wins. For example, a batch with one
                // Marked lecture and one OnSchedule lecture ends with the green clock.
                if(isMarked){
                    imgBatchStatus.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.ic_clock_right_gray));
                }

                if(isOnSchedule){
                    imgBatchStatus.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.ic_clock_green));
                }
                // getTestWithSubjectsDto must be a non-null list. Each test appends a row with its
                // name, a time range using the same "N/A" fallback, and one line per subject.
                for(TestWithSubjectsDto test : batchScheduledDto.getTestWithSubjectsDto()){
                    View viewRow = inflater.inflate(R.layout.layout_subject_lacture_test_row,parent,false);
                    TextView tvTestName = (TextView) viewRow.findViewById(R.id.tvTestName);
                    TextView tvTestTime = (TextView) viewRow.findViewById(R.id.tvTestTime);
                    LinearLayout layoutTestSubject = (LinearLayout) viewRow.findViewById(R.id.layoutTestSubject);
                    tvTestName.setText(test.getTestName());
                    String timeFrom = StringUtility.isNotEmpty(test.getTimeFrom())?test.getTimeFrom():"N/A";
                    String timeTo = StringUtility.isNotEmpty(test.getTimeTo())?test.getTimeTo():"N/A";
                    tvTestTime.setText(timeFrom+" - "+timeTo);
                    tvTestName.setText(test.getTestName());
                    if(test.getSubjectName() != null) {
                        // subject names arrive joined by "@@"
                        for (String subject : test.getSubjectName().split("@@")) {
                            // For "Physics@@Chemistry" this adds two TextViews. A value with no
                            // "@@" adds just one.
                            TextView tvSubjectName = new TextView(context);
                            tvSubjectName.setText(subject);
                            layoutTestSubject.addView(tvSubjectName);
                        }
                    }
                    layoutTest.addView(viewRow);
                }

            }catch (Exception e){
                Log.e(LOG_TAG,""+e);
            }
            return row;
        }
    }

    /**
     * Takes a MenuItem, matching the signature of a menu item click handler. Sets both ends of the
     * range to today in the database date format, then reloads and sets the "Today's" title.
     */
    public void findTodaysScheduledBatch(MenuItem item) {
        try {
            Date todayDate = new Date();
            dateFrom = DateUtility.dateToStringInDataBase(todayDate);
            dateTo = DateUtility.dateToStringInDataBase(todayDate);
            todaysScheduledBatchCount = 0;
            // The fetch runs asynchronously, so setting the title after it starts does not change
            // what is loaded.
            renderResult();
            if(urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
                actionBar.setTitle("My Batch's Schedule (Today's)");
            }
            else{
                actionBar.setTitle("Batch's Schedule (Today's)");
            }
        }catch (Exception e){
            Log.e(LOG_TAG,""+e);
            Toast.makeText(getApplicationContext(),"Unable to load data, try again.",Toast.LENGTH_SHORT).show();
        }
    }

    public void findTomorrowsScheduledBatch(MenuItem item) {
        Date todayDate = new Date();
        // getFutureDate with an offset of 1 gives tomorrow, and the range starts and ends on that
        // one day. These date steps sit outside the try, so an exception here is not caught by the
        // toast handler.
        Date tomorrowDate = DateUtility.getFutureDate(todayDate, 1);
        dateFrom = DateUtility.dateToStringInDataBase(tomorrowDate);
        dateTo = DateUtility.dateToStringInDataBase(tomorrowDate);
        try {
            todaysScheduledBatchCount = 0;
            renderResult();
            if(urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
                actionBar.setTitle("My Batch's Schedule (Tomorrow's)");
            }
            else{
                actionBar.setTitle("Batch's Schedule (Tomorrow's)");
            }
        }catch (Exception e){
            Log.e(LOG_TAG,""+e);
            Toast.makeText(getApplicationContext(),"Unable to load data, try again.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Menu-handler form that delegates to the no-argument version.
     */
    public void findWeeklyScheduledBatch(MenuItem item) {
        findWeeklyScheduledBatch();

    }
    public void findWeeklyScheduledBatch(){
        Date fromDate  = new Date();
        // An offset of 6 covers seven days counting today. For example, a range starting on a
        // Monday ends on the following Sunday.
        Date toDate = DateUtility.getFutureDate(fromDate, 6);
        dateFrom = DateUtility.dateToStringInDataBase(fromDate);
        dateTo = DateUtility.dateToStringInDataBase(toDate);
        try {
            todaysScheduledBatchCount = 0;
            renderResult();
            if(urlToGetSchedules.equalsIgnoreCase("/getMyScheduledBatches")) {
                actionBar.setTitle("My Batch's Schedule (Weekly's)");
            }
            else{
                actionBar.setTitle("Batch's Schedule (Weekly's)");
            }
        }catch (Exception e){
            Log.e(LOG_TAG,""+e);
            Toast.makeText(getApplicationContext(),"Unable to load data, try again.",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows a dialog with a from picker and a to picker. Ok hands both pickers to setDateCriteria,
     * and Cancel only closes the dialog.
     */
    public void customDate(final MenuItem item){
        Dialog d = new Dialog(getApplicationContext());
        AlertDialog.Builder customDateBuilder = new AlertDialog.Builder(this);
        View customDateView = getLayoutInflater().inflate(R.layout.layout_custom_date_selector,null);
        final DatePicker datePickerFrom= (DatePicker) customDateView.findViewById(R.id.datePickerFrom);
        final DatePicker datePickerTo= (DatePicker) customDateView.findViewById(R.id.datePickerTo);
        customDateBuilder.setView(customDateView)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        setDateCriteria(datePickerFrom,datePickerTo);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog customDateDialog = customDateBuilder.create();
        customDateDialog.show();
    }
    /**
     * Each picker's day, zero-based month and year are passed straight to
     * getDateMonthAndYearToDate. Its output is later read back with stringToDateyyyyMMdd for the
     * title, so it must be in that form. Unlike the preset ranges, this path does not reset the
     * count before reloading.
     */
    public void setDateCriteria(final DatePicker datePickerFrom,DatePicker datePickerTo){
        dateFrom = DateUtility.getDateMonthAndYearToDate(datePickerFrom.getDayOfMonth(),datePickerFrom.getMonth(),datePickerFrom.getYear());
        dateTo = DateUtility.getDateMonthAndYearToDate(datePickerTo.getDayOfMonth(),datePickerTo.getMonth(),datePickerTo.getYear());

        try {
            renderResult();
            String from = DateUtility.dateToString(DateUtility.stringToDateyyyyMMdd(dateFrom));
            String to = DateUtility.dateToString(DateUtility.stringToDateyyyyMMdd(dateTo));

            actionBar.setTitle(from+" - "+to);
        }catch (Exception e){
            Log.e(LOG_TAG,""+e);
            Toast.makeText(getApplicationContext(),"Unable to load data, try again.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One ProgressDialog serves both fetch tasks, so whichever task finishes first dismisses it.
     */
    private void showProgress(final boolean show) {
        if (show) {
            progress.show();
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }

    class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            // With an explicit range, the range is posted. A student with no range gets the
            // default week, which is stored in the fields so later reloads take this first branch.
            // Any other role posts with no parameters.
            if(dateFrom!=null && dateTo!=null) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("dateFrom", dateFrom);
                param.put("dateTo", dateTo);
                // The URL is base, then "/rest/", then the lower-cased role, then the endpoint
                // path. For example, role "Teacher" with "/getMyScheduledBatches" becomes base +
                // "/rest/teacher/getMyScheduledBatches".
                result = HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + urlToGetSchedules, "post", param, LoginActivity.EISC_ACCESS_TOKEN);
            }
            else if(LoginActivity.EISC_ROLE.equalsIgnoreCase("student")){
                // students default to a one-week range starting today
                Date todayDate = new Date();
                Date toDate = DateUtility.getFutureDate(todayDate, 6);
                // Storing the computed range means later swipes and resumes resend the same week
                // instead of recomputing it from a new date.
                dateFrom = DateUtility.dateToStringInDataBase(todayDate);
                dateTo = DateUtility.dateToStringInDataBase(toDate);

                Map<String, Object> param = new HashMap<String, Object>();
                param.put("dateFrom", dateFrom);
                param.put("dateTo", dateTo);
                result = HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + urlToGetSchedules, "post", param, LoginActivity.EISC_ACCESS_TOKEN);
            }
            else {
                result = HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + urlToGetSchedules, "post",null, LoginActivity.EISC_ACCESS_TOKEN);
            }
            return result;
        }
        @Override
        protected void onPostExecute(final String returnMsg) {
            // The result is parsed and shown before the dialog is dismissed, so the dialog stays
            // up while the list is rebuilt.
            successTaskHandler(returnMsg);
            showProgress(false);
        }
    }
    /**
     * Sends a GET to addLectureDetail for one daily lecture schedule. It hands the raw response,
     * together with the row's RemoveFromLectureDto, to fetchLectureDetailSuccessHandler.
     */
    class GetAttendanceLectureAsync extends AsyncTask<Void, Void, String> {
        Map<String,Object> param;
        RemoveFromLectureDto removeFromLectureDto;
        public GetAttendanceLectureAsync(Map<String,Object> param,RemoveFromLectureDto removeFromLectureDto){
            this.param = param;
            this.removeFromLectureDto = removeFromLectureDto;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            return HttpUtil.send(HttpUtil.EISC_URL +"/rest/"+LoginActivity.EISC_ROLE.toLowerCase()+ "/addLectureDetail",
                    "GET",param, LoginActivity.EISC_ACCESS_TOKEN);
        }
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is handled, so any screen opened by the
            // handler starts with the dialog closed.
            showProgress(false);
            fetchLectureDetailSuccessHandler(result,removeFromLectureDto);
        }
    }
    /**
     * Reached when an OnSchedule lecture is clicked. Sends the lecture's daily schedule id as the
     * only parameter.
     */
    public void fetchLectureDetails(Integer batchLectureScheduleDailyId, RemoveFromLectureDto removeFromLectureDto){
        Map<String,Object> param = new HashMap<>(0);
        param.put("batchLectureScheduleDailyId",batchLectureScheduleDailyId);
        GetAttendanceLectureAsync attendanceByLectureAsync = new GetAttendanceLectureAsync(param,removeFromLectureDto);
        attendanceByLectureAsync.execute();
    }
    /**
     * On an error response, the raw response text is shown in a toast. Otherwise it is parsed into
     * a LectureDetailCommand and passed, with the row's data, to AppNavigator.openAddLectDetail.
     */
    public void fetchLectureDetailSuccessHandler(String result,RemoveFromLectureDto removeFromLectureDto){
        if(HttpUtil.hasError(result)){
            Toast.makeText(context,result,Toast.LENGTH_SHORT).show();
        }
        else {
            LectureDetailCommand lectureDetailCommand = JsonUtil.jsonToObject(result, LectureDetailCommand.class);
            AppNavigator.openAddLectDetail(context, lectureDetailCommand,removeFromLectureDto);
        }
    }
    /**
     * Reached when a Marked lecture with zero attendance lectures is clicked. The request and its
     * result are left to GetLectureAttListAsync, which receives the id, this context and the row
     * data.
     */
    public void getLectureAttList(Integer batchLectureScheduleDailyId, RemoveFromLectureDto removeFromLectureDto){
        Map<String,Object> param = new HashMap<>(0);
        param.put("batchLectureScheduleDailyId",batchLectureScheduleDailyId);
        GetLectureAttListAsync getLectureAttListAsync =  new GetLectureAttListAsync(param,context,removeFromLectureDto);
        getLectureAttListAsync.execute();
    }
    /**
     * Holds one lecture and its batch. Separate instances are attached to the add-attendance
     * button and to the whole lecture row, and onClick chooses its branch by the clicked view's
     * id.
     */
    class CustomOnClickListener implements View.OnClickListener{
        Batchlecturescheduledaily batchlecturescheduledaily;
        BatchShiftScheduleDto batchShiftScheduleDto;
        RemoveFromLectureDto removeFromLectureDto;
        public CustomOnClickListener(Batchlecturescheduledaily batchlecturescheduledaily,BatchShiftScheduleDto batchShiftScheduleDto,RemoveFromLectureDto removeFromLectureDto){
            this.batchlecturescheduledaily = batchlecturescheduledaily;
            this.batchShiftScheduleDto = batchShiftScheduleDto;
            this.removeFromLectureDto = removeFromLectureDto;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.imgAddAtt:{
                    // Marked leads to the attendance list only when the count is 0, and OnSchedule
                    // leads to lecture detail. intValue relies on getView attaching this listener
                    // to a Marked lecture only when the count is non-null.
                    if(batchlecturescheduledaily.getStatus().equals(ScheduleCalenderStatus.Marked.getName())){
                        if(batchlecturescheduledaily.getAttendanceLecturesCount().intValue() ==0) {
                            getLectureAttList(batchlecturescheduledaily.getBatchLectureScheduleDailyId(),removeFromLectureDto);
                        }
                    }
                    else if(batchlecturescheduledaily.getStatus().equals(ScheduleCalenderStatus.OnSchedule.getName())) {
                        fetchLectureDetails(batchlecturescheduledaily.getBatchLectureScheduleDailyId(),removeFromLectureDto);
                    }
                    break;
                }
                // This branch needs the inflated lecture row to carry the id lectureRow. A view
                // with any other id matches neither case, and the click is ignored.
                case R.id.lectureRow:{
                    if(batchlecturescheduledaily.getStatus().equals(ScheduleCalenderStatus.Marked.getName())){
                        if(batchlecturescheduledaily.getAttendanceLecturesCount().intValue() ==0) {
                            getLectureAttList(batchlecturescheduledaily.getBatchLectureScheduleDailyId(),removeFromLectureDto);
                        }
                    }
                    else if(batchlecturescheduledaily.getStatus().equals(ScheduleCalenderStatus.OnSchedule.getName())) {
                        fetchLectureDetails(batchlecturescheduledaily.getBatchLectureScheduleDailyId(),removeFromLectureDto);
                    }
                    break;
                }
            }

        }
    }
}
