/*
 * Shows the server's list of activities and lets the user narrow it with three dropdown filters
 * (category, time, association) and a management panel with "mine" and "joined" toggles. The tab
 * bar opens a shared menu panel. Opening a tab records its index through setCategoryData and fills
 * condition_list with that filter's options. Picking an option, confirming or resetting the
 * toggles writes into the filter fields, rebuilds the tab titles and calls getActivitiesList,
 * which sends the current filter fields as the request. The fragment registers with
 * ObserverAPInfoChange when its view is created and unregisters in onBackward, so comment and join
 * counts in the loaded list can be patched in place.
 */
package com.yx.association.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yx.association.R;
import com.yx.association.adapter.AdapterActivityFilter;
import com.yx.association.adapter.AdapterLoadingActivityItem;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ActivitySearchCondition;
import com.yx.association.bean.ResponseActivitiesList;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.Constants;
import com.yx.association.fragment.FragmentReleaseAPManager.releaseAPSuccess;
import com.yx.association.observer.ObserverAPInfoChange;
import com.yx.association.observer.ObserverAPInfoChange.OnAPInfoChangeListener;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolDeleteActivity;
import com.yx.association.protocol.ProtocolGetActivitiesList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionRightImage;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction.OnActionListenner;
import com.yx.association.util.DialogActivityOrProjectSettings;
import com.yx.association.util.DialogActivityOrProjectSettings.DeleteItem;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;
import com.yx.association.view.Tabs;
import com.yx.association.view.Tabs.OnItemSwithedListenner;
import com.yx.association.view.Tabs.OnMulticlickListenner;
import com.yx.association.view.Tabs.OnTabSelectedListenner;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnAPInfoChangeListener so changes to an activity's comment or join counts elsewhere
 * can be shown here without a refetch.
 */
public class FragmentActivitiesList extends BaseFragment implements OnAPInfoChangeListener{
	private ListView activity_rl_list;
	private EmptyBackground activity_list_empty;
	private AdapterLoadingActivityItem adapter;
	/**
	 * Both title-bar actions are created up front because getActions, exec, onFragmentResume and
	 * initEvents must all configure the same two instances.
	 */
	private ActionRightImage actionAdd= new ActionRightImage(); 
	private ActionRightImage actionSearch= new ActionRightImage(); 
	/**
	 * The last response that had at least one row; it stays null until then, and onapInfoChange
	 * does nothing while it is null.
	 */
	private ResponseActivitiesList activities;
	@InjectView(id=R.id.condition_done)
	private TextView condition_done;
	@InjectView(id=R.id.condition_ismine_hide)
	private View condition_ismine_hide;
	@InjectView(id=R.id.condition_reset)
	private TextView condition_reset;
	@InjectView(id=R.id.condition_list)
	private ListView condition_list;
	@InjectView(id=R.id.layout_menus)
	private View layout_menus;
	@InjectView(id=R.id.tab_search_condition)
	private Tabs tab_search_condition;
	@InjectView(id=R.id.tb_mine)
	private ToggleButton tb_mine;
	@InjectView(id=R.id.tb_join)
	private ToggleButton tb_join;
	@InjectView(id=R.id.rl_condition_hide)
	private View rl_condition_hide;
	/**
	 * Filter options copied from Constants.conditions in exec; setCategoryData builds no filter
	 * adapter while this is null.
	 */
	private ActivitySearchCondition conditions;
	
	@InjectView(id=R.id.pop_mine)
	private View tabs_filter;
	@InjectView(id=R.id.popup_areas)
	private View tabs_community;
	@InjectView(id=R.id.popup_areas)
	private View tabs_time;
	@InjectView(id=R.id.popup_areas)
	private View tabs_catergory;
	
	private String category = "";  //活动分类
	private String date_condition = "";  //活动时间
	private String community = "";  //协会
	/**
	 * Two comma-joined flags, "mine" then "joined", each "0" or "1"; with both toggles checked the
	 * value is "1,1".
	 */
	private String type = "0,0";  //管理

	private String keyword = "";  //搜索关键字
	private AdapterActivityFilter adapterFilter;
	private int currentFilterIndex  = 0;  //当前过滤条件
	private Animation animationMenuDown;
	/**
	 * Tab labels; a picked option's text replaces the default, and picking "全部" restores it.
	 */
	private String tab1 = "分类";
	private String tab2 = "时间";
	private String tab3 = "协会";
	
	/**
	 * The array holds the label values as they were when it was built, so reassigning tab1..tab3
	 * has no effect until a new array is built; each menu-closing handler does that before calling
	 * init.
	 */
	private String[] titles = new String[]{tab1,tab2,tab3,"管理"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_activity_listview);
		// Paired with removeListener in onBackward; without that removal the observer would keep
		// calling this fragment after it is left.
		ObserverAPInfoChange.addListener(this);
		return getContentView();
	}
	@Override
	void initViews() {
		activity_rl_list = (ListView) findViewById(R.id.activity_rl_list);
		activity_list_empty = (EmptyBackground) findViewById(R.id.activity_list_empty);
		activity_list_empty.init(R.drawable.activity_no_data, "暂时还没有活动！");
		
		// Played on a dropdown each time OnTabSelect opens it.
		animationMenuDown = AnimationUtils.loadAnimation(mContainer, R.anim.animation_menu_down); 
	}

	@Override
	void initEvents() {
		// Reset clears only the two management toggles and type; the category, time and
		// association choices are kept for the refetch.
		condition_reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tb_mine.setChecked(false);
				tb_join.setChecked(false);
				type = "0,0";
				getActivitiesList();
				layout_menus.setVisibility(View.GONE);
				titles = new String[]{tab1,tab2,tab3,"管理"};
				tab_search_condition.init(titles, R.layout.layout_activity_search_item);
			}
		});
		condition_done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Builds type from the toggles, e.g. mine checked and joined unchecked gives
				// "1,0".
				type = (tb_mine.isChecked()?"1":"0")+","+(tb_join.isChecked()?"1":"0");
				getActivitiesList();
				layout_menus.setVisibility(View.GONE);
				titles = new String[]{tab1,tab2,tab3,"管理"};
				tab_search_condition.init(titles, R.layout.layout_activity_search_item);
			}
		});
		actionAdd.setActionListenner(new OnActionListenner() {
			
			@Override
			public void onAction() {
				// Opens the release screen as a new fragment; the result callback does nothing, so
				// the list is not refreshed after a save.
				addFragment(new FragmentReleaseAPManager(false,1, null, null,
					new releaseAPSuccess() {

						@Override
						public void saveOk(String msg) {

						}
					}));
			}
		});
		actionSearch.setActionListenner(new OnActionListenner() {
			
			@Override
			public void onAction() {
				// Opens the search fragment with the "search_activity" key.
				addFragment(new FragmentSearch("search_activity"));
			}
		});
		condition_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The loop leaves key and value holding the last entry visited, so each filter row
				// is read as a single key/value pair: the key is sent to the server and the value
				// is shown as the tab label.
				String key="";String value="";
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) adapterFilter.getItem(position);
				for(final Iterator<Map.Entry<String, String>> i = map.entrySet().iterator(); i.hasNext();){
				       final Map.Entry<String, String> m = i.next();
				       key = m.getKey().toString();
				       value = m.getValue().toString();
				    }
				// currentFilterIndex is set by setCategoryData when a tab opens its list, so a picked
				// row is stored against the filter of the tab that is currently open: 0 category,
				// 1 time, 2 association.
				if(currentFilterIndex == 0){
					category = key;
					// "全部" puts the default label back, while key still holds that row's key.
					tab1 = (value.equals("全部")?"分类":value);
				}else if(currentFilterIndex == 1){
					date_condition = key;
					tab2 = (value.equals("全部")?"时间":value);
				}else if(currentFilterIndex == 2){
					community = key;
					tab3 = (value.equals("全部")?"协会":value);
				}
				// The panel is closed and the titles are rebuilt before the refetch, so the tab
				// bar shows the new choice even if the request fails.
				layout_menus.setVisibility(View.GONE);
				titles = new String[]{tab1,tab2,tab3,"管理"};
				tab_search_condition.init(titles, R.layout.layout_activity_search_item);
				getActivitiesList();
			}
		});
		// The menu panel starts hidden; OnTabSelect and the multiclick listener are the only
		// handlers here that show it.
		layout_menus.setVisibility(View.GONE);
		tab_search_condition.setOnTabSelectedListenner(selecteListenner);
		tab_search_condition.setOrientationCustom(0);
		tab_search_condition.setMulticlickListenner(new OnMulticlickListenner() {
			
			// Toggles the panel and styles the tab view to match: blue text with an up arrow when
			// it opens, grey text with a down arrow when it closes.
			@Override
			public void OnClick(View view, int item) {
				ImageView arrow = (ImageView) view.findViewById(R.id.condition_tag);
				TextView tv = (TextView) view.findViewById(R.id.condition_name);
				if(layout_menus.getVisibility() == View.VISIBLE){
					tv.setTextColor(Color.parseColor("#666666"));
					arrow.setImageResource(R.drawable.arrow_down);
					layout_menus.setVisibility(View.GONE);
				}else{
					tv.setTextColor(Color.parseColor("#013d96"));
					arrow.setImageResource(R.drawable.arrow_up);
					layout_menus.setVisibility(View.VISIBLE);
				}								
			}
		});
		tab_search_condition.setOnItemListenner(new OnItemSwithedListenner() {
			
			@Override
			public void OnUnswitch(View view) {
				ImageView arrow = (ImageView) view.findViewById(R.id.condition_tag);
				TextView tv = (TextView) view.findViewById(R.id.condition_name);
				arrow.setImageResource(R.drawable.arrow_down);
				tv.setTextColor(Color.parseColor("#666666"));
			}
			
			@Override
			public void OnSwitch(View view) {
				ImageView arrow = (ImageView) view.findViewById(R.id.condition_tag);
				TextView tv = (TextView) view.findViewById(R.id.condition_name);
				arrow.setImageResource(R.drawable.arrow_up);
				tv.setTextColor(Color.parseColor("#013d96"));
			}
			
			// Labels each tab view from titles by its index, so titles must have an entry for
			// every tab index; the four entries cover tabs 0 to 3.
			@Override
			public void OnInit(View view,int viewId) {
				TextView tv = (TextView) view.findViewById(R.id.condition_name);
				tv.setText(titles[viewId]);
				ImageView arrow = (ImageView) view.findViewById(R.id.condition_tag);
				arrow.setImageResource(R.drawable.arrow_down);
			}
		});
		tab_search_condition.init(titles, R.layout.layout_activity_search_item);
		
		// Tapping the area outside the menu closes it and restores the titles without a refetch,
		// so filter values stay as they were.
		rl_condition_hide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_menus.setVisibility(View.GONE);
				titles = new String[]{tab1,tab2,tab3,"管理"};
				tab_search_condition.init(titles, R.layout.layout_activity_search_item);			
			}
		});
		// Same close-and-restore behaviour for the hide area of the management panel.
		condition_ismine_hide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_menus.setVisibility(View.GONE);
				titles = new String[]{tab1,tab2,tab3,"管理"};
				tab_search_condition.init(titles, R.layout.layout_activity_search_item);
			}
		});
	}
	/**
	 * Icons are set here and again in onFragmentResume. The first fetch runs before conditions is
	 * assigned; conditions is only read later, when a tab opens.
	 */
	@Override
	public void exec() {
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
		actionSearch.setBackGroundImage(R.drawable.activity_icon_search);
		getActivitiesList();
		conditions = Constants.conditions;
	}
	
	/**
	 * 获取活动列表
	 */
	private void getActivitiesList() {
		final ProtocolGetActivitiesList pGetActivities = new ProtocolGetActivitiesList(
				mContainer);
		// Sends the filter fields as they are at call time, plus the constant "1". The adapter
		// below is given the same protocol object and filter values.
		pGetActivities.fetch(category, date_condition, community, type, keyword, "1",
				new RequestCallBack<ResponseActivitiesList>() {

					@Override
					public void onRequestSuccess(
							final ResponseActivitiesList formData, String successMessage) {
						
						// Only a non-empty result replaces activities and the adapter. An empty
						// result keeps the previous activities object, which onapInfoChange can
						// still patch, but hides the list.
						if (formData.getList().size() > 0) {
							activities = formData;
							adapter = new AdapterLoadingActivityItem(
									mContainer, formData, pGetActivities,category,date_condition,community,type,keyword,
									"0".equals(formData.getIs_end()));
							activity_rl_list.setAdapter(adapter);
							activity_rl_list
									.setOnItemClickListener(new OnItemClickListener() {
										public void onItemClick(AdapterView<?> parent,
												final View view, int position,
												final long id) {

											// formData is captured by the handlers, so a position
											// indexes the list of the response that built this
											// adapter.
											ActivitiesInfo acInfo = formData.getList().get(
													position);
											if (acInfo.getMember().getMember_id()
													.equals(UserInfo.getInstance().getMember()
															.getMember_id())) {

											}
											addFragment(new FragmentActivityDetail(acInfo
													.getEvent_id(),1,false,"1"));
											
										}
									});
							
							activity_rl_list.setOnItemLongClickListener(new OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(AdapterView<?> parent,
										View view, final int position, long id) {
									
									// A long press only opens the settings dialog for activities
									// whose member id matches the logged-in user's. It returns
									// true to consume the press and false for other users'
									// activities.
									final ActivitiesInfo acInfo = formData.getList().get(
											position);
									if (acInfo.getMember().getMember_id()
											.equals(UserInfo.getInstance().getMember()
													.getMember_id())) {
										new DialogActivityOrProjectSettings(mContainer, 0, acInfo, null, new DeleteItem() {
											
											@Override
											public void deleteItem(Boolean flag) {
												// Passes formData's own list and the pressed
												// position, so deleteActivity removes from the same
												// list these handlers index into.
												deleteActivity(acInfo,formData.getList(),position);
											}
										}, false);
										return true;
									}
									return false;
								}
							});
							activity_list_empty.setVisibility(View.GONE);
							activity_rl_list.setVisibility(View.VISIBLE);
						} else {									
							activity_list_empty.setBackgroundResource(R.drawable.activity_no_data);
							if(type.equals("0"))
								activity_list_empty.setText("暂时还没有活动!");
							else if(type.equals("1"))
								activity_list_empty.setText("您还没有发起活动!");
							else
								activity_list_empty.setText("您还未参加活动!");
							activity_list_empty.setVisibility(View.VISIBLE);
							activity_rl_list.setVisibility(View.GONE);
						}
						// Closes the loading dialog on both the empty and non-empty paths.
						MyLoading.getDialog(mContainer).dismiss();
					}					

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode, String errorStr) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, errorStr,Toast.LENGTH_SHORT).show();
						// A failed fetch shows the server's message and leaves this fragment.
						backward();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}
	
	/**
	 * Removes the row locally only after the server reports success, using the position captured
	 * at long-press time.
	 */
	protected void deleteActivity(ActivitiesInfo acInfo, final List<ActivitiesInfo> list,final int position) {
	     final ProtocolDeleteActivity deleteActivity = new ProtocolDeleteActivity(mContainer);
	     deleteActivity.fetch(acInfo.getEvent_id(), new RequestCallBack<ActivitiesInfo>() {
			
			@Override
			public void onRequestSuccess(ActivitiesInfo formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "删除成功", Toast.LENGTH_SHORT).show();
				list.remove(position);
				// The adapter is notified after the removal so the list view shows the shortened
				// list; when nothing is left, the empty background replaces it.
				adapter.notifyDataSetChanged();
				if(list.size()==0){
					activity_rl_list.setVisibility(View.GONE);
					activity_list_empty.setText("您还没有发起活动!");
					activity_list_empty.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}
			
			@Override
			public void onRequestError(String errorCode, String errorStr) {
				// On failure the list is left unchanged; only the message is shown.
				Toast.makeText(mContainer, errorStr, Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	@Override
	public Action[] getActions() {
		ActionText attention = new ActionText();
		attention.setWeight(1);
		// Left arrow, then a text action with weight 1, then add and search as the last two
		// actions.
		Action[] actions = { new ActionLeftArrow(),attention,actionAdd,actionSearch };
		return actions;
	}

	@Override
	public String getTitle() {
		return "活动";
	}

	@Override
	public boolean showActionButton() {
		return false;
	}

	@Override
	public OnClickListener getActionButtonOnclickListener() {

		return null;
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
	public boolean showTitle() {
		return true;
	}
	
	@Override
	public void onFragmentResume() {
		// Sets the icons again each time the fragment resumes, as exec does at start.
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
		actionSearch.setBackGroundImage(R.drawable.activity_icon_search);
	}
	
	/**
	 * Records which filter is active before returning, so that even the "manage" tab (3) updates
	 * currentFilterIndex.
	 */
	protected void setCategoryData(int i) {
		currentFilterIndex = i;
		// the "manage" tab has no filter list
		if(i == 3)
			return;
		if(conditions != null){
			if(i == 0){
				adapterFilter = new AdapterActivityFilter(mContainer, conditions.getCategory());
			}else if(i == 1){
				adapterFilter = new AdapterActivityFilter(mContainer, conditions.getDate_condition());		
			}else if(i == 2){
				adapterFilter = new AdapterActivityFilter(mContainer, conditions.getCommunity());
			}
			condition_list.setAdapter(adapterFilter);
		}
	}
	
	@Override
	public boolean getSlidable() {
		return false;
	}
	
	/**
	 * Each case hides the other three popups and then toggles its own. A second tap on an already
	 * open tab closes it and the panel without calling setCategoryData, so currentFilterIndex
	 * keeps the last opened tab.
	 */
	OnTabSelectedListenner selecteListenner = new OnTabSelectedListenner() {

		@Override
		public void OnTabSelect(int tabSelected) {
			switch (tabSelected) {
			case 0:
				tabs_community.setVisibility(View.GONE);
				tabs_filter.setVisibility(View.GONE);
				tabs_time.setVisibility(View.GONE);
				if(tabs_catergory.getVisibility() == View.VISIBLE){
					tabs_catergory.setVisibility(View.GONE);
					layout_menus.setVisibility(View.GONE);
					break;
				}
				// Starts the drop animation just before the popup is made visible.
				tabs_catergory.startAnimation(animationMenuDown);
				tabs_catergory.setVisibility(View.VISIBLE);
				layout_menus.setVisibility(View.VISIBLE);
				// Must run when the panel opens so the picked row in condition_list is stored
				// against this tab's filter.
				setCategoryData(0);
				break;
			case 1:
				tabs_catergory.setVisibility(View.GONE);
				tabs_filter.setVisibility(View.GONE);
				tabs_community.setVisibility(View.GONE);
				if(tabs_time.getVisibility() == View.VISIBLE){
					tabs_time.setVisibility(View.GONE);
					layout_menus.setVisibility(View.GONE);
					break;
				}
				tabs_time.startAnimation(animationMenuDown);
				tabs_time.setVisibility(View.VISIBLE);
				layout_menus.setVisibility(View.VISIBLE);
				setCategoryData(1);
				break;
			case 2:
				tabs_filter.setVisibility(View.GONE);
				tabs_catergory.setVisibility(View.GONE);
				tabs_time.setVisibility(View.GONE);
				if(tabs_community.getVisibility() == View.VISIBLE){
					tabs_community.setVisibility(View.GONE);
					layout_menus.setVisibility(View.GONE);
					break;
				}
				tabs_community.startAnimation(animationMenuDown);
				tabs_community.setVisibility(View.VISIBLE);
				layout_menus.setVisibility(View.VISIBLE);
				setCategoryData(2);
				break;
			case 3:
				tabs_community.setVisibility(View.GONE);
				tabs_time.setVisibility(View.GONE);
				tabs_catergory.setVisibility(View.GONE);
				if(tabs_filter.getVisibility() == View.VISIBLE){
					tabs_filter.setVisibility(View.GONE);
					layout_menus.setVisibility(View.GONE);
					break;
				}
				tabs_filter.startAnimation(animationMenuDown);
				tabs_filter.setVisibility(View.VISIBLE);
				layout_menus.setVisibility(View.VISIBLE);
				setCategoryData(3);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onBackward() {
		// Unregisters before the base class handles the back step, ending the registration made in
		// onCreateView.
		ObserverAPInfoChange.removeListener(this);
		return super.onBackward();
	}
	
	@Override
	public void onapInfoChange(String modelId,String commentNum,String joinNo) {
		// There is nothing to update until a fetch has returned rows.
		if(activities == null)
			return;
		for(ActivitiesInfo activityInfo : activities.getList()){
			// Matches on event id, updates the counts in place and refreshes the adapter once; it
			// stops at the first match.
			if(activityInfo.getEvent_id().equals(modelId)){
				activityInfo.setComment_num(commentNum);
				activityInfo.setJoin_num(joinNo);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
