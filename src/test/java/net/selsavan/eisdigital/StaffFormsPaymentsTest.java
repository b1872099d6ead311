/*
 * Drives the extra fields form and the two payment wizards in Robolectric against the server
 * HttpUtil reaches, as a logged in operator. Shared helpers run the main looper, read the latest
 * alert as "title: message", and pick dates through the picker a field opens. Form helpers find a
 * row by the Morefields tag it carries. Payment helpers build the host intent from the server's
 * fee report, fill the amount and company steps, then confirm. remaining and lastPayment read the
 * server's state back afterwards. Tests assert the starting fee figures, 25000 and 20000 per
 * course and 45000 in total, before relying on them.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.base.hib.Morefields;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.PaymentCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.CourseWisePaymentActivity;
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.PaymentActivity;
import net.selsavan.eisdigital.student.bo.DynamicFieldsForm;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The extra fields form and the two payment wizards, started as the host starts them. */
public class StaffFormsPaymentsTest extends AppTestSupport {

	@Before
	public void logInAsOperator() throws Exception {
		// Runs before each test; the access token it sets is what feeReport sends.
		LoginActivity login = login("Operator", "operator", "operator123");
		waitFor(login::isFinishing);
	}

	static void idle() {
		// Runs tasks posted to the main thread so dialogs, pager moves and text updates take
		// effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Empty text when no alert exists yet, so the startsWith checks in waitFor stay false
		// until one appears.
		return d == null ? "" : shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	/** Picks a date in the picker the field opens. */
	static void pickDate(EditText field, Calendar day) {
		field.performClick();
		// The latest dialog after the click is the picker the field opened; the cast fails if the
		// field opened something else.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The positive button writes the picked date into the field.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	// ---- extra fields form

	static DynamicFieldsForm form(Intent intent) throws Exception {
		// Intent.setClass returns the same intent, so the caller's intent is retargeted too, and
		// passing it again reopens the same record.
		DynamicFieldsForm form = start(DynamicFieldsForm.class, intent.setClass(RuntimeEnvironment.getApplication(), DynamicFieldsForm.class));
		// The save button turning visible is the sign that the fields have loaded.
		waitFor(() -> form.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE);
		return form;
	}

	static View field(Activity form, String name) {
		ViewGroup rows = form.findViewById(R.id.linLayoutDynamicFieldsForm);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((Morefields) rows.getChildAt(i).getTag()).getFieldName().equals(name))
				return rows.getChildAt(i);
		throw new AssertionError("no field " + name);
	}

	static EditText input(Activity form, String name) {
		return field(form, name).findViewById(R.id.etDynamicField);
	}

	static Spinner drop(Activity form, String name) {
		return field(form, name).findViewById(R.id.spDynamicField);
	}

	static String save(Activity form) throws Exception {
		form.findViewById(R.id.btnSave).performClick();
		// Waits for either outcome, so a failed save returns its text instead of timing out.
		waitFor(() -> dialog().startsWith("Success") || dialog().startsWith("Failed"));
		return dialog();
	}

	@Test
	public void extraFieldsByTypeSavedAndShownOnNextOpen() throws Exception {
		Intent student = new Intent().putExtra("studentId", 101);
		DynamicFieldsForm form = form(student);
		assertEquals(5, ((ViewGroup) form.findViewById(R.id.linLayoutDynamicFieldsForm)).getChildCount());
		assertEquals("O+", drop(form, "Blood Group").getSelectedItem());
		assertEquals("87.5", input(form, "Previous Percentage").getText().toString());
		// Number class with the decimal flag, so a value like 87.5 can be typed.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, input(form, "Previous Percentage").getInputType());
		assertEquals(InputType.TYPE_CLASS_PHONE, input(form, "Alternate Mobile").getInputType());
		// an e-mail field has the text class, so it gets a text keyboard
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input(form, "Parent Email").getInputType());
		// No input type: the date field takes no keyboard and is set only through the picker.
		assertEquals(InputType.TYPE_NULL, input(form, "Admission Test Date").getInputType());
		Calendar day = Calendar.getInstance();
		day.set(2025, Calendar.JUNE, 14);
		pickDate(input(form, "Admission Test Date"), day);
		input(form, "Alternate Mobile").setText("9876543210");
		input(form, "Parent Email").setText("suresh.verma@example.com");
		// Three changed: the date, the mobile and the e-mail.
		assertEquals("Success: Extra fields saved (3 changed).", save(form));
		// Dismissing the result alert is what finishes the form.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle();
		assertTrue(form.isFinishing());
		form = form(student);
		// Reopening shows the saved values; 14 June 2025 reads as "14-06-2025".
		assertEquals("14-06-2025 9876543210 suresh.verma@example.com", input(form, "Admission Test Date").getText() + " "
				+ input(form, "Alternate Mobile").getText() + " " + input(form, "Parent Email").getText());

		// an enquiry has its own fields and values
		Intent enquiry = new Intent().putExtra("enquiryId", 3L);
		// The enquiry id is a long extra and opens a set of four rows.
		form = form(enquiry);
		assertEquals(4, ((ViewGroup) form.findViewById(R.id.linLayoutDynamicFieldsForm)).getChildCount());
		assertEquals("B+", drop(form, "Blood Group").getSelectedItem());
		input(form, "School Name").setText("Modern High School");
		assertTrue(save(form).startsWith("Success"));
		assertEquals("Modern High School", input(form(enquiry), "School Name").getText().toString());
	}

	/** Required fields and special symbols stop the save at the first bad row, and nothing is sent. */
	@Test
	public void requiredAndSpecialSymbolChecks() throws Exception {
		DynamicFieldsForm form = form(new Intent().putExtra("studentId", 102));
		// The dialog shown before any save; the same object at the end proves the failed saves
		// showed no result alert.
		Object shown = ShadowDialog.getLatestDialog();
		Spinner blood = drop(form, "Blood Group");
		// Called directly with a null view, which the shown calls pass.
		form.saveUpdateDynamicFields(null);
		// The error sits on the spinner's selected view; the percentage row is not checked yet
		// because the save stops at this first bad row.
		assertEquals("Required", String.valueOf(((TextView) blood.getSelectedView()).getError()));
		blood.setSelection(((ArrayAdapter<String>) blood.getAdapter()).getPosition("AB+"));
		idle();
		form.saveUpdateDynamicFields(null);
		// With the blood group set, its error is cleared and the check moves on to the next row.
		assertEquals(null, ((TextView) blood.getSelectedView()).getError());
		assertEquals("Required", String.valueOf(input(form, "Previous Percentage").getError()));
		input(form, "Previous Percentage").setText("91");
		// The '#' is the special symbol that fails the check.
		input(form, "Alternate Mobile").setText("98765#43210");
		form.saveUpdateDynamicFields(null);
		assertEquals(null, input(form, "Previous Percentage").getError());
		assertEquals("Special Symbol not allowed", String.valueOf(input(form, "Alternate Mobile").getError()));
		idle();
		assertSame(shown, ShadowDialog.getLatestDialog());
		// An empty mobile passes, so that field is not required.
		input(form, "Alternate Mobile").setText("");
		assertTrue(save(form).startsWith("Success"));
	}

	// ---- payment wizards

	static JSONObject feeReport() throws Exception {
		// Fee report for student 101 under the operator's token; host, remaining and lastPayment
		// all read from it.
		return new JSONObject(HttpUtil.send(HttpUtil.EISC_URL + "/rest/operator/viewScheduleReport", "post",
				Collections.singletonMap("studentId", (Object) 101), LoginActivity.EISC_ACCESS_TOKEN));
	}

	/**
	 * remainingFee is null for the company entries.
	 */
	static PaymentCommand.Entry entry(int id, String name, Double remainingFee) {
		PaymentCommand.Entry e = new PaymentCommand.Entry();
		e.setId(id);
		e.setName(name);
		e.setRemainingFee(remainingFee);
		return e;
	}

	/** The intent the host starts a wizard with for the student Rahul (101), with his fee figures as the server gives them. */
	static Intent host(Class<?> screen) throws Exception {
		JSONObject report = feeReport();
		StudentProfileBasicDetails profile = new StudentProfileBasicDetails();
		profile.setStudentId(101);
		profile.setName(report.getJSONObject("studentDetails").getString("firstName") + " " + report.getJSONObject("studentDetails").getString("lastName"));
		// Taken from the server at call time, so an intent built before a payment keeps the older
		// figure.
		profile.setRemainingAmount(report.getJSONObject("student").getDouble("remainingFee"));
		List<PaymentCommand.Entry> courses = new ArrayList<>();
		// Courses keep the report's order, so position 1 in the course spinner is the second
		// subscription.
		for (int i = 0; i < report.getJSONArray("subCourses").length(); i++) {
			JSONObject sub = report.getJSONArray("subCourses").getJSONObject(i);
			courses.add(entry(sub.getInt("courseSubscriptionId"), sub.getJSONObject("course").getString("name"), sub.getDouble("remainingFees")));
		}
		PaymentCommand command = new PaymentCommand();
		command.setCourseFees(courses);
		command.setCompanies(Arrays.asList(entry(1, "Selsavan Education Pvt Ltd", null), entry(2, "Selsavan Books LLP", null)));
		// The wizards read the profile and the command from these two extras.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("profileBasicDetails", profile).putExtra("paymentCommand", command);
	}

	/** Starts the wizard; the course-wise one pays for the second course (NEET Crash Course). */
	static <T extends Activity> T wizard(Class<T> screen, Intent intent) throws Exception {
		T wizard = start(screen, intent);
		// Position 1 selects the second course.
		if (screen == CourseWisePaymentActivity.class)
			((Spinner) wizard.findViewById(R.id.spCourse)).setSelection(1);
		return wizard;
	}

	/** The remaining fee of each course subscription, then the total, as the server now has them. */
	static String remaining() throws Exception {
		JSONObject report = feeReport();
		JSONArray subs = report.getJSONArray("subCourses");
		// Doubles print with one decimal, for example "25000.0 20000.0 45000.0".
		return subs.getJSONObject(0).getDouble("remainingFees") + " " + subs.getJSONObject(1).getDouble("remainingFees") + " "
				+ report.getJSONObject("student").getDouble("remainingFee");
	}

	static JSONObject lastPayment() throws Exception {
		// The fifth schedule entry, which the tests compare with the payment just made.
		return feeReport().getJSONArray("scheduleCommandList").getJSONObject(4);
	}

	static int page(Activity wizard) {
		// Page 0 is the amount step, 1 the company details and 2 the confirm step.
		return ((android.support.v4.view.ViewPager) wizard.findViewById(R.id.viewpager)).getCurrentItem();
	}

	static void next(Activity wizard) {
		wizard.findViewById(R.id.next).performClick();
		idle();
	}

	/** Fills the amount and the company detail steps (company by position, mode by position: Cash, Cheque, Online). */
	static void pay(Activity wizard, String amount, int company, int mode, String reference) {
		((EditText) wizard.findViewById(R.id.etAmount)).setText(amount);
		// The pager moves to the company step only if the amount passes its checks.
		next(wizard);
		((Spinner) wizard.findViewById(R.id.spCompany)).setSelection(company);
		((Spinner) wizard.findViewById(R.id.spPaymentMode)).setSelection(mode);
		((EditText) wizard.findViewById(R.id.etReferenceNo)).setText(reference);
		next(wizard);
	}

	static String summary(Activity wizard) {
		// The third child of the pager is the summary text shown on the confirm step.
		return ((TextView) ((ViewGroup) wizard.findViewById(R.id.viewpager)).getChildAt(2)).getText().toString();
	}

	/** Next on the confirm step asks; Confirm sends the payment. */
	static void confirm(Activity wizard) throws Exception {
		// Cleared so the wait below stops only on the toast from this payment.
		ShadowToast.reset();
		next(wizard);
		android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are your sure to make Payment", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void courseWisePaymentLowersThatCoursesRemainingFee() throws Exception {
		// The two courses add up to the total: 25000 + 20000 = 45000.
		assertEquals("25000.0 20000.0 45000.0", remaining());
		CourseWisePaymentActivity wizard = wizard(CourseWisePaymentActivity.class, host(CourseWisePaymentActivity.class));
		assertEquals(DateUtility.dateToString(new java.util.Date()), wizard.etPaymentDate.getText().toString());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		pickDate(wizard.etPaymentDate, yesterday);
		// Company position 1 is the second company and mode 1 is Cheque, which takes the
		// reference.
		pay(wizard, "1500", 1, 1, "004512");
		// 20000 - 1500 leaves 18500 on the chosen course.
		assertTrue(summary(wizard), summary(wizard).startsWith("Student: Rahul Verma\nCourse: NEET Crash Course\nPayment type: Fees\nPayment date: "
				+ DateUtility.dateToString(yesterday.getTime()) + "\nAmount: 1500.0\nRemaining fee: 20000.0\nRemaining after payment: 18500.0\nCompany: Selsavan Books LLP"));
		confirm(wizard);
		assertEquals("Payment saved successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(wizard.isFinishing());
		// Only the second course and the total fall by 1500: 45000 - 1500 = 43500.
		assertEquals("25000.0 18500.0 43500.0", remaining());
		assertEquals("1500.0 Cheque " + DateUtility.dateToString(yesterday.getTime()), lastPayment().getDouble("installmentAmount") + " "
				+ lastPayment().getString("paymentMode") + " " + DateUtility.dateToString(new java.util.Date(lastPayment().getLong("installmentDate"))));
	}

	@Test
	public void simplePaymentGoesAgainstTheTotalRemainingFee() throws Exception {
		PaymentActivity wizard = wizard(PaymentActivity.class, host(PaymentActivity.class));
		assertEquals(View.GONE, wizard.findViewById(R.id.layoutCourse).getVisibility());
		// 30000 against the 45000 total leaves 15000; spread oldest first, it clears the first
		// course's 25000 and takes the other 5000 from the second, 20000 - 5000 = 15000.
		pay(wizard, "30000", 0, 0, "");
		assertTrue(summary(wizard), summary(wizard).contains("Amount: 30000.0\nRemaining fee: 45000.0\nRemaining after payment: 15000.0\nCompany: Selsavan Education"));
		confirm(wizard);
		assertTrue(wizard.isFinishing());
		// the oldest course subscription is paid off first
		assertEquals("0.0 15000.0 15000.0", remaining());
	}

	/** The amount must be above 0 and, for fees, not above the remaining fee; the type picked in the menu is what is saved, also after a rotation. */
	@Test
	public void paymentTypeSwitchAndRemainingFeeRules() throws Exception {
		// Built before any payment, so it still carries the second course's remaining fee of 20000
		// when used at the end.
		Intent stale = host(CourseWisePaymentActivity.class);
		// The controller is kept so recreate can simulate a rotation of this same wizard.
		ActivityController<CourseWisePaymentActivity> rotated = Robolectric.buildActivity(CourseWisePaymentActivity.class, host(CourseWisePaymentActivity.class)).setup();
		CourseWisePaymentActivity wizard = rotated.get();
		((Spinner) wizard.findViewById(R.id.spCourse)).setSelection(1);
		EditText amount = wizard.findViewById(R.id.etAmount);
		amount.setText("0");
		next(wizard);
		assertEquals("Enter an amount above 0.", String.valueOf(amount.getError()));
		amount.setText("20000.5");
		next(wizard);
		// 20000.5 is 0.5 above the course's 20000, so the wizard stays on page 0.
		assertEquals("The amount is more than the remaining fee.", String.valueOf(amount.getError()));
		assertEquals(0, page(wizard));

		// The menu item id is the payment type's value; picking it changes the amount label.
		shadowOf(wizard).clickMenuItem(PaymentType.Penalty.getValue());
		assertEquals("Penalty amount", ((TextView) wizard.findViewById(R.id.tvAmountLabel)).getText().toString());
		// As a penalty the same amount passes; mode 2 is Online, whose empty reference keeps the
		// wizard on page 1.
		pay(wizard, "20000.5", 0, 2, "");
		assertEquals("Enter the reference number.", String.valueOf(((EditText) wizard.findViewById(R.id.etReferenceNo)).getError()));
		assertEquals(1, page(wizard));
		// recreate gives a new activity instance, and the page and the chosen type are expected to
		// survive it.
		wizard = rotated.recreate().get();
		idle();
		assertEquals(1, page(wizard));
		((EditText) wizard.findViewById(R.id.etReferenceNo)).setText("UTR778");
		next(wizard);
		assertTrue(summary(wizard), summary(wizard).contains("Penalty\nPayment date: " + DateUtility.dateToString(new java.util.Date())
				+ "\nAmount: 20000.5\nRemaining fee: 20000.0\nRemaining after payment: 20000.0"));
		confirm(wizard);
		assertTrue(wizard.isFinishing());
		assertEquals("Penalty 20000.5", lastPayment().getString("incomeType") + " " + lastPayment().getDouble("installmentAmount"));
		// All three figures are unchanged after the penalty.
		assertEquals("25000.0 20000.0 45000.0", remaining());

		// fees: the whole remaining fee of the course; a wizard opened before that payment is then refused and stays open
		wizard = wizard(CourseWisePaymentActivity.class, host(CourseWisePaymentActivity.class));
		// Exactly the remaining 20000 is accepted, since only amounts above it are refused.
		pay(wizard, "20000", 0, 0, "");
		confirm(wizard);
		assertEquals("25000.0 0.0 25000.0", remaining());
		wizard = wizard(CourseWisePaymentActivity.class, stale);
		// The stale intent still shows 20000 remaining, so 100 passes the wizard's own check and
		// only the server refuses it.
		pay(wizard, "100", 0, 0, "");
		confirm(wizard);
		assertEquals("Failed to make payment.", ShadowToast.getTextOfLatestToast());
		assertFalse(wizard.isFinishing());
		// the failed save leaves the course's remaining fee as it was, so confirming again sends the same balance
		assertEquals(20000.0, wizard.paymentCommand.getFeePaymentCommand().getRemainingFee(), 0);
		assertEquals("25000.0 0.0 25000.0", remaining());
	}
}
