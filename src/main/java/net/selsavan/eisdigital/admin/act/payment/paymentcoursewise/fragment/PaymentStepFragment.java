package net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.FeePaymentCommand;
import com.selsavan.stud.command.PaymentCommand;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.CourseWisePaymentActivity;
import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.CourseWiseProgressMobileStepper;
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.PaymentActivity;
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.PaymentProgressMobileStepper;
import net.selsavan.eisdigital.wizard.StepperFragment;

/**
 * Base of the payment wizards' steps. The course-wise and the simple wizard expose the same public
 * fields (paymentCommand, profileBasicDetails), read here by the host's type,
 * so each step is written once and the simple wizard's steps only extend the course-wise ones.
 * A step writes its inputs into the fee payment command on Next (onNextButtonHandler).
 */
public abstract class PaymentStepFragment extends StepperFragment {

	/** Shows the step's texts for the current payment and payment type. */
	protected abstract void show();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager also calls this for pages whose views do not exist yet.
		if (isVisibleToUser && getView() != null) {
			show();
		}
	}

	/** Called by the stepper for a menu pick; the stepper keeps the type, which makePayment sends. */
	public void onPaymentTypeChanged(PaymentType paymentType) {
		if (getView() != null) {
			show();
		}
	}

	protected boolean isCourseWise() {
		return getActivity() instanceof CourseWisePaymentActivity;
	}

	protected PaymentCommand paymentCommand() {
		return isCourseWise() ? ((CourseWisePaymentActivity) getActivity()).paymentCommand
				: ((PaymentActivity) getActivity()).paymentCommand;
	}

	protected StudentProfileBasicDetails profile() {
		return isCourseWise() ? ((CourseWisePaymentActivity) getActivity()).profileBasicDetails
				: ((PaymentActivity) getActivity()).profileBasicDetails;
	}

	protected FeePaymentCommand fee() {
		return paymentCommand().getFeePaymentCommand();
	}

	/** The payment type chosen in the menu. */
	protected PaymentType paymentType() {
		return isCourseWise() ? CourseWiseProgressMobileStepper.selectedPaymentType
				: PaymentProgressMobileStepper.selectedPaymentType;
	}

	/** The date in the action bar, which makePayment sends. */
	protected String paymentDate() {
		return (isCourseWise() ? ((CourseWiseProgressMobileStepper) getActivity()).etPaymentDate
				: ((PaymentProgressMobileStepper) getActivity()).etPaymentDate).getText().toString();
	}

	/** Fills the spinner with the entries' names, each with its remaining fee when it has one. */
	protected void setEntries(Spinner spinner, List<PaymentCommand.Entry> entries) {
		List<String> names = new ArrayList<>();
		for (PaymentCommand.Entry entry : entries) {
			names.add(entry.getRemainingFee() == null ? entry.getName()
					: entry.getName() + " (remaining " + entry.getRemainingFee() + ")");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Why the entered amount cannot be paid, or null when it can: it must be above 0 and, for
	 * fees, not above the remaining fee.
	 */
	protected String amountError() {
		double paid = amount(fee().getPaidAmount());
		if (paid <= 0) {
			return "Enter an amount above 0.";
		}
		if (paymentType() == PaymentType.Fees && paid > amount(fee().getRemainingFee())) {
			return "The amount is more than the remaining fee.";
		}
		return null;
	}

	/** The name of the entry with the given id, or "" when there is none. */
	protected static String nameOf(List<PaymentCommand.Entry> entries, Integer id) {
		if (entries != null && id != null) {
			for (PaymentCommand.Entry entry : entries) {
				if (id.equals(entry.getId())) {
					return entry.getName();
				}
			}
		}
		return "";
	}

	protected static double amount(Double value) {
		return value == null ? 0d : value;
	}
}
