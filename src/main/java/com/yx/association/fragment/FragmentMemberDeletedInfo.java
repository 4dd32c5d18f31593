/*
 * Shows one member's profile in one of two modes, picked by the type string given at construction.
 * In the DELETE_INFO mode the data comes from a MemberDeletedInfo and a rejoin button is offered.
 * In the IDENTITY mode the data comes from an applicant record, and accept and refuse buttons are
 * offered, plus a message row. The views found in initViews are used by initEvents, exec and the
 * request callbacks, so they must be looked up first. A successful rejoin or accept notifies the
 * matching observer with memberId and then leaves the screen through backward().
 */
package com.yx.association.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.R;
import com.yx.association.bean.MemberDeletedInfo;
import com.yx.association.bean.ResponseApplyJoinList;
import com.yx.association.common.CommonHelper;
import com.yx.association.observer.ObserverAuth;
import com.yx.association.observer.ObserverRejoin;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolMemberAuth;
import com.yx.association.protocol.ProtocolQuitOrRejoinCommunity;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.util.DialogPhoneCallSettings;
import com.yx.association.view.MyLoading;

public class FragmentMemberDeletedInfo extends BaseFragment{
	private static final String LOG_TAG = FragmentMemberDeletedInfo.class.getSimpleName();
	private String memberId;
	/**
	 * 来自详细资料，或者是加入申请列表
	 */
	private String type;
	/**
	 * Set only by the first constructor; it stays null when the fragment is built for an
	 * applicant.
	 */
	private MemberDeletedInfo memberAuth;
	/**
	 * Set only by the second constructor; exec and setMemberDeletedInfo read it only when type is
	 * IDENTITY.
	 */
	private ResponseApplyJoinList.ApplyJoin applyMember;
	
	/**
	 * 来自详细资料的标识，即查看已被删除成员的详细资料
	 */
	private static final String DELETE_INFO = "deleteInfo";
	/**
	 * 来自加入申请列表的标识，即成员申请了加入协会
	 */
	private static final String IDENTITY = "identity";
	
	private ImageView memdeleted_user_head;
	private TextView memdeleted_user_name;
	private TextView memdeleted_user_sex;
	private TextView memdeleted_user_companyname;
	private TextView memdeleted_user_job;
	private View memdeleted_ll_user_phone;
	private TextView memdeleted_user_phone;
	private View apply_ll_info;
	private TextView apply_tv_info;
	private Button memdeleted_user_rejoin;
	//认证,认证失败提交按钮
	private Button member_identity_accept;
	private Button member_identity_refuse;
	
	/**
	 * Pair this constructor with DELETE_INFO, because exec reads memberAuth in that branch.
	 */
	public FragmentMemberDeletedInfo(String memberId,MemberDeletedInfo memberAuth,String type) {
		this.memberId = memberId;
		this.memberAuth =memberAuth;
		this.type =type;
	}
	
	/**
	 * Pair this constructor with IDENTITY, because exec reads applyMember in that branch.
	 */
	public FragmentMemberDeletedInfo(String memberId,ResponseApplyJoinList.ApplyJoin applyMember,String type){
		this.memberId = memberId;
		this.applyMember = applyMember;
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_member_deleted_info);
		return getContentView();
	}

	@Override
	void initViews() {
		memdeleted_user_head = (ImageView)findViewById(R.id.memdeleted_user_head);
		memdeleted_user_name = (TextView)findViewById(R.id.memdeleted_user_name);
		memdeleted_user_sex = (TextView)findViewById(R.id.memdeleted_user_sex);
		memdeleted_user_companyname = (TextView)findViewById(R.id.memdeleted_user_companyname);
		memdeleted_user_job = (TextView)findViewById(R.id.memdeleted_user_job);
		memdeleted_ll_user_phone = findViewById(R.id.memdeleted_ll_user_phone);
		memdeleted_user_phone = (TextView)findViewById(R.id.memdeleted_user_phone);
		apply_ll_info = findViewById(R.id.apply_ll_info);
		apply_tv_info = (TextView)findViewById(R.id.apply_tv_info);
		memdeleted_user_rejoin = (Button)findViewById(R.id.memdeleted_user_rejoin);
		member_identity_accept = (Button)findViewById(R.id.member_identity_accept);
		member_identity_refuse = (Button)findViewById(R.id.member_identity_refuse);
	}

	@Override
	void initEvents() {
		memdeleted_user_rejoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Asks for confirmation before sending the rejoin request; cancelling leaves
				// everything as it was.
				CommonHelper.createTwoButtonDialog(mContainer, "已确认资料无误？", "", "", new CommonHelper.TwoButtonDialogListenner() {
					
					@Override
					public void onConfirm() {
						reJoinMember();
					}
					
					@Override
					public void onCancel() {}
				});
			}
		});
		member_identity_accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonHelper.createTwoButtonDialog(mContainer, "确定资料无误？", "确定", "取消", new CommonHelper.TwoButtonDialogListenner() {
					
					@Override
					public void onConfirm() {
						// Acceptance sends "1" with an empty reason. Refusal does not call this
						// method here; it opens FragmentRefuseAuth for the same memberId instead.
						processMemberAuth("1", "");
					}
					
					@Override
					public void onCancel() {}
				});
			}
		});
		member_identity_refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//拒绝理由
				FragmentRefuseAuth fragmentRefuseAuth = new FragmentRefuseAuth(memberId);
				addFragment(fragmentRefuseAuth);
			}
		});
		memdeleted_ll_user_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog opens only when the phone text is non-empty, so an empty number makes
				// the row do nothing.
				String mobile = memdeleted_user_phone.getText().toString();
				if(!mobile.equals("")){
					new DialogPhoneCallSettings(mContainer, mobile);
				}
			}
		});
	}

	/**
	 * 该成员为被删除成员
	 */
	private void reJoinMember() {
		ProtocolQuitOrRejoinCommunity pRejoin = new ProtocolQuitOrRejoinCommunity(mContainer);
		// No loading dialog is shown for this request, unlike processMemberAuth, so the empty
		// start and progress callbacks are harmless.
		pRejoin.fetch(memberId, "PUT", new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				Toast.makeText(mContainer, successMessage, Toast.LENGTH_SHORT).show();
				// Listeners are told about memberId before this screen is popped, so they can
				// update their own data.
				ObserverRejoin.notifyRejoined(memberId);
				backward();
			}

			@Override
			public void onRequestStart() {
				
			}

			@Override
			public void onRequestLoading(long current, long total) {
				
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// After a failed rejoin the button stays disabled for the rest of this screen's
				// life; the user sees the error toast and cannot resend from here.
				memdeleted_user_rejoin.setEnabled(false);
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				
			}
			
		});
	}

	@Override
	public void exec() {
		//根据type 设置成员详细资料的操作按钮显示情况
		if(type.equals(DELETE_INFO)){
			// Deleted-member mode shows only the rejoin button and hides the message row. Its
			// phone number comes from contact_one.
			memdeleted_user_rejoin.setVisibility(View.VISIBLE);
			member_identity_accept.setVisibility(View.GONE);
			member_identity_refuse.setVisibility(View.GONE);
			apply_ll_info.setVisibility(View.GONE);
			setMemberDeletedInfo(memberAuth.getRealname(),memberAuth.getSex(),memberAuth.getCompany_name(),
					memberAuth.getJob_name(),memberAuth.getAvatar(),memberAuth.getContact_one());
		}else if(type.equals(IDENTITY)){
			// Applicant mode shows accept and refuse instead of rejoin, and takes its phone number
			// from getMobile.
			memdeleted_user_rejoin.setVisibility(View.GONE);
			member_identity_accept.setVisibility(View.VISIBLE);
			member_identity_refuse.setVisibility(View.VISIBLE);
			// The message row is shown only when the applicant left a non-empty message.
			if(applyMember.getMessage().equals("")){
				apply_ll_info.setVisibility(View.GONE);
			}else{
				apply_ll_info.setVisibility(View.VISIBLE);
			}
			setMemberDeletedInfo(applyMember.getRealname(),applyMember.getSex(),applyMember.getCompany_name(),
					applyMember.getJob_name(),applyMember.getAvatar(),applyMember.getMobile());
		}
	}

	/**
	 * Fills the views that both modes share. A sex of "1" shows 男 (male) and "2" shows 女 (female);
	 * any other value leaves the text the layout already had.
	 */
	private void setMemberDeletedInfo(String name,String sex,String company,String job,String avator,String mobile) {
		memdeleted_user_name.setText(name);
		if(sex.equals("1")){
			memdeleted_user_sex.setText("男");
		}else if(sex.equals("2")){
			memdeleted_user_sex.setText("女");
		}
		memdeleted_user_companyname.setText(company);
		memdeleted_user_job.setText(job);
		memdeleted_user_phone.setText(mobile);
		// The apply message is read straight from applyMember rather than passed in, so this step
		// is limited to IDENTITY mode, where that field is set.
		if(type.equals(IDENTITY)){
			apply_tv_info.setText(applyMember.getMessage());
		}
		ImageLoader.getInstance().displayImage(avator, memdeleted_user_head, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				// A completed load with no bitmap falls back to the default head image.
				if(bitmap!=null){
					memdeleted_user_head.setImageBitmap(bitmap);
				}else{
					memdeleted_user_head.setImageResource(R.drawable.user_head_default);
				}
				
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}
	

	/**
	 * 请求成员认证
	 * @param type
	 * @param reason  认证失败时的理由
	 */
	public void processMemberAuth(String type,String reason) {
		// The parameter type hides the field of the same name. Inside this method it is the auth
		// decision sent to the server, not the display mode.
		ProtocolMemberAuth pMemberAuth = new ProtocolMemberAuth(mContainer);
		pMemberAuth.fetch(memberId, type, reason, new BaseProtocol.RequestCallBack<String>() {
			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				Toast.makeText(mContainer, "提交成功!", Toast.LENGTH_SHORT).show();
				ObserverAuth.notifyAuthed(memberId);
				// The dialog is dismissed before backward(), so it does not stay over the previous
				// screen.
				MyLoading.getDialog(mContainer).dismiss();
				backward();
			}
			
			@Override
			public void onRequestStart() {
				// The shared loading dialog is shown on start and on progress. It is dismissed on
				// success, error and cancel, so every way the request ends closes it.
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
	
	@Override
	public Action[] getActions() {
		// Only a back arrow is offered, matching showActionButton returning false.
		Action actionBack = new ActionLeftArrow();
		
		return new Action[]{actionBack};
	}

	@Override
	public String getTitle() {
		return "详细资料";
	}

	@Override
	public boolean showActionButton() {
		
		return false;
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public View.OnClickListener getActionButtonOnclickListener() {
		return null;
	}

	@Override
	public void onFragmentResume() {
		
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
	public boolean getSlidable() {
		return false;
	}

}
