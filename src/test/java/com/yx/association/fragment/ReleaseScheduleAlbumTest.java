/*
 * Runs three flows as the signed-in administrator. Each opens a list screen, taps the rightmost
 * title-bar action to reach a form, fills the form, taps that action again to submit, and waits
 * for the new entry to appear in the list. Lists are read through their adapters: texts() inflates
 * each row and looks up a TextView id, while the schedule list is read from ScheduleAdapter items.
 * The @Before and @After hooks keep tests apart from the shared loading dialog and from requests
 * still in flight.
 */
package com.yx.association.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.adapter.ScheduleAdapter;
import com.yx.association.sqlite.ActivityCategoryDataBase;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.view.MyLoading;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * An administrator publishes an activity, adds a schedule entry and creates an album; each then
 * shows in the list it belongs to.
 */
public class ReleaseScheduleAlbumTest extends AppTestBase {

	/** The shared loading dialog would still belong to the previous test's activity. */
	@Before
	public void freshLoadingDialog() {
		// MyLoading keeps one dialog shared across tests, so it is dropped before each test.
		MyLoading.clearDialog();
	}

	/** Lets requests still running (the screens opened last load their data) answer within this test. */
	@After
	public void settle() throws Exception {
		// Uses wall-clock time, not the looper's clock, so idleUntil keeps polling until a full
		// real second has passed.
		final long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void publishedActivityShowsInOfficialList() throws Exception {
		final MainActivity a = signedInAdmin();
		// The category step of the form lists categories stored in the local database, so the test
		// waits until some have been stored.
		idleUntil(() -> !ActivityCategoryDataBase.getCategories(SqliteManager.db).isEmpty());
		a.add(new FragmentActivityOfficialList(1));
		idleUntil(() -> current(a) instanceof FragmentActivityOfficialList);
		// The list view is taken before leaving for the form and read again after returning, so
		// the final wait checks the view this screen shows.
		final View list = current(a).getView().findViewById(R.id.ap_official_list);
		tapRightAction(a);
		idleUntil(() -> current(a) instanceof FragmentReleaseAPManager);
		View form = current(a).getView();
		((TextView) form.findViewById(R.id.release_tv_theme)).setText("秋季企业家沙龙");
		form.findViewById(R.id.release_ll_category).performClick();
		idleUntil(() -> current(a) instanceof FragmentActivityCategoryList);
		ListView categories = (ListView) current(a).getView().findViewById(R.id.category_list);
		// Picks the first category; the form then comes back, and the remaining fields are typed
		// into its earlier view.
		categories.performItemClick(null, 0, 0);
		// The form variable still points at the view taken before the category picker, so the
		// setText calls below rely on that view surviving the round trip.
		idleUntil(() -> current(a) instanceof FragmentReleaseAPManager);
		((EditText) form.findViewById(R.id.release_et_address)).setText("世纪大道100号");
		((TextView) form.findViewById(R.id.release_tv_start)).setText("2030-10-01 14:00");
		((TextView) form.findViewById(R.id.release_tv_end)).setText("2030-10-01 17:00");
		((EditText) form.findViewById(R.id.release_et_num)).setText("40");
		((EditText) form.findViewById(R.id.release_et_intro)).setText("会员交流");
		// The second tap on the rightmost action submits the form.
		tapRightAction(a);
		idleUntil(() -> current(a) instanceof FragmentActivityOfficialList
				&& texts((ListView) list, R.id.activity_title).contains("秋季企业家沙龙"));
	}

	@Test
	public void addedScheduleShowsInCalendarList() throws Exception {
		final MainActivity a = signedInAdmin();
		a.add(new FragmentInteraction());
		idleUntil(() -> current(a) instanceof FragmentInteraction);
		final ListView schedules = (ListView) current(a).getView().findViewById(R.id.lv_schedules);
		tapRightAction(a);
		idleUntil(() -> current(a) instanceof FragmentAddSchedule);
		((EditText) current(a).getView().findViewById(R.id.schedule_et_title)).setText("拜访客户");
		tapRightAction(a);
		idleUntil(() -> current(a) instanceof FragmentInteraction);
		List<String> titles = new ArrayList<String>();
		// Titles come from the adapter's items rather than inflated rows, and are read only after
		// the screen has come back to FragmentInteraction.
		ScheduleAdapter adapter = (ScheduleAdapter) schedules.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(adapter.getItem(i).getTitle());
		}
		assertTrue(titles.contains("拜访客户"));
	}

	@Test
	public void createdAlbumShowsInAlbumList() throws Exception {
		final MainActivity a = signedInAdmin();
		a.add(new FragmentAssociationAlbumList(true));
		idleUntil(() -> current(a) instanceof FragmentAssociationAlbumList);
		final ListView albums = (ListView) current(a).getView().findViewById(R.id.album_list);
		tapRightAction(a);
		idleUntil(() -> current(a) instanceof FragmentCreateAlbum);
		((EditText) current(a).getView().findViewById(R.id.create_album_et_name)).setText("年会合影");
		tapRightAction(a);
		// 新建后进入该相册的管理页, 下面的列表已经有它
		idleUntil(() -> current(a) instanceof FragmentAlbumManager
				&& texts(albums, R.id.album_tv_title).contains("年会合影"));
	}

	/**
	 * Starts the app, signs in with the administrator's account and returns once the home page is
	 * shown.
	 */
	private static MainActivity signedInAdmin() throws Exception {
		final MainActivity a = startApp();
		signIn(a, ADMIN_PHONE, ADMIN_PASSWORD);
		idleUntil(() -> current(a) instanceof FragmentHomePage);
		return a;
	}

	/** Touches the rightmost title-bar action of the screen shown (add / save / publish). */
	private static void tapRightAction(MainActivity a) {
		// Assumes the current screen is a BaseFragment with at least one action; an empty array
		// fails on the index.
		Action[] actions = ((BaseFragment) current(a)).getActions();
		actions[actions.length - 1].onActionTouched();
	}

	/**
	 * Inflates each row fresh from the adapter and collects the text of the TextView with this id.
	 * A missing adapter gives an empty list and rows without the id are skipped, so callers poll
	 * until the expected title appears.
	 */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView tv = row == null ? null : (TextView) row.findViewById(id);
			if (tv != null) {
				texts.add(tv.getText().toString());
			}
		}
		return texts;
	}
}
