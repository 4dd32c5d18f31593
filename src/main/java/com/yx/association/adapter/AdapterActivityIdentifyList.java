/*
 * Shows the members who joined an activity as a paged list, with optional checkboxes for picking
 * members. The caller passes in the first loaded response, and onLoading() fetches later pages of
 * 50 through the protocol, with this adapter as the callback. onRequestSuccess() appends each page
 * to the shared response list and updates hasMore. In check mode, clicking a row toggles the
 * member's isChecked flag, and getCheckedList() collects the flagged members.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetActivityJoinList;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.LoadUserAvatar;
import com.yx.association.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterActivityIdentifyList extends BaseLoadAdapter implements
        BaseProtocol.RequestCallBack<ResponseActivityJoin> {
    private static final String LOG_TAG="AdapterAPIdentifyList";
    private boolean hasMore = true ;
    private ResponseActivityJoin responseMembers ;
    private Context mContext ;
    private ProtocolGetActivityJoinList pList ;
    private LoadUserAvatar avatarLoader ;
    /**
     * Starts at 2 because the response passed to the constructor already holds the first page.
     */
    private int page =2 ;
    private String eventId ;
    private String status ;
    /**
     * Chooses whether rows show a checkbox and react to clicks; it is unboxed directly, so it must
     * be non-null.
     */
    private Boolean isCheck ;

    public AdapterActivityIdentifyList(Context mContext ,
                                       ResponseActivityJoin responseMembers,
                                       ProtocolGetActivityJoinList pList,
                                       String eventId ,
                                       String status,
                                       Boolean isCheck,
                                       boolean hasMore
    ) {
        this.mContext = mContext ;
        this.responseMembers = responseMembers ;
        this.pList = pList ;
        this.eventId = eventId ;
        this.status = status ;
        this.isCheck = isCheck ;
        this.hasMore = hasMore ;
        avatarLoader = new LoadUserAvatar(mContext, "");
    }

    @Override
    public void onLoading() {
        // Page is incremented before the result arrives. A failed request steps it back, so the
        // next load asks for the same page again.
        pList.fetch(String.valueOf(page++),"50" ,eventId,status, this);
    }

    @Override
    public int getConvertViewRsc() {
        return R.layout.adapter_ap_identify_item ;
    }

    @Override
    public void setDataToConvertView(final int position ,View view, ViewGroup parent) {
        // Binds a row straight from responseMembers, so the position must be within getDataSize().
        APJoinMemberInfo member = responseMembers.getList().get(position) ;
        CheckBox cb_pick = Utils.ViewHolder.get(view, R.id.joinmember_cb_pick);

        ImageView user_head = Utils.ViewHolder.get(view, R.id.joinmember_user_head) ;
        TextView user_name  = Utils.ViewHolder.get(view, R.id.joinmember_user_name) ;
        TextView user_title = Utils.ViewHolder.get(view, R.id.joinmember_user_title) ;
        TextView user_job   = Utils.ViewHolder.get(view, R.id.joinmember_user_job) ;
        ImageView other_community = Utils.ViewHolder.get(view, R.id.joinmember_user_othercm) ;

        TextView joinmember_tv_top_line = Utils.ViewHolder.get(view, R.id.joinmember_tv_top_line);
        TextView joinmember_tv_bottom_line = Utils.ViewHolder.get(view, R.id.joinmember_tv_bottom_line);

        if(isCheck){
            cb_pick.setVisibility(View.VISIBLE);
            // The checkbox is only a display of the model flag; toggling happens in the row click
            // set by setBoxChecked().
            cb_pick.setChecked(member.getIsChecked());
            setBoxChecked(view,cb_pick,member,position);
        }else{
            cb_pick.setVisibility(View.GONE);
        }

        // The top line is hidden on the first row and the bottom line is shown only on the last
        // row. With three rows, row 0 has no top line, and only row 2 has a bottom line.
        if(position==0){
            joinmember_tv_top_line.setVisibility(View.GONE);
        }else{
            joinmember_tv_top_line.setVisibility(View.VISIBLE);
        }

        if(position==responseMembers.getList().size() - 1){
            joinmember_tv_bottom_line.setVisibility(View.VISIBLE);
        }else{
            joinmember_tv_bottom_line.setVisibility(View.GONE);
        }

        // An empty title hides the title view; the title must not be null.
        if(member.getTitle_name().equals("")){
            user_title.setVisibility(View.GONE);
        }else{
            user_title.setVisibility(View.VISIBLE);
            user_title.setText(member.getTitle_name());
        }

        user_name.setText(member.getRealname());
        user_job.setText(member.getJob());

        // The marker appears when the member's community cid differs from the current user's, so
        // UserInfo must already hold a member with a community.
        if(!member.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
            other_community.setVisibility(View.VISIBLE);
        }else{
            other_community.setVisibility(View.GONE);
        }

        ImageUtils.loadImageByUrl(user_head,member.getAvatar()) ;
    }

    @Override
    public int getDataSize() {
        return responseMembers.getList().size();
    }

    @Override
    public boolean hasNextPage() {
        return hasMore ;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(ResponseActivityJoin formData, String successMessage) {
        responseMembers.setPage(formData.getPage());
        responseMembers.setIs_end(formData.getIs_end());
        // hasMore stays true only while the server's is_end is "0". An empty page also turns it
        // off, even if is_end says otherwise, which stops further loads.
        hasMore = "0".equals(responseMembers.getIs_end()) ;

        if(formData.getList().size() > 0) {
            // New members are appended to the list the caller passed in, so the caller sees the
            // same growing list.
            responseMembers.getList().addAll(formData.getList()) ;
        } else {
            hasMore = false ;
        }
        notifyDataSetChanged() ;
    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        page-- ;
    }

    @Override
    public void onRequestLoading(long current, long total) {

    }

    @Override
    public void onCancel() {

    }

    private void setBoxChecked(View view,final CheckBox contact_cb_pick,final APJoinMemberInfo mContent,final int position){
        // The whole row takes the click, not only the checkbox. The flag is read from the list at
        // click time, and the refresh redraws the checkbox from the model.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //反转
                Boolean checked =responseMembers.getList().get(position).getIsChecked() ;
                responseMembers.getList().get(position).setIsChecked(!checked);
                notifyDataSetChanged();
            }

        });
    }

    /**
     * Returns the checked members in list order, or an empty list when none are checked.
     */
    public List<APJoinMemberInfo> getCheckedList(){
        List<APJoinMemberInfo> checkList = new ArrayList<APJoinMemberInfo>();
        for(APJoinMemberInfo contactInfo : responseMembers.getList()){
            if(contactInfo.getIsChecked()){
                checkList.add(contactInfo);
            }
        }
        return checkList;
    }

}
