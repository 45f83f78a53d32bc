package uk.co.braratra.android.library.ui.helper;

/**
 * Carries only a heading string in place of track data. The heading is stored as given, including
 * null.
 */
public class SDIShopReleaseTrackListAdapter$HeadingTrack extends SDIPurchasableTrack$SimplePurchasableTrack {
    private static final long serialVersionUID = 3667049898626768957L;
    private final String mHeading;

    public SDIShopReleaseTrackListAdapter$HeadingTrack(String heading) {
        this.mHeading = heading;
    }

    public String getHeading() {
        return this.mHeading;
    }
}
