// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.PointF;

public class Description extends ComponentBase {
	private String text = "Description Label";
	// null until set: the real chart then places the text at its bottom-right corner.
	private PointF mPosition;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setPosition(float x, float y) {
		mPosition = new PointF(x, y);
	}

	public PointF getPosition() {
		return mPosition;
	}
}
