package uk.co.braratra.android.library.util;

public class SDIRecyclerViewUtil
{
	/**
	 * Lets callers give a span size for each adapter position.
	 */
	public interface SpanSizeAdapter
	{
		/** Returns the span size for the given position. */
		int getSpanSize(int position);
	}
}
