/*
 * Wraps a CityInfo list in data; setData stores the reference as given.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseCitiesList {

	private List<CityInfo> data;

	public List<CityInfo> getData() {
		return data;
	}

	public void setData(List<CityInfo> data) {
		this.data = data;
	}
}
