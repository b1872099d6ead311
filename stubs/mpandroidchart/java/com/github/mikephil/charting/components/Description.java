// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps the data it is given and draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
	private String text = "Description Label";

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setPosition(float x, float y) {
	}
}
