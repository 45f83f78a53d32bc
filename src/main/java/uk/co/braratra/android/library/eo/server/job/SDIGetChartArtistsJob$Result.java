package uk.co.braratra.android.library.eo.server.job;

import com.android.volley.Cache;

import java.util.List;

import uk.co.braratra.android.library.eo.SDIChartArtist;

/**
 *  Data object which holds data about the result of a job.
 */
final class Result {

    private final Cache.Entry cacheEntry;
    private final List<SDIChartArtist> chartArtists;
    private final int code;
    private final int count;

    /**
     * This is an error-only result: no cache entry, no artists and a count of 0.
     */
    private Result(final int code) {
        this(code, null, null, 0);
    }

    /**
     * chartArtists may be null, as in the error-only constructor. Callers check it before use.
     */
    private Result(final int code, final Cache.Entry cacheEntry, final List<SDIChartArtist> chartArtists,
                   final int count) {
        this.code = code;
        this.cacheEntry = cacheEntry;
        this.chartArtists = chartArtists;
        this.count = count;
    }

    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }

    public List<SDIChartArtist> getChartArtists() {
        return chartArtists;
    }

    public int getCount() {
        return count;
    }

}
