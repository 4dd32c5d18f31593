/*
 * A bottom popup with three linked wheels for province, city and district. The constructor shows
 * it at once with an empty list, then requests the region list and calls setDistricts when it
 * arrives. setDistricts fills the first wheel and cascades through showCities and showDistricts,
 * which also run whenever the province or city wheel moves. Every wheel's entries are picked from
 * all by code level and code prefix, and confirm joins the current names of the wheels that have
 * entries.
 */
package com.yx.association.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.bean.CityInfo;
import com.yx.association.bean.ResponseCitiesList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetInterworkDistricts;
import com.yx.association.view.district.widget.OnWheelChangedListener;
import com.yx.association.view.district.widget.WheelView;
import com.yx.association.view.district.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择：从窗口底部弹出三个联动滚轮，地区表取自服务器的地区列表（/city）。city_code为六位行政区划代码：
 * xx0000为省，xxxx00为市，其余为区县；市按前两位归省，区县按前四位归市（省下没有市时直接按前两位归省）。
 * 确定后把所选的省、市、区名称以空格连接交给监听。
 */
public class PopWindowDistrict extends PopupWindow {

	public interface DistrictSelectListenner {
		void onConfirm(String value);
	}

	private Activity context;
	private WheelView provinceWheel, cityWheel, districtWheel;
	private List<CityInfo> all = new ArrayList<CityInfo>();
	private List<CityInfo> provinces = new ArrayList<CityInfo>();
	private List<CityInfo> cities = new ArrayList<CityInfo>();
	private List<CityInfo> districts = new ArrayList<CityInfo>();
	/** The highest level in the list: 0 when it names provinces, 1 when it holds only cities. */
	private int top;

	public PopWindowDistrict(Activity context, final DistrictSelectListenner listenner) {
		super(context);
		this.context = context;
		View contentView = View.inflate(context, R.layout.popwindow_district, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a background together let a tap outside close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popup_show);

		provinceWheel = (WheelView) contentView.findViewById(R.id.id_province);
		cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
		districtWheel = (WheelView) contentView.findViewById(R.id.id_district);
		provinceWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int item, int oldItem, int flag) {
				showCities();
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int item, int oldItem, int flag) {
				showDistricts();
			}
		});
		// Starting from the empty list gives the wheels adapters while the request runs; top ends
		// as 2 and every wheel is empty.
		setDistricts(all);

		contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Before the list has come there is nothing to choose.
				if (!provinces.isEmpty()) {
					listenner.onConfirm(getValue());
				}
			}
		});

		// Shown before the request, so the popup appears at once and fills in when the list
		// arrives.
		showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		new ProtocolGetInterworkDistricts(context).fetch(new BaseProtocol.BaseRequestCallBack<ResponseCitiesList>() {

			@Override
			public void onRequestSuccess(ResponseCitiesList formData, String successMessage) {
				// Replaces the whole list and resets all three wheels from it.
				setDistricts(formData.getData());
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// On failure the wheels stay empty, so confirm only dismisses the popup.
				Toast.makeText(PopWindowDistrict.this.context, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Takes the region list and shows its provinces, the first one's cities and their first
	 * city's districts.
	 */
	void setDistricts(List<CityInfo> list) {
		all = list;
		// top becomes the smallest level present. A list with any xx0000 code gives 0. One with
		// only xxxx00 and district codes gives 1, so cities fill the first wheel and districts the
		// second. A list of only district codes keeps 2 and puts them all in the first wheel.
		top = 2;
		for (CityInfo info : list) {
			top = Math.min(top, level(info.getCity_code()));
		}
		provinces = pick(0, "");
		provinceWheel.setViewAdapter(adapter(provinces));
		showCities();
	}

	private void showCities() {
		cities = provinces.isEmpty() ? provinces
				: pick(1, provinces.get(provinceWheel.getCurrentItem()).getCity_code().substring(0, 2));
		cityWheel.setViewAdapter(adapter(cities));
		showDistricts();
	}

	private void showDistricts() {
		if (provinces.isEmpty()) {
			districts = provinces;
		} else if (cities.isEmpty()) {
			districts = pick(2, provinces.get(provinceWheel.getCurrentItem()).getCity_code().substring(0, 2));
		} else {
			// The districts of the chosen city by its four-digit prefix: city 440300 picks 440305.
			districts = pick(2, cities.get(cityWheel.getCurrentItem()).getCity_code().substring(0, 4));
		}
		districtWheel.setViewAdapter(adapter(districts));
	}

	/** The entries of a wheel (0 first, 1 second, 2 third, counted from top) whose code starts with prefix. */
	private List<CityInfo> pick(int level, String prefix) {
		List<CityInfo> result = new ArrayList<CityInfo>();
		for (CityInfo info : all) {
			String code = info.getCity_code();
			// Levels are relative to top, so with top 1 a level-1 code counts as the first wheel.
			if (level(code) - top == level && code.startsWith(prefix)) {
				result.add(info);
			}
		}
		return result;
	}

	/** 0 province, 1 city, 2 district. */
	private static int level(String code) {
		// Decided by trailing zeros only: 440000 is 0, 440300 is 1 and 440305 is 2.
		return code.endsWith("0000") ? 0 : code.endsWith("00") ? 1 : 2;
	}

	private ArrayWheelAdapter<String> adapter(List<CityInfo> list) {
		// Only names are shown; positions in a wheel match positions in its list, which getValue
		// relies on.
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		return new ArrayWheelAdapter<String>(context, names);
	}

	/** The chosen names, for example "广东省 深圳市 南山区". */
	private String getValue() {
		// The first wheel has entries here because of the confirm check; the other two names are
		// added only when those wheels have entries, so a province with no cities or districts
		// gives just its own name.
		StringBuilder value = new StringBuilder(provinces.get(provinceWheel.getCurrentItem()).getName());
		if (!cities.isEmpty()) {
			value.append(" ").append(cities.get(cityWheel.getCurrentItem()).getName());
		}
		if (!districts.isEmpty()) {
			value.append(" ").append(districts.get(districtWheel.getCurrentItem()).getName());
		}
		return value.toString();
	}
}
