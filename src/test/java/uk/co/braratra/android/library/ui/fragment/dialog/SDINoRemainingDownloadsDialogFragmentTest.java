/*
 * Robolectric test of the release details screen for a bought track with no download licences
 * left. It stores an artist, a release, one track with zero remaining downloads and the rows
 * linking them, then opens the details screen for that release. It presses the track's download
 * button and checks the result: the fragment tagged NO_DOWNLOADS_DIALOG holds a showing dialog
 * with the no-licence message, and the download queue does not hold the track. The helpers
 * context(), await() and click() come from SDIScreenTestCase.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIReleaseArtist;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrackArtist;
import uk.co.braratra.android.library.ui.SDIMusicReleaseDetailsActivity;
import uk.co.braratra.android.library.ui.SDIScreenTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A bought track with no download licences left: its download button shows the dialog that says
 * so, and nothing is queued.
 */
public class SDINoRemainingDownloadsDialogFragmentTest extends SDIScreenTestCase {

    @Test
    public void trackWithNoRemainingDownloadsShowsTheDialog() throws Exception {
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        final SDIArtist artist = new SDIArtist();
        artist.setSdiId(9120);
        artist.setName("Spent Artist");
        final SDIRelease release = new SDIRelease();
        release.setSdiId(9121);
        release.setTitle("Used Up");
        // The release is inserted before its id is read for the link rows below.
        release.insert(db);
        final SDIReleaseArtist releaseArtist = new SDIReleaseArtist();
        releaseArtist.setReleaseId(release.getId());
        // The value returned by insert serves as the artist id, so the artist row is written in
        // the same step that links it to the release.
        releaseArtist.setArtistId(artist.insert(db));
        releaseArtist.insert(db);
        final SDITrack track = new SDITrack();
        track.setSdiId(912101);
        track.setReleaseId(release.getId());
        track.setTitle("Last Copy");
        track.setTrackNumber(1);
        track.setFileType(0);
        // Zero remaining downloads is the case under test, so the button must lead to the dialog
        // rather than to the queue.
        track.setRemainingDownloads(0);
        final SDITrackArtist trackArtist = new SDITrackArtist();
        // The track id for the link row is the value returned by inserting the track.
        trackArtist.setTrackId(track.insert(db));
        trackArtist.setArtistId(releaseArtist.getArtistId());
        trackArtist.insert(db);

        // The screen is told which release to show by its row id under extra_release_id.
        final Intent intent = new Intent(context(), SDIMusicReleaseDetailsActivity.class).putExtra("extra_release_id", release.getId()).putExtra("title", "Used Up");
        final SDIMusicReleaseDetailsActivity activity = Robolectric.buildActivity(SDIMusicReleaseDetailsActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The adapter fills in asynchronously, so this waits for it to be set and to reach three
        // rows; the track's row is then taken to be position 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // getView with a null convert view builds a fresh row for position 1, and its download
        // button is pressed directly.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.download_button));

        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NO_DOWNLOADS_DIALOG");
        assertTrue(dialog instanceof SDINoRemainingDownloadsDialogFragment);
        assertEquals(activity.getString(R.string.sorry_there_are_no_remaining_download_licenses), ((MaterialDialog) dialog.getDialog()).getContentView().getText().toString());
        assertTrue(dialog.getDialog().isShowing());
        // Nothing was queued: the track's row id is absent from the download queue.
        assertFalse(SDIApplication.getDownloadQueue().contains(track.getId()));
    }
}
