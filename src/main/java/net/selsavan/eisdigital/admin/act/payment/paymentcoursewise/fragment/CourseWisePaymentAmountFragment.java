package net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.PaymentCommand;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.CourseWisePaymentActivity;

/**
 * First step: the amount to pay. The course-wise wizard also picks the course subscription paid
 * for, whose remaining fee becomes the balance; otherwise the balance is the student's total
 * remaining fee.
 */
public class CourseWisePaymentAmountFragment extends PaymentStepFragment {

	private TextView tvAmountLabel;
	private EditText etAmount;
	private Spinner spCourse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment_amount, container, false);
		tvAmountLabel = (TextView) view.findViewById(R.id.tvAmountLabel);
		etAmount = (EditText) view.findViewById(R.id.etAmount);
		spCourse = (Spinner) view.findViewById(R.id.spCourse);
		StudentProfileBasicDetails profile = profile();
		((TextView) view.findViewById(R.id.tvStudentName)).setText(profile.getName());
		((TextView) view.findViewById(R.id.tvRemaining)).setText(
				"Total remaining fee: " + amount(profile.getRemainingAmount()));
		fee().setStudentId(profile.getStudentId());
		List<PaymentCommand.Entry> courses = paymentCommand().getCourseFees();
		if (isCourseWise() && courses != null && !courses.isEmpty()) {
			setEntries(spCourse, courses);
		} else {
			view.findViewById(R.id.layoutCourse).setVisibility(View.GONE);
		}
		show();
		return view;
	}

	@Override
	protected void show() {
		tvAmountLabel.setText(paymentType().getName() + " amount");
	}

	/** Keeps the course, its balance and the amount; stays on this step while the amount is wrong. */
	@Override
	public boolean onNextButtonHandler() {
		// The spinner has an adapter only in the course-wise wizard.
		if (spCourse.getAdapter() != null) {
			PaymentCommand.Entry course = paymentCommand().getCourseFees().get(
					spCourse.getSelectedItemPosition());
			fee().setCourseSubscriptionId(course.getId());
			fee().setRemainingFee(amount(course.getRemainingFee()));
			((CourseWisePaymentActivity) getActivity()).courseRemaining = fee().getRemainingFee().floatValue();
		} else {
			fee().setRemainingFee(amount(profile().getRemainingAmount()));
		}
		try {
			fee().setPaidAmount(Double.valueOf(etAmount.getText().toString().trim()));
		} catch (NumberFormatException e) {
			fee().setPaidAmount(0d);
		}
		String error = amountError();
		etAmount.setError(error);
		return error == null;
	}
}
