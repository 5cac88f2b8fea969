// Stand-in for the Baidu search SDK (receiver of place suggestions).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
