/*
 * Pairs a city code with its name, both strings, with plain getters and setters only.
 */
package com.yx.association.bean;

public class CityInfo {

	private String city_code;
	private String name;

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
