/*
 * Lets the user pick a default group avatar for the chat room given by chat_id. exec fetches the
 * default logos from the server, keeps them in list, and shows them in a grid through an adapter
 * built on that same list, so grid positions match list indexes. Tapping a logo builds a local
 * file name from its URL. If that file exists, it reports the image id, URL and local path to the
 * ChangeLogo callback and then goes back. If the file is missing, the tap does nothing.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.adapter.AdapterChatRoomLogoItem;
import com.yx.association.bean.ChatRoomLogoDefault;
import com.yx.association.bean.ImageInfo;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolChatRoomLogoDefault;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.ImageUtils;
import com.yx.association.view.MyLoading;

import java.io.File;
import java.util.List;

/**
 * 群头像 默认
 */
public class FragmentChatRoomLogoDefault extends BaseFragment {

	private GridView chat_logo_gridview;

	private AdapterChatRoomLogoItem adapter;
	private String chat_id;
	/**
	 * Receives the chosen logo and is called at most once per tap, just before the fragment goes
	 * back.
	 */
	private ChangeLogo changeLogo;
	/**
	 * Stays null until the fetch succeeds; the click handler indexes it directly.
	 */
	private List<ImageInfo> list;

	public FragmentChatRoomLogoDefault(String chat_id, ChangeLogo changeLogo) {
		this.chat_id = chat_id;
		this.changeLogo = changeLogo;
	}

	/**
	 * The caller implements this to take the picked logo's id, its remote URL, and the absolute
	 * path of the local copy.
	 */
	interface ChangeLogo {
		void changeLogo(String imageId, String imageUrl, String localPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_chatroom_logo_default);
		return getContentView();
	}

	@Override
	void initViews() {
		chat_logo_gridview = (GridView) findViewById(R.id.chat_logo_gridview);
	}

	@Override
	void initEvents() {
		chat_logo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 从本地缓存里获取已下载的图片
				ImageInfo imageInfo = list.get(position);

				String thumbNail = ImageUtils.getOriginPath(imageInfo
						.getImage_url());
				// The name keeps the text after the last "/", drops the last four characters, and
				// appends "_small.jpg". For example "/img/a1.png" gives "a1_small.jpg".
				String name = thumbNail.substring(
						thumbNail.lastIndexOf("/") + 1,
						thumbNail.length() - 4)
						+ "_small.jpg";
				File localFile = SaveLocalFiles.getLocalPictureBig(
						MainActivity.getInstance(), name);
				// Only an already downloaded copy is accepted; when it is missing, no callback is
				// made and the screen stays open.
				if (localFile.exists()) {
					changeLogo.changeLogo(imageInfo.getImage_id(),
							imageInfo.getImage_url(),
							localFile.getAbsolutePath());
					// Going back comes after the callback, so the caller has the new logo before
					// this screen closes.
					backward();
				}
			}
		});
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void exec() {
		getChatRoomLogoDefault();
	}

	private void getChatRoomLogoDefault() {
		ProtocolChatRoomLogoDefault pLogo = new ProtocolChatRoomLogoDefault(
				mContainer);
		pLogo.fetch(chat_id, new BaseProtocol.RequestCallBack<ChatRoomLogoDefault>() {

			@Override
			public void onRequestSuccess(ChatRoomLogoDefault formData,
					String successMessage) {
				// The dialog is dismissed before the grid is filled, and the error and cancel
				// paths dismiss it too.
				MyLoading.getDialog(mContainer).dismiss();
				list = formData.getData();
				// The adapter gets the same list object that the click handler reads, so a tapped
				// position maps to the logo drawn there.
				adapter = new AdapterChatRoomLogoItem(mContainer, list);
				chat_logo_gridview.setAdapter(adapter);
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
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, 0).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		return new Action[] { new ActionLeftArrow(), text };
	}

	@Override
	public String getTitle() {
		return "选择默认头像";
	}

	@Override
	public boolean showTitle() {
		return true;
	}
}
