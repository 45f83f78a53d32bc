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
 * A genre's releases (the genre page's first tab); a release opens its page, buy puts it in the
 * basket. Loading starts when the tab is first selected.
 */
public class SDIShopGenreReleaseListFragment extends SDIBaseDaggerListFragment
    implements ViewPager.OnPageChangeListener, SDISimpleFragmentPagerAdapter.FragmentTitle, SDIGenreReleaseListAdapter.OnBuyClickListener {

    /**
     * Fetches the releases of one genre and shows them in the owning fragment.
     */
    static class RetrieveReleaseGenreList extends SDIServerJobUtil.GetGenreReleaseResultsAsyncTask
    {
        protected void deliverResults(List<? extends SDIShopItem> items)
        {
            super.onPostExecute(items);
            fragment.mLoading = false;
            fragment.mErrorLayout.setVisibility(View.GONE);
            fragment.mItems.clear();
            List list = fragment.mItems;
            List list1;
            // A null result stands for a failed request. The item list is still cleared and refilled
            // with nothing.
            if(items != null)
                list1 = items;
            else
                list1 = new ArrayList();
            list.addAll(list1);
            // Null gets the connectivity message and an empty list gets the no-results message.
            // Otherwise the -1 set in onPreExecute stays.
            if(items == null)
                fragment.setMessage(R.string.connectivity_lost_try_again);
            else
            if(items.isEmpty())
                fragment.setMessage(R.string.sorry_your_search_returned_no_results);
            // The adapter is repopulated only when the page number is -1. Otherwise the page number is
            // set back to its current value.
            if(fragment.mPageNumber == -1)
            {
                fragment.mAdapter.setItems(JSAArrayUtil.toList(fragment.mItems, Boolean.valueOf(true)));
                fragment.mAdapter.notifyDataSetChanged();
            } else
            {
                fragment.mPageNumber = Integer.valueOf(fragment.mPageNumber);
            }
            if(fragment.mLoadingLayout != null)
                fragment.mLoadingLayout.setVisibility(View.GONE);
            // the list that onPreExecute hid shows the releases again
            if(fragment.getView() != null)
                fragment.getListView().setVisibility(View.VISIBLE);
        }

        /**
         * AsyncTask hands over the genre's items, which are the releases to show.
         */
        @Override
        protected void onPostExecute(List<? extends SDIShopItem> items) {
            deliverResults(items);
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            // Each view is touched only when present, since the fragment may have no view when the
            // task starts.
            if(fragment.mLoadingLayout != null)
                fragment.mLoadingLayout.setVisibility(View.VISIBLE);
            if(fragment.getListView() != null)
                fragment.getListView().setVisibility(View.GONE);
            if(fragment.mErrorLayout != null)
                fragment.mErrorLayout.setVisibility(View.GONE);
            fragment.setMessage(-1);
        }

        public RetrieveReleaseGenreList(SDIShopGenreReleaseListFragment fragment, String s)
        {
            // getActivity() is null while the fragment is detached.
            super(fragment.getActivity(), s);
            this.fragment = fragment;
        }

        final SDIShopGenreReleaseListFragment fragment;
    }

    @Inject SDIRuntimeConfig mRuntimeConfig;

    View mLoadingLayout;
    View mErrorLayout;
    String mGenreId;
    boolean mLoading;
    int mPageNumber = -1;
    final List<SDIReleaseShopItem> mItems = new ArrayList<>();
    SDIGenreReleaseListAdapter mAdapter;
    private TextView mMessageTextView;
    private Button mRetryButton;

    /**
     * Shows a message (with the retry button) under the list; -1 hides it.
     */
    void setMessage(final int messageResId) {
        if (mMessageTextView == null) {
            return;
        }
        mMessageTextView.setVisibility(messageResId == -1 ? View.GONE : View.VISIBLE);
        mRetryButton.setVisibility(messageResId == -1 ? View.GONE : View.VISIBLE);
        if (messageResId != -1) {
            mMessageTextView.setText(messageResId);
            if (getView() != null) {
                getListView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.albums);
    }

    @Override
    public void onBuyClick(final SDIReleaseShopItem releaseShopItem) {
        SDIShopReleaseActivity.start(getActivity(), releaseShopItem, "Genre releases");
    }

    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        SDIShopReleaseActivity.start(getActivity(), mItems.get(position), "Genre releases");
    }

    //
    // OnPageChangeListener: the tab loads once selected

    @Override
    public void onPageSelected(final int position) {
        if (!mLoading && mItems.isEmpty() && mAdapter != null) {
            mLoading = true;
            new RetrieveReleaseGenreList(this, mGenreId).execute();
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_genre_tab_list_fragment, container, false);
        mLoadingLayout = view.findViewById(R.id.loading_layout);
        mErrorLayout = view.findViewById(R.id.empty_release_list);
        final TextView textView = (TextView) view.findViewById(R.id.message_textview);
        final Button button = (Button) view.findViewById(R.id.retry_button);
        mMessageTextView = textView;
        mRetryButton = button;
        button.setOnClickListener(new View.OnClickListener() {

            /**
             * Retry: hides the error and shows loading, starts a fresh fetch for the same genre id, then
             * hides the text and button captured when this listener was made.
             */
            public void onClick(View view)
            {
                fragment.mErrorLayout.setVisibility(View.GONE);
                fragment.mLoadingLayout.setVisibility(View.VISIBLE);
                // An AsyncTask can execute only once, so every retry needs a new task.
                new RetrieveReleaseGenreList(fragment, fragment.mGenreId).execute();
                textView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }


        	final SDIShopGenreReleaseListFragment fragment = SDIShopGenreReleaseListFragment.this;
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGenreId = getActivity().getIntent().getStringExtra("EXTRA_GENRE_TAG");
        mAdapter = new SDIGenreReleaseListAdapter(getActivity(), R.layout.shop_genre_release_row, new ArrayList<SDIReleaseShopItem>(), this);
        setListAdapter(mAdapter);
        // the first tab: the genre page tells a new instance of it (not this page) that it is
        // selected, so it loads once its views exist
        onPageSelected(0);
    }
}
