package net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.stud.command.FeePaymentCommand;

import net.selsavan.eisdigital.R;

/**
 * Last step: a read-only summary of the payment the earlier steps filled. Next on this step opens
 * the host's confirm dialog.
 */
public class CourseWisePaymentConfirmFragment extends PaymentStepFragment {

	private TextView tvSummary;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tvSummary = (TextView) inflater.inflate(R.layout.fragment_payment_confirm, container, false);
		show();
		return tvSummary;
	}

	/** The payment can be made when the amount can be paid (the earlier steps check it too). */
	@Override
	public boolean onNextButtonHandler() {
		return amountError() == null;
	}

	@Override
	protected void show() {
		FeePaymentCommand fee = fee();
		double remaining = amount(fee.getRemainingFee());
		// Only fees lower the balance.
		double after = paymentType() == PaymentType.Fees ? remaining - amount(fee.getPaidAmount()) : remaining;
		StringBuilder summary = new StringBuilder();
		line(summary, "Student", profile().getName());
		line(summary, "Course", nameOf(paymentCommand().getCourseFees(), fee.getCourseSubscriptionId()));
		line(summary, "Payment type", paymentType().getName());
		line(summary, "Payment date", paymentDate());
		line(summary, "Amount", amount(fee.getPaidAmount()));
		line(summary, "Remaining fee", remaining);
		line(summary, "Remaining after payment", after);
		line(summary, "Company", nameOf(paymentCommand().getCompanies(), fee.getCompanyId()));
		line(summary, "Payment mode", fee.getPaymentMode());
		line(summary, "Reference no.", fee.getReferenceNo());
		line(summary, "Bank", fee.getBankName());
		line(summary, "Remark", fee.getRemark());
		tvSummary.setText(summary);
	}

	private static void line(StringBuilder summary, String label, Object value) {
		if (value != null && !value.toString().isEmpty()) {
			summary.append(label).append(": ").append(value).append('\n');
		}
	}
}
