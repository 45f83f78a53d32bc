package uk.co.braratra.android.library.datahub;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSALogUtil;

import nz.co.jsarx.android.sink.JRXSink;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIMerchandisingRelease;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingSection;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingSectionItem;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPrice;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * The data the hub takes from the network: the shop's merchandising lists (JSON), kept for a while
 * in a cache.
 */
public class SDINetworkHub {

    /**
     * A merchandising list younger than this is served from the cache alone.
     */
    private static final long MERCHANDISING_PRIMARY_LIFETIME = 15 * 60 * 1000L;

    /**
     * A merchandising list younger than this is served from the cache, then loaded again.
     */
    private static final long MERCHANDISING_SECONDARY_LIFETIME = 24 * 60 * 60 * 1000L;

    SDIApplicationModel mApplicationModel;
    SDIRuntimeConfig mRuntimeConfig;

    private final Context mContext;

    private JRXSink<String, SDIJsonMerchandisingList> mMerchandisingListSink = createMerchandisingListSink();

    public SDINetworkHub(final Context context) {
        mContext = context;
    }

    /**
     * @return the merchandising list of the runtime config's key: from the cache, loaded, or both
     * (kept by its url, which names the shop: a list of another shop is not served)
     */
    public Observable<SDIJsonMerchandisingList> getMerchandisingList(final String configKey) {
        return mMerchandisingListSink.get(mRuntimeConfig.getUrl(configKey));
    }

    /**
     * Forgets the cached merchandising lists.
     */
    public void reset() {
        mMerchandisingListSink = createMerchandisingListSink();
    }

    /**
     * Cached sink of merchandising lists keyed by their url (which names the shop); a cache miss loads through the hub.
     */
    private JRXSink<String, SDIJsonMerchandisingList> createMerchandisingListSink() {
        return new JRXSink<String, SDIJsonMerchandisingList>(MERCHANDISING_PRIMARY_LIFETIME, MERCHANDISING_SECONDARY_LIFETIME) {

            @NonNull
            @Override
            protected Observable<SDIJsonMerchandisingList> load(final String region) {
                return SDINetworkHub.fetchMerchandisingList(SDINetworkHub.this, region);
            }
        };
    }

    /**
     * Fetches and parses a merchandising list from its url (the runtime config's for a config key),
     * then flattens its section items into releases.
     */
    static Observable<SDIJsonMerchandisingList> fetchMerchandisingList(final SDINetworkHub hub, final String url) {
        return Observable.create(new Observable.OnSubscribe<SDIJsonMerchandisingList>() {

            @Override
            public void call(final Subscriber<? super SDIJsonMerchandisingList> subscriber) {
                try {
                    final RequestQueue mRequestQueue = SDIApplication.getRequestQueue();
                    // strip control characters the json parser cannot handle
                    final String json = ((String) VolleyUtil.a(SDIServerUtil.createRequestParams(hub.mContext, mRequestQueue, 0, url)).c())
                            .replaceAll("[\\x00-\\x10\\x11\\x12\\x14-\\x1F\\x7F]", "");
                    final SDIJsonMerchandisingList list = SDIApplication.getObjectMapper().readValue(json, SDIJsonMerchandisingList.class);
                    final ArrayList<SDIMerchandisingRelease> list2 = new ArrayList<SDIMerchandisingRelease>();
                    // Unsubscription is checked per section and per item so a cancelled caller stops the
                    // loop early without emitting anything.
                    for (final SDIJsonMerchandisingSection sdiJsonMerchandisingSection : list.getSections()) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        for (final SDIJsonMerchandisingSectionItem sdiJsonMerchandisingSectionItem : sdiJsonMerchandisingSection.getItems()) {
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            if (SDIApplication.isDebugMode()) {
                                JSALogUtil.logMessage("assigning releases...");
                            }
                            final List<SDIPackage> packages = sdiJsonMerchandisingSectionItem.getPackages();
                            // A null or empty package list fails the whole list: the exception reaches the
                            // catch below and becomes onError.
                            if (packages == null || packages.size() == 0) {
                                throw new NullPointerException("packages cannot be empty");
                            }
                            // With the high-quality filter off, every package is kept.
                            List<SDIPackage> filterHiRes = packages;
                            if (hub.mRuntimeConfig.isHighQualityFilterEnabled()) {
                                filterHiRes = SDIPackage.Util.filterHighQuality(packages);
                            }
                            // Items with no package left after filtering are skipped rather than failing
                            // the list.
                            if (filterHiRes.size() == 0) {
                                continue;
                            }
                            final SDIMerchandisingRelease sdiMerchandisingRelease = new SDIMerchandisingRelease();
                            sdiMerchandisingRelease.setId(sdiJsonMerchandisingSectionItem.getId());
                            sdiMerchandisingRelease.setTitle(sdiJsonMerchandisingSectionItem.getTitle());
                            sdiMerchandisingRelease.setArtistName(sdiJsonMerchandisingSectionItem.getArtist());
                            sdiMerchandisingRelease.setImageUrl(sdiJsonMerchandisingSectionItem.getImageUrl());
                            sdiMerchandisingRelease.setPackages(filterHiRes);
                            sdiMerchandisingRelease.setReleaseType(sdiJsonMerchandisingSectionItem.getType());
                            // The price comes from the lowest-id package of the filtered list, so it is
                            // from a package the release offers.
                            final SDIPackage lowestIdPackage = SDIPackage.Util.getLowestIdPackage(filterHiRes);
                            if (lowestIdPackage != null) {
                                final SDIPrice price = lowestIdPackage.getPrice();
                                sdiMerchandisingRelease.setPrice(price.getRawPrice());
                                sdiMerchandisingRelease.setSalePrice(price.getRawRetailPrice());
                                sdiMerchandisingRelease.setCurrencyCode(price.getCurrencyCode());
                            }
                            list2.add(sdiMerchandisingRelease);
                        }
                    }
                    // Each step rechecks the subscription, so nothing is set or emitted once the caller
                    // has unsubscribed.
                    if (!subscriber.isUnsubscribed()) {
                        list.setReleases(list2);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(list);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                }
                catch (Throwable t) {
                    if (SDIApplication.isDebugMode()) {
                        t.printStackTrace();
                    }
                    // Errors after unsubscription are dropped, apart from the debug stack trace.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(t);
                    }
                }
            }
        });
    }
}
