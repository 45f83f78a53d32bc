/*
 * ButterKnife view injector that binds the music player fragment's view fields to views found by
 * resource id and clears them again. inject asks the Finder for each view under the given source.
 * findRequiredView fails when an id is absent, and the quoted field name goes into that failure
 * message. reset sets the same eighteen fields back to null, so the fragment stops holding views
 * it no longer shows. Any field added to inject needs a matching line in reset, or a stale view
 * reference stays behind.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import nz.co.jsalibrary.android.widget.JSACyclicViewPager;

import uk.co.braratra.android.R;

public class SDIMusicPlayerFragment$$ViewInjector {
    public static void inject(Finder finder, final SDIMusicPlayerFragment target, Object source) {
        // Most ids come from the app's R class, but the play button's id comes from the library's
        // R class, so a layout must define ids from both sets.
        target.mPreviousTrackButton = (ImageButton)finder.findRequiredView(source, R.id.previous_track_imagebutton, "field 'mPreviousTrackButton'");
        target.mNextTrackButton = (ImageButton)finder.findRequiredView(source, R.id.next_track_imagebutton, "field 'mNextTrackButton'");
        target.mShuffleButton = (ImageButton)finder.findRequiredView(source, R.id.shuffle_imagebutton, "field 'mShuffleButton'");
        target.mPlayButton = (ImageButton)finder.findRequiredView(source, uk.co.braratra.android.library.R.id.pause_play_imagebutton, "field 'mPlayButton'");
        target.mRepeatButton = (ImageButton)finder.findRequiredView(source, R.id.repeat_imagebutton, "field 'mRepeatButton'");
        target.mTrackProgressBar = (ProgressBar)finder.findRequiredView(source, R.id.player_seekbar_indeterminate_progressbar, "field 'mTrackProgressBar'");
        target.mSeekBar = (SeekBar)finder.findRequiredView(source, R.id.player_seekbar, "field 'mSeekBar'");
        target.mViewPager = (JSACyclicViewPager)finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        // No cast here or at the loading, buffering and top-controls lines, so these fields take
        // the plain View that findRequiredView returns.
        target.mTrackControlsLayout = finder.findRequiredView(source, R.id.track_controls_layout, "field 'mTrackControlsLayout'");
        target.mLoadingProgressBar = finder.findRequiredView(source, R.id.loading_progressbar, "field 'mLoadingProgressBar'");
        // The artist field is filled from the release-named id on the next line, so renaming
        // either side means editing the layout id and the field name separately.
        target.mTrackTitleTextView = (TextView)finder.findRequiredView(source, R.id.primary_textview, "field 'mTrackTitleTextView'");
        target.mArtistNameTextView = (TextView)finder.findRequiredView(source, R.id.track_release_textview, "field 'mArtistNameTextView'");
        target.mBufferingProgressBar = finder.findRequiredView(source, R.id.buffering_progressbar, "field 'mBufferingProgressBar'");
        target.mTopControlsLayout = finder.findRequiredView(source, R.id.top_controls_layout, "field 'mTopControlsLayout'");
        target.mToolbar = (Toolbar)finder.findRequiredView(source, R.id.music_player_toolbar, "field 'mToolbar'");
        target.mCurrentPositionTextView = (TextView)finder.findRequiredView(source, R.id.current_position_textview, "field 'mCurrentPositionTextView'");
        target.mTrackFormatTextView = (TextView)finder.findRequiredView(source, R.id.track_format_textview, "field 'mTrackFormatTextView'");
        target.mTrackDurationTextView = (TextView)finder.findRequiredView(source, R.id.track_duration_textview, "field 'mTrackDurationTextView'");
    }

    public static void reset(SDIMusicPlayerFragment target) {
        // The clearing order does not matter, since each field is set to null on its own.
        target.mPreviousTrackButton = null;
        target.mNextTrackButton = null;
        target.mShuffleButton = null;
        target.mPlayButton = null;
        target.mRepeatButton = null;
        target.mTrackProgressBar = null;
        target.mSeekBar = null;
        target.mViewPager = null;
        target.mTrackControlsLayout = null;
        target.mLoadingProgressBar = null;
        target.mTrackTitleTextView = null;
        target.mArtistNameTextView = null;
        target.mBufferingProgressBar = null;
        target.mTopControlsLayout = null;
        target.mToolbar = null;
        target.mCurrentPositionTextView = null;
        target.mTrackFormatTextView = null;
        target.mTrackDurationTextView = null;
    }
}
