/*
 * Runs a step-by-step payment wizard: a subclass supplies the step fragment classes through init()
 * and handles the finish in onStepperCompleted(). BaseStepper moves a ViewPager through those
 * steps when Next and Back are pressed, and the progress bar tracks the current page. The action
 * bar shows the selected payment type and a date field, and the options menu offers the static
 * paymentTypes, visible only on the first step. Choosing a type updates the static
 * selectedPaymentType and passes it to the fragments at positions 0 to 2. The step list, current
 * page and payment type are saved to the bundle and restored in onCreate; paymentTypes must be
 * assigned before the options menu is built, because that loop reads it.
 */
package net.selsavan.eisdigital.admin.act.payment.paymentsimple;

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
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.fragment.CompanyDetailFragment;
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.fragment.PaymentAmountFragment;
import net.selsavan.eisdigital.admin.act.payment.paymentsimple.fragment.PaymentConfirmFragment;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.wizard.BaseStepper;

/**
 * Wizard screen that steps through the fragment classes returned by init(), with a payment type
 * menu and a date field in the action bar. The payment type and the types offered are static, so
 * they carry over between instances.
 */
public abstract class PaymentProgressMobileStepper extends AppCompatActivity implements View.OnClickListener {

    /**
     * Classes of the step fragments, taken from the saved bundle or from init(), then handed to
     * BaseStepper.
     */
    List<Class> mStepperFragmentList;
    public LinearLayout layoutError;
    public RelativeLayout layoutContent;
    private ScrollView mScroll;
    public static PaymentType selectedPaymentType;
    public static PaymentType[] paymentTypes;
    public EditText etPaymentDate;
    TextView tvPaymentType;
    Menu menu;
    /**
     * Holds the restored page index only until it is copied into mBaseStepper, then goes back to
     * 0.
     */
    private int RECOVERCURRENTSTATE = 0;
    public BaseStepper mBaseStepper;
    private FragmentRefreshListener fragmentRefreshListener;
    private Button mPrevious;
    private ProgressBar mStepperProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Every new screen starts as Fees, a recreated one keeps its saved type, and
        // setCustomTitle() below reads this value for the title.
        selectedPaymentType = savedInstanceState == null ? PaymentType.Fees
                : (PaymentType) savedInstanceState.getSerializable("HPAYMENTTYPE");

        setCustomTitle();
        layoutContent = findViewById(R.id.layoutContent);
        layoutError = findViewById(R.id.layoutError);
        Button mNext = findViewById(R.id.next);
        mPrevious = findViewById(R.id.back);
        mStepperProgress = findViewById(R.id.stepperprogressbar);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Keeps up to six pages on each side of the current one alive, so fragments already built
        // are kept rather than destroyed when the user moves between steps.
        viewPager.setOffscreenPageLimit(6);

        mScroll = (ScrollView) findViewById(R.id.mobilescroll);
        mNext.setOnClickListener(this);
        mPrevious.setOnClickListener(this);

        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("HSTEPPERBASE") != null) {
                try {
                    // If reading or casting the saved list throws, the catch rebuilds the list
                    // from init(). In that case the page index was never read, so the wizard
                    // restarts at step 0.
                    mStepperFragmentList = (List<Class>) savedInstanceState.getSerializable("HSTEPPERBASE");
                    RECOVERCURRENTSTATE = savedInstanceState.getInt("HCURRENT");
                    // init() also sets the subclass's fields, which the restored steps read.
                    init();
                } catch (Exception e) {
                    mStepperFragmentList = init();
                }
            } else {
                mStepperFragmentList = init();
            }
        } else {
            mStepperFragmentList = init();
        }

        // The step list must be settled before this line, because BaseStepper is built from it.
        mBaseStepper = new BaseStepper(viewPager, mStepperFragmentList, getSupportFragmentManager());

        // Resumes the restored page. For example, a screen saved on page 2 reopens on page 2 and
        // its progress shows 3.
        mBaseStepper.CURRENT_PAGE = RECOVERCURRENTSTATE;

        RECOVERCURRENTSTATE = 0;

        BackButtonConfig();

        updateUI();

        // Progress is CURRENT_PAGE + 1 out of TOTAL_PAGE. With three pages, page 0 shows 1/3 and
        // page 2 fills the bar at 3/3.
        mStepperProgress.setMax(mBaseStepper.TOTAL_PAGE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // These three keys are the ones onCreate reads back.
        outstate.putSerializable("HSTEPPERBASE", (Serializable) mStepperFragmentList);
        outstate.putInt("HCURRENT", mBaseStepper.CURRENT_PAGE);
        outstate.putSerializable("HPAYMENTTYPE", selectedPaymentType);
        super.onSaveInstanceState(outstate);
    }

    public abstract List<Class> init();

    public abstract void onStepperCompleted();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;//save menu reference
        for (PaymentType paymentType : paymentTypes
        ) {
            // The item id is the payment type's value, so a selection can be mapped back to its
            // type by id.
            menu.add(Menu.NONE, paymentType.getValue(), Menu.NONE, paymentType.getName());
        }
        // A recreated screen can be past the first step.
        showMenus(mBaseStepper.CURRENT_PAGE == 0);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the selected item's id as a payment type value.
        getPaymentTypeAndSetTitle(item.getItemId());
        return true;
    }

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Maps the id to a type, stores it statically and shows its name. Each fragment is then told
     * of the change by its position in the fragment manager: 0 as the amount step, 1 as company
     * detail, 2 as confirm. Positions past 2 are not notified.
     */
    public void getPaymentTypeAndSetTitle(int itemID) {
        selectedPaymentType = PaymentType.getEnumByValue(itemID);
        tvPaymentType.setText(selectedPaymentType.getName());
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == 0) {
                PaymentAmountFragment paymentAmountFragment = (PaymentAmountFragment) fragmentList.get(i);
                paymentAmountFragment.onPaymentTypeChanged(selectedPaymentType);
            }
            if (i == 1) {
                CompanyDetailFragment companyDetailFragment = (CompanyDetailFragment) fragmentList.get(i);
                companyDetailFragment.onPaymentTypeChanged(selectedPaymentType);
            }
            if (i == 2) {
                PaymentConfirmFragment paymentConfirmFragment = (PaymentConfirmFragment) fragmentList.get(i);
                paymentConfirmFragment.onPaymentTypeChanged(selectedPaymentType);
            }
        }
    }

    /**
     * Sets up the custom action bar with the payment type label and the date field. The label
     * stays empty while no type is selected.
     */
    public void setCustomTitle() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setCustomView(R.layout.layout_action_bar_edittext);
        etPaymentDate = ab.getCustomView().findViewById(R.id.etDate);
        tvPaymentType = (TextView) ab.getCustomView().findViewById(R.id.tvPaymentType);
        if (PaymentProgressMobileStepper.selectedPaymentType != null)
            tvPaymentType.setText(PaymentProgressMobileStepper.selectedPaymentType.getName());
        // The date field always starts at today's date when the screen is built.
        etPaymentDate.setText(DateUtility.dateToString(new Date()));
        etPaymentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // Opens the picker at today's date, again passing the current time in
                // milliseconds.
                TimeUtility.openDatePicker(etPaymentDate, cal, PaymentProgressMobileStepper.this, new Date().getTime());
            }
        });

        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * On the first page Back is hidden and the type menu is shown. On any later page Back shows
     * and the menu hides, so the type can only be changed before the first step is left.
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

    private void showMenus(boolean isVisible) {
        // Before the menu exists there is nothing to toggle, so this returns early;
        // onCreateOptionsMenu applies the visibility once the menu is built.
        if (menu == null)
            return;
        menu.findItem(PaymentType.Fees.getValue()).setVisible(isVisible);
        menu.findItem(PaymentType.Penalty.getValue()).setVisible(isVisible);
        menu.findItem(PaymentType.Additional.getValue()).setVisible(isVisible);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // Moves forward only when a further page exists. On the last page, checkStepper()
                // calls onStepperCompleted() instead and the view stays put.
                if (checkStepper()) {
                    mBaseStepper.onNextButtonClicked();
                    BackButtonConfig();
                    updateUI();
                }
                break;

            case R.id.back:
                // Back has no checks and relies on BaseStepper to move to the previous page.
                mBaseStepper.onBackButtonClicked();
                BackButtonConfig();
                updateUI();
                break;
        }
    }

    public int getCurrentFragmentId() {
        return mBaseStepper.CURRENT_PAGE;
    }

    public boolean checkStepper() {
        // A true result from resolveNavigation() is treated as meaning there is another page to
        // move to.
        if (mBaseStepper.resolveNavigation()) {
            return true;
        }
        // No further page: the wizard is finished
        onStepperCompleted();
        return false;
    }

    protected final void updateUI() {
        // Scrolls the content back to the top on every page change, then moves the progress bar to
        // the new page.
        mScroll.pageScroll(View.FOCUS_UP);
        mStepperProgress.setProgress(mBaseStepper.CURRENT_PAGE + 1);
    }

    /**
     * Callback that receives the newly chosen payment type, stored through
     * setFragmentRefreshListener().
     */
    public interface FragmentRefreshListener {
        void onRefresh(PaymentType paymentType);
    }
}
