// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.data;

/** A slice: its value is the entry's y; x is unused by pie charts. */
public class PieEntry extends Entry {
	private String label;

	public PieEntry(float value, String label) {
		super(0f, value);
		this.label = label;
	}

	public float getValue() {
		return getY();
	}

	public String getLabel() {
		return label;
	}
}
