/*
 * Stand-in for the Baidu map SDK's search result (its geocoding service can't be had here): the
 * error state every search answer carries.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}
}
