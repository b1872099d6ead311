// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

/** A pie chart holds exactly one data set. */
public class PieData extends ChartData<IPieDataSet> {

	public PieData(IPieDataSet dataSet) {
		super(one(dataSet));
	}

	private static List<IPieDataSet> one(IPieDataSet dataSet) {
		List<IPieDataSet> list = new ArrayList<>();
		list.add(dataSet);
		return list;
	}

	public IPieDataSet getDataSet() {
		return mDataSets.get(0);
	}
}
