/*
 * Collects an album name and either creates a new album or renames an existing one, depending on
 * type (0 create, 1 rename). The confirm action rejects an empty name, then sends ProtocolAddAlbum
 * or ProtocolEditAlbum. On success the AlbumInfo from the server goes to the AddNewAlbum callback
 * given by the caller, and the screen goes back; creating also opens FragmentAlbumManager for the
 * new album. A text watcher keeps a counter of typed characters out of 20, and exec focuses the
 * field, shows the keyboard and prefills the old name when renaming.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolAddAlbum;
import com.yx.association.protocol.ProtocolEditAlbum;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.view.MyLoading;

public class FragmentCreateAlbum extends BaseFragment{
	
	private static final String LOG_TAG = FragmentCreateAlbum.class.getSimpleName();
	
	private EditText create_album_et_name;
	
	private TextView create_album_limit;
	
	private String albumId;

	private ActionSaveText actionSave = new ActionSaveText();
	
	/**
	 * Only 0 and 1 have an effect; any other value makes the confirm action do nothing once the
	 * name is non-empty.
	 */
	private int type = 0;// 0：新建 ；1：修改
	
	private String title;
	
	/**
	 * The caller's callback; it receives the album returned by the server after either a create or
	 * a rename succeeds.
	 */
	private AddNewAlbum addAlbum;
	

	/**
	 * albumId is used only by the rename request, and title only to prefill the field when type is
	 * 1.
	 */
	public FragmentCreateAlbum( AddNewAlbum addNewAlbum,String albumId,int type,String title){
		this.addAlbum = addNewAlbum;
		this.type = type;
		this.title = title;
		this.albumId = albumId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_create_album);
		return getContentView();
	}

	@Override
	void initViews() {
		create_album_et_name = (EditText)findViewById(R.id.create_album_et_name);
		create_album_limit = (TextView)findViewById(R.id.create_album_limit);
		actionSave.setSaveText("确定");
	}

	@Override
	void initEvents() {
		
		//确定保存
		actionSave.setActionListenner(new BaseAction.OnActionListenner() {
			
			@Override
			public void onAction() {
				String albumName = create_album_et_name.getText().toString();
				// Only the exact empty string is refused, so a name made only of spaces is still
				// sent.
				if("".equals(albumName)){
					Toast.makeText(mContainer, "请输入相册名称", Toast.LENGTH_SHORT).show();
				}else{
					if(type == 0){
						//新建相册
						createAlbum(albumName);
					}else if(type == 1){
						//重命名
						modifyAlbumName();
					}
				}
			}
		});
		//点击输入框
		create_album_et_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Touch focus is turned on only when the field is clicked, after exec has made it
				// focusable.
				create_album_et_name.setFocusableInTouchMode(true);
			}
		});
		//显示已输入字数
		create_album_et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The length is read from the field itself rather than from the Editable argument.
				int editLength = create_album_et_name.getText().toString().length();
				// A length above 20 returns early and leaves the counter at its last value, e.g.
				// typing a 21st character keeps "20/20".
				if(editLength < 0 || editLength > 20){
					return;
				}
				// An empty field shows a bare "0"; five characters show "5/20".
				if(editLength == 0){
					create_album_limit.setText("0");
				}else{
					create_album_limit.setText(editLength+"/20");
				}
			}
		});
	}
	/**
	 * 修改相册名称
	 */
	protected void modifyAlbumName() {
		ProtocolEditAlbum modifyAlbum = new ProtocolEditAlbum(mContainer);
		// The new name is read from the field at request time and sent with albumId.
		modifyAlbum.fetch(albumId, create_album_et_name.getText().toString(), new BaseProtocol.RequestCallBack<AlbumInfo>(){

			@Override
			public void onRequestSuccess(AlbumInfo formData,
					String successMessage) {
				//修改数据成功，刷新相册列表
				addAlbum.addAlbum(formData);
				// The callback runs before the dialog is dismissed and the screen is left, so the
				// caller's album list is updated first.
				MyLoading.getDialog(mContainer).dismiss();
				backward();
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
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
			
		});
		
	}
	/**
	 * 新建相册
	 */
	private void createAlbum(String albumName) {
		ProtocolAddAlbum addAlbumProtocol = new ProtocolAddAlbum(mContainer);
		// The name sent is read from the field when the request is built, together with two empty
		// extra arguments.
		addAlbumProtocol.fetch(create_album_et_name.getText().toString(), "", "", new BaseProtocol.RequestCallBack<AlbumInfo>() {
			
			@Override
			public void onRequestSuccess(AlbumInfo formData, String successMessage) {
				//添加数据成功，刷新相册列表
				addAlbum.addAlbum(formData);
				MyLoading.getDialog(mContainer).dismiss();
				// This screen is left first, then the manager for the new album is opened with
				// formData.
				backward();
				//跳转到相册管理页
				addFragment(new FragmentAlbumManager(formData, null, true));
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
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
		
	}
	/**
	 * Implemented by the screen that opens this one; addAlbum receives the created or renamed
	 * album.
	 */
	interface AddNewAlbum{
		public void addAlbum(AlbumInfo albumInfo);
	}
	@Override
	public Action[] getActions() {
		ActionText action2 = new ActionText();
		action2.setWeight(1);
		return new Action[] { new ActionLeftArrow(),action2,actionSave};
	}
	
	@Override
	public String getTitle() {
		return "新建相册";
	}
	
	@Override
	public boolean showTitle() {
		return true;
	}
	@Override
	public void onFragmentResume() {
		actionSave.setSaveText("确定");
	}

	@Override
	public void exec() {
		// Runs after the views exist: the field gets focus, the keyboard is shown, and for a
		// rename the current title is filled in.
		create_album_et_name.setFocusable(true);
		KeyBoardUtils.showKeyboard();
		if(type == 1){//重命名
			create_album_et_name.setText(title);
		}
	}

	
}
