package uk.co.braratra.android.library.ui.music.fragment;

import nz.co.jsalibrary.android.database.JSACursorProxy.CloneableCursorProxy;

import uk.co.braratra.android.library.eo.server.xml.SDISearchResult.SearchResultType;

/**
 * Pairs a result cursor with its search result type so the subscriber can route it to the matching
 * list. Neither field changes after construction.
 */
public class SDIBaseMusicSearchFragment$CursorResult {
	private CloneableCursorProxy cursor;
	private SearchResultType type;

	public SDIBaseMusicSearchFragment$CursorResult(final CloneableCursorProxy cursor, final SearchResultType type) {
		this.cursor = cursor;
		this.type = type;
	}

	public CloneableCursorProxy getCursor() {
		return cursor;
	}

	public SearchResultType getType() {
		return type;
	}
}
