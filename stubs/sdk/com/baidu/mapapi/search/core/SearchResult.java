/*
 * Stand-in for Baidu's search result base (com.baidu.mapapi.search.core.SearchResult): carries the
 * error code of a search.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}
}
