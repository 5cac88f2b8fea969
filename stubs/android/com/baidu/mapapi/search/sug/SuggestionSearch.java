// Stand-in for the Baidu search SDK (place suggestion search). Plain: no place database, and the code here
// never sends a request; only the listener is kept.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

	OnGetSuggestionResultListener mListener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}
}
