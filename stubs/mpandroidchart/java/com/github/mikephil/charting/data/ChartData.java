// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
	protected List<T> mDataSets;

	public ChartData(List<T> sets) {
		mDataSets = sets != null ? sets : new ArrayList<T>();
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public T getDataSetByIndex(int index) {
		return mDataSets.get(index);
	}

	/** Sets the formatter on every data set held now; sets added later keep their own. */
	public void setValueFormatter(IValueFormatter f) {
		for (T set : mDataSets) {
			set.setValueFormatter(f);
		}
	}
}
