/*
 * Shows one month's fee breakdown as a donut pie chart plus four amount and percent labels, with
 * arrows to step between months. exec() first fetches the list of billable months; its success
 * callback reverses that list, selects the last entry and fetches that month's detail. mList,
 * mCurPos and mCurrentDate are shared by the two month click handlers, which move mCurPos by one,
 * relabel the three month views and refetch. Each detail response redraws the chart through
 * drawPieChart and refills the labels from series entries 0 to 3.
 */
package com.yx.association.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.MonthFeeDetail;
import com.yx.association.bean.MonthsForBill;
import com.yx.association.log.LogUtils;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetMonthsForBillList;
import com.yx.association.protocol.ProtocolMonthFeeDetail;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 收费明细
 */
public class FragmentChargePieChart extends BaseFragment {

	// configuration
	private static final float DEFAULT_FULL_PERCENT = 100f; // 总金额为0时整个饼区域的占值

	private static final String LOG_TAG = "FragmentChargemPieChart";

	// 当前所选年月
	private String mCurrentDate = "";
	
	/**
	 * Selectable year-month strings from the server, reversed on arrival so the last index is
	 * selected first and the before button walks toward index 0; null until the month list request
	 * succeeds.
	 */
	private List<String> mList;
	
	// 当前所选年月在列表中的位置
	private int mCurPos = -1;
	// UI
	@InjectView(id = R.id.tv_before_month)
	private TextView tv_before_month;
	@InjectView(id = R.id.tv_current_month)
	private TextView tv_current_month;
	@InjectView(id = R.id.tv_after_month)
	private TextView tv_after_month;
	
	@InjectView(id=R.id.tv_group_fee)
	private TextView tv_group_fee;
	@InjectView(id=R.id.tv_act_fee)
	private TextView tv_act_fee;
	@InjectView(id=R.id.tv_pro_fee)
	private TextView tv_pro_fee;
	@InjectView(id=R.id.tv_other_fee)
	private TextView tv_other_fee;
	
	@InjectView(id=R.id.tv_group_percent)
	private TextView tv_group_percent;
	@InjectView(id=R.id.tv_act_percent)
	private TextView tv_act_percent;
	@InjectView(id=R.id.tv_pro_percent)
	private TextView tv_pro_percent;
	@InjectView(id=R.id.tv_other_percent)
	private TextView tv_other_percent;
	
	private PieChart mPieChart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setContentView(R.layout.fragment_charge_piechart);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText actionText = new ActionText();
		actionText.setWeight(1);
		return new Action[] { new ActionLeftArrow(), actionText };
	}	

	@Override
	public String getTitle() {
		return "收费明细";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}

	/**
	 * Drops the last three characters of DateUtils.getCurrentDate() and keeps the rest as the
	 * selected year-month.
	 */
	private void initYearMonthInfo() {
		String date = DateUtils.getCurrentDate();
		date = date.substring(0, date.length() - 3);
		mCurrentDate = date;
	}

	/**
	 * Trims the last three characters of the current date, then parses the last two characters of
	 * what remains as the month; returns -1, after logging, when Integer.parseInt rejects them.
	 */
	private int getMonthString2Int() {
		String date = DateUtils.getCurrentDate();
		date = date.substring(0, date.length() - 3);
		int imonth = -1;
		String month = date.substring(date.length()-2, date.length());
		try {
			imonth = Integer.parseInt(month);
		} catch(Exception e) {
			LogUtils.d(LOG_TAG, "getMonthString2Int error!");
			e.printStackTrace();
		}
		return imonth;
	}

	/**
	 * Returns the last two characters, which the month labels show with 月 appended; a value ending
	 * in 07 yields 07, shown as 07月. A string shorter than two characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getMonthInString(String date) {
		String month = date.substring(date.length()-2, date.length());
		return month;
	}
	
	/**
	 * Same parse on a caller-supplied string: the last two characters become an int, so a value
	 * ending in 07 gives 7, and anything non-numeric gives -1.
	 */
	private int getMonthString2Int(String date) {
		int imonth = -1;
		String month = date.substring(date.length()-2, date.length());
		try {
			imonth = Integer.parseInt(month);
		} catch(Exception e) {
			LogUtils.d(LOG_TAG, "getMonthString2Int error with param date !");
			e.printStackTrace();
		}
		return imonth;
	}	
	
	/**
	 * Parses the first five characters of the trimmed current date as the year, returning -1 when
	 * Integer.parseInt rejects them.
	 */
	private int getYearString2Int() {
		String date = DateUtils.getCurrentDate();
		date = date.substring(0, date.length() - 3);
		int iyear = -1;
		String year = date.substring(0, 5);
		try {
			iyear = Integer.parseInt(year);
		} catch(Exception e) {
			LogUtils.d(LOG_TAG, "getYearString2Int error!");
			e.printStackTrace();
		}
		return iyear;
	}
	
	/**
	 * Reads the first four characters as the year number, or -1 if they do not parse.
	 */
	private int getYearString2Int(String date) {
		int iyear = -1;
		String year = date.substring(0, 4);
		try {
			iyear = Integer.parseInt(year);
		} catch(Exception e) {
			LogUtils.d(LOG_TAG, "getYearString2Int error with param date !");
			e.printStackTrace();
		}
		return iyear;
	}
	
	/**
	 * First four characters, shown before 年 in the current-month label.
	 */
	private String getYearInString(String date) {
		String year = date.substring(0, 4);
		return year;
	}


	@Override
	void initViews() {
	}

	/*****************************************************

	饼图部分

	******************************************************/

	/**
	 * 初始化饼图样式, 中心显示总金额
	 */
	private void initPieChartView(String total) {

		// The view is looked up again on every call, and this runs for each detail response, so
		// the styling and the 1500 ms Y animation are reapplied each time a month loads.
		mPieChart = (PieChart) findViewById(R.id.piechart);

		// 取消百分比显示
		mPieChart.setUsePercentValues(false);

		// 取消每个区域的文字描述
		mPieChart.setDrawSliceText(false);

		mPieChart.setDescription("");
		mPieChart.setDragDecelerationFrictionCoef(0.95f);

		mPieChart.setDrawHoleEnabled(true);
		mPieChart.setHoleColorTransparent(true);

		mPieChart.setTransparentCircleColor(Color.WHITE);
		// Hole and translucent ring radii are percentages of the pie radius, leaving a 5-point
		// ring between 58 and 63.
		mPieChart.setHoleRadius(58f);
		mPieChart.setTransparentCircleRadius(63f);

		// 270 degrees puts the start of the first slice at the top of the circle.
		mPieChart.setRotationAngle(270f);

		mPieChart.setRotationEnabled(false);

		mPieChart.setDrawCenterText(true);

		// total is the display string from getShow_total_fee, not the numeric total_fee used for
		// slice sizes.
		mPieChart.setCenterText("总金额\n"+total);
		
		mPieChart.setCenterTextSize(18f);
		mPieChart.setCenterTextColor(Color.parseColor("#323232"));

		mPieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);

		Legend legend = mPieChart.getLegend();
		legend.setEnabled(false);

	}

	/**
	 * Builds slice values from total_fee: a parse failure becomes -1 and skips setting data, zero
	 * yields one slice in a single color, and any other value yields four slices from series 0 to
	 * 3.
	 */
	private void initPieChartData(MonthFeeDetail detail) {
		
		List<Float> mItemList = new ArrayList<>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		String total_fee = detail.getTotal_fee();
		double dFee;
		try {
			// 如果从服务器取到的total_fee为0,则表明总金额为0,绘图时以100%灰色整个饼区域,若为-1, 则表示从String到Int转换错误
			dFee = Double.parseDouble(total_fee);
		} catch(Exception e) {
			// -1 doubles as the parse-failure marker, so a server total of exactly -1 is handled
			// the same way.
			dFee = -1;
			e.printStackTrace();
		}
		
		if(-1 != dFee) {		
			// item占值
			if(0 == dFee) {
				// A single slice of DEFAULT_FULL_PERCENT fills the whole circle; with only one
				// slice its value matters only relative to itself.
				mItemList.add(DEFAULT_FULL_PERCENT);
				// 颜色列表
				colors.add(Color.rgb(159, 190, 237));				
			} else {
				// Requires series to hold at least four entries; fewer throws
				// IndexOutOfBoundsException. Slice sizes are proportional to these fees, e.g. fees
				// 30, 10, 0, 60 give 30%, 10%, 0% and 60% of the circle.
				mItemList.add(detail.getSeries().get(0).getFee());
				mItemList.add(detail.getSeries().get(1).getFee());
				mItemList.add(detail.getSeries().get(2).getFee());
				mItemList.add(detail.getSeries().get(3).getFee());
				// 颜色列表
				for (int c : ColorTemplate.CHARGEBILL_COLORS)
					colors.add(c);				
			}
			
	
			// Each value becomes an Entry whose x index is its list position, matching the label
			// list built next.
			ArrayList<Entry> yVals = new ArrayList<Entry>();
	
			for (int i = 0; i < mItemList.size(); i++)
				yVals.add(new Entry(mItemList.get(i).floatValue(), i));
	
			// One empty label per entry index, since slice text is turned off.
			ArrayList<String> xVals = new ArrayList<String>();
	
			for (int i = 0; i < mItemList.size(); i++)
				xVals.add("");
	
			// create pie data set
			PieDataSet dataSet = new PieDataSet(yVals, "Election Results");
	
			// Colors are applied to slices in order, repeating from the start if there are fewer
			// colors than slices.
			dataSet.setColors(colors);
			dataSet.setDrawValues(false);
	
			PieData data = new PieData(xVals, dataSet);
	
			mPieChart.setData(data);
	
			// undo all highlights
			mPieChart.highlightValues(null);
	
			mPieChart.invalidate();
		} else {
			LogUtils.d(LOG_TAG, "Error by total_fee from String to Int");
		}
	}

	/**
	 * 作画
	 * @param formData
	 */
	private void drawPieChart(MonthFeeDetail formData) {
		// The view setup must run first because it assigns mPieChart, which initPieChartData
		// writes into.
		initPieChartView(formData.getShow_total_fee());
		initPieChartData(formData);
	}

	/**
	 * 获取当前所选年月的收费明细
	 */
	private void getMonthFeeDetail() {
		// Requests detail for mCurrentDate; each click handler updates that field just before
		// calling here. An error only shows the server message in a toast, leaving the previous
		// month's chart and labels on screen.
		ProtocolMonthFeeDetail protocol = new ProtocolMonthFeeDetail(mContainer);
		protocol.fetch(mCurrentDate, new BaseProtocol.RequestCallBack<MonthFeeDetail>() {

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestSuccess(MonthFeeDetail formData,
										 String successMessage) {
				// A null body is ignored, so the screen keeps the last drawn month.
				if(null != formData) {
					drawPieChart(formData);
					// 初始化图下方文字
                	initFeeDetailView(formData);
				}
			}

			@Override
			public void onRequestLoading(long current, long total) {

			}

			@Override
			public void onCancel() {

			}
		});

	}

	/**
	 * Fills the four amount and four percent labels from series 0 to 3, the same order as the
	 * slices, using the server's display strings as they come.
	 */
	private void initFeeDetailView(MonthFeeDetail detail) {
    	// 显示数据
    	tv_group_fee.setText(detail.getSeries().get(0).getShow_fee());
    	tv_act_fee.setText(detail.getSeries().get(1).getShow_fee());
    	tv_pro_fee.setText(detail.getSeries().get(2).getShow_fee());
    	tv_other_fee.setText(detail.getSeries().get(3).getShow_fee());
    	
    	tv_group_percent.setText(detail.getSeries().get(0).getPercent());
    	tv_act_percent.setText(detail.getSeries().get(1).getPercent());
    	tv_pro_percent.setText(detail.getSeries().get(2).getPercent());
    	tv_other_percent.setText(detail.getSeries().get(3).getPercent());
    	
	}

	/**
	 * Both handlers keep three labels in step with mCurPos: the middle shows year and month of the
	 * selected entry, the sides show the neighbouring entries' two-character months or are hidden
	 * at a list end.
	 */
	@Override
	void initEvents() {
        // 设置上月点击事件
        tv_before_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// 判断上个月是否存在
            	if(1 <= mCurPos){
	            	// The guard above means an earlier entry exists. Moving from 1 to 0 hides the
	            	// before label; from higher, it shows the month two back. E.g. with three
	            	// entries at position 2: before shows entry 0, after shows entry 2, middle
	            	// entry 1, and mCurPos becomes 1; a second click hides before; a third does
	            	// nothing.
	            	if(1 == mCurPos) {
	            		tv_before_month.setVisibility(View.INVISIBLE);
	            	} else if (1 < mCurPos){
                        tv_before_month.setText(getMonthInString(mList.get(mCurPos - 2)) + "月");
	            	}
            		// The month being left becomes the after label, made visible because it may
            		// have been hidden at the last entry.
            		tv_after_month.setText(getMonthInString(mList.get(mCurPos)) + "月");
            		tv_after_month.setVisibility(View.VISIBLE);
            		tv_current_month.setText(getYearInString(mList.get(mCurPos-1)) + "年" + getMonthInString(mList.get(mCurPos-1)) + "月");            		
            		mCurPos--;
            		          		
	            	// Set after the decrement so the fetch uses the newly selected entry.
	            	mCurrentDate = mList.get(mCurPos);
	            	getMonthFeeDetail();
            	}
            }
        });

        // 设置下月点击事件
        tv_after_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Index of the last entry, so the guard below allows a step only when a later
            	// entry exists.
            	int length = mList.size()-1;
            	
            	if(mCurPos <= length-1){
	            	// Mirrors the before handler: reaching the last index hides the after label,
	            	// otherwise it shows the month two ahead. E.g. with three entries at position
	            	// 0, a click shows entry 2 as after, entry 0 as before and moves to 1; the
	            	// next click hides after and moves to 2.
	            	if(mCurPos == (length-1)) {
	            		tv_after_month.setVisibility(View.INVISIBLE);
	            	} else if (mCurPos < (length-1)){
                        tv_after_month.setText(getMonthInString(mList.get(mCurPos + 2)) + "月");
	            	}
            		tv_before_month.setText(getMonthInString(mList.get(mCurPos)) + "月");
            		tv_before_month.setVisibility(View.VISIBLE);
            		tv_current_month.setText(getYearInString(mList.get(mCurPos+1)) + "年" + getMonthInString(mList.get(mCurPos+1)) + "月");            		
            		mCurPos++;
            		          		
	            	mCurrentDate = mList.get(mCurPos);
	            	getMonthFeeDetail();
            	}            	
            	
            }
        });		
	}

	@Override
	public void exec() {
		// Starts the chain: month list first, then the detail for the entry it selects.
		getMonthsForBill();
	}
	/**
	 * 获取可查看收费明细的年月列表
	 */
	private void getMonthsForBill() {
		
		ProtocolGetMonthsForBillList protocol = new ProtocolGetMonthsForBillList(mContainer);
		protocol.fetch(new BaseProtocol.RequestCallBack<MonthsForBill>(){
			@Override
			public void onRequestStart() {
			}
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onRequestLoading(long current, long total) {
			}
			@Override
			public void onRequestSuccess(MonthsForBill formData,
					String successMessage) {
				if(null != formData) {
					// Collections.reverse reorders the list object returned by getData in place.
					mList = formData.getData();
					Collections.reverse(mList);
					// For an empty list this sets -1, which makes both click-handler guards false.
					mCurPos = mList.size()-1;
					if(!mList.isEmpty()) {
						mCurrentDate = mList.get(mCurPos);
						getMonthFeeDetail();
					}
					int length = mList.size();
					if(0 == length){
						LogUtils.d(LOG_TAG, "Months List is null !");						
						Toast.makeText(mContainer, "Months List is null !", Toast.LENGTH_SHORT).show();
					} else if(1 == length){
						// 不让点击前后月份
						tv_before_month.setVisibility(View.INVISIBLE);
						tv_after_month.setVisibility(View.INVISIBLE);
						// 显示当前月份
						tv_current_month.setVisibility(View.VISIBLE);
						// With a single entry the middle label shows only the month, without the
						// year used in the multi-entry case.
						tv_current_month.setText(getMonthInString(mList.get(mCurPos)) + "月");
					} else if(1 < length){
                        // Selection starts at the last index, so there is an earlier entry for
                        // before but no later one, and after is hidden.
                        tv_before_month.setText(getMonthInString(mList.get(mCurPos-1)) + "月");
						tv_before_month.setVisibility(View.VISIBLE);
						tv_current_month.setVisibility(View.VISIBLE);
                        tv_current_month.setText( getYearInString(mList.get(mCurPos)) + "年" + getMonthInString(mList.get(mCurPos)) + "月");
						tv_after_month.setVisibility(View.INVISIBLE);
					}
				}
			}
			@Override
			public void onCancel() {				
			}});
	}
}
