package net.selsavan.eisdigital.admin.act.payment.paymentcoursewise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsavan.accounts.enums.PaymentType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment.CourseWiseCompanyDetailFragment;
import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment.CourseWisePaymentAmountFragment;
import net.selsavan.eisdigital.admin.act.payment.paymentcoursewise.fragment.CourseWisePaymentConfirmFragment;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.wizard.BaseStepper;

/**
 * Base activity for the payment wizard. Subclasses supply the step fragments through init() and
 * the finish action through onStepperCompleted().
 */
public abstract class CourseWiseProgressMobileStepper extends AppCompatActivity implements
		android.view.View.OnClickListener {

	public LinearLayout layoutError;
	private Button mPrevious;
	private ProgressBar mStepperProgress;
	private ScrollView mScroll;
	TextView tvPaymentType;
	public RelativeLayout layoutContent;
	public static PaymentType selectedPaymentType;
	public static PaymentType[] paymentTypes;
	public EditText etPaymentDate;
	public BaseStepper mBaseStepper; // Important to load dynamic page content
	List<Class> mStepperFragmentList;

	private int RECOVERCURRENTSTATE = 0;  // Important counter for determining the activity state configuration on retrieve
											//could be the page number to start
										 //when finish mCurrent = 0 reset to prevent retrieve current
	Menu menu;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		// Fees on a new screen, the saved type on a recreated one, before setCustomTitle shows it.
		selectedPaymentType = savedInstanceState == null ? PaymentType.Fees
				: (PaymentType) savedInstanceState.getSerializable("HPAYMENTTYPE");
		setCustomTitle();

		// Assigned before init(), which reads these views.
		layoutContent = (RelativeLayout) findViewById(R.id.layoutContent);
        layoutError = (LinearLayout) findViewById(R.id.layoutError);

		Button mNext = (Button) findViewById(R.id.next);
		mPrevious = (Button) findViewById(R.id.back);
		mStepperProgress = (ProgressBar) findViewById(R.id.stepperprogressbar);
		ViewPager mainScreenViewpager = (ViewPager) this.findViewById(R.id.viewpager);
		// A limit of 6 keeps all three step fragments attached. getPaymentTypeAndSetTitle needs
		// them all present.
		mainScreenViewpager.setOffscreenPageLimit(6);
		mScroll = (ScrollView)  findViewById(R.id.mobilescroll);

		mNext.setOnClickListener(this);
		mPrevious.setOnClickListener(this);

		// A restored list and page replace init()'s, which still runs to set the subclass's
		// fields. Any failure reading them falls back to a fresh init().
		if(savedInstanceState!=null) {
			if(savedInstanceState.getSerializable("HSTEPPERBASE")!=null)
			{
				try{
					mStepperFragmentList=(List<Class>)savedInstanceState.getSerializable("HSTEPPERBASE");
					RECOVERCURRENTSTATE=savedInstanceState.getInt("HCURRENT");
					init();
				}
				catch (Exception e){
					mStepperFragmentList=init();
				}
			}
			else{
				mStepperFragmentList=init();
			}
		}else{
			mStepperFragmentList=init();
		}
		mBaseStepper = new BaseStepper(mainScreenViewpager, mStepperFragmentList, getSupportFragmentManager());
		mBaseStepper.CURRENT_PAGE=RECOVERCURRENTSTATE;
		// The recovered page is used once and cleared, so later creates start from page 0 unless
		// state is saved again.
		RECOVERCURRENTSTATE = 0;

		BackButtonConfig();

		updateUI();

		// Progress is CURRENT_PAGE + 1, so the first of three pages shows 1 of 3.
		mStepperProgress.setMax(mBaseStepper.TOTAL_PAGE);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		for(PaymentType paymentType: paymentTypes){
			// The item id is the enum value, which getPaymentTypeAndSetTitle maps back through
			// getEnumByValue.
			menu.add(Menu.NONE, paymentType.getValue(), Menu.NONE, paymentType.getName());
		}
		// A recreated screen can be past the first step.
		showMenus(mBaseStepper.CURRENT_PAGE == 0);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		getPaymentTypeAndSetTitle(item.getItemId());

        // Returns true for every item, so none fall through to default menu handling.
        return true;
    }

	private FragmentRefreshListener fragmentRefreshListener;

	public FragmentRefreshListener getFragmentRefreshListener() {
		return fragmentRefreshListener;
	}

	public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
		this.fragmentRefreshListener = fragmentRefreshListener;
	}

	public void getPaymentTypeAndSetTitle(int id) {
		selectedPaymentType = PaymentType.getEnumByValue(id);
		tvPaymentType.setText(selectedPaymentType.getName());
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Index i is cast to the step class at the same position. This relies on the fragment
		// manager listing fragments in step order.
		for (int i = 0; i < fragments.size(); i++) {
			if(i==0){
				((CourseWisePaymentAmountFragment)fragments.get(i)).onPaymentTypeChanged(selectedPaymentType);
			}
			if(i==1){
				((CourseWiseCompanyDetailFragment)fragments.get(i)).onPaymentTypeChanged(selectedPaymentType);
			}
			if(i==2) {
				((CourseWisePaymentConfirmFragment)fragments.get(i)).onPaymentTypeChanged(selectedPaymentType);
			}
		}
	}

	public interface FragmentRefreshListener{
		void onRefresh(PaymentType paymentType);
	}

	public void setCustomTitle() {
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setCustomView(R.layout.layout_action_bar_edittext);
		etPaymentDate = (EditText) actionBar.getCustomView().findViewById(
				R.id.etDate);
		tvPaymentType = (TextView) actionBar.getCustomView().findViewById(R.id.tvPaymentType);
		if(selectedPaymentType!=null){
			tvPaymentType.setText(selectedPaymentType.getName());
		}
		etPaymentDate.setText(DateUtility.dateToString(new Date()));
		etPaymentDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar myCalender = Calendar.getInstance();
				myCalender.setTime(new Date());
				TimeUtility.openDatePicker(etPaymentDate, myCalender,
						CourseWiseProgressMobileStepper.this, new Date().getTime());

			}
		});

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME);

	}

	/**
	 * Initialization of app fragment
	 * Define initial fragment total and  pages of fragments to load
	 */
	public abstract List<Class> init();

	/**
	 * Instance of activity and baseStepper
	 * has data saved when device rotated with the help of framework.
	 * Recommend to save the instance of the base as well for configuration changed
	 * data saved on this method is read on onCreate on retrieve
	 * @param outState bundle
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Class objects are Serializable, so the fragment class list can go into the bundle.
		outState.putSerializable("HSTEPPERBASE",(Serializable)mStepperFragmentList);
		outState.putInt("HCURRENT",mBaseStepper.CURRENT_PAGE);
		outState.putSerializable("HPAYMENTTYPE", selectedPaymentType);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Trigger event when user hit finish otherwise navigation items retunrs false
	 * gravitate here from checkStepper
	 */

	public abstract void onStepperCompleted();

	/**
	 * Show hide back button based on the current fragment n.
	 */
	protected void BackButtonConfig() {
		if (mBaseStepper.CURRENT_PAGE == 0) {
			mPrevious.setVisibility(View.INVISIBLE);
			showMenus(true);
		} else {
			showMenus(false);
			mPrevious.setVisibility(View.VISIBLE);

		}
	}

	private void showMenus(boolean visible) {
		if(menu!=null){
			// Only these three types are toggled. Hiding them after page 0 means the type can
			// change only on the first step.
			menu.findItem(PaymentType.Fees.getValue()).setVisible(visible);
			menu.findItem(PaymentType.Penalty.getValue()).setVisible(visible);
			menu.findItem(PaymentType.Additional.getValue()).setVisible(visible);
		}
	}

	@Override
	   public void onClick(View view) {
	        switch (view.getId()) {
	            case R.id.next:
	                if(checkStepper())
					{
						mBaseStepper.onNextButtonClicked();
						BackButtonConfig();
						updateUI();
					}
	                break;
	            case R.id.back:
					mBaseStepper.onBackButtonClicked();
					BackButtonConfig();
					updateUI();
	                break;
	        }
	   }

    public int getCurrentFragmentId(){
        return mBaseStepper.CURRENT_PAGE;
    }

	/**
	 * Validate the stepper process
	 *
	 * @return true if there is a next page, false once the stepper is completed
	 */
	public boolean checkStepper() {
		// When no next page is left, the page is not advanced and the completion hook runs.
		if (mBaseStepper.resolveNavigation()) {
			return true;
		}
		onStepperCompleted();
		return false;
	}

    protected final void updateUI() {
        // Scrolls each new page back to the top.
        mScroll.pageScroll(View.FOCUS_UP);
        mStepperProgress.setProgress(mBaseStepper.CURRENT_PAGE+1);
    }
	


}
