package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIReleaseArtist;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;
import uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment;
import uk.co.braratra.android.library.ui.custom.SDIShopReleaseFragmentHeaderOptions;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.helper.SDITrackListTrackAdapter;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueTracksForPlayAsyncTask;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIActionModeTrackUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDITintHelper;
import uk.co.braratra.android.library.util.SDIUiShareUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * A local release's page: its cover, title, artist and formats, the tracks by disc (multi-select
 * through action mode, download buttons), the label and release date, and play, shuffle, add to,
 * share and shop-for-artist. The release is named by the hosting activity's extras.
 */
public class SDIMusicReleaseDetailsFragment extends SDIActionModeBaseListFragment implements LoaderManager.LoaderCallbacks<List<SDITrack.TaggedTrack>> {

    /**
     * The header's menu items; a menu item's id is its ordinal.
     */
    public enum PopupMenuItems {

        PLAY(R.string.play),
        ADD_TO(R.string.add_to),
        SHUFFLE(R.string.shuffle),
        SHARE(R.string.share),
        SHOP_FOR_ARTIST(R.string.shop_for_artist);

        private final int mTitleRes;

        PopupMenuItems(final int titleRes) {
            mTitleRes = titleRes;
        }

        public int getTitleRes() {
            return mTitleRes;
        }
    }

    public interface FragmentListener extends SDIActionModeTrackUtil.ActionModeTrackListener {
        void refresh();

        /**
         * Implementations must never return null here.
         */
        @NonNull
        SDITintHelper getTintHelper();
    }

    /**
     * LoadReleaseInfoAsyncTask sets LOADING first, then LOADED, ERROR or UNINITIALISED.
     */
    enum FragmentState {
        UNINITIALISED,
        LOADING,
        LOADED,
        ERROR
    }

    /**
     * Holds header views bound from annotated ids, mixing the library and app R classes.
     */
    static final class HeaderViewHolder {
        @InjectView(uk.co.braratra.android.R.id.download_button)
        ImageButton mDownloadButton;
        @InjectView(uk.co.braratra.android.R.id.formats_textview)
        TextView mFormatsTextView;
        @InjectView(uk.co.braratra.android.R.id.more_items_button)
        View mMoreItemsButton;
        @InjectView(uk.co.braratra.android.R.id.release_artist_textview)
        TextView mReleaseArtistTextView;
        @InjectView(R.id.release_title_textview)
        TextView mReleaseTitleTextview;
        @InjectView(R.id.spacer)
        View mSpacer;
        /**
         * These two fields carry no annotation, so view injection leaves them null.
         */
        SDIShopReleaseFragmentHeaderOptions options;
        TextView textView;

        HeaderViewHolder() {
        }
    }

    /**
     * Its two text views are set by the matching ViewInjector.
     */
    static final class FooterViewHolder {
        @InjectView(R.id.label_textview)
        TextView mLabelTextView;
        @InjectView(R.id.release_date_textview)
        TextView mReleaseDateTextView;

        FooterViewHolder() {
        }
    }

    /**
     * selectedArtistId is the chosen id. artistId is -1 when that artist was not found.
     */
    static class LoadReleaseInfoResult {
        String artistName;
        String artistSortName;
        long artistId;
        long selectedArtistId;
        SDIRelease release;

        LoadReleaseInfoResult() {
        }
    }

    /**
     * Loads the release and its artist from the database off the main thread. It then pushes the
     * result into the fragment and decides whether to reload tracks.
     */
    class LoadReleaseInfoAsyncTask extends AsyncTask<Void, Void, SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult> {
        private final Context context;
        private final boolean forceLoad;
        private final long releaseId;
        private final long artistId;

        final SDIMusicReleaseDetailsFragment fragment;

        private LoadReleaseInfoAsyncTask(Context context, long releaseId, long artistId, boolean forceLoad) {
            super();
            this.fragment = SDIMusicReleaseDetailsFragment.this;
            // -1 is the "no id" value. A release id is mandatory, while an artist id of -1 means one
            // is picked from the release.
            if (releaseId == -1) {
                throw new IllegalStateException("release id must be supplied");
            }
            this.context = context;
            this.releaseId = releaseId;
            this.artistId = artistId;
            this.forceLoad = forceLoad;
        }

        /**
         * Runs on the background thread, so it only reads the database and builds a result. Fragment
         * fields are written later, in handleResult.
         */
        protected SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult loadReleaseInfo(Void... params) {
            Thread.currentThread().setName("SDIMusicReleaseTrackListFragment LoadReleaseInfoAsyncTask");
            SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result = new SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult();
            SQLiteDatabase db = this.fragment.mDbHelper.getReadableDatabase();
            result.release = SDIRelease.findById(db, this.releaseId);
            List<Long> artistIds = null;
            if (this.artistId == -1) {
                artistIds = SDIReleaseArtist.findArtistIds(db, this.releaseId);
            }
            // An explicit artist id wins. Otherwise the first artist linked to the release is used,
            // and with none the id stays -1.
            long selectedArtistId = -1;
            if (this.artistId != -1) {
                selectedArtistId = this.artistId;
            } else if (artistIds != null && artistIds.size() != 0) {
                selectedArtistId = artistIds.get(0);
            }
            SDIArtist artist = null;
            if (selectedArtistId != -1) {
                artist = SDIArtist.findById(db, selectedArtistId);
            }
            result.selectedArtistId = selectedArtistId;
            // When no artist row is found, the name falls back to the unknown-artist string, artistId
            // becomes -1 and the sort name is null. selectedArtistId keeps the chosen id.
            result.artistName = artist != null ? artist.getName() : this.context.getString(R.string.unknown_artist_name);
            result.artistId = artist != null ? artist.getId() : -1;
            result.artistSortName = artist != null ? artist.getSortName() : null;
            long updateGenreReleaseId = -1;
            // A genre status of 0 queues a background genre update for this release. The result does
            // not wait for that update.
            if (!(result.release == null || result.release.getGenreStatus() != 0)) {
                updateGenreReleaseId = result.release.getId();
            }
            if (updateGenreReleaseId != -1) {
                SDIServerJobUtil.UpdateReleaseGenresIntentService.enqueueReleaseGenresUpdate(this.context, updateGenreReleaseId);
            }
            return result;
        }

        protected void handleCancelled(SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result) {
            // While still the fragment's current task, resets the state and clears the task reference.
            super.onCancelled();
            if (this.fragment.mLoadReleaseInfoTask == this) {
                this.fragment.mFragmentState = (SDIMusicReleaseDetailsFragment.FragmentState.UNINITIALISED);
                this.fragment.mLoadReleaseInfoTask = null;
            }
        }

        protected void handleResult(SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result) {
            boolean releaseChanged;
            boolean shouldLoadTracks = true;
            super.onPostExecute(result);
            // Nothing is applied after cancellation. If the fragment is no longer added, the state
            // returns to UNINITIALISED and the result is dropped.
            if (!isCancelled()) {
                this.fragment.mLoadReleaseInfoTask = null;
                if (!this.fragment.isAdded()) {
                    this.fragment.mFragmentState = (SDIMusicReleaseDetailsFragment.FragmentState.UNINITIALISED);
                }
                if (this.fragment.isAdded()) {
                    boolean invalidResult;
                    // A missing result, release or artist name moves the state to ERROR and refreshes
                    // the views, with no other changes.
                    if (result == null || result.release == null || result.artistName == null) {
                        invalidResult = true;
                    } else {
                        invalidResult = false;
                    }
                    if (invalidResult) {
                        this.fragment.mFragmentState = (SDIMusicReleaseDetailsFragment.FragmentState.ERROR);
                    }
                    if (invalidResult) {
                        this.fragment.updateViews();
                    }
                    if (!invalidResult) {
                        this.fragment.mRelease = result.release;
                        this.fragment.mArtistName = result.artistName;
                        this.fragment.mArtistId = result.artistId;
                        this.fragment.mSelectedArtistId = result.selectedArtistId;
                        this.fragment.mArtistSortName = result.artistSortName;
                        if (this.fragment.mTracksLoader != null) {
                            // Without a tracks loader, the release always counts as changed. The
                            // loader's release id is updated before any restart, so the restart reads
                            // the new release.
                            releaseChanged = this.fragment.mTracksLoader.releaseId != this.releaseId;
                        } else {
                            releaseChanged = true;
                        }
                        if (this.fragment.mTracksLoader != null) {
                            this.fragment.mTracksLoader.releaseId = this.releaseId;
                        }
                        // Tracks reload only when the release changed or the load was forced; otherwise
                        // the loader's tracks are delivered again. The views refresh either way.
                        this.fragment.mFragmentState = (SDIMusicReleaseDetailsFragment.FragmentState.LOADED);
                        if (!(releaseChanged || this.forceLoad)) {
                            shouldLoadTracks = false;
                        }
                        if (shouldLoadTracks) {
                            this.fragment.restartTracksLoader();
                        } else {
                            this.fragment.getLoaderManager().initLoader(0, null, this.fragment);
                        }
                        this.fragment.updateViews();
                    } else {
                        return;
                    }
                }
            }
        }

        @Override
        protected SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult doInBackground(Void... params) {
            return loadReleaseInfo(params);
        }

        @Override
        protected void onCancelled(SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result) {
            handleCancelled(result);
        }

        @Override
        protected void onPostExecute(SDIMusicReleaseDetailsFragment.LoadReleaseInfoResult result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The state is set to LOADING and the views are updated before the background work starts.
            this.fragment.mFragmentState = (SDIMusicReleaseDetailsFragment.FragmentState.LOADING);
            this.fragment.updateViews();
        }
    }

    static class SimpleReleaseTracksLoader extends AsyncTaskLoader<List<SDITrack.TaggedTrack>> {
        private final SDIApplicationModel appModel;
        private final SDIDbHelper dbHelper;
        /**
         * Package-visible so the release info task can point the loader at a new release before
         * restarting it.
         */
        long releaseId;

        public SimpleReleaseTracksLoader(Context context, SDIApplicationModel appModel, SDIDbHelper dbHelper, long releaseId) {
            super(context);
            this.releaseId = releaseId;
            this.appModel = appModel;
            this.dbHelper = dbHelper;
        }

        public List<SDITrack.TaggedTrack> loadInBackground() {
            return loadTracks();
        }

        public List<SDITrack.TaggedTrack> loadTracks() {
            // -1 means no release, and an empty list comes back without opening the database.
            if (this.releaseId == -1) {
                return new ArrayList<>();
            }
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            // Subscribers see only streamable tracks; other users get every track of the release.
            if (this.appModel.getUser().isSubscriber()) {
                return SDITrack.findStreamableTracks(db, this.releaseId);
            }
            return SDITrack.getTaggedTracksForRelease(db, this.releaseId);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            forceLoad();
        }
    }

    /**
     * A track's cache state (for the release's download state).
     */
    private static final JSAArrayUtil.MapFunction<SDITrack.TaggedTrack, SDITrack.CacheState> CACHE_STATE_FUNCTION = new JSAArrayUtil.MapFunction<SDITrack.TaggedTrack, SDITrack.CacheState>() {

        @Override
        public SDITrack.CacheState map(SDITrack.TaggedTrack item) {
            return item.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
        }
    };

    // injected
    @Inject SDIApplicationModel mModel;
    @Inject SDIDownloadQueue mDownloadQueue;
    @Inject SDIDbHelper mDbHelper;
    @Inject SDIRuntimeConfig mRuntimeConfig;
    @Inject SDIDataHub mDataHub;

    // views
    @InjectView(R.id.release_cover_imageview) SDIVolleyNetworkImageView mReleaseCoverImageView;
    @InjectView(R.id.loading_layout) View mLoadingLayout;
    @InjectView(R.id.fragment_layout) CoordinatorLayout mFragmentLayout;
    private View mErrorLayout;
    HeaderViewHolder mHeaderViewHolder;
    FooterViewHolder mFooterViewHolder;

    // state
    FragmentState mFragmentState = FragmentState.UNINITIALISED;
    LoadReleaseInfoAsyncTask mLoadReleaseInfoTask;
    SimpleReleaseTracksLoader mTracksLoader;
    SDIRelease mRelease;
    String mArtistName;
    String mArtistSortName;
    long mArtistId = -1;
    long mSelectedArtistId = -1;
    long mReleaseId = -1;
    private FragmentListener mListener;
    private SDITrackListTrackAdapter mAdapter;
    private List<SDITrack.TaggedTrack> mTracks = new ArrayList<>();
    private Subscription mFormatsSubscription;

    //
    // loading

    /**
     * Reloads the release named by the activity's (possibly new) intent.
     */
    public void refresh() {
        readExtras();
        loadReleaseInfo(true);
    }

    private void readExtras() {
        final Intent intent = getActivity().getIntent();
        mReleaseId = intent.getLongExtra("extra_release_id", -1);
        mArtistId = intent.getLongExtra("sdiartist", -1);
        mArtistName = intent.getStringExtra("name");
    }

    private void loadReleaseInfo(final boolean forceLoad) {
        if (mLoadReleaseInfoTask != null) {
            mLoadReleaseInfoTask.cancel(true);
        }
        mLoadReleaseInfoTask = new LoadReleaseInfoAsyncTask(getActivity(), mReleaseId, mArtistId, forceLoad);
        mLoadReleaseInfoTask.execute();
    }

    void retryLoad() {
        loadReleaseInfo(true);
    }

    void restartTracksLoader() {
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Shows the fragment's state: loading, the error, or the release.
     */
    void updateViews() {
        if (!isAdded() || mHeaderViewHolder == null) {
            return;
        }
        mLoadingLayout.setVisibility(mFragmentState == FragmentState.LOADING ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(mFragmentState == FragmentState.ERROR ? View.VISIBLE : View.GONE);
        if (mRelease == null) {
            return;
        }

        // header
        mHeaderViewHolder.mReleaseTitleTextview.setText(mRelease.getTitle());
        mHeaderViewHolder.mReleaseArtistTextView.setText(mArtistName);
        mHeaderViewHolder.mDownloadButton.setVisibility(mRelease.isDownloadable() ? View.VISIBLE : View.GONE);
        mReleaseCoverImageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getActivity(), R.attr.sdi_application_image_placeholder_album).resourceId);
        SDIVolleyImageLoaderUtil.loadFixedSizeView(mReleaseCoverImageView, mRelease.getImageUrl(), SDIApplication.getCoverImageSize(), SDIApplication.getCoverImageSize());

        // footer
        mFooterViewHolder.mLabelTextView.setText(mRelease.getLabel());
        mFooterViewHolder.mReleaseDateTextView.setText(mRelease.getReleaseDate());
    }

    /**
     * The tracks of the list as its rows: a heading before each disc when there are several.
     */
    private List<SDITrackListTrackAdapter.AdapterItem> createAdapterItems(final List<SDITrack.TaggedTrack> tracks) {
        final JSAArrayUtil.MapFunction<SDITrack.TaggedTrack, SDITrackListTrackAdapter.AdapterItem> function = new JSAArrayUtil.MapFunction<SDITrack.TaggedTrack, SDITrackListTrackAdapter.AdapterItem>() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            @Nullable
            public SDITrackListTrackAdapter.AdapterItem map(@Nullable SDITrack.TaggedTrack item) {
                // A null item throws NullPointerException instead of mapping to null, so callers must
                // filter out nulls first. Each track becomes one TrackAdapterItem.
                if (item != null) {
                    return new SDITrackListTrackAdapter.TrackAdapterItem(item);
                }
                throw new NullPointerException("item cannot be null");
            }
        };
        final List<SDITrackListTrackAdapter.AdapterItem> items = new ArrayList<>();
        for (SDITrack.TaggedTrack track : tracks) {
            items.add(function.map(track));
        }
        return items;
    }

    @Nullable
    SDITrack.TaggedTrack getTaggedTrackAt(final ListAdapter adapter, final int position) {
        final Object item = adapter.getItem(position);
        return item instanceof SDITrackListTrackAdapter.TrackAdapterItem ? ((SDITrackListTrackAdapter.TrackAdapterItem) item).getTrack() : null;
    }

    private long[] getTrackIds() {
        final long[] trackIds = new long[mTracks.size()];
        for (int i = 0; i < trackIds.length; i++) {
            trackIds[i] = mTracks.get(i).getId();
        }
        return trackIds;
    }

    //
    // actions

    void playRelease() {
        play(false);
    }

    void shuffleRelease() {
        play(true);
    }

    private void play(final boolean shuffle) {
        if (mTracks.isEmpty()) {
            return;
        }
        final SDIQueueTracksForPlayAsyncTask.Builder builder = new SDIQueueTracksForPlayAsyncTask.Builder(getTrackIds());
        builder.setShuffle(shuffle);
        builder.setActivity(true, getActivity());
        builder.setStartPlaying(true);
        new SDIQueueTracksForPlayAsyncTask(getActivity(), builder).execute();
    }

    void addToPlayQueue() {
        SDIMusicAddToDialogFragment.newInstance(new SDIMusicAddToDialogFragment.ReleaseConfig(new long[] { mReleaseId }, false), getTag())
            .show(getFragmentManager(), SDIMusicAddToDialogFragment.TAG);
    }

    void shareRelease() {
        if (mRelease != null) {
            SDIUiShareUtil.shareRelease(getActivity(), mRelease, mArtistId, mArtistName);
        }
    }

    void shopForArtist() {
        SDIShopArtistDetailsActivity.launch(getActivity(), mSelectedArtistId, mArtistName, null, "Your music release");
    }

    void showPopupMenu() {
        final PopupMenu popupMenu = new PopupMenu(getActivity(), mHeaderViewHolder.mMoreItemsButton);
        for (PopupMenuItems item : PopupMenuItems.values()) {
            popupMenu.getMenu().add(Menu.NONE, item.ordinal(), item.ordinal(), item.getTitleRes());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu item id must equal a PopupMenuItems ordinal. An id outside the enum range
                // throws ArrayIndexOutOfBoundsException rather than reaching default.
                switch (SDIMusicReleaseDetailsFragment.PopupMenuItems.values()[item.getItemId()]) {
                    case PLAY:
                        // Each case records its analytics event before running the action, then reports
                        // the click as handled.
                        SDIAnalyticsUtil.trackPlay();
                        this.fragment.playRelease();
                        return true;
                    case ADD_TO:
                        SDIAnalyticsUtil.trackAddTo();
                        this.fragment.addToPlayQueue();
                        return true;
                    case SHUFFLE:
                        SDIAnalyticsUtil.trackShuffle();
                        this.fragment.shuffleRelease();
                        return true;
                    case SHARE:
                        SDIAnalyticsUtil.trackShare();
                        this.fragment.shareRelease();
                        return true;
                    case SHOP_FOR_ARTIST:
                        SDIAnalyticsUtil.trackShopForArtist();
                        this.fragment.shopForArtist();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    void downloadRelease() {
        SDIApplication.getDownloadQueue().addReleases(new long[] { mReleaseId });
        SDIUiTrackUtil.showAddedToQueueSnackbar(getActivity(), mFragmentLayout);
        updateViews();
    }

    /**
     * Takes the release's (or its queued tracks') downloads off the queue.
     */
    void cancelDownload(final boolean wholeRelease) {
        if (wholeRelease) {
            SDIApplication.getDownloadQueue().removeRelease(mReleaseId);
        } else {
            mDownloadQueue.removeTracks(getTrackIds());
        }
        updateViews();
    }

    /**
     * A track row's download button: the track is queued.
     */
    public void onDownloadButtonClick(@NonNull final SDIDownloadButton button, @NonNull final ListAdapter adapter, final int position) {
        final SDITrack.TaggedTrack track = getTaggedTrackAt(adapter, position);
        if (track == null) {
            return;
        }
        button.setState(SDIDownloadButton.State.QUEUED);
        mDownloadQueue.add(track.getId());
    }

    //
    // LoaderCallbacks

    @Override
    public Loader<List<SDITrack.TaggedTrack>> onCreateLoader(final int id, final Bundle args) {
        mTracksLoader = new SimpleReleaseTracksLoader(getActivity(), mModel, mDbHelper, mReleaseId);
        return mTracksLoader;
    }

    @Override
    public void onLoadFinished(final Loader<List<SDITrack.TaggedTrack>> loader, final List<SDITrack.TaggedTrack> tracks) {
        mTracks = tracks;
        mAdapter.setItems(createAdapterItems(tracks));

        // the release's download button shows whether every track is cached
        final List<SDITrack.CacheState> cacheStates = JSAArrayUtil.map(tracks, CACHE_STATE_FUNCTION);
        boolean allCached = !cacheStates.isEmpty();
        for (SDITrack.CacheState cacheState : cacheStates) {
            allCached &= cacheState.isCached();
        }
        mHeaderViewHolder.mDownloadButton.setActivated(allCached);

        // the formats line
        if (mFormatsSubscription != null) {
            mFormatsSubscription.unsubscribe();
        }
        mFormatsSubscription = mDataHub.getTrackFormats(tracks)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<SDIFormat>>() {
                final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


                @Override
                public void call(List<SDIFormat> formats) {
                    // Visibility 0 is View.VISIBLE. With empty text the view keeps its current visibility and
                    // text.
                    String formatsText = buildFormatsText(formats);
                    if (!TextUtils.isEmpty(formatsText)) {
                        this.fragment.mHeaderViewHolder.mFormatsTextView.setVisibility(0);
                        this.fragment.mHeaderViewHolder.mFormatsTextView.setText(formatsText);
                    }
                }

                public String buildFormatsText(List<SDIFormat> formats) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < formats.size(); i++) {
                        SDIFormat format = formats.get(i);
                        String description = format.getLongDescription();
                        // Duplicates are detected by substring, so a description already contained in the text
                        // is skipped. For example, ["MP3 320", "FLAC", "MP3 320"] gives "MP3 320 • FLAC".
                        if (!(TextUtils.isEmpty(description) || sb.toString().contains(description))) {
                            if (sb.length() > 0) {
                                sb.append(" • ");
                            }
                            sb.append(description);
                        }
                    }
                    // The explicit marker is appended only after at least one format description.
                    if (sb.length() > 0 && this.fragment.mRelease.isExplicit()) {
                        sb.append(" • ");
                        sb.append(this.fragment.getString(R.string.explicit));
                    }
                    return sb.toString();
                }
            }, new Action1<Throwable>() {
                final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


                /**
                 * Errors are ignored, and nothing in the view changes on failure.
                 */
                @Override
                public void call(Throwable throwable) {
                }
            });
    }

    @Override
    public void onLoaderReset(final Loader<List<SDITrack.TaggedTrack>> loader) {
        mTracks = new ArrayList<>();
        mAdapter.setItems(new ArrayList<SDITrackListTrackAdapter.AdapterItem>());
    }

    //
    // action mode

    @Override
    protected BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected int[] getMenuResIds() {
        return new int[] { R.menu.music_action_mode_menu };
    }

    @Override
    protected boolean isItemSelectable(final int position) {
        final Object item = getListView().getAdapter().getItem(position);
        return item instanceof SDITrackListTrackAdapter.AdapterItem && ((SDITrackListTrackAdapter.AdapterItem) item).isSelectable();
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        final boolean handled = super.onPrepareActionMode(mode, menu);
        if (!isAdded()) {
            return handled;
        }
        final SDIActionModeTrackUtil.TrackActionModeTrackTaggedListContainer container = new SDIActionModeTrackUtil.TrackActionModeTrackTaggedListContainer(getListView(), true, new SDIActionModeTrackUtil.TaggedTrackItemRetriever() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            @Nullable
            public SDITrack.TaggedTrack getTaggedTrack(int itemPosition) {
                // Reads whatever adapter the list view holds at call time. The result may be null, as the
                // annotation allows.
                return this.fragment.getTaggedTrackAt(this.fragment.getListView().getAdapter(), itemPosition);
            }
        });
        return SDIActionModeTrackUtil.updateMenuItems(getActivity(), mModel, mode, menu, container) || handled;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        if (!isAdded()) {
            return false;
        }
        final SDIActionModeTrackUtil.TrackActionModeTrackTaggedListContainer container = new SDIActionModeTrackUtil.TrackActionModeTrackTaggedListContainer(getListView(), true, new SDIActionModeTrackUtil.TaggedTrackItemRetriever() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            @Nullable
            public SDITrack.TaggedTrack getTaggedTrack(int itemPosition) {
                // Same lookup as the other retriever: the list view's current adapter is read on every
                // call, and null may come back.
                return this.fragment.getTaggedTrackAt(this.fragment.getListView().getAdapter(), itemPosition);
            }
        });
        if (SDIActionModeTrackUtil.handleActionItemClick(getActivity(), mModel, mode, item, container, mListener)) {
            return true;
        }
        return super.onActionItemClicked(mode, item);
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.music_release_details_fragment, container, false);
        ButterKnife.inject(this, view);
        mErrorLayout = view.findViewById(R.id.error_layout);
        view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public void onClick(View v) {
                // Click handler that only delegates to the fragment's retryLoad.
                this.fragment.retryLoad();
            }
        });
        view.findViewById(R.id.release_unavailable_textview).setOnClickListener(new View.OnClickListener() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public void onClick(View v) {
                // The target address comes from a string resource. startActivity throws
                // ActivityNotFoundException when no app handles ACTION_VIEW for it.
                String url = this.fragment.getString(R.string.release_unavailable_url);
                this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(SCMServerConfig.resolveUrl(url))));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // header and footer are added before the adapter is set
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View header = inflater.inflate(R.layout.music_release_details_header, getListView(), false);
        mHeaderViewHolder = new HeaderViewHolder();
        ButterKnife.inject(mHeaderViewHolder, header);
        getListView().addHeaderView(header, null, false);
        final View footer = inflater.inflate(R.layout.music_release_details_footer, getListView(), false);
        mFooterViewHolder = new FooterViewHolder();
        ButterKnife.inject(mFooterViewHolder, footer);
        getListView().addFooterView(footer, null, false);

        mAdapter = new SDITrackListTrackAdapter(getActivity());
        mAdapter.setOnDownloadButtonClickListener(new SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<ListAdapter>() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public void onDownloadButtonClick(@NonNull SDIDownloadButton view, @NonNull ListAdapter adapter, int itemPosition) {
                // A button that is already downloading cancels instead. Otherwise the click goes to the
                // fragment's own onDownloadButtonClick with the same arguments.
                if (view.isDownloading()) {
                    final SDITrack.TaggedTrack track = this.fragment.getTaggedTrackAt(adapter, itemPosition);
                    if (track != null) {
                        this.fragment.mDownloadQueue.removeTracks(new long[] { track.getId() });
                    }
                    this.fragment.updateViews();
                } else {
                    this.fragment.onDownloadButtonClick(view, adapter, itemPosition);
                }
            }
        });
        setListAdapter(mAdapter);

        super.onActivityCreated(savedInstanceState);

        if (!(getActivity() instanceof FragmentListener)) {
            throw new IllegalArgumentException("no surrounding fragment listener");
        }
        mListener = (FragmentListener) getActivity();

        // header buttons
        mHeaderViewHolder.mDownloadButton.setOnClickListener(new View.OnClickListener() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public void onClick(View v) {
                boolean isDownloadable;
                boolean isQueued;
                // A null release counts as neither owned nor downloadable.
                boolean isOwned = this.fragment.mRelease != null && this.fragment.mRelease.isOwned();
                if (this.fragment.mRelease == null || !this.fragment.mRelease.isDownloadable()) {
                    isDownloadable = false;
                } else {
                    isDownloadable = true;
                }
                // Only a downloadable, unowned release whose id is queued cancels. Every other case,
                // including a null release, goes to downloadRelease.
                if (isDownloadable && !isOwned && SDIApplication.getDownloadQueue().isReleaseQueued(this.fragment.mReleaseId)) {
                    isQueued = true;
                } else {
                    isQueued = false;
                }
                if (isQueued) {
                    this.fragment.cancelDownload(true);
                    return;
                }
                this.fragment.downloadRelease();
            }
        });
        mHeaderViewHolder.mMoreItemsButton.setOnClickListener(new View.OnClickListener() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public void onClick(View v) {
                // Click handler that only delegates to the fragment's showPopupMenu.
                this.fragment.showPopupMenu();
            }
        });
        mHeaderViewHolder.mReleaseArtistTextView.setOnClickListener(new View.OnClickListener() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public void onClick(View v) {
                // Click handler that only delegates to the fragment's shopForArtist.
                this.fragment.shopForArtist();
            }
        });
        mHeaderViewHolder.mSpacer.setOnClickListener(new View.OnClickListener() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public void onClick(View v) {
                // Click handler that only delegates to the fragment's addToPlayQueue.
                this.fragment.addToPlayQueue();
            }
        });
        mReleaseCoverImageView.setOnClickListener(new View.OnClickListener() {
            final SDIMusicReleaseDetailsFragment fragment = SDIMusicReleaseDetailsFragment.this;


            @Override
            public void onClick(View v) {
                // Click handler that only delegates to the fragment's shareRelease.
                this.fragment.shareRelease();
            }
        });

        // the release's tracks load once the release is read (the info task starts their loader)
        readExtras();
        loadReleaseInfo(false);
    }

    @Override
    public void onDestroyView() {
        if (mLoadReleaseInfoTask != null) {
            mLoadReleaseInfoTask.cancel(true);
        }
        if (mFormatsSubscription != null) {
            mFormatsSubscription.unsubscribe();
        }
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
