/*
 * Shows the communities for one city code, split into two lists, and lets the user switch the city
 * through a popup. exec() runs getCommunities(), which sends city_code through
 * ProtocolGetAllCommunities. On success it fills lv_joined from the connect_apply list and
 * lv_inter from the all list, hiding each section when its list is empty. Picking a city in the
 * popup stores its code in city_code and fetches again, so city_code is the state the popup and
 * the request share. Item clicks read applyList or unJoinList by position, so they depend on a
 * completed fetch.
 */
package com.yx.association.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterCityDistrict;
import com.yx.association.adapter.AdapterInterWorking;
import com.yx.association.adapter.AdapterJoinedGroup;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.CityInfo;
import com.yx.association.bean.ResponseAllCommunity;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetAllCommunities;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.ListViewForScrollView;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

public class FragmentAllCommunity extends BaseFragment {

	@InjectView(id = R.id.lv_joined)
	private ListViewForScrollView lv_joined;
	@InjectView(id = R.id.lv_inter)
	private ListViewForScrollView lv_inter;
	private AdapterJoinedGroup adapterApply;
	private AdapterInterWorking adapterUnJoin;
	private ActionText text = new ActionText();
	/**
	 * Replaced by the constructor's list. The popup adapter is built on whatever list this field
	 * holds when the popup is first opened.
	 */
	private List<CityInfo> cities = new ArrayList<CityInfo>();
	private ImageView back_inter;
	private View rl_inter;
	private TextView tv_district;
	private PopupWindow popupWindow;
	private ImageView inter_triangle;
	/**
	 * The first fetch from exec() sends this initial value. Each district pick in selectDistrict
	 * overwrites it before fetching again.
	 */
	private String city_code = "";
	@InjectView(id = R.id.ll_inter_apply)
	private View ll_inter_apply;
	@InjectView(id = R.id.ll_inter)
	private LinearLayout ll_inter;
	/**
	 * Both stay null until a successful response with non-null data. The same list objects go to
	 * the adapters, so click positions index them directly.
	 */
	private List<UserCommunity> applyList;
	private List<UserCommunity> unJoinList;

	public FragmentAllCommunity(List<CityInfo> cities) {
		this.cities = cities;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_all_community);
		return getContentView();
	}

	@Override
	void initViews() {
		back_inter = (ImageView) findViewById(R.id.back_inter);
		rl_inter = findViewById(R.id.rl_inter);
		inter_triangle = (ImageView) findViewById(R.id.inter_triangle);
		tv_district = (TextView) findViewById(R.id.tv_district);
	}

	@Override
	void initEvents() {
		back_inter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContainer.backward();
			}
		});
		rl_inter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addPopupWindow();
			}
		});
		lv_joined.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click opens the introduction only when the member type is "1"; otherwise
				// nothing happens. This list passes mode 2, while lv_inter below passes 1.
				if (UserInfo.getInstance().getMember().getMember_type()
						.equals("1"))
					addFragment(new FragmentGroupIntroduction(applyList.get(
							position).getCid(), 2));
			}
		});
		lv_inter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (UserInfo.getInstance().getMember().getMember_type()
						.equals("1"))
					addFragment(new FragmentGroupIntroduction(unJoinList.get(
							position).getCid(), 1));
			}
		});
	}

	@Override
	public void exec() {
		getCommunities();
	}

	/**
	 * Builds the popup only on the first call and reuses it afterwards. The triangle points up
	 * while the popup is open and is reset to down by the dismiss listener.
	 */
	private void addPopupWindow() {
		if (popupWindow == null) {
			View popView = ((LayoutInflater) mContainer
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_view_default, null);
			ListView listView = (ListView) popView
					.findViewById(R.id.list_wrap_default);
			AdapterCityDistrict adapter = new AdapterCityDistrict(mContainer,
					cities);
			listView.setAdapter(adapter);
			selectDistrict(listView, adapter);
			popupWindow = new PopupWindow(popView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popup_show);
			// A background drawable together with focusable and outside-touchable lets a touch
			// outside the popup, or the back key, dismiss it. The drawable is fully transparent,
			// so nothing is drawn.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			popupWindow
					.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							inter_triangle
									.setBackgroundResource(R.drawable.triangle_down);
						}
					});
		}
		inter_triangle.setBackgroundResource(R.drawable.triangle_up);
		// The city list may have been filled since the popup was built.
		((AdapterCityDistrict) ((ListView) popupWindow.getContentView().findViewById(R.id.list_wrap_default)).getAdapter()).notifyDataSetChanged();
		// For example, a screen width of 1080 and an rl_inter height of 96 give x = (1080 - 96) /
		// 4 = 246 and y = 96 * 3 / 2 = 144. With NO_GRAVITY these are offsets from the window's
		// top-left corner.
		WindowManager wm = (WindowManager) mContainer
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		popupWindow.showAtLocation(rl_inter, Gravity.NO_GRAVITY,
				(width - rl_inter.getHeight()) / 4,
				rl_inter.getHeight() * 3 / 2);
	}

	/**
	 * city_code must be set before getCommunities() runs, or the request would go out with the
	 * previous code. The label is updated right away, before the response arrives.
	 */
	private void selectDistrict(ListView listView,
			final AdapterCityDistrict adapter) {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityInfo city = (CityInfo) adapter.getItem(position);
				city_code = city.getCity_code();
				popupWindow.dismiss();
				getCommunities();
				tv_district.setText(city.getName());
			}
		});
	}

	@Override
	public Action[] getActions() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public boolean showTitle() {
		return false;
	}

	@Override
	public void onFragmentResume() {

	}

	/**
	 * Each call creates a new protocol object. The loading dialog is shown on start and on
	 * progress, and dismissed on error, success and cancel. If formData is null, only the dialog
	 * is closed and both lists keep their previous contents.
	 */
	protected void getCommunities() {
		ProtocolGetAllCommunities protocol = new ProtocolGetAllCommunities(
				mContainer);
		protocol.fetch(city_code,
				new BaseProtocol.RequestCallBack<ResponseAllCommunity>() {

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onRequestSuccess(ResponseAllCommunity formData,
							String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						if (formData != null) {
							applyList = formData.getConnect_apply();
							// Every non-empty response gets a fresh adapter rather than an update
							// to the old one. The divider is a light grey line inset 24 pixels
							// from the left and 2 pixels high.
							if (applyList.size() > 0) {
								adapterApply = new AdapterJoinedGroup(
										mContainer, applyList);
								lv_joined
										.setDivider(new InsetDrawable(
												new ColorDrawable(Color
														.parseColor("#eeeeee")),
												24, 0, 0, 0));
								lv_joined.setDividerHeight(2);
								lv_joined.setAdapter(adapterApply);
								ll_inter_apply.setVisibility(View.VISIBLE);
							} else {
								ll_inter_apply.setVisibility(View.GONE);
							}
							unJoinList = formData.getAll();
							// Uses the same rule as the section above: a size of zero hides the
							// section, and anything larger rebuilds the list and shows it.
							if (unJoinList.size() <= 0) {
								ll_inter.setVisibility(View.GONE);
							} else {
								adapterUnJoin = new AdapterInterWorking(
										mContainer, unJoinList);
								lv_inter.setDivider(new InsetDrawable(
										new ColorDrawable(Color
												.parseColor("#eeeeee")), 24, 0,
										0, 0));
								lv_inter.setDividerHeight(2);
								lv_inter.setAdapter(adapterUnJoin);
								ll_inter.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}
}
