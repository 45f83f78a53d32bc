/*
 * Static UI helpers that share no state and reach app-wide objects through SDIApplication.
 * insertDiscHeadings rebuilds a purchasable-track list with a heading row before each disc's first
 * track. showNoDownloadsDialog swaps any open no-downloads dialog for a fresh one in one fragment
 * transaction. loadAndPlayTracks reads a cloned cursor on a worker thread, turns each playable row
 * into a server or local play-queue item, and passes the list and a start index to
 * SDIPlayerService.
 */
package uk.co.braratra.android.library;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.jsalibrary.android.database.JSACursorProxy;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.fragment.dialog.SDINoRemainingDownloadsDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDILocalPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.util.SDITrackUtil;

@SuppressWarnings("unchecked")
public class SDIUiHelper {

    /**
     * Helper method that removes any existing headings and inserts the disc headings into the track list
     * (as HeadingTrack objects)
     * @param trackList The track list to insert disc headings into
     * @param duration The total number of discs as a string.
     * @return the list with disc headings
     */
    public static List<SDIPurchasableTrack> insertDiscHeadings(final List<? extends SDIPurchasableTrack> trackList, final String duration) {
        // A new list is built on every call, so an empty input gives an empty result.
        final List<SDIPurchasableTrack> tracksWithDiscHeadings = new ArrayList<>();
        final Context c = SDIApplication.getInstance().getApplicationContext();

        // Dropping existing HeadingTrack rows first lets the method run on its own output without
        // doubling the headings.
        final List<SDIPurchasableTrack>insertedTrackList = (List<SDIPurchasableTrack>)JSAArrayUtil.filter(trackList, new JSAArrayUtil.FilterFunction<SDIPurchasableTrack>() {
            @Override
            public boolean accept(SDIPurchasableTrack object) {
                return !(object instanceof SDIShopReleaseTrackListAdapter.HeadingTrack);
            }
        });

        for (int i=0; i < insertedTrackList.size(); i++) {
            // A heading goes before every track whose slug is "01.". For slugs 01., 02., 01., 02.
            // the result is heading, track, track, heading, track, track. The heading text fills
            // the disc-n-of-m string with that track's getPreviewUrl value and the duration
            // argument.
            if ("01.".equals(insertedTrackList.get(i).getSlug())) {
                tracksWithDiscHeadings.add(new SDIShopReleaseTrackListAdapter.HeadingTrack(String.format(c.getString(uk.co.braratra.android.R.string._disc_n_of_m),
                        insertedTrackList.get(i).getPreviewUrl(), duration)));
            }

            tracksWithDiscHeadings.add(insertedTrackList.get(i));
        }

        return tracksWithDiscHeadings;
    }


    /**
     * Every call uses the tag NO_DOWNLOADS_DIALOG, so a dialog left from an earlier call is
     * removed in the same transaction that shows the new one.
     */
    public static void showNoDownloadsDialog(final FragmentActivity pFragmentActivity) {

        final FragmentManager fragmentManager = pFragmentActivity.getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        final Fragment prev = pFragmentActivity.getSupportFragmentManager().findFragmentByTag("NO_DOWNLOADS_DIALOG");
        if (prev != null) {
            ft.remove(prev);
        }

        // With the transaction on the back stack, popping it reverses both the removal and the
        // add.
        ft.addToBackStack(null);

        // Create and show the dialog.
        SDINoRemainingDownloadsDialogFragment newFragment = SDINoRemainingDownloadsDialogFragment.newInstance();
        // The transaction already holds the removal and the back-stack entry, so show applies them
        // together with the new dialog.
        newFragment.show(ft, "NO_DOWNLOADS_DIALOG");

    }




    /**
     * Does nothing when the cursor proxy or activity is null. pCurrentTrackId picks the queued
     * item that starts playing.
     */
    public static void loadAndPlayTracks(final JSACursorProxy.CloneableCursorProxy cursorProxy, final Activity pActivity, final long pCurrentTrackId) {
        if (cursorProxy != null && pActivity != null) {
            // The database read and the cursor walk run on a thread named TrackLoad, and the queue
            // is handed to the player from that thread, so this method returns at once.
            final Thread trackLoadThread = new Thread(new Runnable() {
                public void run() {
                    final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getReadableDatabase();
                    final Cursor trackListCursor = cursorProxy.createCursor(database);
                    final Context context = SDIApplication.getInstance().getApplicationContext();
                    // i counts only rows that became queue items, so playIndex is a queue
                    // position, not a cursor position. For rows A (unsupported media type), B and
                    // C, with C the current track, the queue is [B, C] and playIndex is 1. If the
                    // id in column 0 never matches, playIndex stays 0.
                    int playIndex = 0;
                    int i = 0;

                    final List<SDIPlayQueueItem> trackIds = new ArrayList<SDIPlayQueueItem>();

                    try {
                        // On an empty cursor, isAfterLast is already true, so the loop is skipped
                        // and an empty list is queued with index 0.
                        trackListCursor.moveToFirst();

                        while (!trackListCursor.isAfterLast()) {
                            // Media type, cache state and availability are read by column name and
                            // every other field by fixed position, so the proxy's query must keep
                            // that column order.
                            final String mediaType = trackListCursor.getString(trackListCursor.getColumnIndex("track_media_type"));
                            if (SDITrackUtil.isSupportedMediaType(mediaType)) {
                                if (trackListCursor.getLong(0) == pCurrentTrackId) {
                                    playIndex = i;
                                }

                                // create a play item
                                final long trackId = trackListCursor.getLong(0);
                                final long releaseId = trackListCursor.getLong(1);
                                final String trackTitle = trackListCursor.getString(2);
                                final String artistName = trackListCursor.getString(16);
                                final String releaseTitle = trackListCursor.getString(17);

                                // A zero in column 5 builds a server item with the full metadata.
                                // Any other value builds a local item.
                                final boolean isStreamable = trackListCursor.getInt(5) == 0;

                                // NO_TRACK_CACHED is passed as the fallback cache state for this
                                // row's string.
                                final SDITrack.CacheState cacheState = SDITrack.CacheState.fromString(trackListCursor.getString(trackListCursor.getColumnIndex("sditrack_cachestate")),
                                        SDITrack.CacheState.NO_TRACK_CACHED);

                                // A row is queued only if its download is cached or streaming is
                                // enabled in preferences. Otherwise it is skipped and i does not
                                // advance.
                                final boolean usePlayOnDemand = SDITrack.CacheState.DOWNLOAD_TRACK_CACHED.equals(cacheState) || SDIApplication.getPreferencesModel().isStreamingEnabled();

                                if (usePlayOnDemand) {
                                    final Date releaseDate = SDIRelease.parseReleaseDate(trackListCursor.getString(12));
                                    final boolean isExplicit = SDITrack.intToBoolean(trackListCursor.getInt(21));
                                    final SDIPlayQueueItem item;
                                    if (isStreamable) {
                                        item = new SDIServerPlayQueueItem(
                                                trackId,
                                                releaseId,
                                                trackTitle,
                                                artistName,
                                                releaseTitle,
                                                cacheState,
                                                trackListCursor.getLong(3),
                                                trackListCursor.getLong(4),
                                                trackListCursor.getString(6),
                                                trackListCursor.getLong(10),
                                                trackListCursor.getLong(14),
                                                trackListCursor.getString(9),
                                                trackListCursor.getString(8),
                                                trackListCursor.getString(18),
                                                releaseDate,
                                                trackListCursor.getInt(trackListCursor.getColumnIndex("sdirelease_available")) != 0,
                                                isExplicit
                                        );
                                    } else {
                                        // Reads a subset of the server item's columns straight
                                        // from the cursor. It leaves out artist, cache state,
                                        // release date, availability and the explicit flag.
                                        item = new SDILocalPlayQueueItem(
                                                trackListCursor.getLong(0),
                                                trackListCursor.getLong(1),
                                                trackListCursor.getString(2),
                                                trackListCursor.getString(17),
                                                trackListCursor.getLong(3),
                                                trackListCursor.getLong(4),
                                                trackListCursor.getString(6),
                                                trackListCursor.getLong(10),
                                                trackListCursor.getString(9)
                                        );
                                    }

                                    trackIds.add(item);


                                    i++;
                                }
                            }

                            trackListCursor.moveToNext();
                        }
                    } finally {
                        // The cursor is closed even if a read throws. In that case the exception
                        // ends the thread before anything is queued.
                        trackListCursor.close();
                    }

                    // hand the new list to the player
                    SDIPlayerService.queueTracks(context, trackIds, new SDIPlayerServiceUtil.QueueParams(playIndex, true, false));
                }
            });
            trackLoadThread.setName("TrackLoad");
            trackLoadThread.start();
        }
    }

    /**
     * Single-method callback that takes a boolean loading flag.
     */
    public static interface ArtistDetailsFragment{
        public void onLoadingStateChanged(boolean isLoading);
    }
}
