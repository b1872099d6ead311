// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** A plain view that holds the chart's data and settings; nothing is drawn. */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
	protected T mData;
	private final Description mDescription = new Description();
	private final Legend mLegend = new Legend();
	private final XAxis mXAxis = new XAxis();

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(T data) {
		mData = data;
	}

	public T getData() {
		return mData;
	}

	public Description getDescription() {
		return mDescription;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	/** Redraws at once, as the plain view has nothing to animate. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}
}
