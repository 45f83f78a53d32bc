/*
 * Shows the releases recommended for one release, fetched only when the user presses the load
 * button. The release id travels in the fragment arguments from newInstance to onActivityCreated,
 * which also creates the empty adapter. The button's click handler starts a
 * RetrieveReleaseRecommendedList task. That task's onPostExecute writes straight into the
 * fragment's fields: it fills the adapter, or shows a message and stores its resource id.
 * onActivityCreated shows that stored message again when the view is rebuilt. Clicking a row or
 * its buy button opens that release's page.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.log.JSALogger;
import nz.co.jsalibrary.android.service.JSANamedAsyncTask;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFilterUtil;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.server.job.SDIGetRecommendedReleasesJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.ui.SDIShopGenreReleaseArtistListsActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment;
import uk.co.braratra.android.library.ui.helper.SDIArtistListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIGenreListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIGenreReleaseListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIRecommendedReleaseListAdapter;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.SDIReleaseRecommendedItem;
import uk.co.braratra.android.library.ui.widget.SDISimpleSectionTitleIndicator;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;
import uk.co.braratra.android.library.util.SDIUiShopUtil;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Releases recommended from a release (shown on its page); a recommendation opens its release.
 * The list loads on demand: its button asks for it.
 */
public class SDIShopRecommendedReleaseListFragment extends SDIBaseDaggerListFragment implements SDIRecommendedReleaseListAdapter.AdapterListener {

    /**
     * Key of the release id in the arguments; newInstance writes it, and onActivityCreated reads
     * it back with -1 as the default.
     */
    private static final String ARG_RELEASE_ID = "release_id";

    /**
     * Loads recommendations for a release in the background. A null result means the request failed.
     */
    static class RetrieveReleaseRecommendedList extends JSABackgroundJobAsyncTask<List<SDIReleaseRecommendedItem>> {
        /**
         * The task writes the fragment's package-private fields directly, so the fragment stays
         * referenced until the task finishes.
         */
        final SDIShopRecommendedReleaseListFragment fragment;

        /**
         * The arguments come from SDIGetRecommendedReleasesJob.createArguments with the fragment's
         * release id.
         */
        public RetrieveReleaseRecommendedList(SDIShopRecommendedReleaseListFragment fragment, Context context, Bundle arguments) {
            super(new SDIGetRecommendedReleasesJob(), context, arguments);
            this.fragment = fragment;
        }

        @Override
        protected void onPostExecute(List<SDIReleaseRecommendedItem> result) {
            super.onPostExecute(result);
            this.fragment.mRecommendedItems = result;
            // The fragment is marked loaded even when the result is empty or null.
            this.fragment.mLoaded = true;
            // Hides any earlier message so that only the outcome of this load is shown.
            this.fragment.mMessageView.setVisibility(8);
            // 0 means no error message is shown.
            int errorMessageResId = 0;
            if (this.fragment.mRecommendedItems != null) {
                if (this.fragment.mRecommendedItems.size() == 0) {
                    // An empty list is tracked here only; the error branch below tracks failed requests.
                    SDIAnalyticsUtil.trackRecommendedReleasesLoaded(false, false);
                    errorMessageResId = R.string.sorry_your_search_returned_no_results;
                } else {
                    SDIAnalyticsUtil.trackRecommendedReleasesLoaded(false, true);
                    this.fragment.mAdapter.setItems(JSAArrayUtil.toList(this.fragment.mRecommendedItems, Boolean.valueOf(true)));
                    // A full refresh is needed because the whole item set was replaced at once.
                    this.fragment.mAdapter.notifyDataSetChanged();
                }
            } else {
                // a null result means the request failed
                errorMessageResId = R.string.connectivity_lost_try_again;
                SDIAnalyticsUtil.trackRecommendedReleasesLoaded(true, false);
                // The fragment's view can be gone by the time the task finishes, so the lookup
                // allows for null; the click handler had hidden this button.
                final View retryButton = this.fragment.getView() != null ? this.fragment.getView().findViewById(R.id.retry_button) : null;
                if (retryButton != null) {
                    retryButton.setVisibility(0);
                }
            }
            // Reached for both an empty list and a failed request.
            if (errorMessageResId != 0) {
                this.fragment.showErrorMessage(errorMessageResId);
                // Kept so onActivityCreated can show the same message again after the view is
                // recreated.
                this.fragment.mErrorMessageResId = Integer.valueOf(errorMessageResId);
            }
            // The progress view is null-checked here, unlike the message view above.
            if (this.fragment.mProgressView != null) {
                this.fragment.mProgressView.setVisibility(8);
            }
        }
    }

    @Inject SDIApplicationModel mModel;
    @Inject SDIRuntimeConfig mRuntimeConfig;

    /**
     * Package-private so the static task class can write these fields.
     */
    View mMessageView;
    View mProgressView;
    long mReleaseId;
    /**
     * Only the task sets this, to true, once any result arrives.
     */
    boolean mLoaded;
    /**
     * Null means there is no message to restore; otherwise it holds a string resource id.
     */
    Integer mErrorMessageResId;
    /**
     * Null before the first load and after a failed one; onListItemClick indexes into this list.
     */
    List<SDIReleaseRecommendedItem> mRecommendedItems;
    SDIRecommendedReleaseListAdapter mAdapter;
    private TextView mErrorTextView;

    /**
     * Creating the fragment through this factory puts the id in the arguments; any other way
     * leaves mReleaseId at -1.
     */
    public static SDIShopRecommendedReleaseListFragment newInstance(final long releaseId) {
        final SDIShopRecommendedReleaseListFragment fragment = new SDIShopRecommendedReleaseListFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_RELEASE_ID, releaseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses views found in onCreateView, so it can only run after that method.
     */
    void showErrorMessage(final int messageResId) {
        mErrorTextView.setText(messageResId);
        mMessageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBuyClicked(final SDIReleaseRecommendedItem item) {
        // The "Recommended" label is passed along with the item to the release page.
        SDIShopReleaseActivity.start(getActivity(), item, "Recommended");
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        // The row position indexes mRecommendedItems directly, so the adapter must hold the same
        // items in the same order: position 2 opens the third item.
        SDIShopReleaseActivity.start(getActivity(), mRecommendedItems.get(position), "Recommended");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.shop_recommended_release_list_fragment, container, false);
        mMessageView = view.findViewById(R.id.message_layout);
        mProgressView = view.findViewById(R.id.loading_layout);
        mErrorTextView = (TextView) view.findViewById(R.id.error_textview);
        final TextView hintTextView = (TextView) view.findViewById(R.id.message_textview);
        // At first this is the button that starts the load; after a failed load the task shows it
        // again as a retry button.
        final Button loadButton = (Button) view.findViewById(R.id.retry_button);
        loadButton.setOnClickListener(new View.OnClickListener() {
            final SDIShopRecommendedReleaseListFragment fragment = SDIShopRecommendedReleaseListFragment.this;


            @Override
            public void onClick(View v) {
                // 8 is View.GONE and 0 is View.VISIBLE. The message is hidden and progress shown before
                // the load starts.
                this.fragment.mMessageView.setVisibility(8);
                this.fragment.mProgressView.setVisibility(0);
                // A new task is created on each click, because an AsyncTask can only be executed
                // once.
                new RetrieveReleaseRecommendedList(this.fragment, this.fragment.getActivity(), SDIGetRecommendedReleasesJob.createArguments(this.fragment.mReleaseId)).execute();
                // Hiding after execute() is fine because onPostExecute runs later on this same UI thread.
                hintTextView.setVisibility(8);
                // Hiding the button stops a second load while this one runs; only a failed result
                // shows it again.
                loadButton.setVisibility(8);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the id is -1, and a load would request that id.
        mReleaseId = getArguments() != null ? getArguments().getLong(ARG_RELEASE_ID, -1) : -1;
        // The adapter starts empty and the task fills it later; this fragment is its listener for
        // buy clicks.
        mAdapter = new SDIRecommendedReleaseListAdapter(getActivity(), new ArrayList<SDIReleaseRecommendedItem>(), this);
        setListAdapter(mAdapter);
        // After the view is rebuilt, for example on return from the back stack, the last error
        // message is shown again.
        if (mErrorMessageResId != null) {
            showErrorMessage(mErrorMessageResId);
        }
    }
}
