/*
 * Pages through bridge posts of one type and binds each to the bridge row layout. onLoading asks
 * ProtocolGetBridgeList for the next page of that type. onRequestSuccess appends to the held
 * ResponseBridgeAllList and updates mHaveMore, and onRequestError rolls the page back.
 * deleteBridge and listEmpty let callers drop a post by id and check whether any remain.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.BridgeInfo;
import com.yx.association.bean.ResponseBridgeAllList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetBridgeList;
import com.yx.association.util.ImageUtils;

public class AdapterLoadingBridgeItem extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseBridgeAllList> {
	private ResponseBridgeAllList response;
	private ProtocolGetBridgeList pGetBridge;
	private boolean mHaveMore = true;
	private int page = 2;
	private int page_num = 10;
	private String type = "2";
	/**
	 * Kept only to inflate a row when setDataToConvertView receives a null view.
	 */
	private Context context;
	
	public AdapterLoadingBridgeItem(Context context,ResponseBridgeAllList responseBridge,ProtocolGetBridgeList pGetBridge,boolean hasMore,String type){
		super();
		this.context = context;
		this.response = responseBridge;
		this.pGetBridge = pGetBridge;
		this.mHaveMore = hasMore;
		this.type = type;
	}
	@Override
	public void onLoading() {
		// The type chosen at construction goes with every page request; the page is sent and then
		// advanced.
		pGetBridge.fetch(type, String.valueOf(page++), this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_bridge_mine_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		// A null view is replaced by a fresh inflation of the same layout; the new view stays
		// local to this call.
		if(view==null){
			view = View.inflate(context,R.layout.adapter_bridge_mine_item, null);
		}
		ImageView bridge_head = (ImageView) view.findViewById(R.id.bridge_head);
		TextView bridge_user_name = (TextView) view.findViewById(R.id.bridge_user_name);
		TextView bridge_title = (TextView) view.findViewById(R.id.bridge_title); 
		TextView bridge_add_time = (TextView) view.findViewById(R.id.bridge_add_time);
		TextView bridge_content = (TextView) view.findViewById(R.id.bridge_content);
		BridgeInfo bridge = response.getList().get(position);
		// Type "1" hides the poster's avatar and name. Type "2" shows them and loads the avatar,
		// and any other type leaves their visibility as it was.
		if(type.equals("1")){
			bridge_head.setVisibility(View.GONE);
			bridge_user_name.setVisibility(View.GONE);
		}else if(type.equals("2")){
			bridge_head.setVisibility(View.VISIBLE);
			bridge_user_name.setVisibility(View.VISIBLE);
			ImageUtils.loadImageByUrl(bridge_head, bridge.getMember().getAvatar());
			bridge_user_name.setText(bridge.getMember().getRealname());
		}
		bridge_title.setText(bridge.getTitle());
		bridge_add_time.setText(bridge.getAdd_time());
		bridge_content.setText(bridge.getContent());
	}

	@Override
	public int getDataSize() {
		return response.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return mHaveMore;
	}

	@Override
	public void onRequestStart() {
		
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		// Steps the counter back so the page that failed is requested again.
		page--;
	}

	@Override
	public void onRequestSuccess(ResponseBridgeAllList formData,String successMessage) {
		response.setPage(formData.getPage());
		response.setIs_end(formData.getIs_end());
		// is_end "0" means more pages; any other value stops paging.
		mHaveMore = "0".equals(response.getIs_end())?true:false;
		// An empty page also stops paging.
		if(formData.getList().size()>0){
			response.getList().addAll(formData.getList());
		}else{
			mHaveMore = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public void onRequestLoading(long current, long total) {
		
	}

	@Override
	public void onCancel() {
		
	}
	/**
	 * Matches by bridge id rather than object identity, so a different object with the same id
	 * removes the listed post. Only the first match is removed, and the break stops the loop right
	 * after the removal.
	 */
	public void deleteBridge(BridgeInfo bridge){
		for(BridgeInfo bi:response.getList()){
			if(bi.getBridge_id().equals(bridge.getBridge_id())){
				response.getList().remove(bi);
				this.notifyDataSetChanged();
				break;
			}
		}
	}
	/**
	 * True when no posts are loaded, for example after the last one is deleted.
	 */
	public Boolean listEmpty(){
		return response.getList().size()==0?true:false;
	}
}
