/*
 * Checks that PopWindowDistrict fills its province, city and district wheels from one flat
 * CityInfo list, and that the confirm button hands the listener the chosen names, joined by single
 * spaces. Going by the expected answers, 深圳市 440300 holds 南山区 440305, and 北京市 110000 is followed
 * by 东城区 110101 with no city in between.
 */
package com.yx.association.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.yx.association.R;
import com.yx.association.bean.CityInfo;
import com.yx.association.view.district.widget.WheelView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopWindowDistrictTest {

	/**
	 * The last value given to onConfirm; it stays null until confirm is clicked.
	 */
	private String answer;

	private static CityInfo place(String code, String name) {
		CityInfo info = new CityInfo();
		info.setCity_code(code);
		info.setName(name);
		return info;
	}

	@Test
	public void confirmGivesTheChosenProvinceCityAndDistrict() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PopWindowDistrict pop = new PopWindowDistrict(activity, new PopWindowDistrict.DistrictSelectListenner() {
			@Override
			public void onConfirm(String value) {
				answer = value;
			}
		});
		pop.setDistricts(Arrays.asList(place("440000", "广东省"), place("440100", "广州市"),
				place("440106", "天河区"), place("440300", "深圳市"), place("440305", "南山区"),
				place("110000", "北京市"), place("110101", "东城区")));
		((WheelView) pop.getContentView().findViewById(R.id.id_city)).setCurrentItem(1);
		// City index 1 is 深圳市 under the first province 广东省, and the expected answer shows the
		// district wheel following it to its first district, 南山区.
		pop.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertEquals("广东省 深圳市 南山区", answer);
		// A province without cities lists its districts directly.
		((WheelView) pop.getContentView().findViewById(R.id.id_province)).setCurrentItem(1);
		pop.getContentView().findViewById(R.id.btn_confirm).performClick();
		// Only two names come back, with no empty city part and no extra space.
		assertEquals("北京市 东城区", answer);
	}
}
