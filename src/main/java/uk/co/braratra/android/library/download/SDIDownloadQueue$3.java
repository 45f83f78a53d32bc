package uk.co.braratra.android.library.download;

import java.util.Comparator;

import uk.co.braratra.android.library.eo.SDIDownloadTrack;

/**
 * Orders download tracks by ascending track id.
 */
final class SDIDownloadQueue$3 implements Comparator<SDIDownloadTrack>
{
    public int compareByTrackId(final SDIDownloadTrack sdiDownloadTrack, final SDIDownloadTrack sdiDownloadTrack2) {
        final long i = sdiDownloadTrack.getTrackId();
        final long j = sdiDownloadTrack2.getTrackId();
        // Explicit comparisons avoid subtracting longs: casting 3000000000 minus 0 to int would
        // give a negative result and invert the order.
        if (i < j) {
            return -1;
        }
        if (i == j) {
            return 0;
        }
        return 1;
    }

    @Override
    public int compare(final SDIDownloadTrack sdiDownloadTrack, final SDIDownloadTrack sdiDownloadTrack2) {
        return compareByTrackId(sdiDownloadTrack, sdiDownloadTrack2);
    }
}
