/*
 * Hosts the app's single fragment container, title bar and bottom tab bar, and routes every screen
 * change through them. onCreate registers listeners and broadcast receivers and restores a
 * remembered login from shared preferences. After a two-second delayed handler message, the splash
 * view is hidden and data loading starts. Screens are pushed with add or addWithTag, which keep
 * the back stack and the FragmentsManager map in step and call adjustPage to rebuild titles,
 * action views and bars; backward decides whether Back pops, returns to the home page or asks to
 * exit. Push intents, remind-count changes and logout broadcasts are also handled here, and the
 * static instance gives other code access to the activity.
 */
package com.yx.association;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.PrivateSettings;
import com.yx.association.bean.ScheduleGroup;
import com.yx.association.bean.ScheduleInfo;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.AssociationManager;
import com.yx.association.common.CacheManager;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.Constants;
import com.yx.association.download.DownloadUtils;
import com.yx.association.fragment.BaseFragment;
import com.yx.association.fragment.FragmentActivityDetail;
import com.yx.association.fragment.FragmentAddSchedule;
import com.yx.association.fragment.FragmentAssociationSelect;
import com.yx.association.fragment.FragmentChargeBillPay;
import com.yx.association.fragment.FragmentChatInterFace;
import com.yx.association.fragment.FragmentContacts;
import com.yx.association.fragment.FragmentFillPersonalInfo;
import com.yx.association.fragment.FragmentHomePage;
import com.yx.association.fragment.FragmentInteraction;
import com.yx.association.fragment.FragmentLoginCenter;
import com.yx.association.fragment.FragmentMemberCenter;
import com.yx.association.fragment.FragmentSetLoginPassWord;
import com.yx.association.fragment.FragmentUserInfo;
import com.yx.association.fragment.FragmentsManager;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.LoginObserver;
import com.yx.association.observer.ObserverMessageComming;
import com.yx.association.observer.ObserverRemindeNumberChange;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.observer.ObserverUnReadMessage;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeviceStatus;
import com.yx.association.receiver.ContactUpdateReceiver;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.receiver.MessageReceiver;
import com.yx.association.receiver.MessageUnReadHandler;
import com.yx.association.sqlite.ActivityCategoryDataBase;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ScheduleDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.sqlite.UserInfoDataBase;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.Title;
import com.yx.association.util.CommonUtil;
import com.yx.association.util.DataNetworkSecrect;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.util.SystemBarTintManager;
import com.yx.association.view.BottomBar;
import com.yx.association.view.MyLoading;

import java.util.List;

/**
 * Registers itself with LoginObserver, ObserverMessageComming and ObserverRemindeNumberChange in
 * onCreate and removes itself from all three in onDestroy; of the listener callbacks only
 * onNewMessage, onLogout and onRemindNumberChange do any work, and onTouch always returns false.
 */
@SuppressWarnings({ "deprecation", "unused" })
public class MainActivity extends FragmentActivity implements View.OnTouchListener,
		LoginObserver.OnLoginListener, ObserverMessageComming.OnMessagCommingListener,
		ObserverRemindeNumberChange.OnNumberChangeListener {

	private static final String LOG_TAG = "MainActivity";
	public boolean mLoading = true;

	// Both are looked up in initView: mFrameAction is the same main_title_bar view as mTitleBar,
	// and mFrameActionBar is its layout_titlebar child, which adjustPage empties and refills with
	// each fragment's action views.
	public ViewGroup mFrameAction;
	public ViewGroup mFrameActionBar;
	private ViewGroup mBottomBar;
	private TextView mTVTitle, mTSubTitle;
	View mTitleBar, mViewVipInfo;
	private NotificationManager notiManager;
	// Re-entry guard for backward: it is set while a back step runs and cleared again before each
	// return, so a second Back press during the same step is ignored.
	boolean mIsOnBack = false;
	// Set by commonAdd and cleared at the end of addWithTag; while it is true, commonAdd returns
	// at once without its root-clearing or singleton steps.
	boolean mIsOnAdd = false;
	// onResume skips onFragmentResume on the first resume after onCreate and resumes the current
	// fragment on every later one.
	boolean mFirstStart = true;
	private BottomBar bottomBar;
	// Last fragment passed to addWithTag, assigned even when that call returns early;
	// onActivityResult forwards payment results to it.
	private BaseFragment currentFragment;
	// True from onCreate and on each onResume, false once onDestroy runs.
	public static boolean isLive = false;

	// Set in onCreate; the logout dialog and other code reach the activity through getInstance.
	private static MainActivity sMainActivity;

	public static MainActivity getInstance() {
		return sMainActivity;
	}

	private MessageReceiver msgReceiver;
	// First half of the press-back-twice rule: exit sets it and posts HIDE_SPLASH, whose handler
	// resets it two seconds later.
	private Boolean isExit = Boolean.valueOf(false);
	// True only when preferences mark a login and the user record is also found in the local
	// database; startSetData uses it to choose between full member data loading and the
	// first-login check with 0.
	private Boolean loginedBefore = Boolean.valueOf(false);
	Dialog mDialogAutoLogin;
	// Created with the activity on the main thread, so messages run on the main looper: SHOW_ADS
	// ends the splash and HIDE_SPLASH closes the double-press exit window.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_ADS)
				startSetData(); // splash结束后第一次执行操作
			else if (msg.what == HIDE_SPLASH)
				isExit = false;
		}
	};
	private View splash;
	private TextView homeRemindNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ObserverMessageComming.addListener(this);
		ObserverRemindeNumberChange.addListener(this);
		// autoLogin replaces this live id with the saved one when a login is remembered.
		Constants.JPUSH_REGISTOR_ID = JPushInterface
				.getRegistrationID(getApplicationContext());
		LoginObserver.addListener(this);
		// Both receivers registered here are unregistered in onDestroy.
		registerLogoutReceiver();
		registerMsgReceiver();
		sMainActivity = this;
		isLive = true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// must before
														// setContentView();
		setContentView(R.layout.activity_main);
		// The splash view stays visible until startSetData hides it, about two seconds after
		// autoLogin posts SHOW_ADS.
		splash = findViewById(R.id.splash);

		initView();
		autoLogin();
		// networkSecrect is fetched here and fetched again on every onResume.
		Constants.networkSecrect = DataNetworkSecrect.executeHttpGet();

		// Permitting all thread checks means that later network or disk work on the main thread is
		// not reported or blocked by StrictMode.
		if (android.os.Build.VERSION.SDK_INT > 9) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);

		}
		// Translucent status is only available from API 19; the tint manager then colours the
		// status bar and is kept in Constants for other screens.
		if(Build.VERSION.SDK_INT >= 19){
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_background_color);
		Constants.tintManager = tintManager;
	}

	// Toggles only the translucent-status flag: OR adds the bit, AND with its complement clears
	// it, and all other window flags keep their values.
	@TargetApi(19) 
    private void setTranslucentStatus(boolean on) { 
        Window win = getWindow(); 
        WindowManager.LayoutParams winParams = win.getAttributes(); 
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; 
        if (on) { 
            winParams.flags |= bits; 
        } else { 
            winParams.flags &= ~bits; 
        } 
        win.setAttributes(winParams); 
    } 
	
	// Message codes for handler; exit posts HIDE_SPLASH to end the double-press window, and
	// autoLogin posts SHOW_ADS to end the splash.
	protected static final int HIDE_SPLASH = 0;
	protected static final int SHOW_ADS = 1;

	// Runs once from handler after the splash delay. With a remembered login it opens the database
	// initialised in autoLogin, checks for an update, loads search conditions, starts the contact
	// refresh timer plus an immediate refresh, loads schedule groups and passes 1 to
	// getIfFirstTimeLogin; otherwise it only passes 0.
	@SuppressWarnings("static-access")
	protected void startSetData() {
		splash.setVisibility(View.GONE);
		if (loginedBefore) {
			SqliteManager.openDataBase();
			DownloadUtils.checkUpdate(true);
			ActivityCategoryDataBase
					.getSearchCondition(getApplicationContext());
			ContactUpdateReceiver.updateContactsTimer(getApplicationContext());
			ContactUpdateReceiver.updateContacts(getApplicationContext());
			ScheduleGroup.getScheduleGroup(getApplicationContext());
			CommonUtil.getIfFirstTimeLogin(getApplicationContext(), 1);

		} else {
			CommonUtil.getIfFirstTimeLogin(getApplicationContext(), 0);
		}
	}

	// Reads the logined flag and phone number that loginOK saves. An empty flag means no
	// remembered login, so only the splash timer starts. Otherwise the database for that phone is
	// initialised and the user record looked up: a found record becomes the UserInfo singleton and
	// its member id is saved as login_id, while a missing one clears loginedBefore. Either way,
	// SHOW_ADS is posted with a 2000 ms delay.
	private void autoLogin() {
		String logined = SharedDataUtil
				.getSharedData(getApplicationContext(),
						SharedDataUtil.SAVED_USERINFO,
						"logined", "");
		String phone = SharedDataUtil.getSharedData(getApplicationContext(),
				SharedDataUtil.SAVED_USERINFO, "phone_number", "");
		if(logined.equals("")){
			handler.sendEmptyMessageDelayed(SHOW_ADS, 2000);
		}else{
			loginedBefore = true;
			Constants.JPUSH_REGISTOR_ID = SharedDataUtil.getSharedData(
					getApplicationContext(),
					SharedDataUtil.JPUSH_REGISTERID,
					SharedDataUtil.JPUSH_REGISTERID, "");
			SqliteManager.initDataBase(getApplicationContext(), phone,
					Constants.DATEBASE_VERSION);
			UserInfo userinfo = UserInfoDataBase.findUserInfoByMobile(
					SqliteManager.db, getApplicationContext(), phone);
			if (userinfo != null) {
				SharedDataUtil.setSharedData(getApplicationContext(),
						SharedDataUtil.SAVED_USERINFO, "login_id", userinfo
								.getMember().getMember_id());
				UserInfo.setInstance(userinfo);
			} else {
				loginedBefore = false;
			}
			handler.sendEmptyMessageDelayed(SHOW_ADS, 2000);
		}
	}

	// MessageReceiver gets this activity and hears only the receiveCustomMessage action.
	private void registerMsgReceiver() {
		msgReceiver = new MessageReceiver(this);
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction("receiveCustomMessage");
		registerReceiver(msgReceiver, msgFilter);

	}

	private BroadcastReceiver mBroadcastReceiver;

	// The filter holds only the logout action.
	private void registerLogoutReceiver() {
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				String resume = intent
						.getStringExtra("message_type");
				if (action.equals("logout") || resume.equals("key_app_resume_logout")) {
					String phone = SharedDataUtil.getSharedData(
							getApplicationContext(),
							SharedDataUtil.SAVED_USERINFO,
							"phone_number", "");
					UserInfo userinfo = UserInfoDataBase.findUserInfoByMobile(
							SqliteManager.db, getApplicationContext(), phone);
					// The dialog appears only while a user record for the saved phone still exists
					// locally; confirming clears the login flag, the user data and the caches,
					// notifies LoginObserver and rebuilds the stack with the login screen.
					if (userinfo != null) {
						CommonHelper.createOneButtonDialogWithCancelable(
								MainActivity.getInstance(), "用户退出提示",
								"您的账号在其他设备登陆", "",
								new CommonHelper.TwoButtonDialogListenner() {

									@Override
									public void onConfirm() {
										UserInfo.getInstance().setLogin(false);
										UserInfo.getInstance().logout(
												getApplicationContext());
										CacheManager
												.clear(MainActivity
														.getInstance());
										LoginObserver.notifyLogout();
										backToLogin();
									}

									@Override
									public void onCancel() {
									}
								}, false);
					}

				}
			}
		};
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("logout");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// Uses the simple class name as the tag, so all instances of one fragment class share one tag
	// and one FragmentsManager key.
	public void add(BaseFragment fragment) {
		KeyBoardUtils
				.hideKeyboard();
		addWithTag(fragment, fragment.getClass().getSimpleName());
	}

	// If the container already shows a fragment and the tag belongs to a fragment of the same
	// class, nothing is added. Otherwise the visible fragment gets onFragmentPause, commonAdd may
	// clear history or drop an older singleton, and adjustPage sets up the bars. The fragment is
	// then added over the container with a fade and pushed under its tag; commitAllowingStateLoss
	// lets this run even after state has been saved.
	public void addWithTag(BaseFragment fragment, String tag) {

		View view = getCurrentFocus();
		if (view != null)
			view.clearFocus();
		currentFragment = fragment;
		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment fCurrent = fragmentManager.findFragmentById(R.id.fragment_container);
		Fragment fTarget = fragmentManager.findFragmentByTag(tag);

		// Example: pressing the contacts tab while FragmentContacts is on top finds a
		// FragmentContacts both by id and by tag, so the call returns.
		if (fCurrent != null && fTarget != null
				&& fTarget.getClass().getSimpleName()
						.equals(fCurrent.getClass().getSimpleName())) {
			return;
		}

		if (fCurrent != null && fCurrent instanceof BaseFragment) {
			((BaseFragment) fCurrent).onFragmentPause();
		}

		commonAdd(fragment, fragmentManager);

		FragmentTransaction transactionAdd = fragmentManager.beginTransaction();
		transactionAdd.setCustomAnimations(R.anim.abc_fade_in,
				R.anim.abc_fade_out);
		adjustPage(fragment);
		transactionAdd.add(R.id.fragment_container, fragment, tag);
		transactionAdd.addToBackStack(tag);
		transactionAdd.commitAllowingStateLoss();

		FragmentsManager.put(tag, fragment);

		// Cleared here rather than in commonAdd, so the guard spans the whole add sequence.
		mIsOnAdd = false;
	}

	// A root fragment pops the stack down to one entry, clears FragmentsManager and skips the
	// singleton step. A singleton whose class is already mapped has its older instance removed,
	// its map entry dropped and its back stack entry popped, together with every entry above it.
	private void commonAdd(BaseFragment fragment, FragmentManager fragmentManager) {
		if (mIsOnAdd)
			return;

		mIsOnAdd = true;
		fragment.attachActivity(this);

		if (fragment.isRoot()) {// clear history
			// With three entries, two pops run and one entry stays; after each pop, the fragment
			// at index 0 is hidden in its own transaction.
			while (fragmentManager.getBackStackEntryCount() > 1) {
				getSupportFragmentManager().popBackStackImmediate();
				FragmentTransaction transactionAdd = fragmentManager
						.beginTransaction();
				transactionAdd
						.hide(fragmentManager.getFragments().get(0))
						.commitAllowingStateLoss();
			}
			FragmentsManager.clear();
			return;
		}

		// singleton and Synchronized
		BaseFragment retrieveFragment = FragmentsManager
				.get(fragment.getClass().getSimpleName());
		if (fragment.isSingleton() && retrieveFragment != null) {
			String stackKey = retrieveFragment.getClass().getSimpleName();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(retrieveFragment);
			FragmentsManager.remove(stackKey);
			transaction.commitAllowingStateLoss();

			popBackStackSychronized(stackKey);
		}
	}

	// Chooses the next screen from the logged-in UserInfo. is_change_password 0 opens password
	// setup. A value of 1 with several communities opens the selector; with exactly one community
	// it opens personal info when member_status is 0, and otherwise binds that community and
	// finishes login locally. No communities, or any other flag value, adds nothing.
	public void loginOK() {
		String jpushRegister = SharedDataUtil
				.getSharedData(getApplicationContext(),
						SharedDataUtil.JPUSH_REGISTERID,
						SharedDataUtil.JPUSH_REGISTERID, "");
		if (!jpushRegister.equals("")) {
			Constants.JPUSH_REGISTOR_ID = jpushRegister;
		}
		if (UserInfo.getInstance().getIs_change_password().equals("1")) {
			UserInfo userinfo = UserInfo.getInstance();
			if (userinfo.getCommunities().size() > 0) {
				if (userinfo.getCommunities().size() > 1) {
					add(new FragmentAssociationSelect(userinfo
							.getCommunities()));
				} else {
					UserCommunity community = (UserCommunity) userinfo.getCommunities()
							.get(0);
					if (community.getMember_status().equals("0")) {
						add(new FragmentFillPersonalInfo(community, false));
					} else {
						UserInfo.getInstance().getMember()
								.setCommunity(community);
						String phone = SharedDataUtil.getSharedData(
								getApplicationContext(),
								SharedDataUtil.SAVED_USERINFO,
								"phone_number", "");
						// The phone-keyed database is initialised before insertUserInfo writes
						// through SqliteManager.db.
						SqliteManager.initDataBase(getApplicationContext(),
							phone, Constants.DATEBASE_VERSION);
						AssociationManager
								.initAssociationData(getApplicationContext());
						UserInfo.getInstance().setLoginPhone(phone);
						UserInfoDataBase.insertUserInfo(
								getApplicationContext(), SqliteManager.db,
								UserInfo.getInstance());
						DownloadUtils.checkUpdate(true);
						ActivityCategoryDataBase
								.getSearchCondition(getApplicationContext());
						// Saving logined=true is what lets autoLogin restore this session on the
						// next start.
						SharedDataUtil
								.setSharedData(
										getApplicationContext(),
										SharedDataUtil.SAVED_USERINFO,
										"logined",
										"true");
						PrivateSettings setting = UserInfo.getInstance()
								.getSetting();
						// Privacy choices go to a preference file named after the member id, and
						// the id is repeated in each key: for member 42, the file is
						// private_policy_42 with keys key_phone_one_42, key_phone_two_42 and
						// key_email_42. Each setting must be numeric, or parseInt throws
						// NumberFormatException.
						SharedPreferences sp = MainApplication.getMainContext()
								.getSharedPreferences(
										"private_policy_"
												+ UserInfo.getInstance()
														.getMember()
														.getMember_id(),
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt(
								"key_phone_one_"
										+ UserInfo.getInstance().getMember()
												.getMember_id(),
								Integer.parseInt(setting.getContact_one()));
						editor.putInt(
								"key_phone_two_"
										+ UserInfo.getInstance().getMember()
												.getMember_id(),
								Integer.parseInt(setting.getContact_two()));
						editor.putInt("key_email_"
								+ UserInfo.getInstance().getMember()
										.getMember_id(), Integer
								.parseInt(setting.getEmail()));
						// commit writes the preferences synchronously on the calling thread.
						editor.commit();
						CommonUtil.getIfFirstTimeLogin(
								getApplicationContext(), 1);

					}
				}
			}
		} else if (UserInfo.getInstance().getIs_change_password().equals("0")) {
			add(new FragmentSetLoginPassWord());
		}

	}

	// Does not call super, so no view or fragment state is written into outState.
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	// Back is always consumed: the current fragment may handle it in onBackward, and backward runs
	// only when that returns false or no fragment is shown. Other keys get the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			BaseFragment fragmentCurrent = (BaseFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
			if (fragmentCurrent == null || !fragmentCurrent.onBackward())
				backward();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// The first call shows a toast and arms isExit for two seconds; a second call inside that
	// window reports device status -1 and finishes the activity.
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(HIDE_SPLASH, 2000);
		} else {
			changeDeviceStatus("-1");
			finish();
		}
	}

	// Rules are applied in order. Tab screens and forced screens (password setup, community
	// select, non-back-able personal info) go to exit. With at most one entry, home or login
	// exits, and any other screen is replaced by a new home page. Home on a deeper stack finishes;
	// a root fragment clears the stack and adds home; login center exits; a modified
	// FragmentUserInfo asks first; anything else pops one entry.
	public void backward() {

		if (mIsOnBack)
			return;
		KeyBoardUtils
					.hideKeyboard();
		View view = getCurrentFocus();
		if (view != null)
			view.clearFocus();
		mIsOnBack = true;

		BaseFragment fragmentRetrieve = (BaseFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);

		if (fragmentRetrieve instanceof FragmentSetLoginPassWord
				|| fragmentRetrieve instanceof FragmentAssociationSelect
				|| (fragmentRetrieve instanceof FragmentFillPersonalInfo && ((FragmentFillPersonalInfo) fragmentRetrieve).isBackAble == false)
				|| fragmentRetrieve instanceof FragmentContacts
				|| fragmentRetrieve instanceof FragmentInteraction
				|| fragmentRetrieve instanceof FragmentMemberCenter) {
			exit();
			mIsOnBack = false;
			return;
		}

		int fCount = getSupportFragmentManager().getBackStackEntryCount();
		if (fCount <= 1) { // root
			if (fragmentRetrieve instanceof FragmentHomePage
					|| fragmentRetrieve instanceof FragmentLoginCenter) {
				exit();
			} else {
				getSupportFragmentManager().popBackStackImmediate();
				bottomBar.selectUIOnly(0);
				add(new FragmentHomePage());
			}
			mIsOnBack = false;
			return;
		}

		// Taken by index from getFragments: with three back stack entries this is index 1.
		final BaseFragment lastF = (BaseFragment) getSupportFragmentManager()
				.getFragments().get(fCount - 2);

		if (fragmentRetrieve instanceof FragmentHomePage) {
			mIsOnBack = false;
			finish();
			return;
		}

		if (fragmentRetrieve.isRoot()) {
			while (getSupportFragmentManager().getBackStackEntryCount() > 0)
				getSupportFragmentManager().popBackStackImmediate();
			bottomBar.selectUIOnly(0);
			add(new FragmentHomePage());
			mIsOnBack = false;
			return;
		}
		if (fragmentRetrieve instanceof FragmentLoginCenter) {
			exit();
			mIsOnBack = false;
			return;
		}

		if (fragmentRetrieve instanceof FragmentUserInfo) {
			if (((FragmentUserInfo) fragmentRetrieve).isModified) {
				// The guard is released before the dialog opens. Confirming pops via onBackEnded,
				// and cancelling registers the fragment with ObserverSendPictures again.
				mIsOnBack = false;
				CommonHelper.createTwoButtonDialog(MainActivity.this,
						"确定放弃本次修改", "确定", "取消",
						new CommonHelper.TwoButtonDialogListenner() {

							@Override
							public void onConfirm() {
								onBackEnded(lastF);
							}

							@Override
							public void onCancel() {
								ObserverSendPictures.addListener((FragmentUserInfo) fragmentRetrieve);
							}
						});
				return;
			}
		}

		onBackEnded(lastF);
		mIsOnBack = false;

	}

	// Makes the shared chrome match the fragment: home gets the split title and tab 0, others get
	// a plain title, and the bars follow the fragment's flags. For a Title fragment, the action
	// bar is rebuilt from getActions, or hidden when getActions returns null. Ending with
	// onFragmentResume means each push and each back step resumes the fragment that becomes
	// visible.
	public void adjustPage(BaseFragment fragment) {

		if (fragment instanceof FragmentHomePage) {
			bottomBar.selectUIOnly(0);
			setHomeTitle(fragment.getTitle());
		} else
			setTitle(fragment.getTitle());
		if (fragment.showBottomBar()) {
			showBottomBar();
		} else {
			hideBottomBar();
		}
		if (fragment instanceof Title) {
			Title customAction = (Title) fragment;
			final Action[] actions = customAction.getActions();
			if (actions != null) {

				mFrameActionBar.removeAllViews();

				final int lenth = actions.length;
				LayoutInflater inflater = LayoutInflater.from(this);

				for (int i = 0; i < lenth; i++) {
					final Action action = actions[i];
					View view;

					// A layout resource is inflated without a parent, so it has no layout params
					// until the weight step assigns them; otherwise the action builds its own
					// view.
					if (action.getViewRsc() > 0) {
						view = inflater.inflate(actions[i].getViewRsc(), null);
					} else {
						view = action.getView(fragment, getLayoutInflater());
					}

					// A positive weight gives new zero-width LinearLayout params so that weights
					// share the bar width; a view that already has params keeps its width and only
					// gains the weight.
					if (actions[i].getWeight() > 0) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						if (lp == null)
							lp = new LinearLayout.LayoutParams(0,
									LinearLayout.LayoutParams.MATCH_PARENT);// 强制包含layout
																// weight
						lp.weight = actions[i].getWeight();
						view.setLayoutParams(lp);
					}
					// Each listener captures its own final action, so a click runs only that
					// action's onActionTouched.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							action.onActionTouched();

						}
					});
					mFrameActionBar.addView(view);
				}
				mFrameActionBar.setVisibility(View.VISIBLE);

			} else
				mFrameActionBar.setVisibility(View.GONE);
		} else
			mFrameActionBar.setVisibility(View.GONE);

		if (fragment.showTitle()) {
			showTitleBar();
		} else {
			hideTitleBar();
		}
		fragment.onFragmentResume();
	}

	// Pops one entry immediately, then runs adjustPage on whatever fragment the container shows
	// afterwards, so titles and bars follow the revealed fragment.
	private void onBackEnded(BaseFragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		popBackStackSychronized();
		BaseFragment fragmentCurrent = (BaseFragment) manager
				.findFragmentById(R.id.fragment_container);
		adjustPage(fragmentCurrent);
		mIsOnBack = false;
	}

	// Pops down to one entry. If the first fragment is a FragmentHomePage it is adjusted and shown
	// again, since commonAdd may have hidden it; otherwise, or when the stack is empty, a new home
	// page is added. Finally the bars are shown and tab 0 is selected.
	public void backToRoot() {
		FragmentManager manager = getSupportFragmentManager();
		while (manager.getBackStackEntryCount() > 1)
			popBackStackSychronized();
		if (manager.getBackStackEntryCount() > 0) {
			BaseFragment basef = (BaseFragment) manager.getFragments().get(0);
			if (basef instanceof FragmentHomePage) {
				FragmentHomePage fm = (FragmentHomePage) manager.getFragments()
						.get(0);
				adjustPage(fm);
				FragmentTransaction transactionAdd = manager
						.beginTransaction();
				transactionAdd.show(fm)
						.commitAllowingStateLoss();
			} else {
				add(new FragmentHomePage());
			}
		} else {
			add(new FragmentHomePage());
		}
		showBottomBar();
		bottomBar.selectUIOnly(0);
		showTitleBar();
	}

	// popBackStackImmediate finishes the pop before returning, so callers can read the new count
	// or top at once; an empty stack is left as it is.
	private synchronized void popBackStackSychronized() {
		FragmentManager manager = getSupportFragmentManager();
		int count = manager.getBackStackEntryCount();
		if (count > 0)
			manager.popBackStackImmediate();

	}

	// Pops the entry named key and every entry above it, but only when more than one entry exists;
	// popBackStack is queued rather than run immediately.
	private synchronized void popBackStackSychronized(String key) {
		FragmentManager manager = getSupportFragmentManager();
		int count = manager.getBackStackEntryCount();
		if (count > 1)
			manager.popBackStack(key, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	// mTitleBar and mFrameAction refer to the same main_title_bar view.
	private void initView() {
		this.mTitleBar = (View) findViewById(R.id.main_title_bar);
		this.mTVTitle = (TextView) findViewById(R.id.tv_title);
		this.mTSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		this.mFrameAction = (ViewGroup) findViewById(R.id.main_title_bar);
		this.mFrameActionBar = (ViewGroup) this.mFrameAction
				.findViewById(R.id.layout_titlebar);
		this.mBottomBar = (ViewGroup) findViewById(R.id.ll_bottombar);
		homeRemindNumber = (TextView)this.mBottomBar.findViewById(R.id.bottom_home_remind_number);
		bottomBar = new BottomBar(mBottomBar,
				new BottomBar.OnItemSelectedListener() {
					public void onSelected(final int position) {
						// Tab switches are posted with zero delay so they run after the current
						// click handling returns. Tab 0 goes back to the root when the stack has
						// entries, tabs 1 to 3 push their screens, and other positions are
						// ignored.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								switch (position) {
								case 0:
									FragmentManager manager = getSupportFragmentManager();
									if (manager.getBackStackEntryCount() > 0)
										backToRoot();
									else
										add(new FragmentHomePage());

									break;
								case 1:
									add(new FragmentContacts(0));
									break;
								case 2:
									add(new FragmentInteraction());
									break;
								case 3:
									add(new FragmentMemberCenter());
									break;

								default:
									break;
								}

							}
						}, 0);

					}
				});

	}

	private void initEvents() {
		add(new FragmentHomePage());
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	// Each resume reports device status 1, refreshes unread counts and contacts, cancels this
	// app's shown notifications and fetches networkSecrect again.
	@Override
	protected void onResume() {
		isLive = true;
		BaseFragment fragmentCurrent = (BaseFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		if (!mFirstStart) {
			if (fragmentCurrent != null)
				fragmentCurrent.onFragmentResume();
		} else
			this.mFirstStart = false;
		JPushInterface.onResume(this);
		changeDeviceStatus("1");
		Constants.HOME_PAGE_RIGHT_HIDE = false;
		new MessageUnReadHandler().execute(getApplicationContext());
		ContactUpdateReceiver.updateContacts(getApplicationContext());
		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancelAll();
		Constants.networkSecrect = DataNetworkSecrect.executeHttpGet();
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	// MyLoading.clearDialog is called before isLive drops to false.
	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		unregisterReceiver(mBroadcastReceiver);
		LoginObserver.removeListener(this);
		ObserverMessageComming.removeListener(this);
		ObserverRemindeNumberChange.removeListener(this);
		MyLoading.clearDialog();
		isLive = false;
		super.onDestroy();
	}

	// Status -1 is reported only when no process of this package is in the foreground, so a stop
	// while the app is still in front sends nothing.
	@Override
	protected void onStop() {
		if (!isAppOnForeground()) {
			changeDeviceStatus("-1");
		}
		super.onStop();

	}

	// Scans running processes for one named exactly like the package with foreground importance; a
	// null list counts as not in the foreground.
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	// Sends the status string together with Constants.lastMsgId: 1 on resume, -1 on exit or on
	// leaving the foreground. Only a failure gives feedback, as a toast of the error message.
	private void changeDeviceStatus(String status) {
		ProtocolDeviceStatus deviceStatus = new ProtocolDeviceStatus(
				getApplicationContext());
		deviceStatus.fetch(status, Constants.lastMsgId,
				new BaseProtocol.RequestCallBack<String>() {

					@Override
					public void onRequestSuccess(String formData,
							String successMessage) {

					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestLoading(long current, long total) {

					}

					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						Toast.makeText(getApplicationContext(), errorMessage,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {

					}
				});

	}

	public void showTitleBar() {
		this.mTitleBar.setVisibility(View.VISIBLE);
	}

	public void hideTitleBar() {

		this.mTitleBar.setVisibility(View.GONE);
	}

	public void showBottomBar() {
		this.mBottomBar.setVisibility(View.VISIBLE);
	}

	public void hideBottomBar() {
		this.mBottomBar.setVisibility(View.GONE);
	}

	// Home titles carry the title and sub-title separated by a comma: Club,3 shows Club with
	// sub-title 3, and Club,0 hides the sub-title. A bare Club sets only the title and leaves the
	// sub-title's visibility unchanged.
	public void setHomeTitle(String title) {

		String[] array = title.split(",");
		if (array.length > 1) {
			this.mTVTitle.setText(array[0]);
			if (array[1].equals("") || array[1].equals("0")) {
				this.mTSubTitle.setVisibility(View.GONE);
			} else {
				this.mTSubTitle.setText(array[1]);
				this.mTSubTitle.setVisibility(View.VISIBLE);
			}
		} else {
			this.mTVTitle.setText(array[0]);
		}

	}

	// Plain title at 18 sp with the sub-title hidden, so it resets what setHomeTitle may have
	// shown.
	public void setTitle(String title) {

		this.mTVTitle.setText(title);
		this.mTVTitle.setTextSize(18);
		this.mTSubTitle.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	// Also 0 before the bar has been laid out, because getHeight reports 0 until then.
	public int getTitleHeight() {
		if (this.mTitleBar != null)
			return this.mTitleBar.getHeight();
		else
			return 0;
	}

	// Forwards only request code 10 with RESULT_OK, and only when the last added fragment is a
	// FragmentChargeBillPay.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == RESULT_OK) {
			if (currentFragment instanceof FragmentChargeBillPay) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// setIntent makes getIntent return the new intent, which forwardByPushMessage then routes.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		forwardByPushMessage(getIntent());
	}

	// Handles two intent shapes: a message_bundle whose JPush extra JSON carries msg_type, and a
	// schedule_id string. msg_type 10000 opens a chat. An unknown chat id goes to
	// getRemoteChatRoom. A known room has its unread count set to 0, is saved, is passed to
	// insertNewMessage and is opened with mode 0 for type 3 or mode 1 for types 1 and 2.
	private void forwardByPushMessage(Intent intent) {
		if (intent.getBundleExtra("message_bundle") != null) {
			String message = intent.getBundleExtra("message_bundle").getString(JPushInterface.EXTRA_EXTRA);
			JSONObject value = JSON.parseObject(message);
			// The JSONObject is serialised back to text before binding to MessageInfoExtras;
			// msg_type must be numeric, or parseInt throws.
			MessageInfoExtras messageExtra = JSON.parseObject(value.toJSONString(), MessageInfoExtras.class);
			int type = Integer.parseInt(messageExtra.getMsg_type());
			if (intent != null) {
				switch (type) {
				case 10000:
					SQLiteDatabase db = SqliteManager.db;
					ChatRoom chatRoom = ChatRoomsDataBaseHelper.findChatRoomByChatId(db, messageExtra.getChat_id());
					FragmentChatInterFace fcf = null;
					if (chatRoom == null) {
						ObserverUnReadMessage.getRemoteChatRoom(getApplicationContext(), messageExtra);
					} else {
						chatRoom.setUnread_msg_num("0");
						ChatRoomsDataBaseHelper.updateChatRoomInfo(db, chatRoom);
						ObserverMessageComming.insertNewMessage(chatRoom, type);
						if (chatRoom.getType().equals("3")) {
							fcf = new FragmentChatInterFace(chatRoom, 0);
						} else if (chatRoom.getType().equals("1") || chatRoom.getType().equals("2")) {
							fcf = new FragmentChatInterFace(chatRoom, 1);
						}
						add(fcf);
					}
					break;
				default:
					break;
				}
			}
		} else if (intent.getStringExtra("schedule_id") != null) {
			// Model type 1 opens the schedule editor and type 2 opens the activity detail for
			// model_id; an id missing from the local database does nothing.
			String id = intent.getStringExtra("schedule_id");
			ScheduleInfo schedule = ScheduleDataBaseHelper.findScheduleById(SqliteManager.db, id);
			if (schedule != null) {
				if (schedule.getModel_type().equals("1")) {
					add(new FragmentAddSchedule(1, schedule, "" ,null));
				} else if (schedule.getModel_type().equals("2")) {
					add(new FragmentActivityDetail(schedule.getModel_id(), 1, true, "-1", null));
				}
			}
		}

	}

	// Only checks that msg_type parses as an integer and logs a non-numeric value; the parsed
	// number is not kept.
	@Override
	public void onNewMessage(MessageInfoExtras messageExtra) {
		try {
			Integer.parseInt(messageExtra.getMsg_type());
		} catch (NumberFormatException e) {
			LogUtils.d(LOG_TAG, "Error by onNewMessage in MainActivity");
			e.printStackTrace();
		}
	}

	// Empties the back stack one immediate pop at a time, then pushes the login screen on the
	// empty stack.
	public void backToLogin() {
		FragmentManager manager = getSupportFragmentManager();
		while (manager.getBackStackEntryCount() > 0)
			popBackStackSychronized();
		add(new FragmentLoginCenter());
	}


	@Override
	public void onInsertMessage(ChatRoom chatRoom, int type) {
		
	}

	@Override
	public void onLogin() {
		
	}

	// Clears the stored user info for the phone saved in preferences, through the current
	// SqliteManager.db.
	@Override
	public void onLogout() {
		String phone = SharedDataUtil.getSharedData(getApplicationContext(),
				SharedDataUtil.SAVED_USERINFO, "phone_number", "");
		UserInfoDataBase.clearUserInfoDB(SqliteManager.db, phone);
		
	}

	// Home tab badge: hidden at 0 or below, the number itself for 1 to 98, and 99+ from 99 up, so
	// 99 already shows as 99+.
	@Override
	public void onRemindNumberChange(int remindNumber, int type) {
		if (remindNumber <= 0)
			homeRemindNumber.setVisibility(View.GONE);
		else if (remindNumber > 0 && remindNumber < 99) {
			homeRemindNumber.setVisibility(View.VISIBLE);
			homeRemindNumber.setText(remindNumber + "");
		} else {
			homeRemindNumber.setVisibility(View.VISIBLE);
			homeRemindNumber.setText("99+");
		}
		
	}

}
