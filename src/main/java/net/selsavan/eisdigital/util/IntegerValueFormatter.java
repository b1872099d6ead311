package net.selsavan.eisdigital.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Chart value labels as whole numbers (counts such as enquiries and registrations).
 */
public class IntegerValueFormatter implements IValueFormatter {

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return String.valueOf(Math.round(value));
	}
}
