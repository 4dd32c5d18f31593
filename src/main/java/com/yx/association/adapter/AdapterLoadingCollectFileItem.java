/*
 * Lists a user's collected files page by page and offers per-file actions. Page 1 comes from the
 * caller's response object, whose list the adapter keeps as its backing data. onLoading fetches
 * later pages and onRequestSuccess appends them, as in the other loading adapters.
 * showItemSettings opens a dialog with forward and delete entries that call twitterCollect or
 * deleteCollect. twitterCollect hands a file message to the member chooser. deleteCollect removes
 * the file on the server first, and only on success drops the list entry and any downloaded copy.
 */
package com.yx.association.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.CollectFileInfo;
import com.yx.association.bean.ResponseCollectFileList;
import com.yx.association.download.FileUtils;
import com.yx.association.fragment.FragmentChooseMember;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteCollectFile;
import com.yx.association.protocol.ProtocolGetCollectFileList;
import com.yx.association.receiver.MessageInfoContent;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;
import com.yx.association.view.MyLoading;

import java.io.File;

public class AdapterLoadingCollectFileItem extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseCollectFileList>{
	
	private Context context;
	
	private boolean hasMore = true;
	
	private ResponseCollectFileList mResponse;
	
	private ProtocolGetCollectFileList mProtocol;
	
	// the first page is loaded by the caller, so paging continues at page 2
	private int page = 2;
	/**
	 * Holds the most recent dialog from showItemSettings; every item click dismisses whatever this
	 * field holds at that time.
	 */
	private Dialog mDialog;
	private int type = 0;
	/**
	 * Action codes that setItemClickListener's switch uses to choose what a click does.
	 */
	private static final int ITEM_TWITTER = 2;
	private static final int ITEM_DELETE = 3;
	
	public AdapterLoadingCollectFileItem(Context context, ResponseCollectFileList mResponse, ProtocolGetCollectFileList mProtocol, boolean hasMore, int type) {
		super();
		this.context = context;
		this.mProtocol = mProtocol;
		this.mResponse = mResponse;
		this.hasMore = hasMore;
		this.type = type;
	}

	@Override
	public void onLoading() {
		// Page increments on send; a failed request steps it back so that page is requested again.
		mProtocol.fetch(String.valueOf(page++),this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_collect_file_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		ImageView collect_files_logo = (ImageView) Utils.ViewHolder.get(view, R.id.collect_files_logo);
		TextView collect_files_name = (TextView) Utils.ViewHolder.get(view, R.id.collect_files_name);
		TextView collect_files_time = (TextView) Utils.ViewHolder.get(view, R.id.collect_files_time);
		TextView collect_files_size = (TextView) Utils.ViewHolder.get(view, R.id.collect_files_size);
		
		CollectFileInfo collectFile = mResponse.getList().get(position);
		Integer.parseInt(collectFile.getFile_type());

		collect_files_name.setText(collectFile.getFile_name());
		collect_files_time.setText(collectFile.getAdd_time());
		collect_files_size.setText(collectFile.getSize());
		
		ImageUtils.loadImageByUrl(collect_files_logo, collectFile.getLogo());
	}
	
	/**
	 * Uses the same indexing into the shared list as setDataToConvertView, so it gives the entry
	 * shown at that row.
	 */
	public CollectFileInfo getCollect (int position) {
		return mResponse.getList().get(position);
	}

	@Override
	public int getDataSize() {
		return mResponse.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return hasMore;
	}

	@Override
	public void onRequestStart() {
		
	}

	@Override
	public void onRequestLoading(long current, long total) {
		
	}

	@Override
	public void onRequestSuccess(ResponseCollectFileList formData,String successMessage) {
		mResponse.setPage(formData.getPage());
		mResponse.setIs_end(formData.getIs_end());
		
		hasMore = "0".equals(mResponse.getIs_end());
		
		if(formData.getList().size() > 0) {
			mResponse.getList().addAll(formData.getList());
		}else {
			hasMore = false;
		}
		
		notifyDataSetChanged();
		
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		page--;
	}

	@Override
	public void onCancel() {
		
	}
	
	/**
	 * Reuses the chat item menu layout and hides copy, collect, undo and their separator lines, so
	 * only the twitter and delete entries stay visible and receive click handlers.
	 */
	public void showItemSettings(final CollectFileInfo collect) {
		
		mDialog = new Dialog(context,R.style.yunka_dialog);
		View contentView = View.inflate(context, R.layout.yx_dialog_chat_item_settings,null);
		TextView itemCopy = (TextView) contentView.findViewById(R.id.chat_item_copy);
		View chat_twitter_line = contentView.findViewById(R.id.chat_twitter_line);
		TextView itemTwitter = (TextView) contentView.findViewById(R.id.chat_item_twitter);
		View chat_collect_line = contentView.findViewById(R.id.chat_collect_line);
		TextView itemCollcet = (TextView) contentView.findViewById(R.id.chat_item_collcet);
		TextView itemDelete = (TextView) contentView.findViewById(R.id.chat_item_delete);
		View chat_undo_line = contentView.findViewById(R.id.chat_undo_line);
		TextView itemUndo = (TextView) contentView.findViewById(R.id.chat_item_undo);
		
		mDialog.setContentView(contentView);
		
		itemCopy.setVisibility(View.GONE);
		chat_twitter_line.setVisibility(View.GONE);
		itemTwitter.setVisibility(View.VISIBLE);
		chat_collect_line.setVisibility(View.GONE);
		itemCollcet.setVisibility(View.GONE);
		itemDelete.setVisibility(View.VISIBLE);
		chat_undo_line.setVisibility(View.GONE);
		itemUndo.setVisibility(View.GONE);

		setItemClickListener(ITEM_TWITTER, itemTwitter,collect);
		
		setItemClickListener(ITEM_DELETE, itemDelete,collect);
		
		mDialog.show();
	}
	
	/**
	 * The action code and file are captured by the listener; after the action runs, the dialog is
	 * dismissed whichever entry was tapped.
	 */
	private void setItemClickListener(final int type, TextView tv,final CollectFileInfo collect) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
				case ITEM_TWITTER:
					twitterCollect(collect);
					break;
				case ITEM_DELETE:
					deleteCollect(collect);
					break;
				}
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Twitter 收藏文件
	 */
	protected void twitterCollect(CollectFileInfo collect) {
		// The message carries only the file id and media type "7"; FragmentChooseMember is opened
		// with mode 3 and this message through the main activity.
		MessageInfoExtras message = new MessageInfoExtras();
		
		MessageInfoContent content = new MessageInfoContent();
		content.setMedia_type("7");
		
		message.setData_id(collect.getFile_id());
		message.setMsg_content(content);
		
		MainActivity.getInstance().add(new FragmentChooseMember(3,message));
	}

	protected void deleteCollect(final CollectFileInfo collect) {
		// The server delete comes first; the local list and file change only inside
		// onRequestSuccess.
		ProtocolDeleteCollectFile deleteFile = new ProtocolDeleteCollectFile(context);
		deleteFile.fetch(collect.getFile_id() , new BaseProtocol.RequestCallBack<String>() {
			
			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				// The shared loading dialog is shown by onRequestStart and onRequestLoading and
				// dismissed on success, error and cancel.
				MyLoading.getDialog(context).dismiss();
				for (CollectFileInfo collectFile : mResponse.getList()) {

					// Entries are matched by file id, not by object identity.
					if (collectFile.getFile_id().equals(collect.getFile_id())) {
						
						String url = collectFile.getUrl();
						// The local file name is the URL's last path segment, e.g.
						// ".../files/a.pdf" gives "a.pdf"; with no slash, lastIndexOf returns -1
						// and the whole URL is used.
						String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
						if (FileUtils.isFileExist(context, fileName)) {
							File file = FileUtils.getDownLoadFile(context, fileName);
							file.delete();
						}
						
						mResponse.getList().remove(collectFile);
						// Breaks right after the removal so the for-each loop never moves on over
						// the list it just changed.
						break;
					}
				}
				Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
				// Refreshes the rows after a removal; this also runs when no entry matched, and
				// the toast is shown either way.
				notifyDataSetChanged();
				
			}
			
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(context).show();
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(context).show();
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(context).dismiss();
				// On failure the list and any local file stay as they were; only the server's
				// message is shown.
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(context).dismiss();
			}
		});
	}

}
