package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImagePackage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;

/**
 * The user's playlists: name, track count and a grid of up to four covers of the playlist's
 * tracks, read in the background from the playlist portal.
 */
public class SDIPlaylistsAdapter extends JSACustomArrayAdapter<SDIPlaylist, SDIPlaylistsAdapter.RowWrapper> {

	@Inject
	SDIPlaylistPortal mPlaylistPortal;

	/**
	 * The size in px each cover of the grid is loaded at.
	 */
	private final int mAlbumArtSize;

	public SDIPlaylistsAdapter(final Context context) {
		super(RowWrapper.class, context, R.layout.music_playlist_row, new ArrayList<SDIPlaylist>());
		SDIApplication.getObjectGraph().inject(this);
		mAlbumArtSize = JSADimensionUtil.getThumbnailSize(context);
	}

	public void setItems(final List<? extends SDIPlaylist> playlists) {
		setNotifyOnChange(false);
		clear();
		if (playlists != null) {
			addAll(playlists);
		}
		notifyDataSetChanged();
	}

	@Override
	protected void bindRow(final RowWrapper rowWrapper, final SDIPlaylist playlist) {
		rowWrapper.getPlaylistNameTextView().setText(playlist.getName());
		final int trackCount = playlist.getTrackCount();
		rowWrapper.getPlaylistCountTextView().setText(getContext().getResources().getQuantityString(R.plurals.playlist_track_count, trackCount, trackCount));

		// The row's covers come from the playlist's tracks; a recycled row drops the earlier
		// playlist's load first.
		rowWrapper.unsubscribe();
		clearAlbumArt(rowWrapper);
		rowWrapper.setSubscription(Observable.create(new Observable.OnSubscribe<List<? extends SDIPlayableDataPlaylistTrack>>() {
			@Override
			public void call(final Subscriber<? super List<? extends SDIPlayableDataPlaylistTrack>> subscriber) {
				final List<SDIPlayableDataPlaylistTrack> tracks = mPlaylistPortal.getPlaylistTracks(playlist.getId());
				// If the subscriber left during the fetch, the result is dropped.
				if (subscriber.isUnsubscribed()) {
					return;
				}
				subscriber.onNext(tracks);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<? extends SDIPlayableDataPlaylistTrack>>() {
					@Override
					public void call(final List<? extends SDIPlayableDataPlaylistTrack> tracks) {
						setUpAlbumArtViews(rowWrapper.mAlbumArt1, rowWrapper.mAlbumArt2, rowWrapper.mAlbumArt3, rowWrapper.mAlbumArt4, tracks);
						// Loading is posted, so it runs after the views above are laid out.
						rowWrapper.mAlbumArt1.post(new Runnable() {
							@Override
							public void run() {
								loadAlbumArt(rowWrapper.mAlbumArt1Listener, rowWrapper.mAlbumArt2Listener, rowWrapper.mAlbumArt3Listener, rowWrapper.mAlbumArt4Listener, mAlbumArtSize, mAlbumArtSize, tracks);
							}
						});
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(final Throwable throwable) {
						// The row keeps its placeholder.
					}
				}));
	}

	private static void clearAlbumArt(final RowWrapper rowWrapper) {
		for (final SDIVolleyNetworkImageView view : new SDIVolleyNetworkImageView[]{rowWrapper.mAlbumArt1, rowWrapper.mAlbumArt2, rowWrapper.mAlbumArt3, rowWrapper.mAlbumArt4}) {
			view.setImageBitmap(null);
		}
	}

	/**
	 * The tracks whose covers the grid shows: one per release, at most four.
	 */
	private static List<SDIPlayableDataPlaylistTrack> getCoverTracks(final List<? extends SDIPlayableDataPlaylistTrack> tracks) {
		final List<SDIPlayableDataPlaylistTrack> coverTracks = new ArrayList<>();
		final List<Long> releaseIds = new ArrayList<>();
		if (tracks == null) {
			return coverTracks;
		}
		for (final SDIPlayableDataPlaylistTrack track : tracks) {
			final long releaseId = track.getSourceReleaseId();
			if (releaseIds.contains(releaseId)) {
				continue;
			}
			releaseIds.add(releaseId);
			coverTracks.add(track);
			if (coverTracks.size() == 4) {
				break;
			}
		}
		return coverTracks;
	}

	/**
	 * Four different covers fill the grid; fewer show the first one alone.
	 */
	static void setUpAlbumArtViews(final SDIVolleyNetworkImageView albumArt1, final SDIVolleyNetworkImageView albumArt2, final SDIVolleyNetworkImageView albumArt3, final SDIVolleyNetworkImageView albumArt4, final List<? extends SDIPlayableDataPlaylistTrack> tracks) {
		final boolean grid = getCoverTracks(tracks).size() == 4;
		albumArt1.setVisibility(View.VISIBLE);
		albumArt2.setVisibility(grid ? View.VISIBLE : View.GONE);
		albumArt3.setVisibility(grid ? View.VISIBLE : View.GONE);
		albumArt4.setVisibility(grid ? View.VISIBLE : View.GONE);
	}

	static void loadAlbumArt(final AlbumArtListener listener1, final AlbumArtListener listener2, final AlbumArtListener listener3, final AlbumArtListener listener4, final int width, final int height, final List<? extends SDIPlayableDataPlaylistTrack> tracks) {
		final List<SDIPlayableDataPlaylistTrack> coverTracks = getCoverTracks(tracks);
		final AlbumArtListener[] listeners = coverTracks.size() == 4 ? new AlbumArtListener[]{listener1, listener2, listener3, listener4} : new AlbumArtListener[]{listener1};
		for (int i = 0; i < listeners.length; i++) {
			final AlbumArtListener listener = listeners[i];
			if (i >= coverTracks.size()) {
				listener.getImageView().setImageResource(R.drawable.default_release_card_src);
				continue;
			}
			final SDIPlayableDataPlaylistTrack track = coverTracks.get(i);
			final Context context = listener.getImageView().getContext();
			SDIVolleyImageLoaderUtil.loadImageSized(context, listener.getNetworkImagePackage(), listener, track.getCoverUrl(width), track.getSourceType(), track.getSourceReleaseId(), width, height, true);
		}
	}

	/**
	 * Volley listener that writes the loaded image into one fixed image view.
	 */
	static class AlbumArtListener implements ImageLoader.ImageListener {
		private final SDIVolleyNetworkImageView imageView;
		private final NetworkImagePackage networkImagePackage;

		public AlbumArtListener(final Context context, final SDIVolleyNetworkImageView imageView) {
			this.imageView = imageView;
			this.networkImagePackage = new NetworkImagePackage(context);
		}

		public SDIVolleyNetworkImageView getImageView() {
			return imageView;
		}

		@Override
		public void onErrorResponse(final VolleyError volleyError) {
			// Clearing on error stops a recycled view from keeping the previous playlist's art.
			imageView.setImageBitmap(null);
		}

		@Override
		public void onResponse(final ImageLoader.ImageContainer imageContainer, final boolean isImmediate) {
			// The bitmap can be null on an immediate cache miss; this clears the view until the
			// real image arrives.
			imageView.setImageBitmap(imageContainer.getBitmap());
		}

		public NetworkImagePackage getNetworkImagePackage() {
			return networkImagePackage;
		}
	}

	/**
	 * Row holder for one playlist: name, count, a four-slot art grid with one listener per slot,
	 * and the Rx subscription that loads its tracks.
	 */
	static class RowWrapper extends JSACustomRowWrapper {

		TextView playlistNameTextView;
		TextView playlistCountTextView;
		SDIVolleyNetworkImageView mAlbumArt1;
		SDIVolleyNetworkImageView mAlbumArt2;
		SDIVolleyNetworkImageView mAlbumArt3;
		SDIVolleyNetworkImageView mAlbumArt4;

		AlbumArtListener mAlbumArt1Listener;
		AlbumArtListener mAlbumArt2Listener;
		AlbumArtListener mAlbumArt3Listener;
		AlbumArtListener mAlbumArt4Listener;

		private Subscription mSub;

		/**
		 * Each listener wraps its injected view, so inject comes first.
		 */
		public RowWrapper(final Context context, final View view) {
			super(context, view);
			ButterKnife.inject(this, view);
			mAlbumArt1.setFadeIn(true);
			mAlbumArt1Listener = new AlbumArtListener(context, mAlbumArt1);
			mAlbumArt2.setFadeIn(true);
			mAlbumArt2Listener = new AlbumArtListener(context, mAlbumArt2);
			mAlbumArt3.setFadeIn(true);
			mAlbumArt3Listener = new AlbumArtListener(context, mAlbumArt3);
			mAlbumArt4.setFadeIn(true);
			mAlbumArt4Listener = new AlbumArtListener(context, mAlbumArt4);
		}

		public TextView getPlaylistCountTextView() {
			return playlistCountTextView;
		}

		public TextView getPlaylistNameTextView() {
			return playlistNameTextView;
		}

		public void setSubscription(final Subscription sub) {
			mSub = sub;
		}

		/**
		 * Stops the running track load, if any.
		 */
		public void unsubscribe() {
			if (mSub != null && !mSub.isUnsubscribed()) {
				mSub.unsubscribe();
			}
			mSub = null;
		}
	}
}
