package uk.co.braratra.android.library.ui.fragment.dialog;

import java.io.Serializable;

/**
 * Artist ids plus a play flag. The fixed serialVersionUID keeps the serialized form readable.
 */
class ArtistConfig implements Serializable,Config {

    private static final long serialVersionUID = -8423746089992877509L;

    public final long[] mArtistIds;
    public final boolean mPlay;

    public ArtistConfig(final long[] artistIds, final boolean play) {
        mArtistIds = artistIds;
        mPlay = play;
    }

    public long[] getArtistIds() {
        return mArtistIds;
    }

    @Override
    public int count() {
        return mArtistIds.length;
    }
}
