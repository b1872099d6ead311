/*
 * Runs a three-step payment wizard for one student and posts the fee payment to the server. init
 * reads the profile and payment command from the starting intent and passes the payment types to
 * the stepper through a static field. When the last step completes, a dialog asks for
 * confirmation, and makePayment then serializes the FeePaymentCommand and starts
 * MakePaymentAsyncTask. The task shows progressDialog while the request runs, then closes the
 * screen or shows a failure toast.
 */
package net.selsavan.eisdigital.admin.act.payment.paymentsimple;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.FeePaymentCommand;
import com.selsavan.stud.command.PaymentCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.fragment.CompanyDetailFragment;
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.fragment.PaymentAmountFragment;
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.fragment.PaymentConfirmFragment;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * Simple payment wizard: one payment against the student's total remaining fee, in 3 steps
 * (amount, company detail, confirm). Started like CourseWisePaymentActivity, with the extras
 * "profileBasicDetails" and "paymentCommand"; saving happens after the user confirms the dialog.
 */
public class PaymentActivity extends PaymentProgressMobileStepper {

	public StudentProfileBasicDetails profileBasicDetails;
	public PaymentCommand paymentCommand;
	ProgressDialog progressDialog;

	@Override
	public List<Class> init() {
		Bundle bundle = getIntent().getExtras();
		profileBasicDetails = (StudentProfileBasicDetails) bundle.get("profileBasicDetails");
		paymentCommand = (PaymentCommand) bundle.get("paymentCommand");
		// Stored statically on the stepper, where the steps can read it without a reference to
		// this activity.
		PaymentProgressMobileStepper.paymentTypes = paymentCommand.getPaymentTypes();
		// The list order is the step order.
		List<Class> steps = new ArrayList<>();
		steps.add(PaymentAmountFragment.class);
		steps.add(CompanyDetailFragment.class);
		steps.add(PaymentConfirmFragment.class);
		return steps;
	}

	@Override
	public void onStepperCompleted() {
		// Cancel has no listener, so it only closes the dialog and leaves the wizard as it is.
		new AlertDialog.Builder(this).setTitle("Payment")
				.setMessage("Are your sure to make Payment")
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						makePayment();
					}
				})
				.setNegativeButton("Cancel Payment", null)
				.show();
	}

	public void makePayment() {
		FeePaymentCommand fee = paymentCommand.getFeePaymentCommand();
		fee.setPaymentDate(etPaymentDate.getText().toString());
		fee.setPaymentType(PaymentProgressMobileStepper.selectedPaymentType.getName());
		// Sends the balance left after this payment, as the course-wise wizard does.
		Double remaining = fee.getRemainingFee();
		// Only the serialized copy carries the reduced balance: with a remaining fee of 5000 and a
		// paid amount of 2000 the JSON sends 3000, and the value is then set back to 5000 so a
		// second confirm after a failed save does not subtract twice.
		fee.setRemainingFee(remaining - fee.getPaidAmount());
		Map<String, Object> param = new HashMap<>();
		param.put("jsonPaymentCommand", JsonUtil.objectToJson(fee));
		fee.setRemainingFee(remaining);
		new MakePaymentAsyncTask(param).execute();
	}

	class MakePaymentAsyncTask extends AsyncTask<Void, Void, String> {

		Map<String, Object> param;

		MakePaymentAsyncTask(Map<String, Object> param) {
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(PaymentActivity.this, null, "Loading...");
		}

		@Override
		protected String doInBackground(Void... params) {
			// The path uses the role in lower case, so role "Manager" posts to
			// .../rest/manager/savePayment with the session token.
			return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase()
					+ "/savePayment", "POST", param, LoginActivity.EISC_ACCESS_TOKEN);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Either check counts as a failed save, and the screen stays open so the user can
			// confirm again.
			if (HttpUtil.hasError(result) || HttpUtil.isFailed(result)) {
				Toast.makeText(PaymentActivity.this, "Failed to make payment.", Toast.LENGTH_LONG).show();
			} else {
				finish();
				Toast.makeText(PaymentActivity.this, "Payment saved successfully.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
