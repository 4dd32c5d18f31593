/*
 * Drop-down menu for one member with two actions: marking the member as a star friend through a
 * network request, and opening the community chooser fragment for that member. Each click closes
 * the popup first. The request shows progress through the shared MyLoading dialog and reports its
 * outcome with toasts on MainActivity.
 */
package com.yx.association.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.fragment.FragmentChooseCommunity;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolSetStarFriend;

public class PopwindowMemberSetting extends PopupWindow {
	
	private String memberId;

	public PopwindowMemberSetting(Activity context,String memberId) {  
		this.memberId = memberId;
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View conentView = inflater.inflate(R.layout.popwindow_member_setting, null);  
        setContentView(conentView);  
        setWidth(LayoutParams.WRAP_CONTENT);  
        setHeight(LayoutParams.WRAP_CONTENT);  
          
        // Being focusable and outside-touchable, with a background set, lets taps outside the
        // popup or the back key close it. The transparent ColorDrawable supplies that background
        // without drawing anything.
        setFocusable(true);  
          
        setOutsideTouchable(true);  
          
        update();  
          
        ColorDrawable dw = new ColorDrawable(0); 
        setBackgroundDrawable(dw);  

        setAnimationStyle(R.style.popup_show);
        
        TextView member_star = (TextView) conentView.findViewById(R.id.member_star);
        TextView member_invite = (TextView) conentView.findViewById(R.id.member_invite);
        member_star.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				setStarFriend();
			}
		});
        member_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				MainActivity.getInstance().add(new FragmentChooseCommunity(3, memberId));
			}
		});
        
    }  
	/**
	 * The start and loading callbacks show the cached loading dialog, while success, error and
	 * cancel dismiss it, so all five go through the same MyLoading instance. Success toasts a
	 * fixed text; error toasts the message passed back with the error.
	 */
	protected void setStarFriend() {
		ProtocolSetStarFriend setStar = new ProtocolSetStarFriend(MainActivity.getInstance());
		setStar.fetch(memberId, new BaseProtocol.RequestCallBack<String>() {
			
			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(MainActivity.getInstance(), "已关注", 0).show();
			}
			
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(MainActivity.getInstance()).show();
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(MainActivity.getInstance()).show();
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				Toast.makeText(MainActivity.getInstance(), errorMessage, 0).show();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
			}
		});
		
	}
	/**
	 * Toggles the popup: a call while it is showing dismisses it; otherwise it opens below parent,
	 * shifted 10 px right and 10 px down.
	 */
	public void showPopupWindow(View parent) {  
        if (!this.isShowing()) {  
            // 以下拉方式显示popupwindow  
            this.showAsDropDown(parent, 10, 10); 
        } else {  
            this.dismiss();  
        }  
    }  
}
