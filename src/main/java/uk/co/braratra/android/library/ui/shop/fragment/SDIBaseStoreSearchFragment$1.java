package uk.co.braratra.android.library.ui.shop.fragment;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import rx.Subscriber;

import uk.co.braratra.android.library.eo.search.SDIArtistSearchResult;
import uk.co.braratra.android.library.eo.search.SDIReleaseSearchResult;
import uk.co.braratra.android.library.eo.search.SDITrackSearchResult;
import uk.co.braratra.android.library.eo.server.job.SDISearchShopJob;
import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlSearchResult;

/**
 * Handles receiving search results.
 */
class SDIBaseStoreSearchFragment$1 extends Subscriber {
    final   SDIBaseStoreSearchFragment fragment; SDIBaseStoreSearchFragment$1(
            SDIBaseStoreSearchFragment paramSDIBaseStoreSearchFragment) {
        this.fragment = paramSDIBaseStoreSearchFragment;
    }

    @Override
    public void onError(Throwable paramThrowable) {
        // Errors and completion leave the UI the same way: loading cleared, then the empty state
        // recomputed.
        paramThrowable.printStackTrace();
        this.fragment.setLoading(false);
        this.fragment.updateEmptyState();
    }

    @Override
    public void onNext(Object paramResult) {
        handleResult((SDISearchShopJob.Result) paramResult);
    }

    @Override
    public void onCompleted() {
        this.fragment.setLoading(false);
        this.fragment.updateEmptyState();
    }

    /**
     * A non-success code or an empty result list shows nothing here. The empty state is left to
     * onCompleted or onError.
     */
    public void handleResult(SDISearchShopJob.Result paramResult) {
        if ((paramResult.getResultCode() == SDISearchShopJob.ResultCode.SUCCESS) &&
                (!JSAArrayUtil.isEmpty(paramResult.getResponse().getSearchResults()))) {
            // Search types without a case show nothing. A null search type throws
            // NullPointerException, as with any enum switch.
            switch (paramResult.getSearchType()) {
                case TRACK:
                    // The count passed is the response's total item count, not the length of the
                    // mapped list.
                    this.fragment.showTrackResults(paramResult.getResponse().getTotalItemCount(),
                            JSAArrayUtil.map(paramResult.getResponse().getSearchResults(),
                            new JSAArrayUtil.MapFunction<SDIRawXmlSearchResult, SDITrackSearchResult>() {
                        // Each raw XML result is wrapped as a track result. The release and artist
                        // branches do the same with their own getter.
                        @Override
                        public SDITrackSearchResult apply(SDIRawXmlSearchResult paramAnonymousSDIRawXmlSearchResult) {
                                return new SDITrackSearchResult(paramAnonymousSDIRawXmlSearchResult
                                        .getTrack());
                            }
                    }));
                    break;
                case RELEASE:
                    this.fragment.showReleaseResults(paramResult.getResponse().getTotalItemCount(),
                            JSAArrayUtil.map(paramResult.getResponse().getSearchResults(),
                            new JSAArrayUtil.MapFunction<SDIRawXmlSearchResult, SDIReleaseSearchResult>() {
                                @Override
                                public SDIReleaseSearchResult apply(SDIRawXmlSearchResult paramAnonymousSDIRawXmlSearchResult) {
                                    return new SDIReleaseSearchResult(paramAnonymousSDIRawXmlSearchResult
                                            .getRelease());
                                }
                            }));
                    break;
                case ARTIST:
                    this.fragment.showArtistResults(
                            paramResult.getResponse().getTotalItemCount(),
                            JSAArrayUtil.map(paramResult.getResponse().getSearchResults(),
                            new JSAArrayUtil.MapFunction<SDIRawXmlSearchResult, SDIArtistSearchResult>() {
                                @Override
                                public SDIArtistSearchResult apply(SDIRawXmlSearchResult paramAnonymousSDIRawXmlSearchResult) {
                                    return new SDIArtistSearchResult(paramAnonymousSDIRawXmlSearchResult
                                            .getArtist());
                                }
                            }));
                    break;
            }
        }
    }
}
