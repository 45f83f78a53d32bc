package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.util.JSAThrottledDispatcher;
import nz.co.jsalibrary.android.widget.JSAViewPager;
import nz.co.jsalibrary.android.widget.adapter.JSAPagerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * The mini player: the current track with its neighbours in a pager (a swipe to either end skips
 * to the previous or next track), a play/pause button and the play progress. A tap opens the
 * player; seeking is throttled.
 */
public class SDIPlayerBarFragment extends SDIBaseDaggerFragment implements JSAOnEventListener<JSAPropertyChangeEvent> {

	/**
	 * Told when the player bar is tapped; the hosting activity implements it.
	 */
	public interface PlayerBarCallback {
		void onPlayerBarTapped();
	}

	@Inject
	SDIPlayerServiceLauncher mPlayerServiceLauncher;
	@Inject
	SDIApplicationModel mModel;

	@InjectView(R.id.content_layout)
	View mContentLayout;
	@InjectView(R.id.play_pause_imagebutton)
	ImageButton mPlayPauseImageButton;
	@InjectView(R.id.pager)
	JSAViewPager mPager;

	private GestureDetectorCompat mGestureDetector;
	private PlayerBarCallback mPlayerBarCallback;
	private TrackPagerAdapter mTrackPagerAdapter;
	private UpdateMediaPlayerSeekDispatcher mSeekDispatcher;
	private boolean mCoverLoadingEnabled = true;

	@Override
	public void onAttach(final android.app.Activity activity) {
		super.onAttach(activity);
		mPlayerBarCallback = activity instanceof PlayerBarCallback ? (PlayerBarCallback) activity : null;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.player_bar_fragment, container, false);
		ButterKnife.inject(this, view);

		mSeekDispatcher = new UpdateMediaPlayerSeekDispatcher(this);
		mGestureDetector = new GestureDetectorCompat(getActivity(), new TapGestureListener(this));

		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning false leaves the touch unconsumed, so the view still handles it; the detector
				// only observes.
				return false;
			}
		});
		mPager.addOnPageChangeListener(new TrackPagerPageChangeListener(this));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mModel.getPlayerModel().addListener(this);
		updateTracks();
		updatePlayPauseButton();
	}

	@Override
	public void onPause() {
		mModel.getPlayerModel().removeListener(this);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@Override
	public void onEvent(final JSAPropertyChangeEvent event) {
		if (!isAdded() || mPager == null) {
			return;
		}
		if (event.equals(SDIPlayerModel.PROPERTY_CURRENT_TRACK_ITEM) || event.equals(SDIPlayerModel.PROPERTY_NEXT_TRACK_ITEM)
				|| event.equals(SDIPlayerModel.PROPERTY_PREVIOUS_TRACK_ITEM) || event.equals(SDIPlayerModel.PROPERTY_CURRENT_PLAY_QUEUE)) {
			updateTracks();
		} else if (event.equals(SDIPlayerModel.PROPERTY_PLAYER_STATE)) {
			updatePlayPauseButton();
		} else if (event.equals(SDIPlayerModel.PROPERTY_CURRENT_TRACK_POSITION) || event.equals(SDIPlayerModel.PROPERTY_CURRENT_TRACK_IS_BUFFERING)) {
			updateProgress();
		}
	}

	@OnClick(R.id.play_pause_imagebutton)
	void onPlayPauseButtonClick() {
		mPlayerServiceLauncher.togglePlayPause();
	}

	/**
	 * Seeks the current track; calls are throttled.
	 *
	 * @param fraction How far into the track, 0 to 1.
	 */
	public void seekTo(final float fraction) {
		mSeekDispatcher.setTarget(fraction);
	}

	/**
	 * Whether the pages load their cover images.
	 */
	public void setCoverLoadingEnabled(final boolean coverLoadingEnabled) {
		mCoverLoadingEnabled = coverLoadingEnabled;
	}

	/**
	 * The pages: the previous track (if any), the current one, then the next (if any); the pager
	 * shows the current one.
	 */
	void updateTracks() {
		final SDIPlayerModel playerModel = mModel.getPlayerModel();
		final SDIPlayableItem current = playerModel.getCurrentItem();
		final List<SDIPlayableItem> items = new ArrayList<SDIPlayableItem>();
		int currentPosition = 0;
		if (current != null) {
			if (playerModel.getPreviousItem() != null) {
				items.add(playerModel.getPreviousItem());
				currentPosition = 1;
			}
			items.add(current);
			if (playerModel.getNextItem() != null) {
				items.add(playerModel.getNextItem());
			}
		}
		mTrackPagerAdapter = new TrackPagerAdapter(this, items);
		mPager.setAdapter(mTrackPagerAdapter);
		mPager.setCurrentItem(currentPosition, false);
		updateProgress();
	}

	void updatePlayPauseButton() {
		final boolean playing = mModel.getPlayerModel().isPlaying();
		mPlayPauseImageButton.setImageResource(playing ? R.drawable.ic_player_bar_pause : R.drawable.ic_player_bar_play);
	}

	void updateProgress() {
		final View page = mPager.findViewById(mPager.getCurrentItem());
		if (page instanceof TrackPagerAdapterView) {
			((TrackPagerAdapterView) page).updateProgress();
		}
	}

	public static final class UpdateMediaPlayerSeekDispatcher extends JSAThrottledDispatcher {

		final SDIPlayerBarFragment fragment;
		private float fraction;

		public UpdateMediaPlayerSeekDispatcher(SDIPlayerBarFragment fragment) {
			super(250);
			this.fragment = fragment;
		}

		/**
		 * Set the target property.
		 *
		 * @param target The target to seek to.
		 */
		public void setTarget(final float target) {
			// Only the latest target is kept, and onDispatch() seeks to whatever fraction is stored when it
			// runs.
			this.fraction = target;
			dispatch();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onDispatch() {
			// Set the target
			fragment.mPlayerServiceLauncher.seekTo(this.fraction);
		}
	}

	static class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		final SDIPlayerBarFragment fragment;

		TapGestureListener(SDIPlayerBarFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {
			// Fires only once a double tap is ruled out. Returning true marks the tap as handled.
			if (fragment.mPlayerBarCallback != null) {
				fragment.mPlayerBarCallback.onPlayerBarTapped();
			}
			return true;
		}
	}

	/**
	 * Skips tracks when a user swipe lands on the first or last page. Hides the play-pause button
	 * while dragging.
	 */
	static class TrackPagerPageChangeListener implements ViewPager.OnPageChangeListener {

		final SDIPlayerBarFragment fragment;

		/**
		 * Starts at 0, which is SCROLL_STATE_IDLE.
		 */
		private int previousState;

		/**
		 * True only from a released drag starting to settle until the pager is idle again. Page
		 * selections made from code therefore skip no tracks.
		 */
		private boolean dragging;

		public TrackPagerPageChangeListener(SDIPlayerBarFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			// Check adapter
			if (fragment.mPager.getAdapter() != null && dragging) {
				// Show the play-pause button
				if (fragment.mPlayPauseImageButton.getAnimation() != null) {
					fragment.mPlayPauseImageButton.getAnimation().cancel();
				}
				// Any running view animation is cancelled before fading in, so the two don't compete.
				fragment.mPlayPauseImageButton.animate().alpha(1.0f).setStartDelay(100).setDuration(200).start();
				// Find out if we've reached the tail or the head
				boolean isLast = (fragment.mTrackPagerAdapter.getCount() == 2 && position == 1) || (fragment.mTrackPagerAdapter.getCount() == 3 && position == 2);
				// Example: with 3 pages, landing on page 2 skips forward; with 2 pages, page 1 does.
				// Page 0 always skips back.
				boolean isFirst = (position == 0);
				// If we've reached one end, notify the player service
				if (isLast) {
					fragment.mPlayerServiceLauncher.skipToNext(true, true, true);
				} else if (isFirst) {
					fragment.mPlayerServiceLauncher.skipToPrevious(true, true);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(final int state) {
			// Show or hide the play / pause button
			if (state == ViewPager.SCROLL_STATE_IDLE && fragment.mPlayPauseImageButton.getAlpha() != 1) {
				if (fragment.mPlayPauseImageButton.getAnimation() != null) {
					fragment.mPlayPauseImageButton.getAnimation().cancel();
				}
				fragment.mPlayPauseImageButton.animate().alpha(1.0f).setStartDelay(100).setDuration(200).start();
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING && fragment.mPlayPauseImageButton.getAlpha() == 1) {
				if (fragment.mPlayPauseImageButton.getAnimation() != null) {
					fragment.mPlayPauseImageButton.getAnimation().cancel();
				}
				fragment.mPlayPauseImageButton.animate().alpha(0).setDuration(200).start();
			}
			// Check for a released drag that is settling
			if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
				dragging = true;
				// Check for finished settling
			} else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
				dragging = false;
			}
			// Stored last so the next call compares against this state.
			previousState = state;
		}
	}

	static class TrackPagerAdapter extends JSAPagerAdapter.SimplePagerAdapter {

		final SDIPlayerBarFragment fragment;
		private List<SDIPlayableItem> items;

		TrackPagerAdapter(SDIPlayerBarFragment fragment, List<SDIPlayableItem> items) {
			super();
			this.fragment = fragment;
			this.items = items;
		}

		@Override
		public View a(final ViewGroup container, final int position) {
			// A new view is created and bound for every page; views are never reused.
			SDIPlayerBarFragment.TrackPagerAdapterView playerBarView = new SDIPlayerBarFragment.TrackPagerAdapterView(fragment.getActivity());
			bindView(playerBarView, position);
			return playerBarView;
		}

		public void bindView(SDIPlayerBarFragment.TrackPagerAdapterView view, final int position) {
			SDIPlayableItem item = items.get(position);
			// The view's id equals its page position.
			view.setId(position);
			view.setTrack(item);
			// A null item still reaches setTrack but never loads a cover. Covers also wait until the
			// fragment is added and loading is enabled.
			if (item != null && fragment.isAdded() && fragment.mCoverLoadingEnabled) {
				view.loadCover();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getItemPosition(final Object object) {
			// POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged.
			return POSITION_NONE;
		}
	}

	/**
	 * One page of the player bar: a track's cover, title, artist and play progress.
	 */
	public static class TrackPagerAdapterView extends FrameLayout {

		@Inject
		SDIApplicationModel mModel;

		@InjectView(R.id.player_bar_cover_imageview)
		SDIVolleyNetworkImageView mCoverImageView;
		@InjectView(R.id.buffering_progressbar)
		View mBufferingProgressBar;
		@InjectView(R.id.track_textview)
		TextView mTrackTextView;
		@InjectView(R.id.artist_textview)
		TextView mArtistTextView;
		@InjectView(R.id.play_progressbar)
		ProgressBar mProgressBar;

		private SDIPlayableItem mItem;

		public TrackPagerAdapterView(final Context context) {
			this(context, null);
		}

		public TrackPagerAdapterView(final Context context, final AttributeSet attrs) {
			super(context, attrs);
			JDHInjectUtil.inject(context, this);
			LayoutInflater.from(context).inflate(R.layout.player_bar_track_view, this, true);
			ButterKnife.inject(this);
		}

		public void setTrack(final SDIPlayableItem item) {
			mItem = item;
			mTrackTextView.setText(item != null ? item.getFormattedTrackTitle() : null);
			mArtistTextView.setText(item != null ? item.getFormattedArtistTitle() : null);
			updateProgress();
		}

		public void loadCover() {
			final int size = getResources().getDimensionPixelSize(R.dimen.player_bar_cover_size);
			mCoverImageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), R.attr.sdi_application_image_placeholder_album).resourceId);
			SDIVolleyImageLoaderUtil.loadItemView(mCoverImageView, mItem, size, size);
		}

		/**
		 * Shows the play position of the player's current item, when this page shows it.
		 */
		void updateProgress() {
			final SDIPlayerModel playerModel = mModel.getPlayerModel();
			final boolean isCurrent = mItem != null && mItem.equals(playerModel.getCurrentItem());
			final int duration = playerModel.getCurrentItemDuration();
			mProgressBar.setMax(duration > 0 ? duration : 1);
			mProgressBar.setProgress(isCurrent ? playerModel.getPlaybackPosition() : 0);
			mBufferingProgressBar.setVisibility(isCurrent && playerModel.isBuffering() ? View.VISIBLE : View.GONE);
		}
	}
}
