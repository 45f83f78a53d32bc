package uk.co.braratra.android.library.download;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion-ordered map that drops its oldest entry once it grows past the maximum.
 */
class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V>
{
	private static final long serialVersionUID = 6265765696082158739L;

	private final int mMaxSize;

	MaxSizeHashMap(final int maxSize) {
		super();
		this.mMaxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry<K, V> entry) {
		// With max size 3, the fourth put evicts the first entry inserted; later reads do not
		// change this order.
		return this.size() > this.mMaxSize;
	}
}
