/*
 * Gives each server playlist job a single method. Each method creates a new job with the
 * launcher's context, builds its bundle with that job's own createArguments, and returns what
 * executeJob yields as the job's Result. A new job instance is made per call, so no job state
 * carries over between calls. Every method takes the user's access token, which is signed into the
 * job's request.
 */
package uk.co.braratra.commons.eo.server.playlist.launcher;

import android.content.Context;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJobLauncher;

import uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistTracksJob;
import uk.co.braratra.commons.eo.server.playlist.SCMDeletePlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.SCMDeletePlaylistTrackJob;
import uk.co.braratra.commons.eo.server.playlist.SCMGetPlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.SCMGetUserPlaylistsJob;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylist;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Runs the server playlist jobs for a signed-in user. Each method runs its job in the calling
 * thread, so call them off the main thread.
 */
public class SCMServerPlaylistJobLauncher extends JSABackgroundJobLauncher {

//	Lifecycle

    public SCMServerPlaylistJobLauncher(final Context context) {
        super(context);
    }


//	Jobs

    public SCMGetUserPlaylistsJob.Result getUserPlaylists(final SCMServerUtil.ServerAccessToken accessToken) {
        // Returns the playlist entries from the list endpoint. Use getPlaylist with an entry's
        // external id to load that playlist's tracks.
        return executeJob(new SCMGetUserPlaylistsJob(getContext()), SCMGetUserPlaylistsJob.createArguments(accessToken));
    }

    public SCMGetPlaylistJob.Result getPlaylist(final SCMServerUtil.ServerAccessToken accessToken, final String playlistId) {
        // playlistId is the playlist's external id, which becomes part of the playlist url.
        return executeJob(new SCMGetPlaylistJob(getContext()), SCMGetPlaylistJob.createArguments(accessToken, playlistId));
    }

    public SCMAddPlaylistJob.Result addPlaylist(final SCMServerUtil.ServerAccessToken accessToken, final String name, final SCMPlaylist.PlaylistVisibility visibility, final List<? extends SCMPlaylistTrack> tracks) {
        // The name, visibility and tracks go into the job's arguments unchanged.
        return executeJob(new SCMAddPlaylistJob(getContext()), SCMAddPlaylistJob.createArguments(accessToken, name, visibility, tracks));
    }

    public SCMAddPlaylistTracksJob.Result addPlaylistTracks(final SCMServerUtil.ServerAccessToken accessToken, final String playlistId, final List<? extends SCMPlaylistTrack> tracks) {
        // Adds tracks to an existing playlist identified by its external id.
        return executeJob(new SCMAddPlaylistTracksJob(getContext()), SCMAddPlaylistTracksJob.createArguments(accessToken, playlistId, tracks));
    }

    public SCMDeletePlaylistJob.Result deletePlaylist(final SCMServerUtil.ServerAccessToken accessToken, final String playlistId) {
        // The id is passed to the job's createArguments unchanged.
        return executeJob(new SCMDeletePlaylistJob(getContext()), SCMDeletePlaylistJob.createArguments(accessToken, playlistId));
    }

    public SCMDeletePlaylistTrackJob.Result deletePlaylistTrack(final SCMServerUtil.ServerAccessToken accessToken, final String playlistId, final String playlistTrackId) {
        // Removes one entry; both the playlist id and the entry id are passed to the job's
        // arguments unchanged.
        return executeJob(new SCMDeletePlaylistTrackJob(getContext()), SCMDeletePlaylistTrackJob.createArguments(accessToken, playlistId, playlistTrackId));
    }
}
