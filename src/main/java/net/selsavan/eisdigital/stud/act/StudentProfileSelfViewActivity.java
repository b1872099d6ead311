/*
 * Shows the signed-in student's own profile in a collapsing-toolbar screen, fetching it once when
 * the screen is created. onCreate sets up the toolbar, binds every view in initComponent, then
 * starts GetStudentProfileBasicDetailsAsyncTask, which hides the content behind a progress bar
 * while it POSTs to the self-profile endpoint off the main thread. On the main thread the JSON
 * reply is turned into dto and successHandler copies its fields into the views. Any error reply,
 * empty result or exception ends in a dialog whose OK button closes the screen.
 */
package net.selsavan.eisdigital.stud.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.mobile.domain.StudentProfileBasicDetails;

import java.io.File;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class StudentProfileSelfViewActivity extends AppCompatActivity {
	final String LOG_TAG = "EISDig_SelfProfView";
	Context context;

	CollapsingToolbarLayout toolbar_layout;
	ProgressBar profileViewProgressBar;
	NestedScrollView profileViewScrollLayout;

	ImageView ivPhoto;
	View viewLayoutContactNo;
	TextView tvContactNo, tvContactNoType;
	ImageView ivUpdateContactNo;
	View viewLayoutEmail;
	TextView tvEmail;
	ImageView ivUpdateEmail;
	View viewLayoutGuardianName;
	TextView tvGuardianName, tvRelationWith;
	ImageView ivUpdateGuardianName;
	View viewLayoutGuardianNo;
	TextView tvGuardianNo, tvRelationWithNo;
	ImageView ivUpdateGuardianNo;
	TextView tvGender, tvDob, tvAddress;
	TextView tvFeesStatus, tvCommittedFeesStatus, tvAccountStatus, tvLoginId, tvPassword;
	TextView tvCommittedAmount, tvPaidAmount, tvRefundAmount, tvRemainingAmount;
	View layoutCommittedFeesStatus;

	/**
	 * Assigned only in onPostExecute from the parsed reply and read by successHandler right after;
	 * stays null until the request returns.
	 */
	StudentProfileBasicDetails dto;
	/**
	 * Small photo shown in the toolbar only while the app bar is fully collapsed.
	 */
	ImageView userImgSmall;
	Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_profile_self_view);
		context = this;
		toolbar_layout = findViewById(R.id.toolbar_layout);
		
		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setContentInsetStartWithNavigation(0);
		
		toolbar_layout.setTitleEnabled(true);
		
		this.setSupportActionBar(mToolbar);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		//collapsing toolbar
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		// The listener touches userImgSmall, which initComponent assigns later in this method,
		// before any layout pass can report an offset.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			boolean isShow = false;
			int scrollRange = -1;
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// The total scroll range is read once, on the first callback, and cached for all
				// later ones.
				if (scrollRange == -1) {
					scrollRange = appBarLayout.getTotalScrollRange();
				}
				// Offset runs from 0 (expanded) down to minus the range, so with a range of 300 an
				// offset of -300 sums to 0 and the small photo appears; isShow makes the hide
				// branch run once per collapse rather than on every scroll step.
				if (scrollRange + verticalOffset == 0) {
					isShow = true;
					userImgSmall.setVisibility(View.VISIBLE);
				} else if (isShow) {
					isShow = false;
					userImgSmall.setVisibility(View.GONE);
				}
			}
		});
		
		// Views must be bound before the task starts, because onPreExecute calls showProgress on
		// them.
		initComponent();
		loadFullViewDetail();
	}
	
	private void initComponent(){
		profileViewProgressBar = (ProgressBar) findViewById(R.id.profileViewProgressBar);
		profileViewScrollLayout = (NestedScrollView)findViewById(R.id.profileViewScrollLayout);

		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

		viewLayoutContactNo = findViewById(R.id.viewLayoutContactNo);
		tvContactNo = (TextView) findViewById(R.id.tvContactNo);
		tvContactNoType = (TextView) findViewById(R.id.tvContactNoType);
		ivUpdateContactNo = (ImageView)findViewById(R.id.ivUpdateContactNo);

		viewLayoutEmail = findViewById(R.id.viewLayoutEmail);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		ivUpdateEmail = (ImageView)findViewById(R.id.ivUpdateEmail);

		viewLayoutGuardianName = findViewById(R.id.viewLayoutGuardianName);
		tvGuardianName = (TextView) findViewById(R.id.tvGuardianName);
		tvRelationWith = (TextView) findViewById(R.id.tvRelationWith);
		ivUpdateGuardianName = (ImageView)findViewById(R.id.ivUpdateGuardianName);

		viewLayoutGuardianNo = findViewById(R.id.viewLayoutGuardianNo);
		tvGuardianNo = (TextView) findViewById(R.id.tvGuardianNo);
		tvRelationWithNo = (TextView) findViewById(R.id.tvRelationWithNo);
		ivUpdateGuardianNo = (ImageView)findViewById(R.id.ivUpdateGuardianNo);

		tvGender = (TextView) findViewById(R.id.tvGender);
		tvDob = (TextView) findViewById(R.id.tvDob);
		tvAddress = (TextView) findViewById(R.id.tvAddress);

		tvFeesStatus = (TextView) findViewById(R.id.tvFeesStatus);
		tvCommittedFeesStatus = (TextView) findViewById(R.id.tvCommittedFeesStatus);
		tvAccountStatus = (TextView) findViewById(R.id.tvAccountStatus);
		tvLoginId = (TextView) findViewById(R.id.tvLoginId);
		tvPassword = (TextView) findViewById(R.id.tvPassword);

		tvCommittedAmount = (TextView) findViewById(R.id.tvCommittedAmount);
		tvPaidAmount = (TextView) findViewById(R.id.tvPaidAmount);
		tvRefundAmount = (TextView) findViewById(R.id.tvRefundAmount);
		tvRemainingAmount = (TextView) findViewById(R.id.tvRemainingAmount);

		layoutCommittedFeesStatus = findViewById(R.id.layoutCommittedFeesStatus);

		userImgSmall = (ImageView) findViewById(R.id.userImgSmall);
	}
	
	public void onClickBackIcon(View view) {
		this.onBackPressed();
	}
	
	@Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                this.onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated; this only makes sure the small photo starts hidden, and
		// returning true still shows the (empty) menu.
		userImgSmall.setVisibility(View.GONE);
        return true;
    }
	
	/**
	 * Toggles between the progress bar and the scroll content, never showing both at once.
	 */
	private void showProgress(boolean show) {
		if (show) {
			profileViewProgressBar.setVisibility(View.VISIBLE);
			profileViewScrollLayout.setVisibility(View.GONE);
		} else {
			profileViewProgressBar.setVisibility(View.GONE);
			profileViewScrollLayout.setVisibility(View.VISIBLE);
		}
	}

	private void loadFullViewDetail() {
		new GetStudentProfileBasicDetailsAsyncTask().execute();
	}

	private void successHandler() {
		// A null dto means the reply parsed to nothing; the toast and the dialog both report it,
		// and the screen closes on OK.
		if (dto == null) {
			Toast.makeText(context, "Data not found", Toast.LENGTH_LONG).show();
			new AlertDialog.Builder(context).setTitle("Unable to process").setMessage("Data not found")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
			return;
		}

		// Both photo views load from the same URL, built as the upload root, a file separator, and
		// the stored relative path; without a path the layout's default images stay.
		if (StringUtility.isNotEmpty(dto.getPhotoPath())) {
			UtilityService.setPictureToImageViewByURL(ivPhoto, HttpUtil.EISC_UPLOAD_ACCESS_ROOT + File.separator + dto.getPhotoPath());
			UtilityService.setPictureToImageViewByURL(userImgSmall, HttpUtil.EISC_UPLOAD_ACCESS_ROOT + File.separator + dto.getPhotoPath());
		}

		if(StringUtility.isNotEmpty(dto.getName())) {
			String name = dto.getName();
			// The enquiry status is appended to the title: "Register" (any case) becomes "
			// (Student)", any other value is shown as is, so name N with status "Enquiry" gives "N
			// (Enquiry)"; with no status the bare name is used.
			if (StringUtility.isNotEmpty(dto.getEnquiryStatus())) {
				if (dto.getEnquiryStatus().equalsIgnoreCase("Register")) {
					name = name.concat(" (Student)");
				}else{
					name = name.concat(" (").concat(dto.getEnquiryStatus()).concat(")");
				}
			}
			toolbar_layout.setTitle(name);
		}

		tvContactNo.setText(dto.getContactNo());
		tvContactNoType.setText(dto.getContactNoType());
		// Optional text fields fall back to "N/A" when empty, while contact number, its type and
		// the relation are set directly.
		tvEmail.setText(StringUtility.isNotEmpty(dto.getEmail()) ? dto.getEmail() : "N/A");
		tvGuardianName.setText(StringUtility.isNotEmpty(dto.getGuardianName()) ? dto.getGuardianName() : "N/A");
		tvRelationWith.setText(dto.getRetationWith());
		tvGuardianNo.setText(StringUtility.isNotEmpty(dto.getGuardianNo()) ? dto.getGuardianNo() : "N/A");
		// The label uses the relation when present, so "Father" gives "Father's No." and an empty
		// value gives "Guardian's No.".
		tvRelationWithNo.setText((StringUtility.isNotEmpty(dto.getRetationWith()) ? dto.getRetationWith() : "Guardian") + "'s No.");
		tvGender.setText(StringUtility.isNotEmpty(dto.getGender()) ? dto.getGender() : "N/A");
		tvDob.setText(StringUtility.isNotEmpty(dto.getDob()) ? dto.getDob() : "N/A");


		// With both addresses present they appear on two labelled lines; with only one, it is
		// shown trimmed and unlabelled; with neither, the view gets an empty string.
		String addressTxt = "";
		if (StringUtility.isNotEmpty(dto.getLocAddress())
				&& StringUtility.isNotEmpty(dto.getPermanentAddress())) {
			addressTxt = "Local: " + dto.getLocAddress().trim() + "\nPermanent: " + dto.getPermanentAddress().trim();
		} else if (StringUtility.isNotEmpty(dto.getLocAddress())
				&& StringUtility.isEmpty(dto.getPermanentAddress())) {
			addressTxt = dto.getLocAddress().trim();
		} else if (StringUtility.isEmpty(dto.getLocAddress())
				&& StringUtility.isNotEmpty(dto.getPermanentAddress())) {
			addressTxt = dto.getPermanentAddress().trim();
		}

		tvAddress.setText(addressTxt);
		tvFeesStatus.setText(StringUtility.isNotEmpty(dto.getFeesStatus()) ? dto.getFeesStatus() : "N/A");
		// Only "Quit", "Full Paid" and "Unpaid" (any case) get a coloured background; any other
		// status keeps the layout's default.
		if(StringUtility.isNotEmpty(dto.getFeesStatus()) && dto.getFeesStatus().equalsIgnoreCase("Quit")){
			tvFeesStatus.setBackgroundResource(R.drawable.background_status_quit);
		} else if(StringUtility.isNotEmpty(dto.getFeesStatus()) && dto.getFeesStatus().equalsIgnoreCase("Full Paid")){
			tvFeesStatus.setBackgroundResource(R.drawable.background_status_fullpaid);
		}else if(StringUtility.isNotEmpty(dto.getFeesStatus()) && dto.getFeesStatus().equalsIgnoreCase("Unpaid")){
			tvFeesStatus.setBackgroundResource(R.drawable.background_status_unpaid);
		}
		// The literal goes first so a null status compares as not equal; the whole committed-fees
		// row is hidden unless the status is "Hold".
		if(!"Hold".equalsIgnoreCase(dto.getCommittedFeesStatus())) {
			layoutCommittedFeesStatus.setVisibility(View.GONE);
		}else{
			tvCommittedFeesStatus.setText(dto.getCommittedFeesStatus());
		}
		tvAccountStatus.setText(StringUtility.isNotEmpty(dto.getUserStatus()) ? dto.getUserStatus() : "N/A");
		if(StringUtility.isNotEmpty(dto.getUserStatus()) && dto.getUserStatus().equalsIgnoreCase("Active")){
			tvAccountStatus.setBackgroundResource(R.drawable.background_status_success);
		} else if(StringUtility.isNotEmpty(dto.getUserStatus()) && dto.getUserStatus().equalsIgnoreCase("Block")){
			tvAccountStatus.setBackgroundResource(R.drawable.background_status_gray);
		}else if(StringUtility.isNotEmpty(dto.getUserStatus()) && dto.getUserStatus().equalsIgnoreCase("Old")){
			tvAccountStatus.setBackgroundResource(R.drawable.background_status_gray);
		}
		tvLoginId.setText(dto.getLoginId());
		tvPassword.setText(dto.getPassword());

		// Amounts are nullable; null shows "N/A", anything else is converted to text by string
		// concatenation.
		tvCommittedAmount.setText(dto.getCommittedAmount() != null ? ""+dto.getCommittedAmount() : "N/A");
		tvPaidAmount.setText(dto.getPaidAmount() != null ? ""+dto.getPaidAmount() : "N/A");
		tvRefundAmount.setText(dto.getRefundAmount() != null ? ""+dto.getRefundAmount() : "N/A");
		tvRemainingAmount.setText(dto.getRemainingAmount() != null ? ""+dto.getRemainingAmount() : "N/A");


	}

	
	public class GetStudentProfileBasicDetailsAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String response = "";
			try {
				String requestUrl = HttpUtil.EISC_URL+ "/rest/student/studentSelfProfileDetails";
				// POSTs with no body, identifying the student only through the static access token
				// held by LoginActivity.
				response = HttpUtil.send(requestUrl, "post", null, LoginActivity.EISC_ACCESS_TOKEN);
			} catch (Throwable e) {
				Log.e(LOG_TAG, "== Exception in fetching user profile data Exception:" +e);
				response = "ERROR: Failed to find datails";
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			showProgress(true);
		}

		@Override
		protected void onCancelled() {
			// Restores the content view if the task is cancelled, since onPostExecute does not run
			// then.
			showProgress(false);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An error reply opens a dialog showing the raw reply text and closes the screen
				// on OK; the early return skips parsing and the final showProgress call.
				if (HttpUtil.hasError(result)) {
					new AlertDialog.Builder(context)
							.setTitle("Unable to process")
							.setMessage(result)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.show();
					return;
				}
				// Parsing and successHandler share the catch below, so malformed JSON or a failure
				// while filling views shows the exception message in a dialog instead of crashing.
				dto = JsonUtil.jsonToObject(result, StudentProfileBasicDetails.class);
				successHandler();
			} catch (Throwable e) {
				Log.e(LOG_TAG, "" + e);
				new AlertDialog.Builder(context)
						.setTitle("Unable to process")
						.setMessage("Please try again.\nError: " + e.getMessage())
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.show();
			}
			// Reached after a successful fill and after the catch path alike, so the content
			// replaces the progress bar in both.
			showProgress(false);
		}
	}
}
