package uk.co.braratra.android.library.ui.fragment.dialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Track ids plus a play flag. The fixed serialVersionUID keeps the serialized form readable.
 */
class TrackConfig implements Serializable, Config {

    private static final long serialVersionUID = -7668207394085168178L;

    public final long[] mTrackIds;
    public final boolean mPlay;

    /**
     * Collects one id per item in list order. mPlay is always false for this constructor.
     */
    public TrackConfig(final List<SDIPlayableItem> playableItems) {

        final List<Long> ids = new ArrayList<>();

        for ( final SDIPlayableItem i : playableItems ) {
            ids.add(i.getTrackId());
        }

        mTrackIds = JSAArrayUtil.toLongArray(ids);
        mPlay = false;
    }

    /**
     * A single item is wrapped in a one-element list, so count() returns 1.
     */
    public TrackConfig(final SDIPlayableItem item) {
        this(JSAArrayUtil.asList(new SDIPlayableItem[]{item}));
    }

    /**
     * Stores the given array reference itself.
     */
    public TrackConfig(final long[] trackIds, final boolean play) {
        mTrackIds = trackIds;
        mPlay = play;
    }

    public long[] getTrackIds() {
        return mTrackIds;
    }



    @Override
    public int count() {
        return mTrackIds.length;
    }
}
