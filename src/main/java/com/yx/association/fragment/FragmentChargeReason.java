/*
 * Lets the user pick one of two fixed payment reasons and hands it to the caller through
 * ReasonChooser. Tapping a row passes its label to onChoose, shows that row's marker text view,
 * and calls backward() 300 ms later. The chooser comes only from the one-argument constructor;
 * with the default constructor mChooser stays null and taps have no effect.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;

/***
 * 选择缴费原因
 *
 */
public class FragmentChargeReason extends BaseFragment {

    private static final String LOG_TAG = "FragmentChargeReason";
    @InjectView(id = R.id.ll_continued_pay)
    private View ll_continued_pay;
    @InjectView(id = R.id.tv_continued_pay)
    private TextView tv_continued_pay;
    @InjectView(id = R.id.ll_other_reason)
    private View ll_other_reason;
    @InjectView(id = R.id.tv_other_reason)
    private TextView tv_other_reason;

    /**
     * Callback set by the creating code; the system recreates fragments through the no-argument
     * constructor, which leaves this null.
     */
    private ReasonChooser mChooser;

    /**
     * Receives the chosen label text, 续缴会费 or 其他原因.
     */
    interface ReasonChooser {
        public void onChoose(String chosenReason);
    }

    public FragmentChargeReason() {
        // default constructor
    }

    public FragmentChargeReason(ReasonChooser chooser) {
        mChooser = chooser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.fragment_charge_reason);
        return getContentView();
    }

    @Override
    public View.OnClickListener getActionButtonOnclickListener() {
        return null;
    }

    @Override
    public Action[] getActions() {
        ActionText actionText = new ActionText();
        actionText.setWeight(1);
        return new Action[]{new ActionLeftArrow(), actionText};
    }

    @Override
    public String getTitle() {
        return "收费原因";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    /**
     * These overrides turn off the action button, bottom bar and sliding, and mark the page as
     * neither root nor singleton.
     */
    @Override
    public boolean showActionButton() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean isSingleton() {
        return false;
    }

    @Override
    public boolean showBottomBar() {
        return false;
    }

    @Override
    public boolean getSlidable() {
        return false;
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    void initViews() {
    }

    @Override
    void initEvents() {
        ll_continued_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onChoose runs before the marker appears and before leaving, so the caller has
                // the reason by the time backward() runs.
                if (null != mChooser) {
                    mChooser.onChoose("续缴会费");
                    tv_continued_pay.setVisibility(View.VISIBLE);
                    // Handler() binds to the click thread's looper, the main thread, and the 300
                    // ms delay leaves the shown marker on screen briefly before backward() leaves
                    // the page.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            backward();
                        }
                    }, 300);

                }
            }
        });

        ll_other_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mChooser) {
                    // Same flow as the continued-pay row, with the other-reason label and marker.
                    mChooser.onChoose("其他原因");
                    tv_other_reason.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            backward();
                        }
                    }, 300);
                }
            }
        });
    }

    @Override
    public void exec() {
    }
}
