package com.yx.association.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.UserInfo;
import com.yx.association.view.MyLoading;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A member of one association lands on its home page: the association's name in the title, its
 * chat rooms in the list, and the parts of the association opened from there.
 */
public class HomePageTest extends AppTestBase {

	@Test
	public void singleAssociationMemberGetsHomePageThatOpensActivities() throws Exception {
		UserInfo.getInstance().setMember(null);
		MyLoading.clearDialog();
		final MainActivity activity = startApp();
		signIn(activity, ADMIN_PHONE, ADMIN_PASSWORD);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return current(activity) instanceof FragmentHomePage && current(activity).getView() != null;
			}
		});
		assertEquals("星河商会", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ListView rooms = (ListView) current(activity).getView().findViewById(R.id.home_lv_chat);
		assertTrue(rooms.getAdapter().getCount() > 0);

		current(activity).getView().findViewById(R.id.home_ll_activity).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return current(activity) instanceof FragmentActivitiesList;
			}
		});
	}
}
