/*
 * Shows one student's fee schedule report. initComponent binds the views and reads the request
 * parameters from the launching intent. prepareFeesScheduleView then starts
 * GetFeesScheduleAsyncTask, which posts those parameters to the server off the main thread. The
 * JSON reply comes back on the main thread to getFeesScheduleSuccessHandler, which parses it and
 * calls setDataToView. setDataToView fills the student header, then the fee summary through
 * setCourseSubscriptionLayout, then the payment rows through setPaymentDetailLayout. A
 * swipe-to-refresh repeats the same path, so each fill method clears its own containers before
 * adding rows.
 */
package net.selsavan.eisdigital.student.bo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavan.stud.command.StudentScheduleCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.RestFeesScheduleReportDTO;
import com.selsavan.stud.hib.Coursesubscription;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Holds view references that are shared between the binding and filling methods. The per-row
 * subscription and payment TextView fields are reassigned for every inflated row, so after a fill
 * they point at the last row built, not at any fixed view.
 */
public class FeesScheduleActivity extends AppCompatActivity {

    Context context;

    /**
     * Read once from the intent and reused for every refresh; only its non-null ids are sent to
     * the server.
     */
    GetFeesScheduleParam feesScheduleParam;

    /**
     * Its spinner is switched on in onPreExecute and off in onPostExecute; a swipe gesture
     * triggers a reload.
     */
    SwipeRefreshLayout refreshLayoutFeesSchedule;

    // bind
    TextView tvStudentName, tvMobileNo, tvRegNo, tvRegDate, tvGuardianName, tvGuardianNo, tvBatch,
            tvTitleGuardian;

    /**
     * Hidden when the report carries no photo path.
     */
    ImageView ivStudProfPic;

    /**
     * Summary amounts: unpaid is the sum of uncleared instalments, remaining is the fee still
     * owed, and paid is shown only in the simple fee mode.
     */
    TextView tvPDCUnpaid, tvPDCRemaining, tvPDCPaid, tvPDCTitleTotalPaid, tvPaymentDetail;

    // bind - Subscription
    TextView tvCourseSubscription, tvCourseName, tvGrossAmount, tvDiscountAmount, tvCommAmount,
            tvPaidAmount, tvUnpaidAmount;

    // bind - Payment
    TextView tvIncomeType, tvReceiptNo, tvInstallmentDate, tvAmount, tvStatus, tvMode, tvDetail,
            tvTaxAmount, tvTaxPrcnt;

    // linear layout
    LinearLayout layoutCourseSubSimple, layoutCourseSubscription, layoutTotalCourseSub, layoutPaymentDetail,
            layoutFeesDetails, layoutFeesDetailsTitle, layoutUnclearedPDC, layoutGuardian ;

    // handle back(<-) arrow button in action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the action bar up arrow enabled in onCreate, routed to onBackPressed so
        // it behaves like the back key; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_schedule);

        // enable back(<-) arrow button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before prepareFeesScheduleView, because the task's onPreExecute uses
        // refreshLayoutFeesSchedule and the result handler writes into the views bound here.
        initComponent();
        prepareFeesScheduleView();
    }

    private void initComponent() {
        context = this;

        // The activity must be started with an extra under "scheduleParam" holding a
        // GetFeesScheduleParam; with no extras at all, getExtras() returns null and this line
        // throws.
        feesScheduleParam = (GetFeesScheduleParam) getIntent().getExtras().get("scheduleParam");

        refreshLayoutFeesSchedule = findViewById(R.id.refreshLayoutFeesSchedule);
        // A refresh reruns the whole fetch; the fill methods remove earlier rows themselves, so
        // rows are not duplicated.
        refreshLayoutFeesSchedule.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                prepareFeesScheduleView();
            }
        });

        // Shown or hidden per load, depending on whether the contact has both a relation and a
        // contact person.
        layoutGuardian = findViewById(R.id.layoutGuardian);

        // bind
        tvStudentName = (TextView) findViewById(R.id.tvStudentName);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvRegNo = (TextView) findViewById(R.id.tvRegNo);
        tvRegDate = (TextView) findViewById(R.id.tvRegDate);
        tvGuardianName = (TextView) findViewById(R.id.tvGuardianName);
        tvGuardianNo = (TextView) findViewById(R.id.tvGuardianNo);
        tvBatch = (TextView) findViewById(R.id.tvBatch);

        ivStudProfPic = (ImageView) findViewById(R.id.ivStudProfPic);

        tvTitleGuardian = (TextView) findViewById(R.id.tvTitleGuardian);

        tvPDCUnpaid = (TextView) findViewById(R.id.tvPDCUnpaid);
        tvPDCRemaining = (TextView) findViewById(R.id.tvPDCRemaining);
        tvPDCPaid = (TextView) findViewById(R.id.tvPDCPaid);
        tvPDCTitleTotalPaid = (TextView) findViewById(R.id.tvPDCTitleTotalPaid);
        tvPaymentDetail = (TextView) findViewById(R.id.tvPaymentDetail);

        // subscription detail
        layoutCourseSubSimple = (LinearLayout) findViewById(R.id.layoutCourseSubSimple);
        layoutCourseSubscription = (LinearLayout) findViewById(R.id.layoutCourseSubscription);
        layoutTotalCourseSub = (LinearLayout) findViewById(R.id.layoutTotalCourseSub);

        // payment detail
        layoutPaymentDetail = (LinearLayout) findViewById(R.id.layoutPaymentDetail);

        // fees detail
        layoutFeesDetails = (LinearLayout) findViewById(R.id.layoutFeesDetails);
        layoutFeesDetailsTitle = (LinearLayout) findViewById(R.id.layoutFeesDetailsTitle);

        layoutUnclearedPDC = (LinearLayout) findViewById(R.id.layoutUnclearedPDC);

    }

    /**
     * Single entry point for both the first load and a swipe refresh.
     */
    private void prepareFeesScheduleView() {
        getFeesScheduleData();
    }

    private void getFeesScheduleData() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new GetFeesScheduleAsyncTask().execute(feesScheduleParam);
    }

    /**
     * Runs on the main thread with the raw response. A failed request, an error reply or an empty
     * body shows a message and closes the screen, so no half-filled view stays open.
     */
    private void getFeesScheduleSuccessHandler(String jsonString) {
        if (HttpUtil.isFailed(jsonString) || HttpUtil.hasError(jsonString) ||
                StringUtility.isEmpty(jsonString)) {
            Snackbar.make(getWindow().getDecorView(), "Failed to get Fees Schedule Report Details",
                    Snackbar.LENGTH_LONG).show();
            finish();
        } else {
            // A reply that parses to null is treated like a failed request.
            RestFeesScheduleReportDTO restFeesScheduleReportDTO =
                    JsonUtil.jsonToObject(jsonString, RestFeesScheduleReportDTO.class);

            if(restFeesScheduleReportDTO != null) {
                setDataToView(restFeesScheduleReportDTO);
            } else {
                Snackbar.make(getWindow().getDecorView(), "Failed to get Fees Schedule Report Details",
                        Snackbar.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Dereferences the student details, student and contact objects directly, so the report must
     * contain all three.
     */
    private void setDataToView(RestFeesScheduleReportDTO restFeesScheduleReportDTO) {
        // student detail
        String studentName = restFeesScheduleReportDTO.getStudentDetails().getFirstName();
        // The last name is appended only when present, so a student with only a first name gets no
        // trailing space.
        if (StringUtility.isNotEmpty(restFeesScheduleReportDTO.getStudentDetails().getLastName())) {
            studentName += " " + restFeesScheduleReportDTO.getStudentDetails().getLastName();
        }
        tvStudentName.setText(studentName);
        tvRegNo.setText(restFeesScheduleReportDTO.getStudent().getRegNo());

        // The leading ", " makes the date read as a continuation of the registration number text.
        tvRegDate.setText(", " + DateUtility.dateToString(restFeesScheduleReportDTO.getStudent().getRegDate()));
        // Without a photo path the image view is removed from the layout; otherwise the URL is
        // built as upload root + separator + photo path and loaded into the view.
        if (StringUtility.isEmpty(restFeesScheduleReportDTO.getStdPhoto()))
            ivStudProfPic.setVisibility(View.GONE);
        else
            UtilityService.setPictureToImageViewByURL(ivStudProfPic,
                    HttpUtil.EISC_UPLOAD_ACCESS_ROOT + File.separator + restFeesScheduleReportDTO.getStdPhoto());

        // student contact detail
        tvMobileNo.setText(restFeesScheduleReportDTO.getContact().getMobileNo());
        // The guardian block needs both the relation and the person; the relation text becomes the
        // block's title.
        if (StringUtility.isEmpty(restFeesScheduleReportDTO.getContact().getRalationWith()) ||
                StringUtility.isEmpty(restFeesScheduleReportDTO.getContact().getContactPerson())) {
            layoutGuardian.setVisibility(View.GONE);
        } else {
            tvTitleGuardian.setText(restFeesScheduleReportDTO.getContact().getRalationWith());
            tvGuardianName.setText(restFeesScheduleReportDTO.getContact().getContactPerson());
            // The guardian number is appended only when present, with a comma prefix like the
            // registration date.
            if(StringUtility.isNotEmpty(restFeesScheduleReportDTO.getContact().getContactPersonNo()))
                tvGuardianNo.setText(", " + restFeesScheduleReportDTO.getContact().getContactPersonNo());

            // Set explicitly because an earlier load may have hidden the block.
            layoutGuardian.setVisibility(View.VISIBLE);
        }

        // batches detail
        tvBatch.setText(restFeesScheduleReportDTO.getBatches());

        // Fee summary first, then payment rows; the two methods fill separate containers and share
        // only the tvPDC summary views.
        setCourseSubscriptionLayout(restFeesScheduleReportDTO);
        setPaymentDetailLayout(restFeesScheduleReportDTO);
    }

    /**
     * Clears both fee containers and sets visibility for the chosen mode, then fills either a
     * simple per-course fee list or per-course subscription rows. A null course-wise flag is
     * treated as false, which selects the simple mode.
     */
    public void setCourseSubscriptionLayout(RestFeesScheduleReportDTO restFeesScheduleReportDTO) {
        layoutCourseSubscription.removeAllViews(); //remove previous childs
        layoutFeesDetails.removeAllViews();

        courseWiseEMISettingSetup(restFeesScheduleReportDTO);

        // Must match the condition in courseWiseEMISettingSetup, which decides which of the two
        // containers is visible.
        if (restFeesScheduleReportDTO.getConfigcourse_wise_emi() == null ||
                !restFeesScheduleReportDTO.getConfigcourse_wise_emi()) {
            /*****************************/
            /*      simple fees wise     */
            /*****************************/

            Double gross = 0D;
            // Shown here and hidden in the other branch, because courseWiseEMISettingSetup does
            // not touch this layout.
            layoutCourseSubSimple.setVisibility(View.VISIBLE);

            // Gross sums the catalogue fee of each course; for example, courses of 5000 and 3000
            // give a Total row of 8000.
            for (Coursesubscription cs : restFeesScheduleReportDTO.getSubCourses()) {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.layout_fees_details_without_course_wise_emi, null, false);

                TextView tvCourseFees = (TextView) layout.findViewById(R.id.tvCourseFees);
                TextView tvCourseName = (TextView) layout.findViewById(R.id.tvCourseName);

                tvCourseName.setText(cs.getCourse().getName());
                gross = gross + cs.getCourse().getFees();

                // Math.round returns a whole number, and the empty-string prefix turns it into
                // text; the same pattern is used for every amount on this screen.
                tvCourseFees.setText("" + Math.round(cs.getCourse().getFees()));

                layoutFeesDetails.addView(layout);
            }

            // paid = committed - remaining;
            Double paid = restFeesScheduleReportDTO.getStudent().getCommittedFee()
                    - restFeesScheduleReportDTO.getStudent().getRemainingFee();
            // Paid is committed minus remaining: committed 7000 with 2500 remaining shows 4500
            // paid.
            tvPDCPaid.setText("" + Math.round(paid));
            tvPDCRemaining.setText("" + Math.round(restFeesScheduleReportDTO.getStudent().getRemainingFee()));

            // These three rows follow the course rows in this order: Total, Discount, Committed.
            setTotalFeesDetail(gross);
            setTotalFeesDiscount(restFeesScheduleReportDTO);
            setTotalFeesCommitted(restFeesScheduleReportDTO);
        } else {
            /*****************************/
            /*      Course wise fees     */
            /*****************************/

            Double gross = 0D, discount = 0D, commF = 0D, paid = 0D, remaining = 0D;
            // In this mode paid totals appear in the totals row, so tvPDCPaid stays hidden and is
            // not updated.
            layoutCourseSubSimple.setVisibility(View.GONE);

            for (Coursesubscription cs : restFeesScheduleReportDTO.getSubCourses()) {

                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.layout_fees_schedule_course_subs_row, null, false);

                // setMargins takes pixels, so the 5/5/5/10 gap is not scaled by screen density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 10);
                layout.setLayoutParams(params);

                // subscription section
                tvCourseSubscription = (TextView) layout.findViewById(R.id.tvCourseSubscription);
                // These views belong to the row just inflated; each loop pass repoints the shared
                // fields to the new row.
                tvCourseName = (TextView) layout.findViewById(R.id.tvCourseName);
                tvGrossAmount = (TextView) layout.findViewById(R.id.tvGrossAmount);
                tvDiscountAmount = (TextView) layout.findViewById(R.id.tvDiscountAmount);
                tvCommAmount = (TextView) layout.findViewById(R.id.tvCommAmount);
                tvPaidAmount = (TextView) layout.findViewById(R.id.tvPaidAmount);
                tvUnpaidAmount = (TextView) layout.findViewById(R.id.tvUnpaidAmount);

                tvCourseName.setText(cs.getCourse().getName());
                tvGrossAmount.setText("" + Math.round(cs.getGrossFees()));
                // Per-course discount is gross minus committed, and paid is committed minus
                // remaining. For example, gross 10000, committed 9000 and remaining 4000 show a
                // discount of 1000, paid of 5000 and unpaid of 4000.
                Double courseDiscount = cs.getGrossFees() - cs.getCommittedFees();
                tvDiscountAmount.setText("" + Math.round(courseDiscount));
                tvCommAmount.setText("" + Math.round(cs.getCommittedFees()));
                Double coursePaid = cs.getCommittedFees() - cs.getRemainingFees();
                tvPaidAmount.setText("" + Math.round(coursePaid));
                tvUnpaidAmount.setText("" + Math.round(cs.getRemainingFees()));

                // calculate total for each
                gross = gross + cs.getGrossFees();
                // Running totals are summed from unrounded values, so the totals row may differ by
                // one from the sum of the rounded figures shown above it.
                discount = discount + courseDiscount;
                commF = commF + cs.getCommittedFees();
                paid = paid + coursePaid;
                remaining = remaining + cs.getRemainingFees();

                layoutCourseSubscription.addView(layout);

            } // end for loop
            // Only the remaining total goes to the summary, because the paid summary view is
            // hidden in this mode.
            tvPDCRemaining.setText("" + Math.round(remaining));
            setTotalCourseSubscription(gross, discount, commF, paid, remaining);

        } // end if else
    }

    /**
     * Builds the highlighted totals row from the same row layout as each course. The totals
     * container is cleared first, so a refresh replaces the old row instead of adding another.
     */
    private void setTotalCourseSubscription(Double gross, Double discount, Double commF, Double paid, Double remaining) {
        layoutTotalCourseSub.removeAllViews(); //remove previous childs

        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_fees_schedule_course_subs_row, null, false);
        // Uses the same highlight colour as the Total row in the simple mode.
        layout.setBackgroundColor(getResources().getColor(R.color.course_name_highlighter));

        // subscription section
        tvCourseSubscription = (TextView) layout.findViewById(R.id.tvCourseSubscription);
        tvCourseName = (TextView) layout.findViewById(R.id.tvCourseName);
        tvGrossAmount = (TextView) layout.findViewById(R.id.tvGrossAmount);
        tvDiscountAmount = (TextView) layout.findViewById(R.id.tvDiscountAmount);
        tvCommAmount = (TextView) layout.findViewById(R.id.tvCommAmount);
        tvPaidAmount = (TextView) layout.findViewById(R.id.tvPaidAmount);
        tvUnpaidAmount = (TextView) layout.findViewById(R.id.tvUnpaidAmount);

        tvCourseName.setText("Total (INR)");
        tvGrossAmount.setText("" + Math.round(gross));
        tvDiscountAmount.setText("" + Math.round(discount));
        tvCommAmount.setText("" + Math.round(commF));
        tvPaidAmount.setText("" + Math.round(paid));
        tvUnpaidAmount.setText("" + Math.round(remaining));

        layoutTotalCourseSub.addView(layout);
    }

    /**
     * Lists every instalment of the schedule and totals those with no payment status as uncleared.
     * A null or empty list hides the whole payment section, including the uncleared summary.
     */
    public void setPaymentDetailLayout(RestFeesScheduleReportDTO restFeesScheduleReportDTO) {
        layoutPaymentDetail.removeAllViews(); //remove previous childs

        if (restFeesScheduleReportDTO.getScheduleCommandList() == null ||
                restFeesScheduleReportDTO.getScheduleCommandList().isEmpty()) {
            // Checked for null before use, unlike the other bound views.
            if(tvPaymentDetail != null)
                tvPaymentDetail.setVisibility(View.GONE);
            layoutPaymentDetail.setVisibility(View.GONE);
            layoutUnclearedPDC.setVisibility(View.GONE);
        } else {
            if(tvPaymentDetail != null)
                tvPaymentDetail.setVisibility(View.VISIBLE);
            layoutPaymentDetail.setVisibility(View.VISIBLE);
            // Shown for now; the final visibility is decided after the loop from the unpaid total.
            layoutUnclearedPDC.setVisibility(View.VISIBLE);
            Double unpaid = 0D;
            for (StudentScheduleCommand ssc : restFeesScheduleReportDTO.getScheduleCommandList()) {
                // Each pass repoints the shared payment fields to the row just inflated.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.layout_payment_detail_row, null, false);

                // set margins among the row
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 10);  // set margins for each row
                layout.setLayoutParams(params);

                // bind payment detail
                tvIncomeType = (TextView) layout.findViewById(R.id.tvIncomeType);
                tvReceiptNo = (TextView) layout.findViewById(R.id.tvReceiptNo);
                tvInstallmentDate = (TextView) layout.findViewById(R.id.tvInstallmentDate);
                tvAmount = (TextView) layout.findViewById(R.id.tvAmount);
                tvStatus = (TextView) layout.findViewById(R.id.tvStatus);
                tvMode = (TextView) layout.findViewById(R.id.tvMode);
                tvDetail = (TextView) layout.findViewById(R.id.tvDetail);

                tvTaxAmount = (TextView) layout.findViewById(R.id.tvTaxAmount);
                tvTaxPrcnt = (TextView) layout.findViewById(R.id.tvTaxPrcnt);

                // The income type is shown only when it is present and is not "Student" (in any
                // letter case); otherwise the view keeps its layout default.
                if(StringUtility.isNotEmpty(ssc.getIncomeType()) &&
                        !ssc.getIncomeType().equalsIgnoreCase("Student")) {
                    tvIncomeType.setText(ssc.getIncomeType());
                    tvIncomeType.setVisibility(View.VISIBLE);
                }

                // A missing receipt id shows "N/A".
                tvReceiptNo.setText(StringUtility.isNotEmpty(ssc.getRecieptId()) ? ssc.getRecieptId() : "N/A");
                // A missing date hides the date view's parent row, so that parent must be a
                // LinearLayout.
                if(ssc.getInstallmentDate() != null) {
                    String instDate = DateUtility.dateToString(ssc.getInstallmentDate());
                    tvInstallmentDate.setText(instDate);
                } else {
                    ((LinearLayout) tvInstallmentDate.getParent()).setVisibility(View.GONE);
                }
                // The instalment amount is unboxed here and when it is added to unpaid, so each
                // command needs a non-null amount.
                tvAmount.setText("" + Math.round(ssc.getInstallmentAmount()));
                // An empty status counts as uncleared, and only these amounts go into the unpaid
                // total.
                if (StringUtility.isEmpty(ssc.getPaymentyStatus())) {
                    tvStatus.setText("Uncleared");
                    unpaid = unpaid + ssc.getInstallmentAmount();
                } else {
                    // "Unpaid (EMI)" is the only status shown in red; the status text is set on
                    // the next line whatever its value.
                    if (StringUtility.isNotEmpty(ssc.getPaymentyStatus()) &&
                            ssc.getPaymentyStatus().equalsIgnoreCase("Unpaid (EMI)")) {
                        tvStatus.setText(ssc.getPaymentyStatus());
                        tvStatus.setTextColor(getResources().getColor(R.color.red));
                    }
                    tvStatus.setText(ssc.getPaymentyStatus());
                }
                tvMode.setText(ssc.getPaymentMode());
                // Empty details hide the whole details row rather than leaving a blank label.
                if(StringUtility.isEmpty(ssc.getDetails()))
                    ((LinearLayout) tvDetail.getParent()).setVisibility(View.GONE);
                else
                    tvDetail.setText(ssc.getDetails());

                // set tax detail
                tvTaxAmount.setText(ssc.getTaxAmount() != null ? "" + Math.round(ssc.getTaxAmount()) : "");
                // A missing tax amount shows empty text, while a missing percentage shows " 0 %".
                tvTaxPrcnt.setText(ssc.getTaxPercentage() != null ?
                        Math.round(ssc.getTaxPercentage()) + " %" : " 0 %");

                layoutPaymentDetail.addView(layout);
            }

            // The unpaid total is rounded for display, but the hide test uses the exact sum: a
            // total of 0.4 hides the block, while 1.2 shows it with 1.
            tvPDCUnpaid.setText("" + Math.round(unpaid));
            if (unpaid < 1D) {
                layoutUnclearedPDC.setVisibility(View.GONE);
            } else {
                layoutUnclearedPDC.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends the highlighted Total row after the course rows in the simple mode; it does not
     * clear the container, so setCourseSubscriptionLayout must clear it first.
     */
    private void setTotalFeesDetail(Double gross) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_fees_details_without_course_wise_emi, null, false);
        layout.setBackgroundColor(getResources().getColor(R.color.course_name_highlighter));

        TextView tvCourseFees = (TextView) layout.findViewById(R.id.tvCourseFees);
        TextView tvCourseName = (TextView) layout.findViewById(R.id.tvCourseName);
        tvCourseName.setText("Total");
        tvCourseFees.setText("" + Math.round(gross));

        layoutFeesDetails.addView(layout);
    }

    /**
     * Shows the student-level committed fee, the same figure used to derive paid in the simple
     * mode.
     */
    private void setTotalFeesCommitted(RestFeesScheduleReportDTO restFeesScheduleReportDTO) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_fees_details_without_course_wise_emi, null, false);
        layout.setBackgroundColor(getResources().getColor(
                R.color.lacture_highlighter));

        TextView tvCourseFees = (TextView) layout.findViewById(R.id.tvCourseFees);
        TextView tvCourseName = (TextView) layout.findViewById(R.id.tvCourseName);
        tvCourseName.setText("Committed");
        tvCourseFees.setText("" + Math.round(restFeesScheduleReportDTO.getStudent().getCommittedFee()));

        layoutFeesDetails.addView(layout);
    }

    /**
     * Uses the report-level discount value, not gross minus committed; the three summary rows
     * therefore need not add up.
     */
    private void setTotalFeesDiscount(RestFeesScheduleReportDTO restFeesScheduleReportDTO) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_fees_details_without_course_wise_emi, null, false);
        layout.setBackgroundColor(getResources().getColor(
                R.color.backgroundQuit));

        TextView tvCourseFees = (TextView) layout.findViewById(R.id.tvCourseFees);
        TextView tvCourseName = (TextView) layout.findViewById(R.id.tvCourseName);
        tvCourseName.setText("Discount");
        tvCourseFees.setText("" + Math.round(restFeesScheduleReportDTO.getDiscount()));

        layoutFeesDetails.addView(layout);
    }

    /**
     * Sets visibility before rows are added. Course-wise mode shows the subscription container and
     * hides the simple fee list, its title and the paid summary; any other flag value does the
     * reverse. A null flag counts as false, as in setCourseSubscriptionLayout.
     */
    private void courseWiseEMISettingSetup(RestFeesScheduleReportDTO restFeesScheduleReportDTO) {
        if (restFeesScheduleReportDTO.getConfigcourse_wise_emi() != null &&
                restFeesScheduleReportDTO.getConfigcourse_wise_emi()) {

            layoutCourseSubscription.setVisibility(View.VISIBLE);
            layoutFeesDetails.setVisibility(View.GONE);
            layoutFeesDetailsTitle.setVisibility(View.GONE);

            tvPDCTitleTotalPaid.setVisibility(View.GONE);
            tvPDCPaid.setVisibility(View.GONE);

        } else {
            layoutCourseSubscription.setVisibility(View.GONE);
            layoutFeesDetails.setVisibility(View.VISIBLE);
            layoutFeesDetailsTitle.setVisibility(View.VISIBLE);

            tvPDCTitleTotalPaid.setVisibility(View.VISIBLE);
            tvPDCPaid.setVisibility(View.VISIBLE);
        }
    }

    // get fees schedule
    class GetFeesScheduleAsyncTask extends AsyncTask<GetFeesScheduleParam, Void, String> {
        /**
         * Runs on the main thread before the request, so the spinner appears at once.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshLayoutFeesSchedule.setRefreshing(true);
        }

        /**
         * Builds the POST body only from ids that are present; the role from login, in lower case,
         * selects the endpoint path. Exactly one parameter object is expected in args.
         */
        @Override
        protected String doInBackground(GetFeesScheduleParam... args) {
            GetFeesScheduleParam scheduleParam = args[0];

            Map<String, Object> params = new HashMap<String, Object>(0);
            if (scheduleParam.getStudentId() != null) {
                params.put("studentId", scheduleParam.getStudentId());
            }
            if (scheduleParam.getEnquiryId() != null) {
                params.put("enquiryId", scheduleParam.getEnquiryId());
            }
            if (scheduleParam.getInstCode() != null) {
                params.put("instCode", scheduleParam.getInstCode());
            }
            if (scheduleParam.getInstituteId() != null) {
                params.put("instituteId", scheduleParam.getInstituteId());
            }
            // When no id is set, null is sent instead of an empty map, so the request carries no
            // parameters.
            if (params.size() > 0)
                return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase()
                        + "/viewScheduleReport", "post", params, LoginActivity.EISC_ACCESS_TOKEN);
            else
                return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase()
                        + "/viewScheduleReport", "post", null, LoginActivity.EISC_ACCESS_TOKEN);
        }

        /**
         * Runs on the main thread; the spinner stops before the handler, which may close the
         * activity.
         */
        @Override
        protected void onPostExecute(String result) {
            refreshLayoutFeesSchedule.setRefreshing(false);
            getFeesScheduleSuccessHandler(result);
        }
    }
}
