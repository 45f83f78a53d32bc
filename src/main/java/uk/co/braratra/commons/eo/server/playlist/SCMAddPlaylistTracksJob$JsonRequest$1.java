package uk.co.braratra.commons.eo.server.playlist;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;

/**
 * Anonymous {@link JSAArrayUtil.MapFunction} that maps playlist tracks to their json form.
 */
class SCMAddPlaylistTracksJob$JsonRequest$1
        implements JSAArrayUtil.MapFunction<SCMPlaylistTrack, SCMAddPlaylistTracksJob.JsonPlaylistTrack> {
    /**
     * Holds the request this function was created for.
     */
    final SCMAddPlaylistTracksJob.JsonRequest request;

    SCMAddPlaylistTracksJob$JsonRequest$1(SCMAddPlaylistTracksJob.JsonRequest request) {
        this.request = request;
    }

    /**
     * Converts a playlist track to its json form.
     *
     * @param track The track to convert.
     * @return Json playlist track.
     */
    @Override
    public SCMAddPlaylistTracksJob.JsonPlaylistTrack a(SCMPlaylistTrack track) {
        // Cloud is tested before device. Anything else, null included, reaches the unknown-track
        // branch.
        if (track instanceof SCMPlaylistCloudTrack) {
            return new SCMAddPlaylistTracksJob.JsonPlaylistCloudTrack(((SCMPlaylistCloudTrack) track));
        }
        if (track instanceof SCMPlaylistDeviceTrack) {
            return new SCMAddPlaylistTracksJob.JsonPlaylistDeviceTrack(((SCMPlaylistDeviceTrack) track));
        }
        // This cast throws ClassCastException for a track of any other SCMPlaylistTrack subtype.
        return new SCMAddPlaylistTracksJob.JsonPlaylistUnknownTrack(((SCMPlaylistUnknownTrack) track));
    }
}
