// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {
	String getLabel();

	int getEntryCount();

	T getEntryForIndex(int index);

	void setValueFormatter(IValueFormatter f);

	IValueFormatter getValueFormatter();
}
