// Stand-in for the Baidu search SDK (place suggestions for a keyword).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}

	private final List<SuggestionInfo> mSuggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		mSuggestions = suggestions;
	}

	/** null when nothing was found. */
	public List<SuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}
}
