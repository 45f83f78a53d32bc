package uk.co.braratra.android.library.util;

import nz.co.jsalibrary.android.util.JSAArrayUtil$MapFunction;

import uk.co.braratra.android.library.eo.SDIChartTrack;

/**
 * Maps one chart track entry to the SDIChartTrack model. The held response is never read here.
 */
class SDIChartsUtil$ChartTrackResponse$1 implements JSAArrayUtil$MapFunction<SDIChartsUtil$ChartTrack, SDIChartTrack> {
    final SDIChartsUtil$ChartTrackResponse response;

    SDIChartsUtil$ChartTrackResponse$1(SDIChartsUtil$ChartTrackResponse chartResponse) {
        response = chartResponse;
    }

    @Override
    public SDIChartTrack a(SDIChartsUtil$ChartTrack track) {
        SDIChartTrack chartTrack = new SDIChartTrack();
        chartTrack.setArtistAppearsAs(track.mArtistAppearsAs);
        chartTrack.setArtistSdiId(track.mArtistSdiId);
        // The position is stored as text, for example 1 becomes "1".
        chartTrack.setChartNumber(Integer.toString(track.mPosition));
        chartTrack.setCoverUrl(track.mCoverUrl);
        // The duration is kept in its incoming units and stored as text, so 215 becomes "215".
        chartTrack.setDuration(Integer.toString(track.mDuration));
        chartTrack.setReleaseId(track.mReleaseSdiId);
        chartTrack.setReleaseTitle(track.mReleaseTitle);
        chartTrack.setReleaseVersion(track.mReleaseVersion);
        chartTrack.setTrackId(track.mTrackSdiId);
        chartTrack.setTrackTitle(track.mTrackTitle);
        chartTrack.setTrackVersion(track.mTrackVersion);
        chartTrack.setPackages(track.mPackages);
        return chartTrack;
    }
}
