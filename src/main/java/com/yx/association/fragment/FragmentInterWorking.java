/*
 * Shows the groups the user can reach from the current community: a list of joined groups and
 * three optional category sections, each a ListView inside one ScrollView, all filled from a
 * single ProtocolInterWorking response. exec starts two independent requests. getDistricts fills
 * the shared cities list, and getInterWorking loads the groups for the current city_code. The
 * district popup from addPopupWindow reads that same cities list; picking an entry sets city_code,
 * reloads the groups and updates the district label. Tapping a joined group clears its stored
 * alert flag and switches to it, while the other lists open a group introduction.
 */
package com.yx.association.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterCityDistrict;
import com.yx.association.adapter.AdapterInterWorking;
import com.yx.association.adapter.AdapterJoinedGroup;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.CityInfo;
import com.yx.association.bean.ResponseCitiesList;
import com.yx.association.bean.ResponseInterWorking;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.AssociationManager;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolGetInterworkDistricts;
import com.yx.association.protocol.ProtocolInterWorking;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.ListViewForScrollView;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

public class FragmentInterWorking extends BaseFragment{
	private static final String LOG_TAG = FragmentInterWorking.class.getSimpleName();
	@InjectView(id = R.id.scroll)
	private ScrollView scroll;
	@InjectView(id = R.id.lv_shangmeng)
	private ListViewForScrollView	lv_shangmeng;
	@InjectView(id = R.id.lv_club)
	private ListViewForScrollView	lv_club;
	@InjectView(id = R.id.lv_commerce)
	private ListViewForScrollView	lv_commerce;
	@InjectView(id = R.id.lv_joined)
	private ListViewForScrollView	lv_joined;
	
	@InjectView(id = R.id.ll_club)
	private LinearLayout	ll_club;
	@InjectView(id = R.id.ll_shangmeng)
	private LinearLayout	ll_shangmeng;
	@InjectView(id = R.id.ll_commerce)
	private LinearLayout	ll_commerce;
	/**
	 * Built lazily on the first open and reused afterwards. A non-null value also tells
	 * getDistricts that an adapter exists and must be notified.
	 */
	private PopupWindow popupWindow;
	private ImageView inter_triangle,back_inter;
	private View rl_inter;
	private TextView	tv_district,all_community;
	/**
	 * Read from the inflated popup view when the popup is first built, and used only to compute
	 * the popup's x offset.
	 */
	private int popupWidth;
	private int popupHeight;
	private AdapterInterWorking adapterShangmeng,adapterClub,adapterCommerce;
	private AdapterJoinedGroup mJoinedAdapter;
	private ActionText text = new ActionText();
	/**
	 * Replaced on every successful load. The item click handlers index these lists by position, so
	 * each must be the list backing the adapter currently set on its ListView.
	 */
	private List<UserCommunity> mShangmengList,mClubList,mCommerceList,mJoinedList;
	/**
	 * Never reassigned, only cleared and refilled, so the popup adapter holding this object sees
	 * later district results.
	 */
	private List<CityInfo> cities = new ArrayList<CityInfo>();
	/**
	 * Starts empty until a district is picked. Every ProtocolInterWorking fetch sends whatever
	 * value it holds at that moment.
	 */
	private String city_code = "";
	/**
	 * Returned by getTitle and rewritten after each successful load from the chosen district, or
	 * from the all-regions text when no district was given.
	 */
	private String title = "互通,所有地区";
	/**
	 * Receives the overall alert visibility that getInterWorking computes after each successful
	 * load.
	 */
	InterAlarm  interAlarm;
	public interface InterAlarm{
		void setAlarmVisible(Boolean  b);
	}
	public FragmentInterWorking() {
		super();
	}	
	
	public FragmentInterWorking(InterAlarm interAlarm) {
		super();
		this.interAlarm = interAlarm;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_interworking);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		text.setWeight(1);
		return new Action[]{new ActionLeftArrow(),text};
	}


	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public boolean showTitle() {
		return false;
	}
	
	/**
	 * Hides the four lists while the fragment is paused. onFragmentResume shows them again,
	 * checking each for null first.
	 */
	@Override
	public void onFragmentPause() {
		lv_shangmeng.setVisibility(View.GONE);
		lv_joined.setVisibility(View.GONE);
		lv_commerce.setVisibility(View.GONE);
		lv_club.setVisibility(View.GONE);
		super.onFragmentPause();
	}

	@Override
	public void onFragmentResume() {
		if(lv_shangmeng!=null){
			lv_shangmeng.setVisibility(View.VISIBLE);
		}
		if(lv_joined!=null){
			lv_joined.setVisibility(View.VISIBLE);
		}
		if(lv_commerce!=null){
			lv_commerce.setVisibility(View.VISIBLE);
		}
		if(lv_club!=null){
			lv_club.setVisibility(View.VISIBLE);
		}
	}

	@Override
	void initViews() {
	    back_inter = (ImageView) findViewById(R.id.back_inter);
		rl_inter = findViewById(R.id.rl_inter);
		inter_triangle = (ImageView) findViewById(R.id.inter_triangle);
		tv_district	= (TextView) findViewById(R.id.tv_district);
		all_community	= (TextView) findViewById(R.id.all_community);
	}

	@Override
	void initEvents() {
		back_inter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mContainer.backward();
				
			}
		}); 
		rl_inter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addPopupWindow();
				
			}
		});
		all_community.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addFragment(new FragmentAllCommunity(cities));
				
			}
		});
		lv_joined.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If the tapped group is the one the user is already in, nothing is switched and
				// the fragment just goes back.
				final UserCommunity joinedCommunity=mJoinedList.get(position);
				if(!joinedCommunity.getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
					//成员状态为"0"时先填写个人信息,否则直接切换到该团
					if(joinedCommunity.getMember_status().equals("0")){
						FragmentFillPersonalInfo personalInfo=new FragmentFillPersonalInfo(joinedCommunity,true);
						addFragment(personalInfo);
					}else{
						// The alert is cleared before switching, so the overall flag is recomputed
						// with this group's flag already false.
						setInterWorkingAlarms(joinedCommunity);
						AssociationManager.switchAssociation(mContainer, joinedCommunity);
					}
				}else{
					mContainer.backward();
				}
				
				
			}
		});
		lv_shangmeng.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				FragmentGroupIntroduction group=new FragmentGroupIntroduction(mShangmengList.get(position).getCid(),0);
				addFragment(group);
			}
		});
		lv_commerce.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FragmentGroupIntroduction group=new FragmentGroupIntroduction(mCommerceList.get(position).getCid(),0);
				addFragment(group);
				
			}
		});
		lv_club.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FragmentGroupIntroduction group=new FragmentGroupIntroduction(mClubList.get(position).getCid(),0);
				addFragment(group);
				
			}
		});
		
	}
	protected void showDistricts() {
		
	}
	private void getDistricts() {
		ProtocolGetInterworkDistricts protocolGetInterworkDistricts = new ProtocolGetInterworkDistricts(mContainer);
		// Only a successful result is handled. Start, progress, error and cancel leave the
		// district list unchanged.
		protocolGetInterworkDistricts.fetch(new RequestCallBack<ResponseCitiesList>() {
			@Override
			public void onRequestStart() {

			}
			
			@Override
			public void onRequestSuccess(ResponseCitiesList formData, String successMessage) {
				// The same list object is refilled, so a popup that is already built sees the new
				// districts once its adapter is notified.
				cities.clear();
				cities.addAll(formData.getData());
				if(popupWindow != null) {
					((AdapterCityDistrict) ((ListView) popupWindow.getContentView().findViewById(R.id.list_wrap_default)).getAdapter()).notifyDataSetChanged();
				}
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				
			}
			@Override
			public void onCancel() {
				
			}
		});
	}
	/**
	 * 清除该团的互通提醒,若已加入的团都没有提醒则清除总提醒
	 * @param joinedCommunity
	 */
	protected void setInterWorkingAlarms(UserCommunity joinedCommunity) {
		// Per-group flags live in the INTER_WORKING store under INTER_WORKING + "_" + cid, so cid
		// "12" uses the key INTER_WORKING_12. The overall flag uses the bare INTER_WORKING key in
		// the same store.
		SharedDataUtil.setSharedData(mContainer, SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING+"_"+joinedCommunity.getCid(), "false");
		Boolean isAlarm=false;
		// The scan stops at the first joined group still marked "true". Only if none is found is
		// the overall flag cleared. This method writes preferences only and does not touch
		// interAlarm.
		for (UserCommunity uCommunity : mJoinedList) {
			if(SharedDataUtil.getSharedData(mContainer, SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING+"_"+uCommunity.getCid(), "false").equals("true")){
				isAlarm=true;
				break;
			}
		}
		if(!isAlarm){
			SharedDataUtil.setSharedData(mContainer, SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING, "false");
		}
	}
	@Override
	public void exec() {
		// The two requests are not chained, so districts and groups can arrive in either order.
		getDistricts();
		getInterWorking(null);
	}
	/**
	 * cityInfo is used only to build the title. The request reads the city_code field, so callers
	 * must set city_code before calling, as selectDistrict does.
	 */
	private void getInterWorking(final CityInfo cityInfo) {
		ProtocolInterWorking protocolInterWorking = new ProtocolInterWorking(mContainer);
		protocolInterWorking.fetch(city_code, new RequestCallBack<ResponseInterWorking>() {

			@Override
			public void onRequestStart() {
				 // The loading dialog is shown on start and on each progress callback, and
				 // dismissed on success, error or cancel.
				 MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onRequestSuccess(ResponseInterWorking formData, String successMessage) {
					MyLoading.getDialog(mContainer).dismiss();
					if(formData!=null){
					mJoinedList=formData.getJoined_communities();
					mJoinedAdapter=new AdapterJoinedGroup(mContainer,mJoinedList);
					// The divider is a light grey line inset 24 px from the left and 2 px tall;
					// the same divider is used for every list here.
					lv_joined.setDivider(new InsetDrawable(new ColorDrawable(Color.parseColor("#eeeeee")), 24,0,0,0));
					lv_joined.setDividerHeight(2);
					lv_joined.setAdapter(mJoinedAdapter);
					// Only the first joined group whose flag is "true" decides the outcome,
					// because the loop breaks there. If that group is the current one, its flag
					// and the overall flag are cleared and the alert hidden. Otherwise the alert
					// stays visible. Example: [A false, B true and not current] makes isAlarm
					// true, so setAlarmVisible(true) is called.
					Boolean isAlarm=false;;
					for (UserCommunity uCommunity : mJoinedList) {
						if(SharedDataUtil.getSharedData(mContainer, SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING+"_"+uCommunity.getCid(), "false").equals("true")){
							
							if(uCommunity.getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
								SharedDataUtil.setSharedData(mContainer, SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING+"_"+uCommunity.getCid(), "false");
								SharedDataUtil.setSharedData(mContainer, SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING, "false");
								interAlarm.setAlarmVisible(false);
							}else{
								isAlarm=true;
							}
							break;
						}
					}
					if(!isAlarm){
						SharedDataUtil.setSharedData(mContainer, SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING, "false");
						interAlarm.setAlarmVisible(false);
					}else{
						interAlarm.setAlarmVisible(true);
					}
					
					// Each category section is hidden when its list is empty. Otherwise it gets a
					// fresh adapter and is made visible, so a section hidden on an earlier load
					// can reappear.
					mShangmengList = formData.getShangmeng();
					if(mShangmengList.size() <= 0) {
						ll_shangmeng.setVisibility(View.GONE);
					}else {
						adapterShangmeng = new AdapterInterWorking(mContainer,mShangmengList);
						lv_shangmeng.setDivider(new InsetDrawable(new ColorDrawable(Color.parseColor("#eeeeee")), 24,0,0,0));
						lv_shangmeng.setDividerHeight(2);
						lv_shangmeng.setAdapter(adapterShangmeng);
						ll_shangmeng.setVisibility(View.VISIBLE);
					}
					mCommerceList = formData.getCommerce();
					if(mCommerceList.size() <= 0) {
						ll_commerce.setVisibility(View.GONE);
					}else {
						adapterCommerce = new AdapterInterWorking(mContainer,mCommerceList);
						lv_commerce.setDivider(new InsetDrawable(new ColorDrawable(Color.parseColor("#eeeeee")), 24,0,0,0));
						lv_commerce.setDividerHeight(2);
						lv_commerce.setAdapter(adapterCommerce);
						ll_commerce.setVisibility(View.VISIBLE);
					}
					mClubList = formData.getClub();
					if(mClubList.size() <= 0) {
						ll_club.setVisibility(View.GONE);
					}else {
						adapterClub = new AdapterInterWorking(mContainer,mClubList);
						lv_club.setDivider(new InsetDrawable(new ColorDrawable(Color.parseColor("#eeeeee")), 24,0,0,0));
						lv_club.setDividerHeight(2);
						lv_club.setAdapter(adapterClub);
						ll_club.setVisibility(View.VISIBLE);
					}
					// A null cityInfo, as in the first call from exec, gives the all-regions
					// title.
					if(cityInfo!=null){
						title = "互通,"+cityInfo.getName();
					}else{
						title = "互通,"+"所有地区";
					}
					// Posted so the scroll runs after the current pass, once the new adapters have
					// changed the lists' heights, leaving the ScrollView at the top.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							if(scroll!=null){
								scroll.fullScroll(ScrollView.FOCUS_UP);
							}
						}
					});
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
	/**
	 * 所有地区弹出框
	 */
	private void addPopupWindow() {
		// The popup is inflated and configured only once. Later opens skip straight to showing it.
		if(popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContainer.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.list_view_default, null);
			ListView mListView = (ListView) view.findViewById(R.id.list_wrap_default);
			// The popup and its adapter are built only on the first open, so the adapter keeps the
			// list object that "cities" held at that moment. getDistricts refills that same list
			// and notifies the adapter.
			AdapterCityDistrict adapter = new AdapterCityDistrict(mContainer, cities);
			mListView.setAdapter(adapter);
			selectDistrict(mListView,adapter);
			// -2 is WRAP_CONTENT for both width and height.
			popupWindow = new PopupWindow(view, -2, -2);
			popupWindow.setAnimationStyle(R.style.popup_show);
			// A background drawable (fully transparent here), together with focusable and
			// outside-touchable, lets a touch outside the popup dismiss it.
			ColorDrawable dw = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			popupWidth = view.getMeasuredWidth();
			popupHeight = view.getMeasuredHeight();
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					inter_triangle.setBackgroundResource(R.drawable.triangle_down);
				}
			});
		}
		inter_triangle.setBackgroundResource(R.drawable.triangle_up);
		WindowManager wm = (WindowManager) mContainer.getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// x = (screenW - popupWidth) / 4 and y = 1.5 × the header height. For example, screenW
		// 1080 and popupWidth 400 give x = 170, and a header of 100 px gives y = 150.
		popupWindow.showAtLocation(rl_inter, Gravity.NO_GRAVITY, (screenW - popupWidth) / 4, rl_inter.getHeight() * 3 / 2);
	}
	/**
	 * The item is read from the popup's own adapter. city_code is set before getInterWorking runs
	 * because the fetch reads that field. Dismissing first resets the arrow through the dismiss
	 * listener.
	 */
	private void selectDistrict(ListView listView,final AdapterCityDistrict adapter) {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				CityInfo cityInfo = (CityInfo) adapter.getItem(position);
				city_code = cityInfo.getCity_code();
				popupWindow.dismiss();
				getInterWorking(cityInfo);
				tv_district.setText(cityInfo.getName());
			}
		});
	}

}
