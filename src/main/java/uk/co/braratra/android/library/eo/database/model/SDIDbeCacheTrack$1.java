package uk.co.braratra.android.library.eo.database.model;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDIFormat;

/**
 * Formats match on their SDI id alone, so two distinct objects with equal ids count as the same
 * format.
 */
final class SDIDbeCacheTrack$1 implements JSAArrayUtil.FindFunction<SDIFormat> {
    final /* synthetic */ SDIFormat val$targetFormat;

    SDIDbeCacheTrack$1(SDIFormat sdiFormat) {
        this.val$targetFormat = sdiFormat;
    }

    @Override // nz.co.jsalibrary.android.util.JSAArrayUtil.FindFunction
    public boolean a(SDIFormat it) {
        return it.getSdiId() == this.val$targetFormat.getSdiId();
    }
}
