package uk.co.braratra.android.library.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.AbsListView;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack.TaggedTrack;

/**
 * {@link uk.co.braratra.android.library.util.ActionModeTrackListContainer} implementation that returns tagged tracks.
 */
public final class TrackActionModeTrackTaggedListContainer extends ActionModeTrackListContainer {

	// --------------------------------------------------------------------------------
	// Fields - Private
	// --------------------------------------------------------------------------------

	/**
	 * flag passed to each created track
	 */
	private final boolean showDownloads;

	/**
	 * used to retrieve tracks by list position
	 */
	@NonNull
	private final TaggedTrackItemRetriever retriever;

	// --------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------

	public TrackActionModeTrackTaggedListContainer(final AbsListView listView,
												   final boolean showDownloads,
												   final @NonNull TaggedTrackItemRetriever retriever) {

		// Rejects a null list view.
		super(listView);

		// set up properties
		this.showDownloads = showDownloads;
		this.retriever = retriever;

	}

	// --------------------------------------------------------------------------------
	// Extended ActionModeTrackListContainer Implementation
	// --------------------------------------------------------------------------------

	@Override
	@Nullable ActionModeTrack createTrack(final int position) {

		// Tracks come from the retriever, not from the list view's items. The list view only
		// decides, through getTrack, whether an adapter and items exist.
		try {

			// fetch tagged track model object from list view
			final TaggedTrack track = retriever.getTaggedTrack(position);
			if (track == null) {
				// A position with no tagged track yields no action mode track.
				return null;
			}

			// construct and return action mode track object from track
			return new TaggedTrackActionModeTrack(track, showDownloads);

		} catch (final IndexOutOfBoundsException exception) {
			if (SDIApplication.isLoggingEnabled()) {
				JSALogUtil.a("error constructing action mode track", exception);
			}
			// An out-of-range position thrown by the retriever is logged when logging is enabled
			// and treated as no track.
			return null;
		}

	}

}
