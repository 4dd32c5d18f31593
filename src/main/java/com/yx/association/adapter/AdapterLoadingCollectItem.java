/*
 * Shows the user's collected messages as a paged list, appending later pages from
 * ProtocolGetCollectList into the one ResponseCollectList that getDataSize and
 * setDataToConvertView both read. Each row shows sender name, time and avatar, then either
 * smiley-rendered text or a file block whose tap opens an image pager or downloads and opens the
 * file. When type is 0, a long press opens a dialog offering forward and delete. Delete calls
 * ProtocolDeleteCollect and, on success, removes the matching entry from that same list. onLoading
 * and the request callbacks drive the page counter and hasMore.
 */
package com.yx.association.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.activitiy.ImagePagerActivity;
import com.yx.association.bean.CollectInfo;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.ResponseCollectList;
import com.yx.association.download.DownLoadTask;
import com.yx.association.download.FileUtils;
import com.yx.association.fragment.FragmentChooseMember;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteCollect;
import com.yx.association.protocol.ProtocolGetCollectList;
import com.yx.association.receiver.MessageInfoContent;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.CommonUtil;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.SmileUtils;
import com.yx.association.util.Utils;
import com.yx.association.util.openfile.FileOpenAction;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;

/**
 * Acts as its own callback for page fetches, so onRequestSuccess and onRequestError here answer
 * the requests sent in onLoading.
 */
public class AdapterLoadingCollectItem extends BaseLoadAdapter implements
		BaseProtocol.RequestCallBack<ResponseCollectList> {

	private ProtocolGetCollectList mProtocol;
	public Context context;
	/**
	 * Whether another page should be requested; set from is_end after each fetch and forced false
	 * when a page comes back empty.
	 */
	private boolean hasMore = true;
	/**
	 * Number of the next page to request; counting starts at 2, with the constructor's list as
	 * what is shown before any fetch.
	 */
	private int page = 2;
	/**
	 * Single list backing every row; pages are appended to it and deleted entries removed from it,
	 * so row positions index straight into it.
	 */
	private ResponseCollectList mResponse;
	/**
	 * Search text sent unchanged with every page request.
	 */
	private String keyword = "";
	private int type = 0; // 为 0 时可长按弹出操作菜单

	public AdapterLoadingCollectItem(Context context,
			ResponseCollectList collectList, ProtocolGetCollectList protocol,
			boolean hasMore, int type, String keyword) {
		this.context = context;
		mProtocol = protocol;
		this.mResponse = collectList;
		this.hasMore = hasMore;
		this.type = type;
		this.keyword = keyword;
	}

	@Override
	public void onLoading() {
		// The page counter advances when the request is sent; onRequestError steps it back, so a
		// failed page is requested again.
		mProtocol.fetch(String.valueOf(page++), keyword, this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_collect_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		ImageView collect_user_head = (ImageView) Utils.ViewHolder.get(view, R.id.collect_user_head);
		TextView collect_user_name = (TextView) Utils.ViewHolder.get(view, R.id.collect_user_name);
		TextView collect_time = (TextView) Utils.ViewHolder.get(view, R.id.collect_time);
		TextView collect_text_content = (TextView) Utils.ViewHolder.get(view, R.id.collect_text_content);
		View collect_rl_file = Utils.ViewHolder.get(view, R.id.collect_rl_file);
		ImageView collect_file_head = (ImageView) Utils.ViewHolder.get(view, R.id.collect_file_head);
		TextView collect_file_name = (TextView) Utils.ViewHolder.get(view, R.id.collect_file_name);
		TextView collect_file_size = (TextView) Utils.ViewHolder.get(view, R.id.collect_file_size);
		
		// The position indexes the shared list directly, so it must stay below getDataSize().
		final CollectInfo collect = mResponse.getList().get(position);
		collect_user_name.setText(collect.getMember().getRealname());
		collect_time.setText(collect.getAdd_time());
		// Media type arrives as a string, and a non-numeric value makes parseInt throw; 1 selects
		// the text layout and any other value the file block, which loadRemoteImage fills for 2
		// (image) and 7 (file).
		int mediaType = Integer.parseInt(collect.getMessage().getMedia_type());
		if (mediaType == 1) {// 纯文本
			collect_text_content.setVisibility(View.VISIBLE);
			collect_rl_file.setVisibility(View.GONE);
			Spannable span = SmileUtils.getSmiledText(context,  collect.getMessage().getContent());  
            // 设置内容  
            collect_text_content.setText(span, TextView.BufferType.SPANNABLE);  
		} else {// 否则为文件
			collect_text_content.setVisibility(View.GONE);
			collect_rl_file.setVisibility(View.VISIBLE);
			loadRemoteImage(collect_file_head, collect, mediaType,collect_file_name,collect_file_size);
		}
		
		// 加载头像
		ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(
				SqliteManager.db, collect.getMember().getMember_id());
		// A stored contact with a non-empty local avatar path supplies the head image from disk; a
		// missing contact or an empty path falls back to the member's remote avatar URL.
		if (contact != null) {
			if (contact.getLocal_vator().equals("")) {
				loadRemoteUserHead(collect_user_head, collect.getMember()
						.getAvatar());
			} else {
				Bitmap bitmap = CommonUtil.getLoacalBitmap(contact
						.getLocal_vator());
				// Cancels any remote load still bound to this reused view so it cannot later
				// replace the local bitmap.
				ImageLoader.getInstance().cancelDisplayTask(collect_user_head);
				collect_user_head.setImageBitmap(bitmap);
			}
		} else {// 否则进行网络请求
			loadRemoteUserHead(collect_user_head, collect.getMember()
					.getAvatar());
		}
		
		if(type == 0){
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showItemSettings(collect);
					return false;
				}
			});
		}
		
	}

	private void loadRemoteImage(ImageView collect_file_head,
			final CollectInfo collect,final int mediaType,TextView title,TextView size) {
		// The listener captures mediaType and collect at bind time, so each rebind replaces it
		// with the current row's values.
		collect_file_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mediaType == 2){//图片
					Intent intent = new Intent(context, ImagePagerActivity.class);
					ArrayList<ReleaseImageInfo> riList = new ArrayList<ReleaseImageInfo>();
					ReleaseImageInfo image = new ReleaseImageInfo();
					// Keeps only the text before the first '!', e.g. 'a.jpg!small' becomes
					// 'a.jpg'; a URL without '!' is used whole, and the pager gets a one-item list
					// opened at index 0.
					String imgUrl = collect.getImage().getUrl().split("!")[0];
					image.setImgSource(imgUrl);
					riList.add(image);
					intent.putParcelableArrayListExtra("image_urls", riList);
					intent.putExtra("image_index", 0);
					context.startActivity(intent);
				}else if(mediaType == 7 && collect.getFile() != null){//其他文件
					// The local file name is the URL text after its last '/', e.g. 'docs/a.pdf'
					// gives 'a.pdf'; whether FileUtils already has that name decides between
					// downloading with DownLoadTask and opening the stored copy.
					String fileUrl = collect.getFile().getUrl();
					//文件名称
					String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1,
									fileUrl.length());
					if(!FileUtils.isFileExist(context, fileName)){
						//开始下载文件
						new DownLoadTask(context, fileName).execute(fileUrl);
					}else{
						//开始读取文件
						FileOpenAction.open(context, FileUtils.getDownLoadFile(context, fileName));
					}
				}
			}
		});
		
		// Stays empty for media types other than 2 and 7, and for type 7 without file data, so
		// loadImageByUrl then receives an empty URL.
		String url = "";
		if (mediaType == 2) {//图片
			url = collect.getImage().getUrl();
			title.setVisibility(View.GONE);
			size.setVisibility(View.GONE);
		} else if (mediaType == 7) {//其他文件
			// Without file data, title and size are made visible but not given text here.
			if(collect.getFile() != null){
				url = collect.getFile().getLogo();
				title.setText(collect.getFile().getTitle());
				size.setText(collect.getFile().getSize());
			}
			title.setVisibility(View.VISIBLE);
			size.setVisibility(View.VISIBLE);
		}
		ImageUtils.loadImageByUrl(collect_file_head, url);
	}

	private void loadRemoteUserHead(final ImageView collect_user_head,
			String url) {
		// A non-null bitmap is set as the image; failure or a null bitmap sets the default head as
		// background and leaves the image content as it was.
		ImageLoader.getInstance().displayImage(url, collect_user_head,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						collect_user_head
								.setBackgroundResource(R.drawable.user_head_default);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						if (bitmap != null) {
							collect_user_head.setImageBitmap(bitmap);
						} else {
							collect_user_head
									.setBackgroundResource(R.drawable.user_head_default);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	public CollectInfo getCollect(int position) {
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
	public void onRequestError(String errorCode, String errorMessage) {
		page--;
	}

	@Override
	public void onRequestSuccess(ResponseCollectList collectList,
			String successMessage) {
		// Page and is_end are copied onto the shared response before items are appended; hasMore
		// is true only when is_end is "0", and an empty page turns it off regardless, e.g. is_end
		// "0" with zero items stops paging.
		mResponse.setPage(collectList.getPage());
		mResponse.setIs_end(collectList.getIs_end());
		hasMore = "0".equals(mResponse.getIs_end());
		if (collectList.getList().size() > 0) {
			mResponse.getList().addAll(collectList.getList());
		} else {
			hasMore = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public void onRequestLoading(long current, long total) {
	}

	@Override
	public void onCancel() {
	}
	
	
	private static final int ITEM_TWITTER = 2;
	private static final int ITEM_DELETE = 3;
	/**
	 * Holds the latest menu dialog; each long press replaces it, and the item listeners dismiss
	 * whichever dialog it refers to when clicked.
	 */
	private Dialog mDialog;
	/**
	 * 长按显示收藏功能
	 */
	private void showItemSettings(CollectInfo collect) {
		// The shared chat-item menu layout is reused with only forward and delete left visible;
		// copy, collect, undo and their separators are hidden.
		mDialog = new Dialog(this.context, R.style.yunka_dialog);
		View contentView = View.inflate(this.context,
				R.layout.yx_dialog_chat_item_settings, null);
		TextView itemCopy = (TextView) contentView
				.findViewById(R.id.chat_item_copy);
		View chat_twitter_line = contentView.findViewById(R.id.chat_twitter_line);
		TextView itemTwitter = (TextView) contentView
				.findViewById(R.id.chat_item_twitter);
		View chat_collect_line = contentView.findViewById(R.id.chat_collect_line);
		TextView itemCollcet = (TextView) contentView
				.findViewById(R.id.chat_item_collcet);
		TextView itemDelete = (TextView) contentView
				.findViewById(R.id.chat_item_delete);
		View chat_undo_line = contentView.findViewById(R.id.chat_undo_line);
		TextView itemUndo = (TextView) contentView
				.findViewById(R.id.chat_item_undo);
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
	private void setItemClickListener(final int type, TextView tv, final CollectInfo collect) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches on the parameter type, not the adapter's type field; the dialog is
				// dismissed after either action.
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
	 * 转发收藏
	 * @param collect
	 */
	protected void twitterCollect(CollectInfo collect) {
		// Text is copied into the content, while image and file send only their id on the message;
		// other media types leave the content without a media type. The result goes to a
		// FragmentChooseMember that MainActivity adds with 3 as its first argument.
		int mediaType = Integer.parseInt(collect.getMessage().getMedia_type());
		MessageInfoExtras message = new MessageInfoExtras();
		MessageInfoContent content = new MessageInfoContent();
		if (mediaType == 1) {// 纯文本
			content.setMedia_type("1");
			content.setText(collect.getMessage().getContent());
		} else if (mediaType == 2) {//图片
			content.setMedia_type("2");
			//image
			message.setData_id(collect.getMessage().getImage_id());
		}  else if (mediaType == 7) {//其他文件
			content.setMedia_type("7");
			//file
			message.setData_id(collect.getMessage().getFile_id());
		}
		message.setMsg_content(content);
		MainActivity.getInstance().add(new FragmentChooseMember(3,message));
	}

	/**
	 * 删除收藏
	 * @param collect
	 */
	protected void deleteCollect(final CollectInfo collect) {
		// Deletion is keyed by favorite_id, and the local list changes only after the server
		// reports success.
		ProtocolDeleteCollect delete = new ProtocolDeleteCollect(context);
		delete.fetch(collect.getFavorite_id(), new BaseProtocol.RequestCallBack<String>() {
			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(context).dismiss();
				// Removes only the first entry with the same favorite_id; breaking right after
				// remove keeps the for-each iterator from advancing over the changed list.
				for(CollectInfo info : mResponse.getList()){
					if(info.getFavorite_id().equals(collect.getFavorite_id())){
						mResponse.getList().remove(info);
						break;
					}
				}
				Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}
			
			@Override
			public void onRequestStart() {
				// MyLoading's dialog is shown on start and progress, and dismissed on success,
				// error and cancel.
				MyLoading.getDialog(context).show();
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(context).show();
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(context).dismiss();
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(context).dismiss();
			}
		});
	}
}
