package uk.co.braratra.android.library.ui.shop.charts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIChartArtist;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.application.job.SDIUpdateChartArtistsJob;
import uk.co.braratra.android.library.ui.helper.SDIEndlessRecycler;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Endless list of chart artists, paged 20 at a time. The artists list holds the rows that
 * onAppendSucceeded copies into arrayAdapter.
 */
class ChartArtistEndlessAdapter extends SDIEndlessRecycler {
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
            SDIShopChartsArtistListFragment.loadArtists(fragment);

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
                SDIShopChartsArtistListFragment.setState(fragment, FragmentState.LOADING);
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

            boolean isSuccess = result != null ? SDIUpdateChartArtistsJob.ResultCode.isSuccessCode(result.getCode()) : true;
            // A success code of 202 is treated as "not modified": artists is emptied and hasMore
            // stays true.
            boolean isNotModified = isSuccess && result != null ? result.getCode() == 202 : false;
            if (isNotModified) {
                hasMore = true;
                artists.clear();
            }
            else if (isSuccess) {
                SDIShopChartsArtistListFragment.setState(fragment, FragmentState.LOADED_NETWORK);
                artists.clear();
                // Reads everything up to the current page from the database, not just the new
                // page. For example, page 2 reads the first 40 rows.
                artists.addAll(SDIChartArtist.getFirstN(db, page * 20));

                int totalCount = model.getChartsModel().getTotalArtistCount();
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
                    if (!JSAArrayUtil.isEmpty(artistsDb)) {
                        artists.addAll(artistsDb);
                    }
                    SDIShopChartsArtistListFragment.setState(fragment, artists.size() == 0 ? FragmentState.ERROR : FragmentState.LOADED_DATABASE);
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
