/*
 * Copies three views found in a source into the fragment's fields with inject, and clears the same
 * fields with reset. Each lookup is required, so a missing view fails with the field description
 * given.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIShopArtistDetailsListFragment$$ViewInjector
{
	public static void inject( final ButterKnife.Finder finder, final SDIShopArtistDetailsListFragment target, final Object source )
	{
		// The list uses the platform id android.R.id.list, while the other two views use the app's
		// own ids.
		target.mRecyclerView = (RecyclerView) finder.findRequiredView( source, android.R.id.list, "field 'mRecyclerView'" );
		target.mProgressBar = (ProgressBar) finder.findRequiredView( source, R.id.progress_bar, "field 'mProgressBar'" );
		target.mErrorTextView = (TextView) finder.findRequiredView( source, R.id.error_textview, "field 'mErrorTextView'" );
	}

	public static void reset( final SDIShopArtistDetailsListFragment target )
	{
		target.mRecyclerView = null;
		target.mProgressBar = null;
		target.mErrorTextView = null;
	}
}
