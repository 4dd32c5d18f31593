/*
 * Shows tags as ToggleButtons whose checked state lives in each BridgeTagInfo. getView restores
 * the button from the model, adjusts it by type, and sets a click listener that writes the new
 * state back to the model. In type 2 a click that turns a tag on sends it to
 * ObserverSelectBridgeTag, then either removes the tag (filter) or turns it back off (search).
 * getSelectTags collects the checked tags, and findTagById removes the first tag with a matching
 * id.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import com.yx.association.R;
import com.yx.association.bean.BridgeTagInfo;
import com.yx.association.observer.ObserverSelectBridgeTag;

import java.util.ArrayList;
import java.util.List;

/** 
 * 搭桥 -标签列表 hlistView
 */
public class AdapterBridgeTag extends BaseAdapter {

	private Context context;
	private List<BridgeTagInfo> list;//标签的集合 
	private int type = 0;//0代表“我的标签”，1代表“添加标签”，2代表“添加标签-我的标签”
	/**
	 * It is only unboxed when type is 2, so a null value is tolerated for the other types.
	 */
	private Boolean  isSearch = false; //当type 等于 2时 有效 	   为true就为搜索，否则为筛选
	
	

	public AdapterBridgeTag(Context context,List<BridgeTagInfo> list,int type,Boolean isSearch) {
		this.context = context;
		this.list    = list;
		this.type    = type;
		this.isSearch = isSearch;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adapter_bridge_tag, null);
		}
		final ToggleButton tag = (ToggleButton) convertView.findViewById(R.id.release_tb_tag);
		
		final BridgeTagInfo bridgeTag = list.get(position);
		// The model's state is reapplied on every bind because a recycled button still shows the
		// previous tag's state.
		tag.setChecked(bridgeTag.getChecked()); //加载画面 是它的默认状态（这个是专门给filter用的）
		if(bridgeTag.getChecked()){             //加载画面 默认是选中的话 按钮颜色变白
			tag.setTextColor(Color.parseColor("#ffffff"));
		}else{
			tag.setTextColor(Color.parseColor("#323232")); 
		}
		
		// Type 0 overrides the model: the button is disabled and always shown checked in white.
		if(type == 0){//初始化加载界面的
			//***********************我的标签***********************************
			tag.setEnabled(false);
			 tag.setChecked(true);//“我的标签的按钮” 亮的时候是什么样子的
			 tag.setTextColor(Color.parseColor("#ffffff"));
		}else{
			//***********************添加标签***********************************
			tag.setEnabled(true);
		}
		
		
		// In filter mode a tag named "设计" shows as "设计+"; in search mode and the other types the
		// plain name is shown.
		if (type == 2 && !isSearch) { // 筛选的时候后面加“＋”，搜索的时候不加
			tag.setText(bridgeTag.getTag_name() + "+");  //默认状态的时候是什么样子的
			
		}else{
			tag.setText(bridgeTag.getTag_name());
		}
		
		// A new listener replaces the old one on each bind, so a recycled button acts on the tag
		// of its current position.
		tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ToggleButton flips its state before the listener runs, so true here means the
				// click just turned the tag on.
				if(tag.isChecked()){ 			//点击是状态（黑变白）
					if(type == 2){//筛选发过来的
						ObserverSelectBridgeTag.selectBridgeTag(bridgeTag, 2);
						
						if (!isSearch) { //筛选
							// In filter mode the picked tag leaves this list at once, so it cannot
							// be picked twice here.
							list.remove(bridgeTag);
							notifyDataSetChanged(); //对adaper进行刷新
						}else{ //搜索
							// In search mode the tag is turned off again right after being sent,
							// so it stays unselected in this list.
							tag.setChecked(false);
							bridgeTag.setChecked(false); 
							tag.setTextOff(bridgeTag.getTag_name());
							tag.setTextColor(Color.parseColor("#323232"));
							
							notifyDataSetChanged(); //对adaper进行刷新
						}
						
					}else if (type == 1) {//发布发过来的，状态改变，
						// Only type 1 records the selection in the model, which is what
						// getSelectTags later reads.
						bridgeTag.setChecked(true);
						tag.setText(bridgeTag.getTag_name());
						tag.setTextColor(Color.parseColor("#ffffff"));
					}
				}else{ //点击是状态（白变黑） 
				   // Turning a tag off clears its model state in every type; type 0 buttons are
				   // disabled and do not get here.
				   bridgeTag.setChecked(false);
				   tag.setText(bridgeTag.getTag_name());
				   tag.setTextColor(Color.parseColor("#323232"));
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 返回所有选择的标签
	 * @return
	 */
	public List<BridgeTagInfo> getSelectTags(){
		// Returns a new list in display order, so the caller can change it without touching the
		// adapter.
		List<BridgeTagInfo> tagList = new ArrayList<BridgeTagInfo>();
		for (BridgeTagInfo tag : list) {
			if (tag.getChecked()) {
				tagList.add(tag);
			}
		}
		return tagList;
	}
	
	/**
	 * 用id 寻找此列表里面的标签，找到则从列表中移除
	 * @param bridge
	 * @return
	 */
	public Boolean findTagById(BridgeTagInfo bridge){
		Boolean find = false;
		for (BridgeTagInfo bridgeTag : list) {
			// Only the first tag with an equal id is removed; getTag_id must not be null for
			// entries in this list.
			if(bridgeTag.getTag_id().equals(bridge.getTag_id()) ){
				find = true;
				list.remove(bridgeTag);
				notifyDataSetChanged();
				// Breaking right after remove keeps the for-each loop from touching the changed
				// list again, which would throw ConcurrentModificationException.
				break;
			} 
			
		}
		return find;
	}
	
}
