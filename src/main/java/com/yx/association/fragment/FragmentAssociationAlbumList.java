/*
 * Shows an association's albums in a list fetched by exec, with an empty-state background when
 * none come back. Tapping an album opens FragmentAlbumManager, and managers also get an add button
 * that opens FragmentCreateAlbum. Both screens call back into exec, so any change reloads the
 * whole list rather than patching it. The albums field holds the last response, and item clicks
 * index into it.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterAssociationAlbumItem;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.bean.ResponseAlbumList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolAlbumList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionRightImage;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * 协会相册列表; 管理者可新建相册, 并在相册里管理照片。
 */
public class FragmentAssociationAlbumList extends BaseFragment {

	@InjectView(id = R.id.album_list)
	private ListView album_list;
	@InjectView(id = R.id.album_list_empty)
	private EmptyBackground album_list_empty;

	/**
	 * Kept as a field so the listener attached in initEvents stays on the same object that
	 * getActions puts in the title bar.
	 */
	private ActionRightImage actionAdd = new ActionRightImage();
	/**
	 * Chooses the title bar actions and is passed on unchanged to FragmentAlbumManager.
	 */
	private Boolean isManager;
	/**
	 * Replaced on every successful fetch and null until the first one arrives.
	 */
	private ResponseAlbumList albums;

	public FragmentAssociationAlbumList(Boolean isManager) {
		this.isManager = isManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_association_album_list);
		return getContentView();
	}

	@Override
	void initViews() {
		album_list_empty.init(R.drawable.album_no_data, "暂无相册！");
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
	}

	@Override
	void initEvents() {
		actionAdd.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				addFragment(new FragmentCreateAlbum(new FragmentCreateAlbum.AddNewAlbum() {
					@Override
					public void addAlbum(AlbumInfo albumInfo) {
						// The new album passed in is ignored; the refetch picks it up along with
						// the rest of the list.
						exec();
					}
				}, "", 0, ""));
			}
		});
		album_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一行可能是“加载更多”
				if (position >= albums.getList().size()) {
					return;
				}
				addFragment(new FragmentAlbumManager(albums.getList().get(position),
						new FragmentAlbumManager.AlbumInfoChange() {
							@Override
							public void albumInfoChange(AlbumInfo album, int delete) {
								// 改名、增删照片或删除相册后重新取列表(封面和张数也会变)
								exec();
							}
						}, isManager));
			}
		});
	}

	@Override
	public void exec() {
		final ProtocolAlbumList protocol = new ProtocolAlbumList(mContainer);
		protocol.fetch("1", "20", new BaseProtocol.RequestCallBack<ResponseAlbumList>() {

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestSuccess(ResponseAlbumList formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// Stored before the adapter is set, so item clicks index into the same list the
				// adapter shows.
				albums = formData;
				boolean empty = formData.getList().size() == 0;
				// An empty list hides the list view and shows the background; any other size does
				// the reverse.
				album_list_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
				album_list.setVisibility(empty ? View.GONE : View.VISIBLE);
				// A fresh adapter replaces the old one on every fetch. The last argument is true
				// only when is_end is exactly "0", and the protocol object is handed to the
				// adapter as well.
				album_list.setAdapter(new AdapterAssociationAlbumItem(mContainer, formData, protocol,
						"0".equals(formData.getIs_end())));
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	@Override
	public Action[] getActions() {
		// Non-managers get only the back arrow, so the add action and its listener are never
		// reachable for them.
		if (!isManager) {
			return new Action[] { new ActionLeftArrow() };
		}
		ActionText text = new ActionText();
		text.setWeight(1);
		return new Action[] { new ActionLeftArrow(), text, actionAdd };
	}

	@Override
	public String getTitle() {
		return "协会相册";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		// Reapplied on every resume as well as in initViews.
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
	}
}
