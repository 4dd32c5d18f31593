/*
 * Displays comments for one model and loads more pages on demand. The caller supplies the comments
 * already fetched, the request object, and whether more remain. Each loading call asks pComments
 * for the next page number with this adapter as callback. A success appends the new rows to the
 * shared response list and recomputes hasMore, while an error steps the page counter back so the
 * same page is requested again. Rows are bound by looking up views through Utils.ViewHolder.get on
 * the view given by the base class.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.CommentInfoDetail;
import com.yx.association.bean.ResponseCommentsList;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetComments;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

public class AdapterLoadingActivityComments extends BaseLoadAdapter implements
		BaseProtocol.RequestCallBack<ResponseCommentsList> {
	private static final String LOG_TAG = "AdapterLoadingActivityComments";
	private Context context;
	/**
	 * Grows as pages arrive; getDataSize and setDataToConvertView both read its list, so row count
	 * and binding stay in step.
	 */
	private ResponseCommentsList responseComments;
	private boolean hasMore = true;
	/**
	 * The first onLoading call requests page "2" and each call moves on by one.
	 */
	private int page = 2;
	/**
	 * The constructor always overwrites this default with the caller's value.
	 */
	private String model_type = "100";
	private String model_id;
	private ProtocolGetComments pComments;

	public AdapterLoadingActivityComments(Context context,
			ResponseCommentsList responseComments,
			ProtocolGetComments pComments, String model_type, String model_id,
			boolean hasMore) {
		super();
		this.context = context;
		this.responseComments = responseComments;
		this.pComments = pComments;
		this.model_type = model_type;
		this.model_id = model_id;
		this.hasMore = hasMore;
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_activity_comment_item;
	}

	@Override
	public void onLoading() {
		if (pComments != null) {
			// Post-increment: with page at 2, "2" is sent and page becomes 3. When pComments is
			// null, nothing is sent and the counter stays put.
			pComments
					.fetch(String.valueOf(page++), model_type, model_id, this);
		}
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		ImageView activity_comment_head = (ImageView) Utils.ViewHolder.get(
				view, R.id.activity_comment_head);
		TextView activity_comment_name = (TextView) Utils.ViewHolder.get(view,
				R.id.activity_comment_name);
		TextView activity_comment_user_title = (TextView) Utils.ViewHolder
				.get(view, R.id.activity_comment_user_title);
		TextView activity_comment_job = (TextView) Utils.ViewHolder.get(view,
				R.id.activity_comment_job);
		ImageView activity_comment_community = (ImageView) Utils.ViewHolder
				.get(view, R.id.activity_comment_community);
		TextView activity_comment_content = (TextView) Utils.ViewHolder.get(
				view, R.id.activity_comment_content);
		TextView activity_comment_time = (TextView) Utils.ViewHolder.get(view,
				R.id.activity_comment_time);

		// The position indexes straight into the merged list, which keeps the order in which pages
		// arrived.
		CommentInfoDetail comment = responseComments.getList().get(position);
		activity_comment_name.setText(comment.getMember().getRealname());
		if (comment.getMember().getTitle_name().equals("")){
			activity_comment_user_title.setVisibility(View.GONE);
		}else{
			activity_comment_user_title.setVisibility(View.VISIBLE);
			activity_comment_user_title.setText(comment.getMember().getTitle_name());
		}
		activity_comment_job.setText(comment.getMember().getJob());
		activity_comment_content.setText(comment.getContent());
		activity_comment_time.setText(comment.getAdd_time());
		// When the comment has no community, the icon's visibility is left as the recycled view
		// had it.
		if (comment.getCommunity() != null){
			if (comment.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())) {
				activity_comment_community.setVisibility(View.GONE);
			}else{
				activity_comment_community.setVisibility(View.VISIBLE);
			}
		}

		ImageUtils.loadImageByUrl(activity_comment_head, comment.getMember()
				.getAvatar());

	}

	@Override
	public int getDataSize() {
		return responseComments.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return hasMore;
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestLoading(long count, long current) {

	}

	@Override
	public void onRequestError(String code, String message) {
		// Undoes the increment from onLoading: if the request for "3" fails, page goes back to 3
		// and the next load asks for "3" again.
		page--;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onRequestSuccess(ResponseCommentsList formData, String message) {
		// Page metadata is taken from the latest response; only the rows are appended.
		responseComments.setPage(formData.getPage());
		responseComments.setIs_end(formData.getIs_end());
		// Only an is_end of exactly "0" means more pages; "1", any other value or null gives
		// false.
		hasMore = "0".equals(responseComments.getIs_end());

		if (formData.getList().size() > 0) {
			responseComments.getList().addAll(formData.getList());
		} else {
			// An empty page stops loading even when is_end still says "0".
			hasMore = false;
		}

		notifyDataSetChanged();

	}

}
