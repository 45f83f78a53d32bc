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
 * An artist's releases of one type (albums or singles), from the store; a release opens its page.
 */
public class SDIShopArtistReleaseListFragment extends SDIBaseDaggerFragment implements SDIShopReleaseListRecyclerAdapter.RowClickListener<SDINewRelease> {

    public static final String EXTRA_ARTIST_ID = "artist_id";
    public static final String EXTRA_ARTIST_NAME = "artist_name";
    public static final String EXTRA_RELEASE_TYPE = "release_type";

    enum FragmentState {
        UNINITIALISED,
        LOADING,
        LOADED,
        ERROR
    }

    static class SDIFetchArtistReleasesAsyncTask extends SDIServerJobUtil.GetArtistReleasesAsyncTask {
    
        final SDIShopArtistReleaseListFragment fragment;
    
        /**
         * Holds the fragment so the callbacks can update its state, release list, error id and views.
         */
        public SDIFetchArtistReleasesAsyncTask(final SDIShopArtistReleaseListFragment fragment, final Context context, final long artistId, final String releaseType) {
            super(context, artistId, releaseType, 50);
            this.fragment = fragment;
        }
    
        /**
         * Cancellation returns the fragment to UNINITIALISED and drops the task reference.
         */
        protected void onTaskCancelled(final SDIGetArtistReleasesJob.Result result) {
            if (this.fragment.mFetchTask != this) {
                return;
            }
            this.fragment.mFetchTask = null;
            this.fragment.mState = SDIShopArtistReleaseListFragment.FragmentState.UNINITIALISED;
        }
    
        protected void onTaskResult(final SDIGetArtistReleasesJob.Result result) {
            super.onPostExecute(result);
            this.fragment.mFetchTask = null;
            // The list is cleared before the state is chosen, so an error or cancelled result leaves
            // no releases.
            this.fragment.mReleases.clear();
            final SDIShopArtistReleaseListFragment fragment = this.fragment;
            SDIShopArtistReleaseListFragment.FragmentState state;
            // A cancelled task or null releases counts as ERROR, while an empty releases list counts
            // as LOADED.
            if (!this.isCancelled() && result.releases != null) {
                state = SDIShopArtistReleaseListFragment.FragmentState.LOADED;
            }
            else {
                state = SDIShopArtistReleaseListFragment.FragmentState.ERROR;
            }
            fragment.mState = state;
            if (!this.isCancelled() && result.releases != null) {
                this.fragment.mReleases.addAll(result.releases);
                this.fragment.mAdapter.notifyDataSetChanged();
                this.fragment.updateViews();
            }
            else {
                // When the task is cancelled, result is not read above and may be null. The error id
                // then stays at the -1 set in onPreExecute.
                if (result != null) {
                    this.fragment.mErrorMessageId = result.errorMessageId;
                }
                this.fragment.updateViews();
            }
        }
    
        /**
         * The untyped AsyncTask callbacks cast and forward to the typed handlers, so any other result
         * type throws ClassCastException.
         */
        @Override
        protected void onCancelled(final SDIGetArtistReleasesJob.Result o) {
            this.onTaskCancelled(o);
        }
    
        @Override
        protected void onPostExecute(final SDIGetArtistReleasesJob.Result o) {
            this.onTaskResult(o);
        }
    
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.fragment.mState = SDIShopArtistReleaseListFragment.FragmentState.LOADING;
            // Clears any error id left from an earlier fetch before the views refresh.
            this.fragment.mErrorMessageId = -1;
            this.fragment.updateViews();
        }
    }

    @Inject SDIRuntimeConfig mRuntimeConfig;

    @InjectView(R.id.loading_layout) View mLoadingRelativeLayout;
    @InjectView(R.id.empty_release_list) LinearLayout mErrorLayout;
    @InjectView(android.R.id.list) RecyclerView mRecyclerView;

    FragmentState mState = FragmentState.UNINITIALISED;
    SDIFetchArtistReleasesAsyncTask mFetchTask;
    final List<SDINewRelease> mReleases = new ArrayList<>();
    SDIShopReleaseListRecyclerAdapter<SDINewRelease> mAdapter;
    int mErrorMessageId = -1;
    long mArtistId;
    String mReleaseType;
    private TextView mStatusView;
    private Button mRetryButton;

    /**
     * The arguments: the artist and the type of its releases ("album" or "single").
     */
    public static Bundle createArguments(final long artistId, final String artistName, final String releaseType) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_ARTIST_ID, artistId);
        args.putString(EXTRA_ARTIST_NAME, artistName);
        args.putString(EXTRA_RELEASE_TYPE, releaseType);
        return args;
    }

    @Override
    public void onRowClick(final SDINewRelease release) {
        SDIShopReleaseActivity.start(getActivity(), release, "Artist releases");
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mArtistId = getArguments().getLong(EXTRA_ARTIST_ID);
        mReleaseType = getArguments().getString(EXTRA_RELEASE_TYPE);
        mAdapter = new SDIShopReleaseListRecyclerAdapter<>(getActivity(), mReleases, this, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new JSADividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, new JSADividerDecoration.DividerLookup() {
    
            final SDIShopArtistReleaseListFragment fragment = SDIShopArtistReleaseListFragment.this;
    
    
            /**
             * Every row except the first gets a divider, so position 0 never has one.
             */
            public boolean hasDivider(int position) {
                if (position == 0) {
                    return false;
                }
                return true;
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
        if (mState == FragmentState.UNINITIALISED) {
            mFetchTask = new SDIFetchArtistReleasesAsyncTask(this, getActivity().getApplicationContext(), mArtistId, mReleaseType);
            mFetchTask.execute();
        }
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
        final View view = inflater.inflate(R.layout.shop_artist_release_list_fragment, container, false);
        ButterKnife.inject(this, view);
        final TextView textView = (TextView) view.findViewById(R.id.error_textview);
        final Button button = (Button) view.findViewById(R.id.retry_button);
        mStatusView = textView;
        mRetryButton = button;
        button.setOnClickListener(new View.OnClickListener() {
    
            final SDIShopArtistReleaseListFragment fragment = SDIShopArtistReleaseListFragment.this;
    
    
            /**
             * Retry handler. A fresh task is built on each click because an AsyncTask can execute only
             * once. getActivity() must be non-null, so the fragment must still be attached.
             */
            @Override
            public void onClick(final View v) {
                this.fragment.mErrorLayout.setVisibility(8);
                this.fragment.mFetchTask = new SDIFetchArtistReleasesAsyncTask(this.fragment, this.fragment.getActivity().getApplicationContext(), this.fragment.mArtistId, this.fragment.mReleaseType);
                this.fragment.mFetchTask.execute();
                textView.setVisibility(8);
                button.setVisibility(8);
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
