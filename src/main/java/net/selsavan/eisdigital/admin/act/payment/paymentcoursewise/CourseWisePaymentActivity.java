/*
 * Runs a three-step course-wise payment wizard on top of the stepper base. init reads the student
 * profile and payment command from the launching intent, puts the command's payment types in the
 * stepper's static field and lists the amount, company detail and confirm steps. When the stepper
 * moves past the last step, it asks for confirmation. Confirming builds the request from the
 * action-bar date and the static selected payment type, then posts it on a background task that
 * closes the screen on success or shows a toast on failure.
 */
package net.selsavan.eisdigital.admin.act.payment.paymentcoursewise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.PaymentCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment.CourseWiseCompanyDetailFragment;
import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment.CourseWisePaymentAmountFragment;
import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment.CourseWisePaymentConfirmFragment;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class CourseWisePaymentActivity extends CourseWiseProgressMobileStepper {

	ProgressDialog progressDialog;
	List<Class> stepperFragmentList = new ArrayList<>();
	Context context;
	public StudentProfileBasicDetails profileBasicDetails;
	public PaymentCommand paymentCommand;
    public Float courseRemaining = 0f;
	AlertDialog paymentConfrmDialog;
	public CustomDialogWithMsg customDialogWithMsg;

	@Override
	public void onStepperCompleted() {
		showCompletedDialog();

	}

	@Override
	public List<Class> init() {
		context = this;
		customDialogWithMsg = new CustomDialogWithMsg(context, true);
		// Precondition: the launching intent carries both extras, because paymentCommand is
		// dereferenced two lines below.
		Bundle bundle = getIntent().getExtras();
		profileBasicDetails = (StudentProfileBasicDetails) bundle
				.get("profileBasicDetails");
		paymentCommand = (PaymentCommand) bundle.get("paymentCommand");
		// Static so the stepper's onCreateOptionsMenu can add one menu item per type. init runs on
		// every onCreate, including recreation, so this is set again each time.
		CourseWiseProgressMobileStepper.paymentTypes = paymentCommand.getPaymentTypes();
		// This order is the page order. getPaymentTypeAndSetTitle casts fragments by index 0, 1
		// and 2 to these three classes, so any reordering must be matched there.
		stepperFragmentList.add(CourseWisePaymentAmountFragment.class);
		stepperFragmentList.add(CourseWiseCompanyDetailFragment.class);
		stepperFragmentList.add(CourseWisePaymentConfirmFragment.class);
		return stepperFragmentList;
	}

	protected void showCompletedDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Payment");
		dialogBuilder
				.setMessage("Are your sure to make Payment")
				.setCancelable(true)
				.setPositiveButton("Confirm",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								makePayment();
							}
						})
				.setNegativeButton("Cancel Payment", null);
		// Kept in a field so the show listener can reach the buttons. getButton only returns them
		// once the dialog is showing, which is why the colours are set in onShow.
		paymentConfrmDialog = dialogBuilder.create();
		paymentConfrmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				paymentConfrmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
						getResources().getColor(R.color.colorPrimary));
				paymentConfrmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
						getResources().getColor(R.color.gray));
			}
		});
		paymentConfrmDialog.show();

	}

	public void makePayment() {
		// The action-bar field is prefilled with today's date and changed through the date picker.
		// It is sent as text in the field's own format.
		String paymentDate = etPaymentDate.getText().toString();
		paymentCommand.getFeePaymentCommand().setPaymentDate(paymentDate);
		paymentCommand.getFeePaymentCommand().setPaymentType(
				CourseWiseProgressMobileStepper.selectedPaymentType.getName());
		// Sends the balance left after this payment. For example, 5000 remaining minus 1500 paid
		// sends 3500. The stored value is put back after, so confirming again sends the same.
		Double remaining = paymentCommand.getFeePaymentCommand().getRemainingFee();
		Double due = remaining
				- paymentCommand.getFeePaymentCommand().getPaidAmount();
		paymentCommand.getFeePaymentCommand().setRemainingFee(due);
		// The only parameter is the fee command serialized as JSON under one key.
		Map<String, Object> param = new HashMap<>(0);
		param.put("jsonPaymentCommand",
				JsonUtil.objectToJson(paymentCommand.getFeePaymentCommand()));
		paymentCommand.getFeePaymentCommand().setRemainingFee(remaining);
		new MakePaymentAsyncTask(param).execute();
	}

	class MakePaymentAsyncTask extends
			AsyncTask<Void, Void, String> {

		Map<String, Object> param;

		public MakePaymentAsyncTask(Map<String, Object> param) {
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One progress dialog is created lazily and reused if the user confirms again.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(
						CourseWisePaymentActivity.this);
			}
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The endpoint path includes the lower-cased login role, and the request uses the
			// access token held by LoginActivity.
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/"
					+ LoginActivity.EISC_ROLE.toLowerCase() + "/savePayment",
					"POST", param, LoginActivity.EISC_ACCESS_TOKEN);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Either check counts as failure. The screen stays open, so the user can confirm again
			// with the same values.
			if (HttpUtil.hasError(result) || HttpUtil.isFailed(result)) {
				Toast.makeText(context, "Failed to make payment.",
						Toast.LENGTH_LONG).show();
			} else {
				finish();
				Toast.makeText(context, "Payment saved successfully.",
						Toast.LENGTH_LONG).show();
			}

		}
	}

}
