package uk.co.braratra.android.library.eo.server.job;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDIFormat;

/**
 * Compares ids by value, so any SDIFormat instance carrying that id matches.
 */
final class SDIDownloadTrackJob$1 implements JSAArrayUtil.FindFunction<SDIFormat> {
    // matches the format whose sdi id is 17
    @Override
    public boolean matches(SDIFormat format) {
        return format.getSdiId() == 17;
    }
}
