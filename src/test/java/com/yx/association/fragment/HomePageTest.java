package com.yx.association.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.Constants;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.util.SystemBarTintManager;
import com.yx.association.view.MyLoading;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * A member of one association lands on its home page: the association's name in the title, its
 * chat rooms in the list, and the parts of the association opened from there. In the start's
 * graphics mode, so that coming back home decodes the cached logo file as the phone would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		// the password is not kept on the phone
		assertEquals("", SharedDataUtil.getSharedData(activity, SharedDataUtil.SAVED_USERINFO, "pass_word", ""));
		// the title bar starts below the status-bar tint
		Field tintView = SystemBarTintManager.class.getDeclaredField("mStatusBarTintView");
		tintView.setAccessible(true);
		View tint = (View) tintView.get(Constants.tintManager);
		int[] bar = new int[2], below = new int[2];
		activity.findViewById(R.id.main_title_bar).getLocationInWindow(bar);
		tint.getLocationInWindow(below);
		assertTrue(tint.isShown() && bar[1] >= below[1] + tint.getHeight());
		ListView rooms = (ListView) current(activity).getView().findViewById(R.id.home_lv_chat);
		assertTrue(rooms.getAdapter().getCount() > 0);

		current(activity).getView().findViewById(R.id.home_ll_activity).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return current(activity) instanceof FragmentActivitiesList;
			}
		});
		final File logo = SaveLocalFiles.getCommunityPicture(activity,
				UserInfo.getInstance().getMember().getCommunity().getCid() + ".jpg");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return logo.exists();
			}
		});
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return current(activity) instanceof FragmentHomePage;
			}
		});
	}
}
