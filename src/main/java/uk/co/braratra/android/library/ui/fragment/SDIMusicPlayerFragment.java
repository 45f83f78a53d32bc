package uk.co.braratra.android.library.ui.fragment;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.util.JSAThrottledDispatcher;
import nz.co.jsalibrary.android.widget.JSACyclicViewPager;
import nz.co.jsalibrary.android.widget.adapter.JSACyclicViewPagerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDISharableItem;
import uk.co.braratra.android.library.util.SDIViewTreeObserverUtil;

/**
 * The full player: a cyclic pager of covers (previous, current, next; a swipe skips), the seek
 * bar, play/pause, previous, next, shuffle and repeat, and the track's title, artist, format,
 * position and duration, kept up to date from the player model.
 */
public class SDIMusicPlayerFragment extends SDIBaseDaggerFragment implements JSAOnEventListener<JSAPropertyChangeEvent> {

    /**
     * Implemented by the activities that host the player.
     */
    public interface FragmentListener {
    }

    /**
     * A fragment for managing Dialog creations.
     */
    public static final class ContextMenuDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

        // ===========================================================
        // Constants
        // ===========================================================

        public static final String FRAGMENT_TAG = SDIMusicPlayerFragment.ContextMenuDialogFragment.class.getName();

        // ===========================================================
        // Fields
        // ===========================================================

        private List<String> mItems;

        // ===========================================================
        // Methods for/from SuperClass/Interfaces
        // ===========================================================

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            // Items are matched by their displayed text, so these strings must be the same ones
            // onCreateDialog added to mItems.
            boolean isAdd = mItems.get(which).equals(getString(R.string.add_to_wishlist));
            boolean isShare = mItems.get(which).equals(getString(R.string.share));

            // Action codes sent to the listener: 1 for share and 0 for add to wishlist.
            int menuAction;
            if (isShare) {
                menuAction = 1;
            } else if (isAdd) {
                menuAction = 0;
            } else {
                menuAction = 1;
            }

            // Only a host activity that implements the listener receives the choice; with any other
            // activity the click is dropped.
            ContextMenuFragmentListener listener = null;
            if (getActivity() instanceof ContextMenuFragmentListener) {
                listener = (ContextMenuFragmentListener) getActivity();
            }
            if (listener != null) {
                listener.onMenuItemSelected(menuAction);
            }
        }

        @Override
        public final Dialog onCreateDialog(final Bundle pSavedInstanceState) {
            final Builder builder = new Builder(getActivity());

            // The list is rebuilt each time the dialog is created, so the indexes in onClick match the
            // order shown. With both features off, only the title and cancel appear.
            mItems = new ArrayList<String>();

            // Add to wishlist
            if (! SDIApplication.getRuntimeConfig().isWishlistDisabled()) {
                mItems.add(getString(R.string.add_to_wishlist));
            }

            // Share only for an item that can be shared (a shop or locker track, not a device one)
            if (SDIApplication.getRuntimeConfig().isSharingEnabled() && SDIApplication.getApplicationModel().getPlayerModel().getCurrentItem() instanceof SDISharableItem) {
                mItems.add(getString(R.string.share));
            }

            String[] items = JSAArrayUtil.toArray(mItems, String.class);

            // Cancel has no listener, so it only dismisses the dialog.
            return builder.setTitle(R.string.action).setItems(items, this).setNegativeButton(uk.co.braratra.android.library.R.string.cancel, null).create();
        }
    }

    /**
     * Implemented by the host activity. It receives 0 for add to wishlist and 1 for share.
     */
    public interface ContextMenuFragmentListener {
        void onMenuItemSelected(final int menuId);
    }

    /**
     * Cyclic pager adapter for cover art. Item index 0 shows the previous item, 1 the current one and
     * any other index the next one.
     */
    static class TrackPagerAdapter extends JSACyclicViewPagerAdapter<TrackPagerAdapterView> {

        final SDIMusicPlayerFragment fragment;

        public TrackPagerAdapter(SDIMusicPlayerFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The cover size is computed once, from the screen width when the adapter is built, so a later
         * width change needs a new adapter.
         */
        private int mCoverSize = SDICoverHelper.getCoverSize(JSADimensionUtil.getScreenWidth(SDIApplication.getInstance().getApplicationContext()));

        // ===========================================================
        // Methods for/from SuperClass/Interfaces
        // ===========================================================

        @Override
        public int pageCount() {
            return 1;
        }

        @Override
        public void recyclePageView(final TrackPagerAdapterView pView, final int pPageIndex) {
            // do nothing
        }

        @Override
        public TrackPagerAdapterView getPageView(int pPageIndex) {
            return createPageView(pPageIndex);
        }


        public TrackPagerAdapterView createPageView(int pPageIndex) {
            // Inflated with the pager as parent for layout params but not attached. The layout root
            // must be a TrackPagerAdapterView, or the cast fails.
            final TrackPagerAdapterView view = (TrackPagerAdapterView) fragment.getActivity().getLayoutInflater().inflate(uk.co.braratra.android.R.layout.music_player_fragment_page, fragment.mViewPager, false);
            view.injectViews(fragment);
            return view;
        }

        @Override
        public void bindPageView(final TrackPagerAdapterView pView, final int pPageIndex, final int pItemIndex) {
            pView.setId(pItemIndex);

            final SDIPlayerModel model = fragment.mModel.getPlayerModel();
            SDIPlayableItem item;
            if (pItemIndex == 0) {
                item = model.getPreviousItem();
            } else if (pItemIndex == 1) {
                item = model.getCurrentItem();
            } else {
                item = model.getNextItem();
            }

            // An empty slot is made invisible, which keeps its space in the layout, and nothing is
            // loaded into it.
            pView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
            if (item == null) {
                return;
            }

            // Images load only while the fragment is added and its view is ready, since resolving the
            // theme attribute needs the activity. Clearing the image first stops a rebound page
            // showing the old cover.
            if (fragment.isAdded() && fragment.mViewReady) {
                int defaultResId = JSAResourceUtil.resolveAttribute(fragment.getActivity(), R.attr.sdi_application_player_background_fullscreen).resourceId;
                pView.mReleaseCoverImageView.setDefaultImageResId(defaultResId);
                pView.mReleaseCoverImageView.setImageResource(0);
                SDIVolleyImageLoaderUtil.loadItemView(pView.mReleaseCoverImageView, item, mCoverSize, mCoverSize);
            }
        }
    }

    /**
     * Page view for the track pager. The standard constructors let it be inflated from XML as a layout
     * root.
     */
    public static class TrackPagerAdapterView extends RelativeLayout {

        @InjectView(R.id.cover_imageview) protected SDIVolleyNetworkImageView mReleaseCoverImageView;

        public TrackPagerAdapterView(final Context pContext, final AttributeSet pAttrs) {
            super(pContext, pAttrs);
        }

        public TrackPagerAdapterView(Context context) {
            super(context);
        }

        public TrackPagerAdapterView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
        final void injectViews(final SDIMusicPlayerFragment fragment) {
            // Binds fields from this view's own children, so it must run after inflation and before
            // bindPageView reads the cover view.
            ButterKnife.inject(this, this);
        }
    }

    /**
     * Turns a finished swipe into a track change: page 0 skips to the previous track, page 2 skips to
     * the next, and page 1 is the current track.
     */
    static class TrackPagerPageChangeListener extends JSACyclicViewPager.OnCyclicPageChangeListener {

            final SDIMusicPlayerFragment fragment;
        
            @SuppressWarnings("rawtypes")
            public TrackPagerPageChangeListener(SDIMusicPlayerFragment fragment, final JSACyclicViewPager pPager) {
                super(pPager);
                this.fragment = fragment;
            }

            @Override
            public void onPageScrollStateChanged(final int pState) {
                int realItem = fragment.mViewPager.getCurrentItem();

                // Acts only once scrolling is idle and an adapter is set, so one skip is sent per
                // swipe rather than one per scroll state. Position 1 needs nothing.
                if (pState == ViewPager.SCROLL_STATE_IDLE && fragment.mViewPager.getAdapter() != null && realItem != 1) {
                    SDIApplication.getInstance().getApplicationContext();
                    if (realItem == 0) {
                        fragment.mPlayerServiceLauncher.skipToPrevious(true, true);
                    } else if (realItem == 2) {
                        fragment.mPlayerServiceLauncher.skipToNext(true, true, false);
                    }


                }
            }

            @Override
            public void onPageScrolled(final int pPosition, final float pPositionOffset, final int pPositionOffsetPixels) {
                super.onPageScrolled(pPosition, pPositionOffset, pPositionOffsetPixels);
            }
        }

    /**
     * Throttles seeks, with 250 ms as the interval given to the dispatcher. Each call overwrites the
     * stored position, so a dispatch sends the last one set.
     */
    static final class UpdateMediaPlayerSeekDispatcher extends JSAThrottledDispatcher {

        private float mSeekPosition;

        final SDIMusicPlayerFragment fragment;

        public UpdateMediaPlayerSeekDispatcher(SDIMusicPlayerFragment fragment) {
            super(250l);
            this.fragment = fragment;
        }

        public void seekTo(final float pPosition) {
            mSeekPosition = pPosition;
            dispatch();
        }

        @Override
        protected void onDispatch() {
            fragment.mPlayerServiceLauncher.seekTo(mSeekPosition);
        }
    }

    /**
     * Refreshes the fragment's views through a throttled dispatcher with a 100 ms interval instead of
     * updating them directly.
     */
    static final class UpdateViewDispatcher extends JSAThrottledDispatcher {
        final SDIMusicPlayerFragment fragment;

        public UpdateViewDispatcher(SDIMusicPlayerFragment fragment) {
            super(100l);
            this.fragment = fragment;
        }

        @Override
        protected void onDispatch() {
            fragment.updateViews();
        }
    }

    // injected
    @Inject SDIApplicationModel mModel;
    @Inject SDIRuntimeConfig mRuntimeConfig;
    @Inject SDIPlayerServiceLauncher mPlayerServiceLauncher;
    @Inject MediaRouteSelector mMediaRouteSelector;
    @Inject VideoCastManager mVideoCastManager;

    // views
    @InjectView(R.id.previous_track_imagebutton) ImageButton mPreviousTrackButton;
    @InjectView(R.id.next_track_imagebutton) ImageButton mNextTrackButton;
    @InjectView(R.id.shuffle_imagebutton) ImageButton mShuffleButton;
    @InjectView(R.id.pause_play_imagebutton) ImageButton mPlayButton;
    @InjectView(R.id.repeat_imagebutton) ImageButton mRepeatButton;
    @InjectView(R.id.player_seekbar_indeterminate_progressbar) ProgressBar mTrackProgressBar;
    @InjectView(R.id.player_seekbar) SeekBar mSeekBar;
    @InjectView(R.id.viewpager) JSACyclicViewPager mViewPager;
    @InjectView(R.id.track_controls_layout) View mTrackControlsLayout;
    @InjectView(R.id.loading_progressbar) View mLoadingProgressBar;
    @InjectView(R.id.primary_textview) TextView mTrackTitleTextView;
    @InjectView(R.id.track_release_textview) TextView mArtistNameTextView;
    @InjectView(R.id.buffering_progressbar) View mBufferingProgressBar;
    @InjectView(R.id.top_controls_layout) View mTopControlsLayout;
    @InjectView(R.id.music_player_toolbar) Toolbar mToolbar;
    @InjectView(R.id.current_position_textview) TextView mCurrentPositionTextView;
    @InjectView(R.id.track_format_textview) TextView mTrackFormatTextView;
    @InjectView(R.id.track_duration_textview) TextView mTrackDurationTextView;

    // internal
    boolean mAwaitingFirstLayout = true;
    boolean mViewReady;
    boolean mSeeking;
    final UpdateViewDispatcher mUpdateViewDispatcher = new UpdateViewDispatcher(this);
    final UpdateMediaPlayerSeekDispatcher mUpdateMediaPlayerSeekDispatcher = new UpdateMediaPlayerSeekDispatcher(this);
    private TrackPagerAdapter mTrackPagerAdapter;

    //
    // controls

    void onPreviousTrackClicked() {
        mPlayerServiceLauncher.skipToPrevious(true, true);
    }

    void onNextTrackClicked() {
        mPlayerServiceLauncher.skipToNext(true, true, false);
    }

    void onShuffleClicked() {
        mPlayerServiceLauncher.toggleShuffle();
    }

    /**
     * Steps the repeat mode: off, all, one, off.
     */
    void onRepeatClicked() {
        final SDIPlayerServiceUtil.RepeatMode mode = mModel.getPlayerModel().getRepeatMode();
        final SDIPlayerServiceUtil.RepeatMode[] modes = SDIPlayerServiceUtil.RepeatMode.values();
        mPlayerServiceLauncher.setRepeatMode(modes[(mode.ordinal() + 1) % modes.length]);
    }

    void onOverflowClicked() {
        new ContextMenuDialogFragment().show(getFragmentManager(), ContextMenuDialogFragment.FRAGMENT_TAG);
    }

    /**
     * Closes the player the way Back does: the host collapses its open player panel.
     */
    void onCloseClicked() {
        getActivity().onBackPressed();
    }

    /**
     * Runs once the view has its size: the cover pager is set up then, since the covers are sized
     * from it.
     */
    void onFirstLayout() {
        mViewReady = true;
        mTrackPagerAdapter = new TrackPagerAdapter(this);
        mViewPager.setAdapter(mTrackPagerAdapter);
        mViewPager.setOnPageChangeListener(new TrackPagerPageChangeListener(this, mViewPager));
    }

    private static String formatTime(final int millis) {
        final int seconds = Math.max(millis, 0) / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Shows the player model's state: the current track, the play state and the position.
     */
    void updateViews() {
        if (!isAdded() || !mViewReady) {
            return;
        }
        final SDIPlayerModel playerModel = mModel.getPlayerModel();
        final SDIPlayableItem item = playerModel.getCurrentItem();
        final SDIPlayerServiceUtil.PlayerState state = playerModel.getPlayerState();

        // track
        mTrackTitleTextView.setText(item != null ? item.getTrackTitle() : null);
        mArtistNameTextView.setText(item != null ? item.getArtistTitle() : null);
        mTrackFormatTextView.setText(item != null ? item.getMediaType() : null);

        // play state
        final boolean preparing = state.isPreparing();
        mLoadingProgressBar.setVisibility(preparing ? View.VISIBLE : View.GONE);
        mTrackControlsLayout.setVisibility(item != null ? View.VISIBLE : View.INVISIBLE);
        mBufferingProgressBar.setVisibility(playerModel.isBuffering() ? View.VISIBLE : View.GONE);
        mPlayButton.setImageResource(state.isPlayingOrPreparing() ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        mShuffleButton.setActivated(playerModel.isShuffling());
        mRepeatButton.setActivated(playerModel.getRepeatMode() != SDIPlayerServiceUtil.RepeatMode.REPEAT_OFF);
        mRepeatButton.setImageResource(playerModel.getRepeatMode() == SDIPlayerServiceUtil.RepeatMode.REPEAT_ONE ? R.drawable.ic_player_repeat_one : R.drawable.ic_player_repeat);

        // position
        final int duration = playerModel.getCurrentItemDuration();
        final int position = playerModel.getPlaybackPosition();
        mTrackProgressBar.setVisibility(duration <= 0 && item != null ? View.VISIBLE : View.GONE);
        mSeekBar.setVisibility(duration > 0 ? View.VISIBLE : View.INVISIBLE);
        if (!mSeeking && duration > 0) {
            mSeekBar.setProgress((int) ((long) mSeekBar.getMax() * position / duration));
        }
        mCurrentPositionTextView.setText(formatTime(position));
        mTrackDurationTextView.setText(formatTime(duration));
    }

    //
    // JSAOnEventListener

    @Override
    public void onEvent(final JSAPropertyChangeEvent event) {
        // covers change with the current, next or previous track
        if ((event.equals("current_track_item") || event.equals("next_track_item") || event.equals("previous_track_item") || event.equals("current_play_queue"))
                && mTrackPagerAdapter != null) {
            mTrackPagerAdapter.notifyDataSetChanged();
        }
        mUpdateViewDispatcher.dispatch();
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.music_player_fragment, container, false);
        ButterKnife.inject(this, view);

        mPlayButton.setOnClickListener(new android.view.View.OnClickListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(final View pView) {
                // Goes through the injected launcher. A null launcher at click time throws here.
                this.fragment.mPlayerServiceLauncher.togglePlayPause();
            }
        });
        mTopControlsLayout.setOnTouchListener(new View.OnTouchListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            /* (non-Javadoc)
             * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
             */
            public boolean onTouch(final View pArg0, final MotionEvent pArg1) {
                return false;
            }
        });
        mPreviousTrackButton.setOnClickListener(new android.view.View.OnClickListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(final View pView) {
                this.fragment.onPreviousTrackClicked();
            }
        });
        mTrackControlsLayout.setOnTouchListener(new android.view.View.OnTouchListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            /*
             * (non-Javadoc)
             * 
             * @see android.view.View.OnTouchListener#onTouch(android.view
             * .View, android.view.MotionEvent)
             */
            public boolean onTouch(final View pArg0, final MotionEvent pArg1) {
                return false;
            }
        });
        mNextTrackButton.setOnClickListener(new android.view.View.OnClickListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(final View pView) {
                this.fragment.onNextTrackClicked();
            }
        });
        mShuffleButton.setOnClickListener(new android.view.View.OnClickListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(final View pView) {
                this.fragment.onShuffleClicked();
            }
        });
        mRepeatButton.setOnClickListener(new android.view.View.OnClickListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(final View pView) {
                this.fragment.onRepeatClicked();
            }
        });

        // toolbar: the navigation icon closes the player, the overflow item opens its menu
        mToolbar.inflateMenu(R.menu.music_player_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            final android.view.View.OnClickListener overflowListener = new android.view.View.OnClickListener() {
                // ===========================================================
                // Fields
                // ===========================================================
                final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


                // ===========================================================
                // Methods for/from SuperClass/Interfaces
                // ===========================================================

                /* (non-Javadoc)
                 * @see android.view.View.OnClickListener#onClick(android.view.View)
                 */
                public void onClick(final View pView) {
                    this.fragment.onOverflowClicked();
                }
            };

            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                overflowListener.onClick(mToolbar);
                return true;
            }
        });
        mToolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(final View pView) {
                this.fragment.onCloseClicked();
            }
        });

        // seeking: the bar's fraction goes to the service, throttled
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (fromUser) {
                    mUpdateMediaPlayerSeekDispatcher.seekTo((float) progress / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                mSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                mSeeking = false;
            }
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // ===========================================================
            // Fields
            // ===========================================================
            final SDIMusicPlayerFragment fragment = SDIMusicPlayerFragment.this;


            // ===========================================================
            // Methods for/from SuperClass/Interfaces
            // ===========================================================

            public void onGlobalLayout() {
                // runs once, after the fragment's view has been laid out with a real size
                if (this.fragment.mAwaitingFirstLayout && this.fragment.getView() != null && this.fragment.getView().getWidth() != 0 && this.fragment.getView().getHeight() != 0) {
                    // The flag is cleared and the listener removed before onFirstLayout runs, so a layout
                    // pass it triggers cannot repeat the work. Views are refreshed only after that setup.
                    this.fragment.mAwaitingFirstLayout = false;
                    SDIViewTreeObserverUtil.removeGlobalLayoutListener(this.fragment.getView(), (ViewTreeObserver.OnGlobalLayoutListener)this);
                    this.fragment.onFirstLayout();
                    this.fragment.mUpdateViewDispatcher.dispatch();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mModel.addListener(this);
        mUpdateViewDispatcher.dispatch();
    }

    @Override
    public void onStop() {
        mModel.removeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mViewReady = false;
        mAwaitingFirstLayout = true;
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
