package uk.co.braratra.android.library.ui.shop.charts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;

import org.simpleframework.xml.Serializer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIChartArtist;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.application.job.SDIUpdateChartArtistsJob;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIEndlessRecycler;
import uk.co.braratra.android.library.ui.helper.adapter.SDIChartArtistRecyclerAdapter;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * The artist charts: pages of 20 are updated into the database and read from it as the list
 * reaches its end. A failed first page shows the artists stored before, or the error.
 */
public class SDIShopChartsArtistListFragment extends SDIBaseDaggerFragment implements SDISimpleFragmentPagerAdapter.FragmentTitle {

    /**
     * LOADED_NETWORK and LOADED_DATABASE tell whether rows came from a fresh fetch or the cached
     * fallback. ERROR means the first page failed with nothing cached.
     */
    enum FragmentState {
        IDLE,
        LOADING,
        LOADED_NETWORK,
        LOADED_DATABASE,
        ERROR
    }

    /**
     * Endless list of chart artists, paged 20 at a time. The artists list holds the rows that
     * onAppendSucceeded copies into arrayAdapter.
     */
    static class ChartArtistEndlessAdapter extends SDIEndlessRecycler {
            final SDIShopChartsArtistListFragment fragment;

            private final List<SDIChartArtist> artists = new ArrayList<SDIChartArtist>();
            private final JSACustomArrayRecyclerAdapter arrayAdapter;
            private final SDIDbHelper dbHelper;
            private final SDIApplicationModel model;
            private final SCMServerUtil.OauthConsumer consumer;
            private final Serializer serializer;
            private final RequestQueue queue;

            public ChartArtistEndlessAdapter(SDIShopChartsArtistListFragment fragment,
                                             Context context,
                                             JSACustomArrayRecyclerAdapter arrayAdapter,
                                             SDIDbHelper dbHelper,
                                             SDIApplicationModel model,
                                             SCMServerUtil.OauthConsumer consumer,
                                             Serializer serializer,
                                             RequestQueue queue) {
                super(context, arrayAdapter, R.layout.shop_loading, true);
                this.fragment = fragment;
                this.arrayAdapter = arrayAdapter;
                this.dbHelper = dbHelper;
                this.model = model;
                this.consumer = consumer;
                this.serializer = serializer;
                this.queue = queue;
            }

            /**
             * Reads the adapter size under this object's lock. The page number is derived from it.
             */
            private int getLoadedCount() {
                int count;
                synchronized (this) {
                    count = arrayAdapter.getArraySize();
                }
                return count;
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(View itemView) {
                return new LoadingViewHolder(itemView);
            }

            @Override
            public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.bindFooterViewHolder(holder, position);
            }

            @Override
            protected void onAppendSucceeded() {
                fragment.loadArtists();

                // The adapter content is replaced wholesale with the artists list, not appended to.
                arrayAdapter.clearItems();
                arrayAdapter.addItems(artists);
                arrayAdapter.notifyItemsChanged();
            }

            @Override
            protected boolean cacheInBackground() throws Exception {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Pages are 20 rows and 1-based. For example, 0 loaded gives page 1, and 40 loaded
                // gives page 3.
                int page = (getLoadedCount() / 20) + 1;
                SDIUpdateChartArtistsJob.Result result;
                boolean hasMore;

                SDIAnalyticsUtil.trackChartArtistsPage(page);

                // Only the first page switches the fragment into LOADING. Later pages show just the
                // footer.
                if (page == 1) {
                    fragment.setState(FragmentState.LOADING);
                }

                try {
                    // An exception from the job is logged and turns result into null, so it never
                    // leaves this method.
                    result = SDIUpdateChartArtistsJob.execute(fragment.getActivity(), model, dbHelper, serializer, consumer, queue, page);
                }
                catch (Exception e) {
                    result = null;
                    JSALogUtil.logError("error updating chart artists", e);
                }

                boolean isSuccess = result != null ? SDIUpdateChartArtistsJob.ResultCode.isSuccessCode(result.getCode()) : false;
                // A success code of 202 (the chart jobs' "the database lacks the pages before this
                // one") empties artists and keeps hasMore true, so paging starts again at page 1. Not
                // modified (201) is a success code: the stored rows are read below.
                boolean isNotModified = isSuccess && result != null ? result.getCode() == 202 : false;
                if (isNotModified) {
                    hasMore = true;
                    artists.clear();
                }
                else if (isSuccess) {
                    fragment.setState(FragmentState.LOADED_NETWORK);
                    artists.clear();
                    // Reads everything up to the current page from the database, not just the new
                    // page. For example, page 2 reads the first 40 rows.
                    artists.addAll(SDIChartArtist.getFirstN(db, page * 20));

                    int totalCount = model.getShopHomeModel().getTotalArtistCount();
                    // More pages exist while fewer rows are held than the model's total. For example,
                    // 40 held of 100 total gives true.
                    hasMore = artists.size() < totalCount;
                }
                else {
                    // On failure no further pages are requested.
                    hasMore = false;

                    // On a failed first page, every cached row is shown instead. ERROR is set only if
                    // the database has none.
                    if (page == 1) {
                        artists.clear();
                        ArrayList<SDIChartArtist> artistsDb = SDIChartArtist.getAll(db);
                        if (!JSAArrayUtil.isNullOrEmpty(artistsDb)) {
                            artists.addAll(artistsDb);
                        }
                        fragment.setState(artists.size() == 0 ? FragmentState.ERROR : FragmentState.LOADED_DATABASE);
                    }
                }

                // hasMore is the value handed back to SDIEndlessRecycler.
                return hasMore;
            }

            public class LoadingViewHolder extends RecyclerView.ViewHolder {

                public LoadingViewHolder(View itemView) {
                    super(itemView);
                }
            }
        }

  @Inject SDIApplicationModel mModel;
  @Inject SCMServerUtil.OauthConsumer mConsumer;
  @Inject SDIDbHelper mDbHelper;
  @Inject Serializer mSerializer;
  @Inject RequestQueue mQueue;

  @InjectView(android.R.id.list) RecyclerView mRecyclerView;

  private FragmentState mState = FragmentState.IDLE;
  ChartArtistEndlessAdapter mEndlessAdapter;
  private View mLoadingView;
  private View mErrorView;

  void setState(final FragmentState state) {
    mState = state;
  }

  /**
   * Shows the state; the list's loading footer asks for the next page.
   */
  void loadArtists() {
    if (mRecyclerView == null) {
      return;
    }
    mLoadingView.setVisibility(mState == FragmentState.LOADING ? View.VISIBLE : View.GONE);
    mErrorView.setVisibility(mState == FragmentState.ERROR ? View.VISIBLE : View.GONE);
    mRecyclerView.setVisibility(mState == FragmentState.ERROR ? View.GONE : View.VISIBLE);
    mEndlessAdapter.notifyDataSetChanged();
  }

  @Override
  public String getTitle(final Context context) {
    return context.getString(R.string.artists);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.shop_chart_list_fragment, container, false);
    ButterKnife.inject(this, view);
    mLoadingView = view.findViewById(R.id.loading_layout);
    mErrorView = view.findViewById(R.id.error_layout);
    view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
          final SDIShopChartsArtistListFragment fragment = SDIShopChartsArtistListFragment.this;


          /**
           * Retry action. The state is reset to IDLE and load-more is re-enabled before loading starts
           * again, so the endless footer can fetch pages once more.
           */
          @Override
          public void onClick(View v) {
            fragment.setState(FragmentState.IDLE);
            fragment.mEndlessAdapter.enableLoadMore();
            fragment.loadArtists();
          }
        });
    return view;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final SDIChartArtistRecyclerAdapter adapter = new SDIChartArtistRecyclerAdapter(this, new ArrayList<SDIChartArtist>());
    mEndlessAdapter = new ChartArtistEndlessAdapter(this, getActivity(), adapter, mDbHelper, mModel, mConsumer, mSerializer, mQueue);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.setAdapter(mEndlessAdapter);
    mRecyclerView.post(new Runnable() {

          final SDIShopChartsArtistListFragment fragment = SDIShopChartsArtistListFragment.this;


          @Override
          public void run() {
            fragment.loadArtists();
          }
        });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);
  }
}
