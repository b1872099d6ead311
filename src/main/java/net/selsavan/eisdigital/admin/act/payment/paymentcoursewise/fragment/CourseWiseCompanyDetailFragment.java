/*
 * Second payment-wizard step, collecting where and how the amount is paid. onCreateView fills the
 * company spinner from the payment command, or hides its row when there are no companies. show
 * restates the amount and type picked earlier. On Next, onNextButtonHandler copies every field
 * into the fee command before validating, so the entered values are kept even when the step does
 * not advance.
 */
package net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsavan.stud.command.PaymentCommand;

import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Second step: the company receiving the payment (when the command offers companies), the payment
 * mode and its reference number, bank and a remark.
 */
public class CourseWiseCompanyDetailFragment extends PaymentStepFragment {

	private TextView tvPaying;
	private Spinner spCompany, spPaymentMode;
	private EditText etReferenceNo, etBankName, etRemark;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_company_detail, container, false);
		tvPaying = (TextView) view.findViewById(R.id.tvPaying);
		spCompany = (Spinner) view.findViewById(R.id.spCompany);
		spPaymentMode = (Spinner) view.findViewById(R.id.spPaymentMode);
		etReferenceNo = (EditText) view.findViewById(R.id.etReferenceNo);
		etBankName = (EditText) view.findViewById(R.id.etBankName);
		etRemark = (EditText) view.findViewById(R.id.etRemark);
		List<PaymentCommand.Entry> companies = paymentCommand().getCompanies();
		if (companies != null && !companies.isEmpty()) {
			// Only this branch gives the spinner an adapter, and onNextButtonHandler uses that to
			// tell whether companies were offered.
			setEntries(spCompany, companies);
		} else {
			view.findViewById(R.id.layoutCompany).setVisibility(View.GONE);
		}
		show();
		return view;
	}

	@Override
	protected void show() {
		// Because the base class calls show whenever the page becomes visible, a changed amount
		// appears here. A paid amount of 500 reads "Paying 500.0 (...)".
		tvPaying.setText("Paying " + amount(fee().getPaidAmount()) + " (" + paymentType().getName() + ")");
	}

	/** Keeps the details; any mode but the first (cash) needs a reference number. */
	@Override
	public boolean onNextButtonHandler() {
		// A null adapter means the company row was hidden, so no company is set. Otherwise the
		// spinner position indexes the same getCompanies list that filled it.
		fee().setCompanyId(spCompany.getAdapter() == null ? null
				: paymentCommand().getCompanies().get(spCompany.getSelectedItemPosition()).getId());
		fee().setPaymentMode(spPaymentMode.getSelectedItem().toString());
		fee().setReferenceNo(etReferenceNo.getText().toString().trim());
		fee().setBankName(etBankName.getText().toString().trim());
		fee().setRemark(etRemark.getText().toString().trim());
		// Position 0 with an empty reference passes. Position 1 with an empty reference fails and
		// keeps the user on this step.
		boolean valid = spPaymentMode.getSelectedItemPosition() == 0 || !fee().getReferenceNo().isEmpty();
		// Setting null when valid clears an error left from an earlier attempt.
		etReferenceNo.setError(valid ? null : "Enter the reference number.");
		return valid;
	}
}
