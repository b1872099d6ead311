package net.selsavan.eisdigital.wizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Drives a wizard: one page per step fragment class, in list order, shown in the given pager.
 * Pages change only through Next and Back; a swipe is turned back to the current page. On Next,
 * a step that extends StepperFragment is asked to check and keep its inputs first.
 */
public class BaseStepper {
	public int CURRENT_PAGE;
	public int TOTAL_PAGE;
	private final ViewPager pager;
	/** The step fragments the pager holds, by page; refilled by the pager after a restore. */
	private final SparseArray<Fragment> pages = new SparseArray<>();

	public BaseStepper(ViewPager pager, final List<Class> steps, FragmentManager fragmentManager) {
		this.pager = pager;
		TOTAL_PAGE = steps.size();
		CURRENT_PAGE = 0;
		pager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
			@Override
			public Fragment getItem(int position) {
				try {
					return (Fragment) steps.get(position).newInstance();
				} catch (InstantiationException | IllegalAccessException e) {
					throw new IllegalStateException("Step " + steps.get(position) + " needs a public no-arg constructor", e);
				}
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				pages.put(position, fragment);
				return fragment;
			}

			@Override
			public int getCount() {
				return steps.size();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position != CURRENT_PAGE)
					BaseStepper.this.pager.setCurrentItem(CURRENT_PAGE);
			}
		});
		// The owner may set CURRENT_PAGE (a restored step) after this constructor; show that page.
		pager.post(new Runnable() {
			@Override
			public void run() {
				if (BaseStepper.this.pager.getCurrentItem() != CURRENT_PAGE)
					BaseStepper.this.pager.setCurrentItem(CURRENT_PAGE, false);
			}
		});
	}

	/** True when a page follows the current one. */
	public boolean resolveNavigation() {
		return CURRENT_PAGE < TOTAL_PAGE - 1;
	}

	/** Moves to the next page, unless the current step refuses its inputs. */
	public void onNextButtonClicked() {
		Fragment current = pages.get(CURRENT_PAGE);
		if (current instanceof StepperFragment && !((StepperFragment) current).onNextButtonHandler())
			return;
		if (resolveNavigation()) {
			CURRENT_PAGE++;
			pager.setCurrentItem(CURRENT_PAGE);
		}
	}

	/** Moves to the previous page, if any. */
	public void onBackButtonClicked() {
		if (CURRENT_PAGE > 0) {
			CURRENT_PAGE--;
			pager.setCurrentItem(CURRENT_PAGE);
		}
	}
}
