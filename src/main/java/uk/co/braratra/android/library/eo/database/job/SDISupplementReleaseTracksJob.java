package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIPreviewTrackShopItem;
import uk.co.braratra.android.library.eo.SDIPreviewTrackShopItemWrapper;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

/**
 * Supplements a list of tracks with data relevant to the mobile app; e.g. whether the track has yet been
 * downloaded. A release SDI ID is taken so we know how tracks are grouped.
 */
public class SDISupplementReleaseTracksJob extends JSABackgroundJob.SimpleBackgroundJob<List<SDIPurchasableTrack>> {

    private static final String ARG_RELEASE_SDI_ID = "release_sdi_id";
    private static final String ARG_TRACKS = "tracks";

    /**
     * Builds an argument bundle.
     * @param releaseSdiId  the ID of the release that the tracks are on.
     * @param tracks    the tracks to supplement.
     * @return  a {@link Bundle}.
     */
    public static Bundle buildArgs(long releaseSdiId, List<? extends SDIPurchasableTrack> tracks) {
        Bundle args = new Bundle();

        // bundle: tracks
        Serializable serializableTracks = tracks instanceof Serializable?
                (Serializable) tracks:
                new ArrayList<SDIPurchasableTrack>(tracks);

        // put the release ID and tracks in the bundle
        args.putLong(ARG_RELEASE_SDI_ID, releaseSdiId);
        // A list that isn't Serializable is copied into an ArrayList so it can go in the bundle.
        // The copy keeps the original order.
        args.putSerializable(ARG_TRACKS, serializableTracks);
        return args;
    }

    /**
     * Pairs a shop track with its downloadable track. An existing wrapper is unwrapped first so
     * wrappers never nest. Any other type that is not an SDIPreviewTrackShopItem is rejected.
     */
    private SDIPreviewTrackShopItemWrapper wrapTrack(SDIPurchasableTrack track, SDITrack.TaggedTrack taggedTrack) {

        // track is already wrapped?
        SDIPreviewTrackShopItemWrapper wrapper = track instanceof SDIPreviewTrackShopItemWrapper?
                (SDIPreviewTrackShopItemWrapper) track:
                null;

        // create and return the wrapper
        if(wrapper != null) {
            return new SDIPreviewTrackShopItemWrapper(wrapper.getWrappedTrack(), taggedTrack);
        }
        if(!(track instanceof SDIPreviewTrackShopItem)) {
            throw new IllegalArgumentException("invalid track type: " + track);
        }
        return new SDIPreviewTrackShopItemWrapper((SDIPreviewTrackShopItem) track, taggedTrack);
    }
    
    @Override
    public List<SDIPurchasableTrack> runJob(Context context, Bundle data, Handler handler) throws Exception {

        // get tracks
        final List<SDIPurchasableTrack> tracks = (List<SDIPurchasableTrack>) data.getSerializable(ARG_TRACKS);

        // database
        SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();

        // extract release ID
        final long releaseSdiId = data.getLong(ARG_RELEASE_SDI_ID, -1);

        // check
        if(tracks == null || releaseSdiId == -1) {
            // -1 is the getLong default. A missing release ID fails here, as does a null track
            // list, and so would a real ID of -1.
            throw new IllegalArgumentException();
        }

        // no tracks to process
        if(tracks.size() == 0) {
            // A new list is returned so the caller never gets back the list it passed in.
            return new ArrayList<SDIPurchasableTrack>();
        }

        // get shop release
        SDIRelease release = SDIRelease.findBySdiId(db, releaseSdiId, 0);

        // release is not downloadable. return original tracks.
        if(release == null) {
            // Tracks of a release with no local record come back unwrapped, in a copied list.
            return new ArrayList<SDIPurchasableTrack>(tracks);
        }

        // get downloadable (TaggedTrack) tracks for the release
        List<SDITrack.TaggedTrack> taggedTracks = SDITrack.getTaggedTracksForRelease(db, release.getId());

        // if there are no downloadable tracks, default to the purchasable tracks
        if(taggedTracks == null) {
            // A null result is treated as an error, not as an empty list.
            throw new IllegalStateException();
        }
        if(taggedTracks.size() == 0) {
            return new ArrayList<SDIPurchasableTrack>(tracks);
        }

        // at this point there are downloadable tracks.
        // now want to match them to the shop tracks

        List<SDIPurchasableTrack> tribeTracks = new ArrayList<SDIPurchasableTrack>();

        // look through the purchasable tracks
        for(final SDIPurchasableTrack track : tracks) {

            // find the downloadable track for this shop track
            SDITrack.TaggedTrack match = JSAArrayUtil.find(taggedTracks, new JSAArrayUtil.FindFunction<SDITrack.TaggedTrack>() {
                @Override
                public boolean matches(SDITrack.TaggedTrack taggedTrack) {
                    // Matching compares SDI IDs. Every shop track scans the whole tagged list, so
                    // the cost is tracks times tagged tracks.
                    return taggedTrack.getSdiId() == track.getSourceTrackId();
                }
            });

            // no match? return the default purchasable track
            if(match == null) {
                // Unmatched tracks pass through unchanged, so the result always has the same size
                // and order as the input.
                tribeTracks.add(track);
            }

            // wrap the track
            else {
                SDIPreviewTrackShopItemWrapper wrappedTrack = wrapTrack(track, match);
                tribeTracks.add(wrappedTrack);
            }
        }

        return tribeTracks;
    }

    @Override
    public List<SDIPurchasableTrack> onJobError(Context context, Bundle data, Exception e, Handler handler) {
        boolean debug = SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        if(debug) {
            JSALogUtil.logError("error in " + getClass().getSimpleName(), e);
        }
        // The error is logged only in debug builds, and the result is null.
        return null;
    }
}
