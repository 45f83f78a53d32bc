package uk.co.braratra.playback.source;

import android.support.annotation.NonNull;

import java.util.Arrays;

import uk.co.braratra.playback.SDMusicSource;

/**
 * An update map held as given: the size before the change and, for each item now in the source,
 * its index before the change or -1 for an added item.
 */
public class SDBasicUpdateMap<Item> implements SDMusicSource.UpdateMap<Item> {

	private final int oldSize;
	@NonNull
	private final int[] indexMap;

	public SDBasicUpdateMap(final int oldSize, @NonNull final int[] indexMap) {
		this.oldSize = oldSize;
		this.indexMap = indexMap;
	}

	@Override
	public int getOldSize() {
		return oldSize;
	}

	@NonNull
	@Override
	public int[] getIndexMap() {
		return indexMap;
	}

	@Override
	public String toString() {
		return "UpdateMap[" + oldSize + " -> " + Arrays.toString(indexMap) + "]";
	}
}
