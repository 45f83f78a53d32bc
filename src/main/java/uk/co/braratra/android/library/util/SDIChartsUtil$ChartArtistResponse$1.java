package uk.co.braratra.android.library.util;

import nz.co.jsalibrary.android.util.JSAArrayUtil$MapFunction;

import uk.co.braratra.android.library.eo.SDIChartArtist;

/**
 * Maps one chart artist entry to the SDIChartArtist model. The held response is never read here.
 */
class SDIChartsUtil$ChartArtistResponse$1 implements JSAArrayUtil$MapFunction<SDIChartsUtil$ChartArtist, SDIChartArtist> {
    final SDIChartsUtil$ChartArtistResponse response;

    SDIChartsUtil$ChartArtistResponse$1(SDIChartsUtil$ChartArtistResponse chartResponse) {
        response = chartResponse;
    }

    @Override
    public SDIChartArtist a(SDIChartsUtil$ChartArtist artist) {
        SDIChartArtist chartArtist = new SDIChartArtist();
        chartArtist.setName(artist.mName);
        chartArtist.setArtistSdiId(artist.mArtistSdiId);
        // The chart position is stored as text, so position 3 becomes "3".
        chartArtist.setChartNumber(Integer.toString(artist.mPosition));
        chartArtist.setArtistImageUrl(artist.mArtistImageUrl);
        return chartArtist;
    }
}
