/*
 * Narrows the shared catalogue search to releases: runJob calls SDISearchShopJob.search with the
 * RELEASE type and the bundle's query and limit, and Response then keeps only the release of each
 * search result. Unlike SDISearchShopJob, it checks no stop token and has no STOPPED outcome, and
 * onJobError reports any job error as FAILURE_UNKNOWN. The injected consumer, serializer and model
 * are passed straight through to search.
 */
package uk.co.braratra.android.library.eo.server.job;




import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlRelease;
import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlSearchResult;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Searches the shop's catalogue for releases whose titles match a query (the first page, as many
 * as the limit asks), through the shop's search.
 */
public class SDISearchShopReleasesJob extends JDHDaggerBackgroundJob<SDISearchShopReleasesJob.Result> {

    /**
     * createBundle always sets both keys, so the default limit of 20 in runJob applies only to
     * bundles built some other way.
     */
    private static final String EXTRA_QUERY = "extra_query";
    private static final String EXTRA_LIMIT = "extra_limit";

    @Inject
    SCMServerUtil.OauthConsumer mConsumer;

    @Inject
    Serializer mSerializer;

    @Inject
    SDIApplicationModel mModel;

    public SDISearchShopReleasesJob(final Context context) {
        super(context);
    }

    public static Bundle createBundle(final String query, final int limit) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_QUERY, query);
        bundle.putInt(EXTRA_LIMIT, limit);
        return bundle;
    }

    @Override
    public Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        // A non-ok status or a request error thrown by search propagates out of runJob unchanged.
        final SDISearchShopJob.Response response = SDISearchShopJob.search(mSerializer, mConsumer, mModel, SDISearchResult.SearchResultType.RELEASE,
                args.getString(EXTRA_QUERY), args.getInt(EXTRA_LIMIT, 20));
        // The job's stop token is never consulted, so a stopped job still yields SUCCESS.
        return new Result(new Response(response));
    }

    @Override
    public Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error searching the shop's releases", exception);
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    /**
     * The releases found, and how many there are in all.
     */
    public static final class Response {

        /**
         * The constructor fills this list once, and getReleases hands it out as is, so callers
         * share this mutable list.
         */
        private final List<SDIRawXmlRelease> mReleases = new ArrayList<SDIRawXmlRelease>();
        private final int mTotalItemCount;

        Response(final SDISearchShopJob.Response response) {
            // Results without a release, such as tracks or artists, are skipped, so the list may
            // be shorter than the page: 5 results of which 3 hold a release give 3 releases.
            for (final SDIRawXmlSearchResult result : response.getSearchResults()) {
                if (result.getRelease() != null) {
                    mReleases.add(result.getRelease());
                }
            }
            // This is copied from the server's totalItems, not from the filtered count, so it can
            // exceed getReleases().size().
            mTotalItemCount = response.getTotalItemCount();
        }

        public List<SDIRawXmlRelease> getReleases() {
            return mReleases;
        }

        public int getTotalItemCount() {
            return mTotalItemCount;
        }
    }

    /**
     * Either SUCCESS carrying a response, or a failure code with a null response.
     */
    public static final class Result {

        /**
         * Only the SUCCESS constructor sets a response; every other code leaves it null.
         */
        private final SDISearchShopReleasesJob.ResultCode resultCode;
        private final SDISearchShopReleasesJob.Response response;

        private Result(SDISearchShopReleasesJob.Response response) {
            this.resultCode = SDISearchShopReleasesJob.ResultCode.SUCCESS;
            this.response = response;
        }

        private Result(SDISearchShopReleasesJob.ResultCode resultCode) {
            this.resultCode = resultCode;
            this.response = null;
        }

        public SDISearchShopReleasesJob.ResultCode getResultCode() {
            return resultCode;
        }

        public SDISearchShopReleasesJob.Response getResponse() {
            return response;
        }

    }

    /**
     * Outcome of the search job. Only SUCCESS comes with a response.
     */
    public enum ResultCode {
        /**
         * There is no STOPPED code, in line with runJob having no stop check.
         */
        SUCCESS,
        FAILURE_UNKNOWN,
    }
}
