// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries, label and value formatter of one data set (BaseDataSet and DataSet in one). */
public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
	protected List<T> mValues;
	private String mLabel;
	private IValueFormatter mValueFormatter;

	public BaseDataSet(List<T> values, String label) {
		mValues = values != null ? values : new ArrayList<T>();
		mLabel = label;
	}

	public List<T> getValues() {
		return mValues;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public int getEntryCount() {
		return mValues.size();
	}

	@Override
	public T getEntryForIndex(int index) {
		return mValues.get(index);
	}

	public void setColor(int color) {
	}

	public void setColors(int... colors) {
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
	}

	@Override
	public void setValueFormatter(IValueFormatter f) {
		mValueFormatter = f;
	}

	@Override
	public IValueFormatter getValueFormatter() {
		return mValueFormatter;
	}
}
