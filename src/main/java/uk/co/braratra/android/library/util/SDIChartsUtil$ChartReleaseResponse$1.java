package uk.co.braratra.android.library.util;

import nz.co.jsalibrary.android.util.JSAArrayUtil$MapFunction;

import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.eo.model.SDIPackage;

/**
 * Maps one chart release entry to the SDIChartRelease model. The held response is never read here.
 */
class SDIChartsUtil$ChartReleaseResponse$1 implements JSAArrayUtil$MapFunction<SDIChartsUtil$ChartRelease, SDIChartRelease> {
    final SDIChartsUtil$ChartReleaseResponse response;

    SDIChartsUtil$ChartReleaseResponse$1(SDIChartsUtil$ChartReleaseResponse chartResponse) {
        response = chartResponse;
    }

    @Override
    public SDIChartRelease a(SDIChartsUtil$ChartRelease release) {
        SDIChartRelease chartRelease = new SDIChartRelease();
        chartRelease.setArtistAppearsAs(release.mArtistAppearsAs);
        chartRelease.setArtistSdiId(release.mArtistSdiId);
        // The position is stored as text, so position 12 becomes "12".
        chartRelease.setChartNumber(Integer.toString(release.mPosition));
        // mDownload is read here and twice more below, so a release without it throws
        // NullPointerException.
        chartRelease.setFormats(SDIPackage.Util.getAllFormats(release.mDownload));
        chartRelease.setCoverUrl(release.mCoverUrl);
        chartRelease.setReleaseDate(release.mDownload.getReleaseDate());
        chartRelease.setReleaseId(release.mReleaseSdiId);
        chartRelease.setTitle(release.mTitle);
        chartRelease.setVersion(release.mVersion);
        chartRelease.setPackages(release.mDownload.getPackages());
        return chartRelease;
    }
}
