package net.selsavan.eisdigital.wizard;

import android.support.v4.app.Fragment;

/**
 * A wizard step that checks its inputs before BaseStepper moves on from it.
 */
public abstract class StepperFragment extends Fragment {

	/**
	 * Called on Next while this step is shown. Checks the inputs (showing what is wrong) and keeps
	 * them; returns false to stay on this step.
	 */
	public abstract boolean onNextButtonHandler();
}
