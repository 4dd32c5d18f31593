/*
 * Shows the user's points: exec requests the first page of the points list, then fills the total
 * and, when entries exist, a list adapter. The same protocol object is given to the adapter
 * together with a flag derived from is_end. The MyLoading dialog is shown when the request starts
 * and while it loads, and dismissed on success, error or cancel. Tapping the rules row pushes a
 * web page fragment titled with the points rules.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingPointsDetail;
import com.yx.association.bean.ResponsePointsList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetPointsList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.MyLoading;

public class FragmentMyPoints extends BaseFragment{

	private TextView tv_points;//展示积分
	private ListView list_points;
	private View ll_points_rule;//积分规则
	
	private AdapterLoadingPointsDetail adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_points_view);
		return getContentView();
	}
	
	@Override
	public void onFragmentResume() {
		
	}

	@Override
	void initViews() {
		tv_points = (TextView) findViewById(R.id.tv_points);
		ll_points_rule = (View) findViewById(R.id.ll_points_rule);
		list_points = (ListView) findViewById(R.id.list_points);
	}

	@Override
	void initEvents() {
		ll_points_rule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The rules open in a new FragmentWebView added on top of this fragment.
				addFragment(new FragmentWebView("http://app-host.example/point", "积分规则"));
			}
		});
	}

	@Override
	public void exec() {
		// Data is fetched every time exec runs; nothing is cached between calls.
		getPointsInfoDetail();
	}
	
	/**
	 * 获取积分详情
	 */
	private void getPointsInfoDetail(){
		final ProtocolGetPointsList pGet=new ProtocolGetPointsList(mContainer);
		// "1" is passed as the page argument, so only the first page is requested here.
		pGet.fetch("1", new BaseProtocol.RequestCallBack<ResponsePointsList>() {
			
			@Override
			public void onRequestSuccess(ResponsePointsList formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();//关闭加载的MyDialog
				// With an empty list no adapter is set, so the ListView stays empty while the
				// total is still shown.
				if (formData.getList().size()>0) {
					// The flag is true only when is_end equals "0", e.g. "0" gives true and "1"
					// gives false; the adapter also gets pGet itself.
					adapter=new AdapterLoadingPointsDetail(mContainer, formData,pGet,(formData.getIs_end().equals("0"))?true:false);
					list_points.setAdapter(adapter);
				}
				// The total is set whether or not any list entries came back.
				tv_points.setText(formData.getTotal_point());//设置总积分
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

	@Override
	public Action[] getActions() {
		return new Action[]{new ActionLeftArrow()};
	}

	@Override
	public String getTitle() {
		return "我的积分";
	}

	@Override
	public boolean showTitle() {
		return true;
	}
}
