package net.selsavan.eisdigital.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Date entry through the platform date picker.
 */
public class TimeUtility {

	/**
	 * Opens a date picker on the given calendar's day. The picked day is written into the
	 * calendar and into the field in the display form of DateUtility.dateToString. A non-null
	 * maxDateMillis is the latest day that can be picked.
	 */
	public static void openDatePicker(final EditText editText, final Calendar calendar, Context context, Long maxDateMillis) {
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				editText.setText(DateUtility.dateToString(calendar.getTime()));
				editText.setError(null);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if (maxDateMillis != null)
			dialog.getDatePicker().setMaxDate(maxDateMillis);
		dialog.show();
	}
}
