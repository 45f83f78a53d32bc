/*
 * Wraps a database cursor over playlist track rows and presents the current row as the Composition
 * that each playlist track class copies from. Every getter reads whatever row the wrapped cursor
 * is on at the moment of the call, looking columns up by name. Track and release details come from
 * joined track columns when a track row is present. Otherwise they come from a cached info string
 * stored on the playlist track row, which updateCache parses once per cursor position. toTrack and
 * toPlayableTrack snapshot the current row into a cloud, device or unknown track object chosen
 * from the sync source.
 */
package uk.co.braratra.android.library.playlist;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Date;

import nz.co.jsalibrary.android.database.JSACursorProxy;
import nz.co.jsalibrary.android.util.JSADeviceUtil;

import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;

public final class SDIDataPlaylistTrackCursor extends JSACursorProxy implements SDIPlayableDataPlaylistCloudTrack.Composition, SDIPlayableDataPlaylistDeviceTrack.Composition, SDIPlayableDataPlaylistUnknownTrack.Composition {

    /**
     * Taken from the context once, when the cursor is built. Every row therefore reports the id of
     * the device running the code, not a value from the row.
     */
    private final String deviceId;

    /**
     * ~0 is -1. updateCache compares the current position against this value, so the first move to
     * a real row always triggers a load.
     */
    private int cachedPosition = ~0;

    /**
     * Set by updateCache. It is true when the row has a non-null joined track id, which makes the
     * getters read joined columns instead of cachedTrackInfo.
     */
    private boolean hasTrackRow;
    /**
     * Parsed cached info for the current position. It is null when a track row is joined, or when
     * the cached column is missing or null.
     */
    private SDIPlaylistTrackBipolarValues cachedTrackInfo;

    public SDIDataPlaylistTrackCursor(Context context, Cursor cursor) {
        super(cursor);
        deviceId = JSADeviceUtil.getDeviceId(context);
    }



    //region Cached playlist track info

    /**
     * Once per cursor position, checks whether a track row is joined and, if not, loads the
     * track info cached on the playlist track row.
     */
    private void updateCache() {
        // Because of this position check, moving to a new row invalidates the cache. Repeated
        // getters on the same row parse the string only once.
        final int hitPosition = getPosition();

        if (cachedPosition == hitPosition) return;
        cachedPosition = hitPosition;

        Cursor cursor = getWrappedCursor();
        int columnIndex = cursor.getColumnIndex("sditrack_id");
        // A missing column counts the same as a null value: either way the row is treated as
        // having no joined track.
        hasTrackRow = columnIndex != -1 && !cursor.isNull(columnIndex);

        if (hasTrackRow) {
            // Cleared so that info parsed for an earlier row cannot carry over into this one.
            cachedTrackInfo = null;
            return;
        }

        columnIndex = cursor.getColumnIndex("sdiplaylisttrack_cached_track_info");
        String cachedTrackInfoValue = columnIndex != -1 ? cursor.getString(columnIndex) : null;

        cachedTrackInfo = cachedTrackInfoValue != null ? SDIPlaylistTrackBipolarValues.fromString(cachedTrackInfoValue) : null;
    }

    //endregion



    public long getDuration() {
        Cursor c = getWrappedCursor();
        int columnIndex = c.getColumnIndex("duration");
        // Returns -1 when the column is absent or null. The other primitive long and int getters
        // here use the same -1 sentinel.
        return columnIndex != -1 && !c.isNull(columnIndex) ? c.getLong(columnIndex) : -1;
    }



    @Override
    public long getArtistSdiId() {
        Cursor c = getWrappedCursor();
        int columnIndex = c.getColumnIndex("sdiartist_sdiid");
        return columnIndex != -1 && !c.isNull(columnIndex) ? c.getLong(columnIndex) : -1;
    }



    //region Availability

    /**
     * Calculate the availability of this track based on the 'available' release property.
     */
    @Override
    public boolean isAvailable() {
        Cursor cursor = getWrappedCursor();

        // A missing release join leaves the track available, for example a query without the
        // release column returns true.
        final int availableIndex = cursor.getColumnIndex("sdirelease_available");
        final boolean available;

        // only an explicit 0 marks the track unavailable
        if (availableIndex != -1 && !cursor.isNull(availableIndex) && cursor.getInt(availableIndex) == 0) {
            available = false;
        }
        else {
            available = true;
        }

        return available;
    }

    //endregion



    public int getTrackNumber() {
        Cursor c = getWrappedCursor();
        int columnIndex = c.getColumnIndex("tracknumber");
        return columnIndex != -1 && !c.isNull(columnIndex) ? c.getInt(columnIndex) : -1;
    }



    public int getTrackType() {
        Cursor cursor = getWrappedCursor();
        // Prefers the playlist track column and falls back to the plain track type column. No
        // default value is applied if neither column exists.
        final int columnIndex1 = cursor.getColumnIndex("sdiplaylisttrack_track_type");
        final int columnIndex = columnIndex1 != -1 ? columnIndex1 : cursor.getColumnIndex("tracktype");
        return cursor.getInt(columnIndex);
    }



    //region SCMPlaylistTrack methods

    @Override
    public String getSource() {
        Cursor cursor = getWrappedCursor();
        // A null stored value is passed through as is. toTrack treats a null source as the cue to
        // fall back to the track type.
        int sourceIndex = cursor.getColumnIndex("sdiplaylisttrack_sync_source");
        return cursor.getString(sourceIndex);
    }



    @Override
    public String getTrackId() {
        // This calls updateCache first, so it reflects the current row.
        updateCache();
        // Only the cached info supplies this value, so a row with a joined track yields null.
        return cachedTrackInfo != null ? cachedTrackInfo.getTrackId() : null;
    }

    @Override
    public String getReleaseId() {
        // Same rule as getTrackId: the result is null for any row with a joined track.
        updateCache();
        return cachedTrackInfo != null ? cachedTrackInfo.getReleaseId() : null;
    }

    @Override
    public long getSdiId() {
        // Pattern shared by the getters below: refresh the cache, then read the joined column if
        // hasTrackRow is set, otherwise the parsed cached info. Each falls back to -1 or null when
        // neither source has a value.
        updateCache();

        final long sdiId;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            int columnIndex = cursor.getColumnIndex("sditrack_sdiid");
            sdiId = columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getLong(columnIndex) : -1;
        }
        else {
            sdiId = cachedTrackInfo != null ? cachedTrackInfo.getSdiId() : -1;
        }

        return sdiId;
    }

    @Override
    public long getReleaseSdiId() {
        updateCache();

        final long sdiId;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            int columnIndex = cursor.getColumnIndex("sdirelease_sdiid");
            sdiId = columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getLong(columnIndex) : -1;
        }
        else {
            sdiId = cachedTrackInfo != null ? cachedTrackInfo.getReleaseSdiId() : -1;
        }

        return sdiId;
    }

    @Override
    public String getImageUrl() {
        updateCache();

        final String imageUrl;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            int columnIndex = cursor.getColumnIndex("image");
            // String getters check only that the column is present and return the stored value as
            // it is.
            imageUrl = columnIndex != -1 ? cursor.getString(columnIndex) : null;
        }
        else {
            imageUrl = cachedTrackInfo != null ? cachedTrackInfo.getImageUrl() : null;
        }

        return imageUrl;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public long getMediaStoreId() {
        updateCache();

        final long mediaStoreId;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            // On a joined row this reads the same column as getSdiId, so both return the same
            // value there. Only the cached branch gives a separate media store id.
            int columnIndex = cursor.getColumnIndex("sditrack_sdiid");
            mediaStoreId = columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getLong(columnIndex) : -1;
        }
        else {
            mediaStoreId = cachedTrackInfo != null ? cachedTrackInfo.getMediaStoreId() : -1;
        }

        return mediaStoreId;
    }

    @Override
    public long getMediaStoreReleaseId() {
        updateCache();

        final long mediaStoreReleaseId;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            // On a joined row this reads the same column as getReleaseSdiId; only the cached
            // branch differs.
            int columnIndex = cursor.getColumnIndex("sdirelease_sdiid");
            mediaStoreReleaseId = columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getLong(columnIndex) : -1;
        }
        else {
            mediaStoreReleaseId = cachedTrackInfo != null ? cachedTrackInfo.getMediaStoreReleaseId() : -1;
        }

        return mediaStoreReleaseId;
    }

    @Override
    public long getDatabaseId() {
        Cursor cursor = getWrappedCursor();
        final int columnIndex = cursor.getColumnIndex("_id");
        // The row id is read without a presence check, unlike the optional columns in this class.
        return cursor.getLong(columnIndex);
    }

    @Override
    public long getPlaylistDatabaseId() {
        Cursor cursor = getWrappedCursor();
        final int columnIndex = cursor.getColumnIndex("playlistid");
        return cursor.getLong(columnIndex);
    }

    @Override
    public String getExternalId() {
        Cursor cursor = getWrappedCursor();
        final int columnIndex = cursor.getColumnIndex("sdiplaylisttrack_sync_external_id");
        return cursor.getString(columnIndex);
    }

    @Override
    public String getPlaylistExternalId() {
        Cursor cursor = getWrappedCursor();
        final int columnIndex = cursor.getColumnIndex("sdiplaylisttrack_sync_playlist_external_id");
        return cursor.getString(columnIndex);
    }

    @Override
    public String getTitle() {
        updateCache();

        final String title;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            final int columnIndex = cursor.getColumnIndex("sditrack_title");
            title = columnIndex != -1 ? cursor.getString(columnIndex) : null;
        }
        else {
            title = cachedTrackInfo != null ? cachedTrackInfo.getTitle() : null;
        }

        return title;
    }

    @Override
    public String getArtist() {
        updateCache();

        final String artist;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            int columnIndex = cursor.getColumnIndex("sdiartist_name");
            artist = columnIndex != -1 ? cursor.getString(columnIndex) : null;
        }
        else {
            artist = cachedTrackInfo != null ? cachedTrackInfo.getArtist() : null;
        }

        return artist;
    }

    @Override
    public String getVersion() {
        updateCache();

        final String version;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            int columnIndex = cursor.getColumnIndex("sditrack_version");
            version = columnIndex != -1 ? cursor.getString(columnIndex) : null;
        }
        else {
            version = cachedTrackInfo != null ? cachedTrackInfo.getVersion() : null;
        }

        return version;
    }



    @Override
    public String getReleaseTitle() {
        updateCache();

        final String releaseTitle;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            int columnIndex = cursor.getColumnIndex("sdirelease_title");
            releaseTitle = columnIndex != -1 ? cursor.getString(columnIndex) : null;
        }
        else {
            releaseTitle = cachedTrackInfo != null ? cachedTrackInfo.getReleaseTitle() : null;
        }

        return releaseTitle;
    }

    @Override
    public String getReleaseArtist() {
        // Delegates to getArtist, so the release artist always equals the track artist, whichever
        // branch supplies it.
        return getArtist();
    }

    @Override
    public String getReleaseVersion() {
        updateCache();

        final String releaseVersion;

        if (hasTrackRow) {
            Cursor cursor = getWrappedCursor();
            int columnIndex = cursor.getColumnIndex("sdirelease_version");
            releaseVersion = columnIndex != -1 ? cursor.getString(columnIndex) : null;
        }
        else {
            releaseVersion = cachedTrackInfo != null ? cachedTrackInfo.getReleaseVersion() : null;
        }

        return releaseVersion;
    }

    //endregion



    public SDIDataPlaylistTrack toTrack() {
        // Chooses the subclass by sync source. The fixed catalogue literal gives a cloud track, an
        // "android_local" prefix gives a device track, and any other non-null source gives an
        // unknown track. With no source, track type 0 gives a cloud track and any other type a
        // device track; for example, a null source with type 1 gives a device track.
        final String source = getSource();

        final SDIDataPlaylistTrack track;
        if (source != null) {
            if (source.equals("7digital")) {
                // Passing this cursor as the Composition copies the current row's values, so the
                // resulting object does not follow later cursor moves.
                track = new SDIDataPlaylistCloudTrack(this);
            }
            else if (source.startsWith("android_local")) {
                track = new SDIDataPlaylistDeviceTrack(this);
            }
            else {
                track = new SDIDataPlaylistUnknownTrack(this);
            }
        }
        else {
            final int trackType = getTrackType();
            track = trackType == 0 ? new SDIDataPlaylistCloudTrack(this) : new SDIDataPlaylistDeviceTrack(this);
        }

        return track;
    }

    public SDIPlayableDataPlaylistTrack toPlayableTrack() {
        // Uses the same source and type routing as toTrack. Keep the two in step so that plain and
        // playable tracks classify a row the same way.
        final String source = getSource();

        final SDIPlayableDataPlaylistTrack track;
        if (source != null) {
            if (source.equals("7digital")) {
                track = new SDIPlayableDataPlaylistCloudTrack(this);
            }
            else if (source.startsWith("android_local")) {
                track = new SDIPlayableDataPlaylistDeviceTrack(this);
            }
            else {
                track = new SDIPlayableDataPlaylistUnknownTrack(this);
            }
        }
        else {
            final int trackType = getTrackType();
            track = trackType == 0 ? new SDIPlayableDataPlaylistCloudTrack(this) : new SDIPlayableDataPlaylistDeviceTrack(this);
        }

        return track;
    }



    //region Track detail methods

    @Override
    public Date getReleaseDate() {
        final Cursor c = getWrappedCursor();
        final int index = c.getColumnIndex("releaseddate");
        // A missing column passes null to parseReleaseDate, which decides the result for that
        // case.
        final String dateString = index != -1 ? c.getString(index) : null;
        return SDIRelease.parseReleaseDate(dateString);
    }

    @Override
    public SDITrack.CacheState getCacheState() {
        final Cursor c = getWrappedCursor();
        final int cacheStateIndex = c.getColumnIndex("sditrack_cachestate");
        final String cacheStateValue = cacheStateIndex != -1 ? c.getString(cacheStateIndex) : null;
        // NO_TRACK_CACHED is given to fromString as its default value.
        return SDITrack.CacheState.fromString(cacheStateValue, SDITrack.CacheState.NO_TRACK_CACHED);
    }

    @Override
    public Long getTrackDatabaseId() {
        final Cursor c = getWrappedCursor();
        final int index = c.getColumnIndex("sditrack_id");
        // Returned as a boxed Long so that absence is reported as null rather than the -1 used by
        // the primitive getters.
        return index != -1 && !c.isNull(index) ? c.getLong(index) : null;
    }

    @Override
    public Long getReleaseDatabaseId() {
        final Cursor c = getWrappedCursor();
        final int index = c.getColumnIndex("sdirelease_id");
        return index != -1 && !c.isNull(index) ? c.getLong(index) : null;
    }

    @Override
    public Long getTrackArtistDatabaseId() {
        final Cursor c = getWrappedCursor();
        final int index = c.getColumnIndex("sdiartist_id");
        return index != -1 && !c.isNull(index) ? c.getLong(index) : null;
    }

    @Override
    public String getShareUrl() {
        final Cursor c = getWrappedCursor();
        final int shareUrlIndex = c.getColumnIndex("shareurl");
        final String shareUrlValue = shareUrlIndex != -1 ? c.getString(shareUrlIndex) : null;

        final int urlIndex = c.getColumnIndex("url");
        final String urlValue = urlIndex != -1 ? c.getString(urlIndex) : null;

        // A non-empty share URL wins. Otherwise one is built from the url column and the track
        // number; for example, an empty shareurl, url value u and track number 5 call
        // buildShareUrl(u, "5"), and a missing track number passes "-1".
        if (! TextUtils.isEmpty(shareUrlValue)) {
            return shareUrlValue;
        }
        else {
            return SDITrack.buildShareUrl(urlValue, Integer.toString(getTrackNumber()));
        }
    }

    @Override
    public boolean isStreamable() {
        final Cursor c = getWrappedCursor();
        final int index = c.getColumnIndex("streamable");
        // A missing or null column is treated as 0 before it is converted to a boolean.
        final int streamableValue = index != -1 && !c.isNull(index) ? c.getInt(index) : 0;
        return SDITrack.intToBoolean(streamableValue);
    }

    @NonNull
    @Override
    public String getTrackMediaType() {
        final Cursor c = getWrappedCursor();
        final int trackMediaTypeIndex = c.getColumnIndex("track_media_type");
        // Defaults to "audio" when the column is missing or null, which keeps the @NonNull
        // contract in those cases.
        return trackMediaTypeIndex != -1 && ! c.isNull(trackMediaTypeIndex) ? c.getString(trackMediaTypeIndex) : "audio";
    }

    //endregion

}
