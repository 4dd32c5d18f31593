/*
 * Signs in as a member of two associations, enters the one with cid "1", opens its bills list and
 * picks the first bill. On the pay screen, each of the three payment radio buttons is checked in
 * turn and pay is pressed. When the app starts another screen, that screen is built, and if it is
 * PayActivity its result is handed back to the activity. Every attempt must end in a toast while
 * the pay screen stays current.
 */
package com.yx.association.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.unionpay.uppay.PayActivity;
import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.view.MyLoading;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A member pays an unpaid bill with each way offered; no payment service pays, so the bill stays
 * unpaid and the success screen never shows.
 */
public class ChargeBillPayTest extends AppTestBase {

	@Test
	public void payingWithAnyWayLeavesTheBillUnpaid() throws Exception {
		UserInfo.getInstance().setMember(null);
		MyLoading.clearDialog();
		final MainActivity activity = startApp();
		signIn(activity, "13800000003", "123456");
		idleUntil(() -> current(activity) instanceof FragmentAssociationSelect && current(activity).getView() != null);
		ListView associations = (ListView) current(activity).getView().findViewById(R.id.association_list);
		int position = 0;
		while (!((UserCommunity) associations.getAdapter().getItem(position)).getCid().equals("1"))
			position++;
		associations.performItemClick(null, position, position);
		idleUntil(() -> current(activity) instanceof FragmentHomePage);

		// The bills screen is added straight onto the activity rather than reached through the
		// menus.
		activity.add(new FragmentChargeBills("2"));
		idleUntil(() -> current(activity) instanceof FragmentChargeBills
				&& ((ListView) current(activity).getView().findViewById(R.id.charge_bills_list)).getAdapter() != null);
		((ListView) current(activity).getView().findViewById(R.id.charge_bills_list)).performItemClick(null, 0, 0);
		idleUntil(() -> current(activity) instanceof FragmentChargeBillPay && current(activity).getView() != null);

		for (int way : new int[] { R.id.rb_pay_alipay, R.id.rb_pay_weixin, R.id.rb_pay_union }) {
			// Resetting toasts for each way keeps the previous attempt's toast from satisfying the
			// waits below.
			ShadowToast.reset();
			View view = current(activity).getView();
			((RadioButton) view.findViewById(way)).setChecked(true);
			view.findViewById(R.id.btn_pay).performClick();
			// Either outcome lets the test go on: a toast shown by the app itself, or another
			// screen started for the payment.
			idleUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
			// WeChat and UnionPay answer through their own screens: run the screen the app opened
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				Activity payScreen = Robolectric.buildActivity(screen, started).setup().get();
				// Only a PayActivity result is fed back; any other started screen is built but
				// returns nothing to the activity.
				if (payScreen instanceof PayActivity)
					shadowOf(activity).receiveResult(started, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
			}
			// This second wait covers the ways that show their toast only after the payment
			// screen's result has come back.
			idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertTrue(current(activity) instanceof FragmentChargeBillPay);
		}
	}
}
