/*
 * Shows one bridge post in detail and lets the user start a chat with its author. The
 * constructor's BridgeInfo supplies the id for exec, which fetches the full record. The result
 * fills the title, community, author, time, content, tags, contact members and pictures. The
 * success callback replaces the bridge field with the server copy, so a later createLink uses the
 * refreshed author. createLink asks the server for a chat link, then opens the chat screen with
 * the matching local ChatRoom from SQLite, inserting one first when none exists.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterBridgeContacts;
import com.yx.association.adapter.AdapterBridgeTag;
import com.yx.association.adapter.AdapterDisplayBulletinPictures;
import com.yx.association.bean.BridgeInfo;
import com.yx.association.bean.BridgeLinkInfo;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.MemberInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolCreateLink;
import com.yx.association.protocol.ProtocolGetBridgeInfoDetail;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.ListViewForScrollView;
import com.yx.association.view.MyGridView;
import com.yx.association.view.MyLoading;

public class FragmentBridgeInfoDetail extends BaseFragment {
	/**
	 * Starts as the list item passed in and is overwritten by the detail response; createLink
	 * reads its member id from whichever object is current.
	 */
	private BridgeInfo bridge;
	private TextView bridge_title;
	private TextView community_name;
	private TextView bridge_create_name;
	private TextView bridge_create_time;
	private TextView bridge_content;
	private GridView bridge_grid_tag;
	private Button bridge_create_link;
	private MyGridView gridview;
	private AdapterDisplayBulletinPictures mAdapterPicture;
	private AdapterBridgeTag adapterTag;
	private View ll_bridges_contacts;
	private ListViewForScrollView bridge_contacts;
	private AdapterBridgeContacts adapterContacts;
	
	public FragmentBridgeInfoDetail(BridgeInfo bridge) {
		this.bridge = bridge;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_bridge_info_detail);
		return getContentView();
	}

	@Override
	void initViews() {
		bridge_title = (TextView) findViewById(R.id.bridge_title);
		community_name = (TextView) findViewById(R.id.community_name);
		bridge_create_name = (TextView) findViewById(R.id.bridge_create_name);
		bridge_create_time = (TextView) findViewById(R.id.bridge_create_time);
		bridge_content = (TextView) findViewById(R.id.bridge_content);
		bridge_grid_tag = (GridView) findViewById(R.id.bridge_grid_tag);
		bridge_create_link = (Button) findViewById(R.id.bridge_create_link);
		gridview = (MyGridView) findViewById(R.id.gridview);
		ll_bridges_contacts = findViewById(R.id.ll_bridges_contacts);
		bridge_contacts = (ListViewForScrollView) findViewById(R.id.bridge_contacts);
	}

	@Override
	void initEvents() {
		bridge_create_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				createLink();
			}
		});
	}

	protected void createLink() {
		ProtocolCreateLink link = new ProtocolCreateLink(mContainer);
		// If the button is tapped before the detail request succeeds, the member id comes from the
		// object given to the constructor.
		link.fetch(bridge.getMember().getMember_id(), new BaseProtocol.RequestCallBack<BridgeLinkInfo>() {
			@Override
			public void onRequestSuccess(BridgeLinkInfo formData,
					String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// A chat room already stored under the returned chat id is reused as is, so
				// repeated taps do not insert duplicate rows.
				ChatRoom chat = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, formData.getChat().getChat_id());
				if(chat!=null){
					addFragment(new FragmentChatInterFace(chat, 0));
				}else{
					// Copies the chat fields from the response: friend_id takes the chat's
					// member_id, while member_id takes the response's top-level member_id. The row
					// is inserted before the chat screen opens, so the next lookup for this chat
					// id finds it.
					ChatRoom chatRoom = new ChatRoom();
					chatRoom.setChat_id(formData.getChat().getChat_id());
					chatRoom.setCid(formData.getChat().getCid());
					chatRoom.setFriend_id(formData.getChat().getMember_id());
					chatRoom.setName(formData.getChat().getName());
					chatRoom.setLogo(formData.getChat().getLogo());
					chatRoom.setType(formData.getChat().getType());
					chatRoom.setNum(formData.getChat().getNum());
					chatRoom.setMember_id(formData.getMember_id());
					ChatRoomsDataBaseHelper.insertChatRoom(mContainer, SqliteManager.db, chatRoom);
					addFragment(new FragmentChatInterFace(chatRoom, 0));
				}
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
				Toast.makeText(mContainer, failReasonMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	@Override
	public void exec() {
		getBridgeInfoDetail();
	}
	private void getBridgeInfoDetail(){
		ProtocolGetBridgeInfoDetail pGet = new ProtocolGetBridgeInfoDetail(mContainer);
		// Loading-dialog handling follows the same pattern as createLink: shown on start and on
		// progress, dismissed on success, error and cancel.
		pGet.fetch(bridge.getBridge_id(), new BaseProtocol.RequestCallBack<BridgeInfo>() {
			@Override
			public void onRequestSuccess(final BridgeInfo formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				bridge = formData;
				bridge_title.setText(formData.getTitle());
				String communityName = formData.getMember().getCommunity().getName();
				// The subname is appended in parentheses only when it is non-empty: name "North"
				// with subname "East" gives "North(East)", while an empty subname gives just
				// "North".
				if(!formData.getMember().getCommunity().getSubname().equals("")){
					communityName = communityName + "("+formData.getMember().getCommunity().getSubname()+")";
				}
				community_name.setText(communityName);
				// Author and publish time are shown after fixed label prefixes rather than through
				// string resources.
				bridge_create_name.setText("发布人：" + formData.getMember().getRealname());
				bridge_create_time.setText("发布时间" + formData.getAdd_time());
				bridge_content.setText(formData.getContent());
				adapterTag = new AdapterBridgeTag(mContainer, formData.getTag(), 0,false);
				bridge_grid_tag.setAdapter(adapterTag);
				// Only a flag of "0" shows the link button; any other value hides it.
				if(formData.getFlag().equals("0")){
					bridge_create_link.setVisibility(View.VISIBLE);
				}else{
					bridge_create_link.setVisibility(View.GONE);
				}
				// The contacts section is hidden when the member list is null or empty, so it
				// appears only when there is at least one entry to tap.
				if(formData.getBridge_member()!= null){
					if(formData.getBridge_member().size()>0){
						adapterContacts = new AdapterBridgeContacts(mContainer, formData.getBridge_member());
						bridge_contacts.setAdapter(adapterContacts);
						ll_bridges_contacts.setVisibility(View.VISIBLE);
						bridge_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
								// The tapped position indexes the same list handed to the adapter,
								// so the row and the member line up.
								MemberInfo member = formData.getBridge_member().get(arg2);
								// Member details open only for members of the current user's community
								if(member.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
									addFragment(new FragmentMemberInfo(member.getMember_id(),0));
								}
							}
						});
					}else{
						ll_bridges_contacts.setVisibility(View.GONE);
					}
				}else{
					ll_bridges_contacts.setVisibility(View.GONE);
				}
				// With no images, the grid keeps whatever adapter it had, which is none on the
				// first load.
				if(formData.getImages()!=null){
					mAdapterPicture = new AdapterDisplayBulletinPictures(mContainer, formData.getImages());
					gridview.setAdapter(mAdapterPicture);
				}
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
				Toast.makeText(mContainer, failReasonMessage, Toast.LENGTH_SHORT).show();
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
		at.setWeight(1);
		// Only a back arrow and the weighted title text; this screen adds no action buttons.
		return new Action[]{
			new ActionLeftArrow(),
			at};
	}

	@Override
	public String getTitle() {
		return "详情";
	}

	@Override
	public boolean showTitle() {
		return true;
	}
	/**
	 * Nothing is refreshed or re-applied when the fragment comes back to the front.
	 */
	@Override
	public void onFragmentResume() {
	}

}
