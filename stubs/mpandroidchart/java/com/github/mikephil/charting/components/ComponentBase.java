// Stand-in for MPAndroidChart (v3.0.x API), which is not served: it keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	protected boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
