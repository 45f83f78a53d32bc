package uk.co.braratra.android.library.datahub;

import android.support.annotation.NonNull;

import nz.co.jsarx.android.sink.JRXSink;

import rx.Observable;

import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;

/**
 * Cached sink of merchandising lists keyed by a region string; a cache miss loads through the hub.
 */
class SDINetworkHub$1 extends JRXSink<String, SDIJsonMerchandisingList> {
    final SDINetworkHub hub;

    SDINetworkHub$1(final SDINetworkHub hub, final long primaryLifetime, final long secondaryLifetime) {
        super(primaryLifetime, secondaryLifetime);
        this.hub=hub;
    }

    @NonNull
    @Override
    protected Observable<SDIJsonMerchandisingList> loadMerchandisingList(final String region) {
        return SDINetworkHub.fetchMerchandisingList(this.hub, region);
    }
}
