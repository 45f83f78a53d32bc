package uk.co.braratra.android.library.service;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

/**
 * Matches only null entries; every non-null object fails.
 */
final class NullItemFindFunction implements JSAArrayUtil.FindFunction<Object> {
	public boolean matches(Object t) {
		if (t == null) {
			return true;
		}
		return false;
	}
}
