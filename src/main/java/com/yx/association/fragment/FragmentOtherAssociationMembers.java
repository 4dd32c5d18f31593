/*
 * Lists the members of one community, fetched by ProtocolGetContacts using the id passed to the
 * constructor. exec creates the pinyin parser and comparator, then starts the request. On success
 * the members are copied and given sort letters in filledData, then sorted and shown in
 * setContactsToList, with a footer giving the member count. The side bar jumps the list to the
 * first entry for a touched letter. A null result or a request error shows the empty background
 * instead of the list.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterContactSort;
import com.yx.association.bean.CharacterParser;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ContactPinyinComparator;
import com.yx.association.bean.ResponseCommunityDetail;
import com.yx.association.common.SortContactByTitle;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetContacts;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.ContactSideBar;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentOtherAssociationMembers extends BaseFragment {
	/**
	 * 社区ID
	 */
	private String cId;
	private ContactSideBar sideBar;
	private TextView dialog;
	private ListView other_association_members;
	private AdapterContactSort adpterContacts;
	private EmptyBackground other_association_empty;
	/**
	 * 汉字转化为拼音的方法
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音的排序
	 */
	private ContactPinyinComparator pinyinComparator;
	private List<ContactInfo> contactList;// 联系人列表
	private ResponseCommunityDetail communityDetail;//本父fragment传递的Item

	private View mTailView;
	private TextView contacts_tv_total_num;
	private static final String LOG_TAG = "FragmentOtherAssociationMembers";
	
	/**
	 * communityDetail supplies the title and cId is the id sent with the contacts request; both
	 * must be set before the fragment is shown.
	 */
	public FragmentOtherAssociationMembers(ResponseCommunityDetail communityDetail,String cId) {
		super();
		this.communityDetail = communityDetail;
		this.cId=cId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_other_association_members);
		return getContentView();
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	void initViews() {
		other_association_empty = (EmptyBackground) findViewById(R.id.other_association_empty);
		other_association_members = (ListView) findViewById(R.id.other_association_members);
		//添加尾巴
		mTailView = (View) LayoutInflater.from(mContainer).inflate(
				R.layout.contacts_tail_user_num, null);
		// The footer's count text is kept so setContactsToList can fill it after data arrives.
		contacts_tv_total_num = (TextView) mTailView
				.findViewById(R.id.contacts_tv_total_num);
		sideBar = (ContactSideBar) findViewById(R.id.other_association_assort);
		dialog = (TextView) findViewById(R.id.other_association_dialog);
		sideBar.setTextView(dialog);
		// The footer is attached here, before setContactsToList sets any adapter on the list.
		other_association_members.addFooterView(mTailView);
	}

	@Override
	void initEvents() {
		sideBar.setOnTouchingLetterChangedListener(
				new ContactSideBar.OnTouchingLetterChangedListener() {

					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						if (contactList != null) {
							int position = adpterContacts.getPositionForSection(s
									.charAt(0));
							// -1 means no contact has that letter, and the list is left where it
							// is.
							if (position != -1) {
								other_association_members.setSelection(position);
							}
						}
					}
				});
	}

	@Override
	public void exec() {
		// Both must exist before the request, because the success path sorts with
		// pinyinComparator.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new ContactPinyinComparator();
		//请求网络数据
		getRemoteContacts();
	}
	
	/**
	 * 网络请求获取通讯录详情
	 */
	private void getRemoteContacts(){
		//此处请求网络获取真正的列表
		ProtocolGetContacts pContacts=new ProtocolGetContacts(mContainer);
		pContacts.fetch(cId, new BaseProtocol.RequestCallBack<List<ContactInfo>>() {
			
			@Override
			public void onRequestSuccess(List<ContactInfo> formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// Only null shows the empty view; an empty list still goes to setContactsToList
				// and shows the list with a count of 0.
				if (formData == null) {
					other_association_empty.setVisibility(View.VISIBLE);
					other_association_members.setVisibility(View.GONE);
				} else {
					setContactsToList(formData);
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
			public void onRequestError(String errorCode, String errorMessage) {
				// On error the empty background replaces the list, and any list shown earlier is
				// hidden.
				Toast.makeText(mContainer, "获取联系人列表失败！", Toast.LENGTH_SHORT).show();
				other_association_empty.setVisibility(View.VISIBLE);
				other_association_members.setVisibility(View.GONE);
				MyLoading.getDialog(mContainer).dismiss();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	/**
	 * 动态更新数据列表
	 * @param formData
	 */
	private void setContactsToList(List<ContactInfo> formData){
		// filledData returns new objects already sorted by SortContactByTitle.
		contactList = filledData(formData);
		// 根据a-z进行排序源数据
		Collections.sort(contactList, pinyinComparator);
		adpterContacts = new AdapterContactSort(mContainer,contactList,false);
		other_association_members.setAdapter(adpterContacts);
		other_association_empty.setVisibility(View.GONE);
		other_association_members.setVisibility(View.VISIBLE);
		// The footer shows the size plus the member suffix, e.g. 12 contacts give "12位会员".
		contacts_tv_total_num.setText(contactList.size() + "位会员");
		MyLoading.getDialog(mContainer).dismiss();
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param data
	 * @return
	 */
	private List<ContactInfo> filledData(List<ContactInfo> data) {
		// Each entry becomes a new ContactInfo holding only the fields copied below plus its sort
		// letter; the spell value is read but not copied.
		List<ContactInfo> mSortList = new ArrayList<ContactInfo>();

		for (int i = 0; i < data.size(); i++) {
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.setRealname(data.get(i).getRealname());
			contactInfo.setAvatar(data.get(i).getAvatar());
			contactInfo.setMember_id(data.get(i).getMember_id());
			contactInfo.setJob(data.get(i).getJob());
			contactInfo.setTitle_name(data.get(i).getTitle_name());
			contactInfo.setLocal_vator(data.get(i).getLocal_vator());
			contactInfo.setAdmin_level(data.get(i).getAdmin_level());
			// 汉字转换成拼音
			characterParser.getSelling(data.get(i).getRealname());
			// The sort letter comes from the first character of spell, so spell must be non-empty
			// for every contact.
			String sortString = data.get(i).getSpell().substring(0, 1)
					.toUpperCase();
			// admin_level is parsed as a decimal int; a non-numeric value throws
			// NumberFormatException.
			int level = Integer.parseInt(data.get(i).getAdmin_level());
			// A letter A–Z with level 0 keeps the letter, a letter with level above 0 gets "☆",
			// and anything else gets "#"; e.g. spell "zhang" gives "Z" at level 0 and "☆" at level
			// 2, while "1abc" gives "#".
			if (sortString.matches("[A-Z]") && level == 0) {
				contactInfo.setSortLetters(sortString.toUpperCase());
			} else if (sortString.matches("[A-Z]") && level > 0) {
				contactInfo.setSortLetters("☆");
			} else {
				contactInfo.setSortLetters("#");
			}

			mSortList.add(contactInfo);
		}
		// This title sort is undone by the pinyin sort in setContactsToList except among contacts
		// that compare equal there.
		Collections.sort(mSortList, new SortContactByTitle());
		return mSortList;
	}

	@Override
	public Action[] getActions() {
		return new Action[]{new ActionLeftArrow()};
	}

	@Override
	public String getTitle() {
		// The title is the name from the communityDetail given to the constructor.
		return communityDetail.getName();
	}

	@Override
	public boolean showTitle() {
		return true;
	}

}
