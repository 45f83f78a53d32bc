package uk.co.braratra.android.library.eo.application.job.playlist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.SCMGetPlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.SCMGetUserPlaylistsJob;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylist;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.server.object.SCMServerPlaylist;
import uk.co.braratra.commons.server.object.SCMServerPlaylistTrack;
import uk.co.braratra.commons.translator.SCMListTranslationPerformer;
import uk.co.braratra.commons.translator.SCMListTranslator;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Brings the signed-in user's playlists on the server and on the device to the same tracks,
 * through the commons playlist jobs and list translator: a playlist on the server is stored on the
 * device with the server's tracks (matched by name; the server's copy wins), and a playlist only
 * on the device is added to the server with its tracks.
 *
 * The job answers true when the sync ran; false without a signed-in user or when the
 * server's playlists could not be fetched.
 */
public class SDISyncPlaylistsJob extends JDHDaggerBackgroundJob<Boolean> {

    public SDISyncPlaylistsJob(final Context context) {
        super(context);
    }

    @Override
    public Boolean runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final JSATuple<String, String> userToken = SDIApplication.getUserAccessToken();
        if (userToken == null || userToken.getFirst() == null) {
            return false;
        }
        final SCMServerUtil.ServerAccessToken accessToken = new SCMServerUtil.ServerAccessToken(userToken.getFirst(), userToken.getSecond() != null ? userToken.getSecond() : "");
        final Context context = getContext();
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        final SDIApplicationModel model = SDIApplication.getApplicationModel();

        final SCMGetUserPlaylistsJob.Result serverPlaylists = new SCMGetUserPlaylistsJob(context).runJob(SCMGetUserPlaylistsJob.createArguments(accessToken), stopToken);
        if (!serverPlaylists.isSuccess()) {
            return false;
        }

        // the server's playlists, onto the device
        final Set<String> serverNames = new HashSet<String>();
        for (final SCMServerPlaylist listed : serverPlaylists.getPlaylists()) {
            if (stopToken != null && stopToken.isStopped()) {
                return false;
            }
            serverNames.add(listed.getName());
            final SCMGetPlaylistJob.Result fetched = new SCMGetPlaylistJob(context).runJob(SCMGetPlaylistJob.createArguments(accessToken, listed.getExternalId()), stopToken);
            if (!fetched.isSuccess() || fetched.getPlaylist() == null) {
                continue;
            }
            storePlaylist(context, db, model, fetched.getPlaylist());
        }

        // the device's own playlists, onto the server
        for (final SDIPlaylist playlist : SDIPlaylist.getPlaylists(db)) {
            if (stopToken != null && stopToken.isStopped()) {
                return false;
            }
            if (serverNames.contains(playlist.getName())) {
                continue;
            }
            final SCMAddPlaylistJob.Result added = new SCMAddPlaylistJob(context).runJob(SCMAddPlaylistJob.createArguments(accessToken, playlist.getName(),
                    playlist.getVisibility() == SDIPlaylist.VisibilityColumn.PUBLIC ? SCMPlaylist.PlaylistVisibility.PUBLIC : SCMPlaylist.PlaylistVisibility.PRIVATE,
                    loadTracks(context, db, playlist.getId())), stopToken);
            if (!added.isSuccess()) {
                JSALogUtil.logWarning("playlist not added to the server: " + playlist.getName() + " (" + added.getCode() + ")");
            }
        }
        return true;
    }

    /**
     * Stores a server playlist on the device (made when no playlist has its name) with the
     * server's tracks in the server's order, each keeping its server ids. The device's entries are
     * brought to the server's through the list translator, keyed by the server's entry ids (an
     * entry the server has not seen by its row): nothing is written when the translation is
     * empty, else the list its operations give is stored.
     */
    private static void storePlaylist(final Context context, final SQLiteDatabase db, final SDIApplicationModel model, final SCMServerPlaylist serverPlaylist) {
        SDIPlaylist playlist = SDIPlaylist.findByName(serverPlaylist.getName());
        if (playlist == null) {
            SDIPlaylist.insertPlaylist(db, model.getUserId(-1L), serverPlaylist.getName());
            playlist = SDIPlaylist.findByName(serverPlaylist.getName());
            if (playlist == null) {
                return;
            }
        }
        final List<SCMServerPlaylistTrack> tracks = serverPlaylist.getTracks() != null ? serverPlaylist.getTracks() : new ArrayList<SCMServerPlaylistTrack>();
        final Map<String, SCMServerPlaylistTrack> serverEntries = new LinkedHashMap<String, SCMServerPlaylistTrack>();
        for (final SCMServerPlaylistTrack track : tracks) {
            serverEntries.put(track.getExternalId(), track);
        }
        final List<String> deviceEntries = loadEntryIds(context, db, playlist.getId());
        // one add, then at most a delete for each device entry and a move for each server entry
        final SCMListTranslator.TranslationResult<String> translation = new SCMListTranslator<String>().translate(deviceEntries, new ArrayList<String>(serverEntries.keySet()), deviceEntries.size() + serverEntries.size() + 1);
        if (translation.getOperations().isEmpty()) {
            return;
        }
        List<String> entries = deviceEntries;
        final SCMListTranslationPerformer<String> performer = new SCMListTranslationPerformer<String>();
        for (final SCMListTranslator.Operation<String> operation : translation.getOperations()) {
            entries = performer.perform(entries, operation);
        }
        db.beginTransaction();
        try {
            SDIPlaylistTrack.deleteByPlaylistId(playlist.getId(), db);
            int position = 0;
            for (final String entry : entries) {
                final SCMServerPlaylistTrack track = serverEntries.get(entry);
                final long rowId = new SDIPlaylistTrack(context, track, playlist.getId(), position++).save(db);
                SDIPlaylistTrack.updateSyncIds(db, rowId, serverPlaylist.getExternalId(), track.getExternalId());
            }
            SDIPlaylist.setModifiedDate(db, playlist.getId());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return The ids of the playlist's entries on the device, in order: the server's id of each
     * entry from the server, the row's own for the others.
     */
    private static List<String> loadEntryIds(final Context context, final SQLiteDatabase db, final long playlistId) {
        final Set<String> ids = new LinkedHashSet<String>();
        final SDIDataPlaylistTrackCursor cursor = SDIPlaylistTrack.queryPlaylistTracks(context, db, playlistId, true, false);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ids.add(cursor.getExternalId() != null ? cursor.getExternalId() : "row:" + cursor.getDatabaseId());
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<String>(ids);
    }

    /**
     * @return The playlist's tracks on the device, in order.
     */
    private static List<SCMPlaylistTrack> loadTracks(final Context context, final SQLiteDatabase db, final long playlistId) {
        final List<SCMPlaylistTrack> tracks = new ArrayList<SCMPlaylistTrack>();
        final SDIDataPlaylistTrackCursor cursor = SDIPlaylistTrack.queryPlaylistTracks(context, db, playlistId, true, false);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                tracks.add(cursor.toPlayableTrack());
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    @Override
    public Boolean onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error syncing playlists", exception);
        return false;
    }
}
