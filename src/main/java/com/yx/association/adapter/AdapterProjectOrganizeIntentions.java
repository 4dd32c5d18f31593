/*
 * Shows the members who have registered a funding intention for one project as a paged list, with
 * each row showing name, job, intended amount and avatar. Rows start from the response passed to
 * the constructor. Later pages are fetched through the protocol object whenever the base class
 * draws its load-more row, and each reply is appended to that same response before the list is
 * redrawn. An avatar comes from a locally saved file when the member's contact record holds a
 * path. Otherwise it is downloaded through ImageLoader, and for known contacts the download is
 * saved to disk and its path written back to the contact record.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.R;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetOrganizeIntentionList;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.CommonUtil;
import com.yx.association.util.LoadUserAvatar;
import com.yx.association.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 项目组织意向会员适配器
 */
public class AdapterProjectOrganizeIntentions extends BaseLoadAdapter implements
		BaseProtocol.RequestCallBack<ResponseActivityJoin> {

	private Context mContext;
	private String projectId;

	private ResponseActivityJoin responseMembers;
	private ProtocolGetOrganizeIntentionList pJoin;
	private LoadUserAvatar avatarLoader;

	/**
	 * Whether another page may exist. The base class shows the load-more row only while this is
	 * true, and onRequestSuccess clears it when the server reports the end or returns an empty
	 * page.
	 */
	private boolean hasMore = true;
	/**
	 * Next page number to request; starting at 2 means the first onLoading call asks for page 2.
	 */
	private int page = 2;

	public AdapterProjectOrganizeIntentions(Context context,
			ResponseActivityJoin responseMembers,
			ProtocolGetOrganizeIntentionList pJoin, String projectId,
			boolean hasMore) {
		this.mContext = context;
		this.responseMembers = responseMembers;
		this.pJoin = pJoin;
		this.projectId = projectId;
		this.hasMore = hasMore;

		avatarLoader = new LoadUserAvatar(context, "");
	}

	@Override
	public void onLoading() {
		// The page number is bumped as the request goes out and stepped back if the request fails,
		// so the next load-more asks for the failed page again. Each request asks for 50 rows.
		pJoin.fetch(String.valueOf(page++), "50", projectId, this);
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_organize_intention_member;
	}

	@Override
	public void setDataToConvertView(int position, View convertView,
			ViewGroup parent) {

		// Rows map one-to-one onto the shared response list, and the base class calls this only
		// for positions below getDataSize, so the index is always in range.
		final APJoinMemberInfo member = responseMembers.getList().get(position);

		ImageView user_head = (ImageView) Utils.ViewHolder.get(convertView,
				R.id.intention_user_head);
		TextView user_name = (TextView) Utils.ViewHolder.get(convertView,
				R.id.intention_user_name);
		TextView user_job = (TextView) Utils.ViewHolder.get(convertView,
				R.id.intention_user_job);
		TextView prepare_money = (TextView) Utils.ViewHolder.get(convertView,
				R.id.intention_prepare_money);
		TextView joinmember_tv_top_line = (TextView) Utils.ViewHolder.get(
				convertView, R.id.joinmember_tv_top_line);
		TextView joinmember_tv_bottom_line = (TextView) Utils.ViewHolder.get(
				convertView, R.id.joinmember_tv_bottom_line);

		// Both connector lines are set on every bind because rows are recycled. With three
		// members, row 0 shows neither line, row 1 only the top one and row 2 both.
		if (position == 0) {
			joinmember_tv_top_line.setVisibility(View.GONE);
		} else {
			joinmember_tv_top_line.setVisibility(View.VISIBLE);
		}
		if (position == (responseMembers.getList().size() - 1)) {
			joinmember_tv_bottom_line.setVisibility(View.VISIBLE);
		} else {
			joinmember_tv_bottom_line.setVisibility(View.GONE);
		}

		user_name.setText(member.getRealname());
		user_job.setText(member.getJob());
		// The intended amount is shown with the 万 unit appended, so 30 becomes 30万.
		prepare_money.setText(member.getIntention_number() + "万");

		// A null result means no local contact record exists for this member, so the avatar can
		// only come from the network.
		ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(
				SqliteManager.db, member.getMember_id());

		if (contact == null) {
			// 没有找到联系人
			loadRemoteHead(user_head, contact, member.getAvatar());
		} else {
			// 如果本地缓存了头像，就直接从本地加载
			if (contact.getLocal_vator() != null
					&& !contact.getLocal_vator().equals("")) {

				Bitmap mBitmapHead = CommonUtil.getBitmapFromLocal(contact
						.getLocal_vator());
				// Setting the tag to the local path makes any remote load still running for this
				// recycled view fail the tag check in onLoadingComplete. The pending ImageLoader
				// task for the view is also cancelled before the local bitmap is shown.
				user_head.setTag(contact.getLocal_vator());
				ImageLoader.getInstance().cancelDisplayTask(user_head);
				user_head.setImageBitmap(mBitmapHead);

			} else {
				loadRemoteHead(user_head, contact, member.getAvatar());
			}

		}

	}

	/**
	 * Downloads the avatar URL into the view, storing the URL as the view's tag first. Because
	 * rows are recycled, the completion callback applies the bitmap only while the tag still
	 * equals this URL, so a slow download for an earlier member cannot overwrite the current row.
	 * Failure, a null bitmap or a tag mismatch fall back to the default head background.
	 */
	private void loadRemoteHead(final ImageView user_head,
			final ContactInfo contact, final String avatar) {

		user_head.setTag(avatar);
		ImageLoader.getInstance().displayImage(avatar, user_head,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						user_head.setBackgroundResource(R.drawable.user_head_default);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						user_head.setBackgroundResource(R.drawable.user_head_default);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// 如果获取到头像，则保存到本地文件
						if (loadedImage != null) {
							if (user_head.getTag().equals(avatar)) {
								user_head.setImageBitmap(loadedImage);

								// Only a member with a contact record gets the image cached, as a
								// file named after the member id and the current time in
								// milliseconds, so member 42 gives a name like 42_<millis>.jpg.
								// The saved path is written to the contact row, so the next bind
								// of this member takes the local branch.
								if (contact != null) {
									String img_name = new StringBuilder(
											String.valueOf(contact
													.getMember_id()))
											.append("_").append(new Date().getTime()).append(".jpg").toString();
									File f = SaveLocalFiles.getContactAvator(
											mContext, img_name);
									SaveLocalFiles.saveImageToLocal(mContext, f,
											loadedImage);
									contact.setLocal_vator(f.getPath());
									ContactsDataBaseHelper.updateContactInfo(
											SqliteManager.db, contact);
								}

							} else {
								user_head.setBackgroundResource(R.drawable.user_head_default);
							}

						} else {
							user_head.setBackgroundResource(R.drawable.user_head_default);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	@Override
	public int getDataSize() {
		return responseMembers.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return hasMore;
	}

	@Override
	public void onRequestSuccess(ResponseActivityJoin formData,
			String successMessage) {
		// Paging state is copied from the reply into the shared response before hasMore is
		// derived. An is_end of "0" means more pages follow and any other value ends paging, while
		// an empty list ends paging even when is_end is "0".
		responseMembers.setPage(formData.getPage());
		responseMembers.setIs_end(formData.getIs_end());
		hasMore = "0".equals(responseMembers.getIs_end());
		if (formData.getList().size() > 0) {
			responseMembers.getList().addAll(formData.getList());
		} else {
			hasMore = false;
		}
		// Redrawing recounts rows through the base getCount, which drops the load-more row once
		// hasMore is false.
		this.notifyDataSetChanged();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		page--;
	}

	@Override
	public void onRequestLoading(long current, long total) {

	}

	private void setBoxChecked(View view, final CheckBox contact_cb_pick,
			final APJoinMemberInfo mContent, final int position) {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 选择或反选联系人状态
				Boolean isChecked = responseMembers.getList().get(position)
						.getIsChecked();
				responseMembers.getList().get(position).setIsChecked(!isChecked);

				AdapterProjectOrganizeIntentions.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 获取已选择股份额意向的列表
	 */
	public List<APJoinMemberInfo> getCheckedList() {
		// Collects, in list order, every loaded member whose checked flag is set; members on pages
		// not yet loaded cannot appear.
		List<APJoinMemberInfo> checkList = new ArrayList<APJoinMemberInfo>();
		for (APJoinMemberInfo contactInfo : this.responseMembers.getList()) {
			if (contactInfo.getIsChecked()) {
				checkList.add(contactInfo);
			}
		}
		return checkList;
	}
}
