/*
 * Signs in with a number that belongs to two associations, waits for the association picker,
 * clicks the row whose cid is "2", and checks that both the home page title and the stored member
 * id switch to that association.
 */
package com.yx.association.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.view.MyLoading;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A member of two associations chooses one after signing in and enters it as that
 * association's member.
 */
public class AssociationSelectTest extends AppTestBase {

	/** Seeded in both 星河商会 (member 203) and 明月商盟 (member 206). */
	private static final String TWO_ASSOCIATIONS_PHONE = "13800000003";

	@Test
	public void memberOfTwoChoosesOneAndReachesItsHomePage() throws Exception {
		// Drops the member and the loading dialog that a previous test may have left, so startApp
		// begins from a clean state.
		UserInfo.getInstance().setMember(null);
		MyLoading.clearDialog();
		final MainActivity activity = startApp();
		signIn(activity, TWO_ASSOCIATIONS_PHONE, "123456");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return current(activity) instanceof FragmentAssociationSelect && current(activity).getView() != null;
			}
		});
		ListView list = (ListView) current(activity).getView().findViewById(R.id.association_list);
		int position = 0;
		// Finds the row by cid rather than by position, so the check does not depend on the order
		// in which the picker lists the associations.
		while (!((UserCommunity) list.getAdapter().getItem(position)).getCid().equals("2"))
			position++;
		list.performItemClick(null, position, position);

		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return current(activity) instanceof FragmentHomePage;
			}
		});
		assertEquals("明月商盟", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("206", UserInfo.getInstance().getMember().getMember_id());
	}
}
