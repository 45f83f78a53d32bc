package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * The track list of a release in the user's music: track rows (view type 0) and disc headings
 * (view type 1). Only available tracks can be selected.
 */
public class SDITrackListTrackAdapter extends JSACustomArrayAdapter<SDITrackListTrackAdapter.AdapterItem, SDITrackListTrackAdapter.Wrapper> {

	static final int VIEW_TYPE_TRACK = 0;
	static final int VIEW_TYPE_HEADING = 1;

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIRuntimeConfig mRuntimeConfig;
	@Inject
	SDIDeviceState mDeviceState;

	private SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDITrackListTrackAdapter> mDownloadButtonClickListener;

	/**
	 * One row of the track list. Tracks return view type 0, headings 1.
	 */
	public interface AdapterItem {
		void bindView(@NonNull SDITrackListTrackAdapter adapter, @NonNull SDITrackListTrackAdapter.Wrapper wrapper, int position);

		int getViewType();

		boolean isSelectable();
	}

	/**
	 * Section title row with view type 1. It is never selectable, and binding it only sets the
	 * title text.
	 */
	public static final class HeadingAdapterItem implements AdapterItem {
		@NonNull
		private final String title;

		public HeadingAdapterItem(@NonNull final String title) {
			this.title = title;
		}

		@Override
		public void bindView(@NonNull final SDITrackListTrackAdapter adapter, @NonNull final SDITrackListTrackAdapter.Wrapper wrapper, final int position) {
			wrapper.mTitleTextView.setText(this.title);
		}

		@Override
		public boolean isSelectable() {
			return false;
		}

		@Override
		public int getViewType() {
			return VIEW_TYPE_HEADING;
		}
	}

	/**
	 * Track row with view type 0. Binding is delegated to the adapter's bindTrackView.
	 */
	public static final class TrackAdapterItem implements AdapterItem {
		@NonNull
		private final SDITrack.TaggedTrack track;

		public TrackAdapterItem(@NonNull final SDITrack.TaggedTrack track) {
			this.track = track;
		}

		@Override
		public void bindView(@NonNull final SDITrackListTrackAdapter adapter, @NonNull final SDITrackListTrackAdapter.Wrapper wrapper, final int position) {
			adapter.bindTrackView(wrapper, this.track, position);
		}

		/**
		 * Only tracks reported as available can be selected, so unavailable tracks stay in the list
		 * but cannot be picked.
		 */
		@Override
		public boolean isSelectable() {
			return this.track.isAvailable();
		}

		@Override
		public int getViewType() {
			return VIEW_TYPE_TRACK;
		}

		@NonNull
		public SDITrack.TaggedTrack getTrack() {
			return this.track;
		}
	}

	/**
	 * Holds one row's views so that recycled rows skip repeated lookups. Heading and track rows
	 * share it, and heading binding touches only mTitleTextView; a view the layout lacks is null.
	 */
	public static class Wrapper extends JSACustomRowWrapper {
		TextView mArtistTextView;
		SDIDownloadButton mDownloadButton;
		ImageView mLeftIconImageView;
		ProgressBar mPlayProgressBar;
		RelativeLayout mRowLayout;
		TextView mTitleTextView;
		TextView mTrackNumberTextView;

		public Wrapper(final View convertView) {
			super(convertView);
			this.mRowLayout = (RelativeLayout) convertView.findViewById(R.id.row_layout);
			this.mTrackNumberTextView = (TextView) convertView.findViewById(R.id.track_number_textview);
			this.mPlayProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_small);
			this.mTitleTextView = (TextView) convertView.findViewById(R.id.primary_textview);
			this.mArtistTextView = (TextView) convertView.findViewById(R.id.track_artist_textview);
			this.mLeftIconImageView = (ImageView) convertView.findViewById(R.id.left_icon_imageview);
			this.mDownloadButton = (SDIDownloadButton) convertView.findViewById(R.id.download_button);
		}
	}

	public SDITrackListTrackAdapter(final Context context) {
		super(Wrapper.class, context, new int[]{R.layout.tracklist_track_row, R.layout.tracklist_heading_row}, new ArrayList<AdapterItem>());
		SDIApplication.getObjectGraph().inject(this);
	}

	public void setItems(final List<? extends AdapterItem> items) {
		setNotifyOnChange(false);
		clear();
		if (items != null) {
			addAll(items);
		}
		notifyDataSetChanged();
	}

	public void setOnDownloadButtonClickListener(final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDITrackListTrackAdapter> listener) {
		mDownloadButtonClickListener = listener;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(final int position) {
		return getItem(position).getViewType();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		return getItem(position).isSelectable();
	}

	@Override
	protected void bindRow(final Wrapper wrapper, final AdapterItem item) {
		item.bindView(this, wrapper, getPosition(item));
	}

	@Override
	protected void updateRow(final Wrapper wrapper, final int position) {
		getItem(position).bindView(this, wrapper, position);
	}

	/**
	 * Binds a track row: number or now-playing icon, title, artist, availability colours and the
	 * download button.
	 */
	void bindTrackView(@NonNull final Wrapper wrapper, @NonNull final SDITrack.TaggedTrack track, final int position) {
		final Context context = getContext();
		final SDIPlayableItem playableItem = mModel.getPlayerModel().getCurrentItem();
		final SDIPlayerServiceUtil.PlayerState playerState = mModel.getPlayerModel().getPlayerState();
		final boolean playing = playableItem != null && SDIPlayableUtil.matchesPlayableItem(playableItem, track.getDomain(), track.getEntityId(), false);

		// A track whose media is needed but not on hand is greyed out.
		final boolean mediaAvailable = track.isMediaAvailable(null, null, mModel, false);
		final boolean greyedOut = !mediaAvailable && track.isMediaRequired();
		wrapper.mTitleTextView.setTextColor(context.getResources().getColor(greyedOut ? R.color.sdi_release_unavailable_text : R.color.music_item_row_primary));
		if (wrapper.mArtistTextView != null) {
			wrapper.mArtistTextView.setTextColor(context.getResources().getColor(greyedOut ? R.color.sdi_release_unavailable_text : R.color.music_item_row_secondary));
		}

		final String trackNumber = SDITrackHelper.formatTrackNumber(track.getTrackNumber(), null, null);
		wrapper.mTrackNumberTextView.setText(trackNumber != null ? trackNumber : "");

		String title = track.getTrackTitle() != null ? track.getTrackTitle() : "";
		if (track.getTrackTitle() != null && track.getTrackVersion() != null && track.getTrackVersion().length() != 0) {
			title += " (" + track.getTrackVersion() + ")";
		}
		wrapper.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(title));

		if (wrapper.mArtistTextView != null) {
			final String artistName = track.getArtistName();
			wrapper.mArtistTextView.setText(artistName != null ? artistName : "");
			wrapper.mArtistTextView.setVisibility(artistName != null ? View.VISIBLE : View.GONE);
		}

		// Each branch sets the icon, spinner and number, so a recycled row keeps no other state.
		if (playing) {
			if (playerState.isPreparing()) {
				wrapper.mPlayProgressBar.setVisibility(View.VISIBLE);
				wrapper.mLeftIconImageView.setVisibility(View.GONE);
			} else {
				if (playerState.isPlayingOrPreparing()) {
					wrapper.mLeftIconImageView.setBackgroundResource(R.drawable.now_playing_anim);
					final Drawable drawable = wrapper.mLeftIconImageView.getBackground();
					if (drawable instanceof AnimationDrawable) {
						// Started once attached; during bind it would stay on its first frame.
						wrapper.mLeftIconImageView.post(new Runnable() {
							@Override
							public void run() {
								((AnimationDrawable) drawable).start();
							}
						});
					}
				} else {
					wrapper.mLeftIconImageView.setBackgroundResource(R.drawable.ic_track_paused);
				}
				wrapper.mLeftIconImageView.setVisibility(View.VISIBLE);
				wrapper.mPlayProgressBar.setVisibility(View.GONE);
			}
			wrapper.mTrackNumberTextView.setVisibility(View.GONE);
		} else {
			wrapper.mTrackNumberTextView.setVisibility(View.VISIBLE);
			wrapper.mLeftIconImageView.setVisibility(View.GONE);
			wrapper.mPlayProgressBar.setVisibility(View.GONE);
		}

		// Download button: purchased, downloadable tracks that are not on the device.
		final SDITrack.CacheState cacheState = track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
		boolean cached = cacheState.isCached();
		if (mRuntimeConfig.useFullCacheCheck()) {
			cached = SDIPlayableUtil.isTrackCached(cacheState);
		}
		final boolean showDownloadButton = track.isPurchased() && !cached && track.isDownloadable();
		wrapper.mDownloadButton.setTrackId(track.getId());
		wrapper.mDownloadButton.setState(SDIApplication.getDownloadQueue().contains(track.getId()) ? SDIDownloadButton.State.QUEUED : SDIDownloadButton.State.IDLE);
		wrapper.mDownloadButton.setVisibility(showDownloadButton ? View.VISIBLE : View.GONE);
		if (showDownloadButton) {
			SDIUiTrackUtil.expandTouchArea(context, wrapper.mDownloadButton);
		} else {
			SDIUiTrackUtil.clearTouchDelegate(wrapper.mDownloadButton);
		}
		wrapper.mDownloadButton.setOnDownloadButtonClickListener(new SDIDownloadButton.OnDownloadButtonClickListener() {
			@Override
			public void onDownloadButtonClick(@NonNull final SDIDownloadButton button) {
				onTrackDownloadClick(button, track, position);
			}
		});
	}

	/**
	 * The row position is the one captured when the row was bound. Without a listener a click does
	 * nothing, not even the no-downloads dialog.
	 */
	private void onTrackDownloadClick(@NonNull final SDIDownloadButton button, @NonNull final SDITrack.TaggedTrack track, final int position) {
		final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDITrackListTrackAdapter> listener = mDownloadButtonClickListener;
		if (listener == null) {
			return;
		}
		if (!button.isDownloading() && track.getRemainingDownloads() <= 0) {
			// No downloads left: only the dialog, never the listener.
			SDIUiHelper.showNoDownloadsDialog((FragmentActivity) getContext());
		} else if (!button.isDownloading() && !mModel.getPreferencesModel().canDownloadWithoutConfirmation()) {
			// The listener runs only from onConfirm.
			SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) getContext(), mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
				@Override
				public void onConfirm() {
					listener.onDownloadButtonClick(button, SDITrackListTrackAdapter.this, position);
				}
			}, track.getId());
		} else {
			listener.onDownloadButtonClick(button, this, position);
		}
	}
}
