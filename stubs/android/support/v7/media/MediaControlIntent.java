// Stand-in for the support library's android.support.v7.media.MediaControlIntent (mediarouter-v7,
// not served): the control categories a media route can support.
package android.support.v7.media;

public final class MediaControlIntent {

    /**
     * A route that plays media items itself (e.g. a cast device).
     */
    public static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

    /**
     * A route that plays live audio from this device.
     */
    public static final String CATEGORY_LIVE_AUDIO = "android.media.intent.category.LIVE_AUDIO";

    private MediaControlIntent() {
    }
}
