/*
 * Builds the bridge home screen: two lists of bridge posts, the user's own and others', filled
 * from one server request, plus title-bar buttons to publish and search. BaseFragment drives the
 * setup: initViews binds views and may show a first-visit splash, initEvents wires the clicks, and
 * exec loads the data. Every path that can change the lists calls getBridgeList again, which
 * rebuilds both adapters from the fresh response. Those paths are a full-list screen reporting a
 * delete and the publish screen reporting "ok". Item taps open a detail screen for the tapped
 * BridgeInfo.
 */
package com.yx.association.fragment;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterBridgeItem;
import com.yx.association.bean.BridgeInfo;
import com.yx.association.bean.ResponseBridgeList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetBridgeHome;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionRightImage;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.ScreenUtils;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.MyLoading;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FragmentBridgeHome extends BaseFragment {

	/**
	 * Title-bar buttons are kept as fields because initViews, initEvents, getActions and
	 * onFragmentResume all work on these same two instances.
	 */
	private ActionRightImage actionAdd = new ActionRightImage();
	private ActionRightImage actionSearch = new ActionRightImage();
	private EditText bridge_search;
	private View ll_bridge_mine;
	private ListView bridge_mine;
	private View ll_bridge_other;
	private ListView bridge_others;
	/**
	 * Set only in the success callback of getBridgeList and replaced on each reload; item clicks
	 * read from them, which can only happen once a list has an adapter.
	 */
	private AdapterBridgeItem adapterMine;
	private AdapterBridgeItem adapterOther;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_shangmeng_bridge);
		return getContentView();
	}

	@Override
	void initViews() {
		bridge_search = (EditText) findViewById(R.id.bridge_search);
		ll_bridge_mine = findViewById(R.id.ll_bridge_mine);
		bridge_mine = (ListView) findViewById(R.id.bridge_mine);
		ll_bridge_other = findViewById(R.id.ll_bridge_other);
		bridge_others = (ListView) findViewById(R.id.bridge_others);

		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
		actionSearch.setBackGroundImage(R.drawable.activity_icon_search);
		
		setSplashInfo();
	}
	
	// Shows a full-screen splash overlay the first time; a tap removes it.
	private void setSplashInfo() {
		// A missing preference falls back to "true", so a fresh install counts as the first visit;
		// an empty stored value is treated the same way.
		String first_time = SharedDataUtil.getSharedData(mContainer,SharedDataUtil.BRIDGE_FIRST, SharedDataUtil.BRIDGE_FIRST,"true");
		if (first_time.equals("")|| first_time.equals("true")) {
			// The flag is written before the overlay is added, so the splash shows at most once
			// even if it is never tapped.
			SharedDataUtil.setSharedData(mContainer,SharedDataUtil.BRIDGE_FIRST, SharedDataUtil.BRIDGE_FIRST,"false");
			final WindowManager windowManager = mContainer.getWindowManager();
			final ImageView splash = new ImageView(mContainer);
			splash.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			splash.setScaleType(ImageView.ScaleType.FIT_XY);
			splash.setImageResource(R.drawable.bridge_splash);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// The overlay is a separate window added through WindowManager rather than a child of
			// the fragment layout, so it covers the whole screen including the title bar; its size
			// is taken from the screen dimensions to match.
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			params.format = PixelFormat.RGBA_8888;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = ScreenUtils.getScreenWidth(mContainer);
			params.height = ScreenUtils.getScreenHeight(mContainer);
			windowManager.addView(splash, params);
			// Tapping the overlay is the only way it is removed.
			splash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					windowManager.removeView(splash);
				}
			});
		}
	}

	@Override
	void initEvents() {
		ll_bridge_mine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View mine) {
				// Opens the full list with argument "1" from the own-posts header and "2" from the
				// others header; the callback reloads this screen only when the list reports a
				// deletion.
				addFragment(new FragmentBridgeAllList("1",new FragmentBridgeAllList.DeleteBridgeInfo() {
					@Override
					public void deleteBridge(Boolean isDelete) {
						if(isDelete){
							getBridgeList();
						}
					}
				}));
			}
		});
		bridge_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into the adapter built from the response's mine list.
				BridgeInfo bridge = (BridgeInfo) adapterMine.getItem(position);
				addFragment(new FragmentBridgeInfoDetail(bridge));
			}
		});
		ll_bridge_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View mine) {
				addFragment(new FragmentBridgeAllList("2",new FragmentBridgeAllList.DeleteBridgeInfo() {
					@Override
					public void deleteBridge(Boolean isDelete) {
						if(isDelete){
							getBridgeList();
						}
					}
				}));
			}
		});
		bridge_others.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BridgeInfo bridge = (BridgeInfo) adapterOther.getItem(position);
				addFragment(new FragmentBridgeInfoDetail(bridge));
			}
		});
		actionAdd.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				// After publishing, the home lists reload only when the reported status equals
				// "ok"; any other status leaves them as they were.
				addFragment(new FragmentReleaseBridge(new FragmentReleaseBridge.ReleaseBridgeInfo() {
					@Override
					public void releaseBridge(String status) {
						if (status.equals("ok")) {
							getBridgeList();
						}
					}
				}));
			}
		});
		actionSearch.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				addFragment(new FragmentSearchBridges());
			}
		});
	}

	@Override
	public void exec() {
		// Loads the lists first; getSecrect runs afterwards and touches no view.
		getBridgeList();
		getSecrect();
	}
	
	// Encrypts the host name with DES; the result is not used.
	private void getSecrect(){
		// Any encoding or cipher exception is caught and printed, so exec carries on.
		try {
			String moweiyi = "api.sample-host.example";
			String key = "CHANGEME";
			SecretKeySpec  secretKey  =  new SecretKeySpec(key.getBytes("utf-8"),  "DES");
			Cipher cipher= Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,secretKey);
			byte[]  sonmenits = cipher.doFinal(moweiyi.getBytes("utf-8"));
			String  moweiyis = new String(sonmenits, "UTF-8");   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getBridgeList() {
		ProtocolGetBridgeHome pget = new ProtocolGetBridgeHome(mContainer);
		// The shared loading dialog is shown at request start and on each progress report, and
		// dismissed on success, error and cancel, so every finished request closes it.
		pget.fetch(new BaseProtocol.RequestCallBack<ResponseBridgeList>() {
			@Override
			public void onRequestSuccess(ResponseBridgeList formData,
					String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// Both adapters are rebuilt from the new response rather than updated; the last
				// argument is 0 for the user's own posts and 1 for others', matching the list each
				// adapter is attached to.
				adapterMine = new AdapterBridgeItem(mContainer,
						formData.getMine(), 0);
				bridge_mine.setAdapter(adapterMine);
				adapterOther = new AdapterBridgeItem(mContainer,
						formData.getOther(), 1);
				bridge_others.setAdapter(adapterOther);
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long current, long size) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String statusCode,
					String failReasonMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// On failure the lists keep whatever adapters they had, and the server's reason is
				// shown as a toast.
				Toast.makeText(mContainer, failReasonMessage, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	@Override
	public Action[] getActions() {
		ActionText at = new ActionText();
		// Weight 1 lets the title text take the space left between the back arrow and the two
		// image buttons.
		at.setWeight(1);
		return new Action[]
		{new ActionLeftArrow(), at, actionAdd, actionSearch};
	}

	@Override
	public String getTitle() {
		return "商桥";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		// Re-applies the same icons set in initViews each time the fragment returns to the front.
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
		actionSearch.setBackGroundImage(R.drawable.activity_icon_search);
	}

}
