package uk.co.braratra.android.library.ui.fragment.dialog;

import java.io.Serializable;

/**
 * Release ids plus a play flag. The fixed serialVersionUID keeps the serialized form readable.
 */
class ReleaseConfig implements Serializable,Config {

    private static final long serialVersionUID = 465738750508085581L;

    public final long[] mReleaseIds;
    public final boolean mPlay;

    public ReleaseConfig(
            final long[] releaseIds, final boolean play) {
        mReleaseIds = releaseIds;
        mPlay = play;
    }

    public long[] getReleaseIds() {
        return mReleaseIds;
    }

    @Override
    public int count() {
        return mReleaseIds.length;
    }
}
