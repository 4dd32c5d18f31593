/*
 * Fetches the first page of project PDF entries when exec runs. It then shows them in a list, or
 * shows an empty placeholder when the request fails or returns no items. The shared loading dialog
 * is shown when the request starts or reports progress, and dismissed on error, success or cancel.
 * Tapping a row marks it in the adapter. If a listener was passed to the constructor, the tap also
 * reports the PDF name and id and then goes back after a short delay.
 */
package com.yx.association.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingProjectIntroduce;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ResponseProjectPDF;
import com.yx.association.common.CommonHelper;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolProjectIntroduce;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

public class FragmentProjectIntroduce extends BaseFragment {
	private static final String LOG_TAG=FragmentProjectIntroduce.class.getSimpleName();
	private static final int PAGE_SIZE = 10;
	@InjectView(id = R.id.lv_intro)
	private ListView lv_intro;
	@InjectView(id = R.id.project_pdf_empty)
	private EmptyBackground project_pdf_empty;
	/**
	 * Holds the latest successful response; it is set only in onRequestSuccess.
	 */
	private ResponseProjectPDF mResponse;
	public interface OnPdfSelectedListener{
		public void onSeleted(String pdf_name,String pdf_id);
	}
	private OnPdfSelectedListener mPdfListener;
	/**
	 * This constructor leaves mPdfListener null, so row taps only change the selection and never
	 * call backward.
	 */
	public FragmentProjectIntroduce(){
		super();
	}
	public FragmentProjectIntroduce(OnPdfSelectedListener listener){
		super();
		mPdfListener=listener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setContentView must run before getContentView, which returns the layout it set.
		this.setContentView(R.layout.fragment_project_intro);
		return this.getContentView();
	}
	@Override
	public void onFragmentResume() {
		
	}
	@Override
	void initViews() {
		
	}
	@Override
	void initEvents() {
		
	}
    @Override  
    public boolean showTitle() { 
        return true;  
    }  
    @Override  
    public String getTitle() {
    	return "项目简介";  
    }  
    @Override  
    public Action[] getActions() {
    	ActionText mActionText= new ActionText();
    	mActionText.setWeight(1);
        // The left arrow comes first; the text action follows with weight 1.
        Action[]  acs = new Action[]{new ActionLeftArrow(),mActionText};  
        return acs;  
    }	
	@Override
	public void exec() {
		final ProtocolProjectIntroduce protocol = new ProtocolProjectIntroduce(mContainer);
		// Requests page "1" with PAGE_SIZE (10) items and reports the outcome through the
		// callbacks below.
		protocol.fetch("1",PAGE_SIZE, new BaseProtocol.RequestCallBack<ResponseProjectPDF>() {

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String code, String message) {
				Toast.makeText(mContainer, message, Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
		    	project_pdf_empty.init(R.drawable.project_pdf_empty, "暂无项目简介!");
		    	project_pdf_empty.setVisibility(View.VISIBLE);
		    	lv_intro.setVisibility(View.GONE);
			}

			@Override
			public void onRequestSuccess(final ResponseProjectPDF formData,
					String message) {
				mResponse = formData;
				// A list with one or more items fills the ListView; zero items take the else
				// branch and show the empty background instead.
				if(mResponse.getData().getList().size() > 0) {
					final AdapterLoadingProjectIntroduce adapter = new AdapterLoadingProjectIntroduce(mContainer,	
							mResponse, protocol, "0".equals(mResponse.getData().getIs_end()));
			    	// Divider color is inset 24 px from the left edge, then drawn 2 px tall.
			    	lv_intro.setDivider(new InsetDrawable(new ColorDrawable(Color.parseColor("#eeeeee")),
	    				24, 0, 0, 0));
			    	lv_intro.setDividerHeight(2);
	                lv_intro.setAdapter(adapter);
	                // Runs after setAdapter because the height is computed from the adapter's
	                // rows.
	                CommonHelper.setListViewHeightBasedOnChildren(lv_intro);
	                lv_intro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long id) {
							adapter.setPDFselected(position);
							// Invalidating makes the list redraw every row, so the new selection
							// shows.
							adapter.notifyDataSetInvalidated();
							if(mPdfListener!=null){
								// position indexes formData's list, the same response the adapter
								// was built from.
								mPdfListener.onSeleted(formData.getData().getList().get(position).getPdf_name(), formData.getData().getList().get(position).getPdf_id());
								Handler handler = new Handler(mContainer.getMainLooper());
								// backward runs 300 ms later on mContainer's main looper, and only
								// when a listener exists.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										backward();
									}
								}, 300);
							}
						}
					});
			    	lv_intro.setVisibility(View.VISIBLE);
			    	project_pdf_empty.setVisibility(View.GONE);
				}else {//空视图
			    	project_pdf_empty.init(R.drawable.project_pdf_empty, "暂无项目简介!");
			    	project_pdf_empty.setVisibility(View.VISIBLE);
			    	lv_intro.setVisibility(View.GONE);
				}
				// Reached by both branches, so the dialog shown in onRequestStart is always closed
				// on success.
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				// current and total are not used; each progress update just shows the dialog
				// again.
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}

		});
	}

}
