package uk.co.braratra.android.library.ui.music.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import javax.inject.Inject;

import nz.co.jsalibrary.android.database.JSACursorProxy.CloneableCursorProxy;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult.SearchResultType;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity;
import uk.co.braratra.android.library.ui.SDIMusicArtistDetailsActivity;
import uk.co.braratra.android.library.ui.SDIMusicReleaseDetailsActivity;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIDownloadUtil;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;

/**
 * Base of the music search screen: runs a query over the library (the subclass builds the
 * queries), hands each type's cursor to its hook, and opens or downloads what a row shows.
 */
public abstract class SDIBaseMusicSearchFragment extends SDIActionModeRecyclerBaseFragment {

 /**
  * Pairs a result cursor with its search result type so the subscriber can route it to the matching
  * list. Neither field changes after construction.
  */
 public static class CursorResult {
		private CloneableCursorProxy cursor;
		private SearchResultType type;

		public CursorResult(final CloneableCursorProxy cursor, final SearchResultType type) {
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

	// injected
	@Inject SDIApplicationModel mModel;
	@Inject SDIDownloadQueue mDownloadQueue;
	@Inject SDIAnalyticsUtil.AnalyticsTracker mTracker;
	@Inject SDIRuntimeConfig mRuntimeConfig;
	@Inject SDIDbHelper mDbHelper;
	@Inject SDIDeviceState mDeviceState;

	// views
	ProgressBar mProgressBar;
	RecyclerView mRecyclerView;
	View mEmpty;
	Toolbar mToolbar;
	View mFragmentLayout;

	// state
	protected String mQuery;
	protected Subscription mSubscription;

	//
	// hooks

	protected abstract Observable<CursorResult> queryAllTypes(String query);

	protected abstract void onReleaseCursorLoaded(Cursor cursor);

	protected abstract void onArtistCursorLoaded(Cursor cursor);

	protected abstract void onTrackCursorLoaded(Cursor cursor);

	/**
	 * Shows the list or the empty view once the results are in.
	 */
	protected abstract void updateVisibility();

	//
	// search

	/**
	 * Runs the query; each type's cursor arrives on the main thread.
	 */
	protected void performSearch(final String query) {
		mQuery = query;
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		setLoading(true);
		mSubscription = queryAllTypes(query)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CursorResult>() {

					final SDIBaseMusicSearchFragment fragment = SDIBaseMusicSearchFragment.this;

				@Override
				public void onError(Throwable throwable) {
					// Errors are only logged, and the screen still leaves the loading state.
					throwable.printStackTrace();

					fragment.setLoading(false);
					fragment.updateVisibility();
				}

				@Override
				public void onNext(SDIBaseMusicSearchFragment.CursorResult result) {
					// A null result is skipped, and so is any type not matched below.
					if (result == null) {
						return;
					}

					switch (result.getType()) {
						case RELEASE:
							fragment.onReleaseCursorLoaded(result.getCursor());
							break;
						case ARTIST:
							fragment.onArtistCursorLoaded(result.getCursor());
							break;
						case TRACK:
							fragment.onTrackCursorLoaded(result.getCursor());
							break;
					}
				}

				@Override
				public void onCompleted() {
					fragment.setLoading(false);
					fragment.updateVisibility();
				}
				});
	}

	protected void setLoading(final boolean loading) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	//
	// rows

	protected void openArtistAt(final Cursor cursor, final int position) {
		cursor.moveToPosition(position);
		final long localId = cursor.getLong(cursor.getColumnIndex("_id"));
		final long sdiId = cursor.getLong(cursor.getColumnIndex("sdiid"));
		final String name = cursor.getString(cursor.getColumnIndex("name"));
		final String url = cursor.getString(cursor.getColumnIndex("url"));
		final int artistType = cursor.getInt(cursor.getColumnIndex("artisttype"));
		SDIMusicArtistDetailsActivity.startArtistDetails(getActivity(), localId, sdiId, name, url, artistType, 1);
	}

	protected void openReleaseAt(final Cursor cursor, final int position) {
		cursor.moveToPosition(position);
		final long releaseId = cursor.getLong(3);
		final String releaseTitle = cursor.getString(0);
		final String artistName = cursor.getString(1);
		final String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
		SDIMusicReleaseDetailsActivity.start(getActivity(), releaseId, releaseTitle, -1L, artistName, SDIRelease.isVariousArtists(cursor), imageUrl);
	}

	/**
	 * Plays the found tracks from the chosen one.
	 */
	protected void openTrackAt(final CloneableCursorProxy cursor, final int position) {
		cursor.moveToPosition(position);
		SDIUiHelper.loadAndPlayTracks(cursor, getActivity(), cursor.getLong(0));
	}

	/**
	 * Queues a track's download; without a usable connection or storage the warning is shown too.
	 */
	protected void startDownload(@NonNull final SDIDownloadButton button, final long trackId) {
		if (mDownloadQueue.contains(trackId)) {
			updateDownloadState(false);
			return;
		}
		final boolean connectedToNetwork = mDeviceState.isNetworkConnected();
		final boolean connectedWifi = mDeviceState.isWifiConnected();
		final SDIStorageFolderStatePortal portal = (SDIStorageFolderStatePortal) mModel;
		if (!SDIDownloadUtil.hasDownloadConnectivity(connectedToNetwork, connectedWifi) || !portal.isStorageFolderAvailable()) {
			SDIDownloadUtil.showQueueToast(getActivity(), connectedToNetwork, connectedWifi, portal, 1);
		}
		button.setState(SDIDownloadButton.State.QUEUED);
		mDownloadQueue.add(trackId);
	}

	/**
	 * Shows the downloads list.
	 */
	protected void updateDownloadState(final boolean shouldFetchAvailableTracks) {
		SDIDownloadTrackListActivity.start(getActivity());
	}

	//
	// action mode

	@Override
	protected boolean isPositionHeaderOrFooter(final int position) {
		return false;
	}

	//
	// Fragment

	@Override
	public void onDestroyView() {
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		super.onDestroyView();
	}
}
