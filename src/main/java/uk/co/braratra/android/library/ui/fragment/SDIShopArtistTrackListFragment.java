package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.decorator.JSADividerDecoration;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.SDINewRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistReleasesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistTopTracksJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.model.SDIBasketModel;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.adapter.SDIChartTopTracksRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseListRecyclerAdapter;

/**
 * An artist's top tracks, from the store; a track's buy button puts it in the basket.
 */
public class SDIShopArtistTrackListFragment extends SDIBaseDaggerFragment implements SDIChartTopTracksRecyclerAdapter.AdapterListener {

    public static final String EXTRA_ARTIST_ID = "artist_id";
    public static final String EXTRA_ARTIST_NAME = "artist_name";

    enum FragmentState {
        UNINITIALISED,
        LOADING,
        LOADED,
        ERROR
    }

    /**
     * Async Task for grabbing an Artist's top tracks
     */
    static class SDIFetchArtistTopTracksAsyncTask extends SDIServerJobUtil.GetArtistChartTracksAsyncTask {
        final SDIShopArtistTrackListFragment fragment;


        public SDIFetchArtistTopTracksAsyncTask (final SDIShopArtistTrackListFragment fragment,
                                                 final Context context,
                                                 final long artistId){
            super( context, artistId );

            this.fragment = fragment;
        }


        /**
         * A cancelled fetch drops the task reference and returns to UNINITIALISED, not ERROR.
         */
        @Override
        protected void onCancelled ( final SDIGetArtistTopTracksJob.Result result ) {
            if ( fragment.mFetchTask == this ) {
                fragment.mFetchTask = (SDIFetchArtistTopTracksAsyncTask) null;
                fragment.mState = SDIShopArtistTrackListFragment.FragmentState.UNINITIALISED;
            }
        }


        @Override
        protected void onPostExecute ( final SDIGetArtistTopTracksJob.Result result ) {
            super.onPostExecute( result );

            // Clear the async task reference as we've now completed the fetch
            fragment.mFetchTask = (SDIFetchArtistTopTracksAsyncTask) null;
            // Clear the track list
            fragment.mTracks.clear();
            // The track list is already empty here, so an ERROR state always leaves no tracks.
            fragment.mState = ( isCancelled() || ( result == null ) || ( result.tracks == null )) ? SDIShopArtistTrackListFragment.FragmentState.ERROR : SDIShopArtistTrackListFragment.FragmentState.LOADED;

            if ( isCancelled() || ( result == null ) || ( result.tracks == null ) ) {
                // Report the error if we have a result
                if ( result != null ){
                    fragment.mErrorMessageId = result.errorMessageId;
                }

                fragment.updateViews();
            } else {
                // Otherwise fill up the track list
                fragment.mTracks.addAll( result.tracks );
                // The adapter is notified after the list is refilled and before updateViews runs.
                fragment.mAdapter.notifyDataSetChanged();
                fragment.updateViews();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work. The -1 clears any error message id
            // left by an earlier failed fetch.
            fragment.mState = SDIShopArtistTrackListFragment.FragmentState.LOADING;
            fragment.mErrorMessageId = -1;
            fragment.updateViews();
        }
    }

    @Inject SDIRuntimeConfig mRuntimeConfig;

    @InjectView(android.R.id.list) RecyclerView mRecyclerView;
    @InjectView(R.id.loading_layout) View mLoadingRelativeLayout;
    @InjectView(R.id.empty_track_list) LinearLayout mErrorLayout;

    FragmentState mState = FragmentState.UNINITIALISED;
    SDIFetchArtistTopTracksAsyncTask mFetchTask;
    final List<SDIChartTrack> mTracks = new ArrayList<>();
    SDIChartTopTracksRecyclerAdapter mAdapter;
    int mErrorMessageId = -1;
    long mArtistId;
    private TextView mStatusView;
    private Button mRetryButton;

    public static Bundle createArguments(final long artistId, final String artistName) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_ARTIST_ID, artistId);
        args.putString(EXTRA_ARTIST_NAME, artistName);
        return args;
    }

    /**
     * The basket holds just this track, then shows (or asks the user to sign in first).
     */
    @Override
    public void onTrackSelected(final SDIChartTrack track) {
        final SDIBasketModel basketModel = SDIUiApplication.getBasketModel();
        basketModel.clearBasket();
        basketModel.addChartTrack(track, null);
        SDIUiShopHelper.handleItemAddedToBasket(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mArtistId = readArtistId();
        mAdapter = new SDIChartTopTracksRecyclerAdapter(this, mTracks, "Artist top tracks", this, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new JSADividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, new JSADividerDecoration.DividerLookup() {

            final SDIShopArtistTrackListFragment fragment = SDIShopArtistTrackListFragment.this;




            /**
             * Only position 0 gets no divider. Every other position returns true, including any negative
             * one.
             */
            @Override
            public boolean hasDivider ( final int position ) {
                if ( position == 0 ) {
                    // No divider for the first row
                    return false;
                } else {
                    return true;
                }
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
        if (mState == FragmentState.UNINITIALISED) {
            mFetchTask = new SDIFetchArtistTopTracksAsyncTask(this, getActivity().getApplicationContext(), mArtistId);
            mFetchTask.execute();
        }
        updateViews();
    }

    /**
     * The artist: from the arguments, else (a fragment in its activity's layout) the activity's
     * extras.
     */
    private long readArtistId() {
        if (getArguments() != null && getArguments().containsKey(EXTRA_ARTIST_ID)) {
            return getArguments().getLong(EXTRA_ARTIST_ID);
        }
        return getActivity().getIntent().getLongExtra(EXTRA_ARTIST_ID, -1L);
    }

    /**
     * Loads again, for the artist the activity's (new) extras name.
     */
    public void reload() {
        if (mFetchTask != null) {
            mFetchTask.cancel(true);
        }
        mArtistId = readArtistId();
        mTracks.clear();
        mAdapter.notifyDataSetChanged();
        mFetchTask = new SDIFetchArtistTopTracksAsyncTask(this, getActivity().getApplicationContext(), mArtistId);
        mFetchTask.execute();
        updateViews();
    }

    /**
     * Shows the list, loading, or the error with its message and retry button.
     */
    void updateViews() {
        if (mRecyclerView == null) {
            return;
        }
        mLoadingRelativeLayout.setVisibility(mState == FragmentState.LOADING ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(mState == FragmentState.ERROR ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(mState == FragmentState.LOADED ? View.VISIBLE : View.GONE);
        if (mState == FragmentState.ERROR) {
            mStatusView.setVisibility(View.VISIBLE);
            mRetryButton.setVisibility(View.VISIBLE);
            if (mErrorMessageId > 0) {
                mStatusView.setText(mErrorMessageId);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_artist_track_list_fragment, container, false);
        ButterKnife.inject(this, view);
        final TextView textView = (TextView) view.findViewById(R.id.error_textview);
        final Button button = (Button) view.findViewById(R.id.retry_button);
        mStatusView = textView;
        mRetryButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            final SDIShopArtistTrackListFragment fragment = SDIShopArtistTrackListFragment.this;




            @Override
            public void onClick( View view ) {
                fragment.mErrorLayout.setVisibility( View.GONE );

                // A new task is built on each click because an AsyncTask can execute only once.
                // getActivity() must be non-null here, so the fragment has to be attached.
                fragment.mFetchTask = new SDIFetchArtistTopTracksAsyncTask(
                        fragment,
                        fragment.getActivity().getApplicationContext(),
                        fragment.mArtistId
                );

                fragment.mFetchTask.execute();

                // execute() runs onPreExecute synchronously before returning, so these views are hidden
                // after the task's first updateViews call.
                textView.setVisibility( View.GONE );
                button.setVisibility( View.GONE );
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mFetchTask != null) {
            mFetchTask.cancel(true);
            mFetchTask = null;
            mState = FragmentState.UNINITIALISED;
        }
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
