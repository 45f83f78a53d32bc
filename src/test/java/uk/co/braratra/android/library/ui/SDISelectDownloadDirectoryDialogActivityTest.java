/*
 * Tests the download-folder dialog that the settings' download folder row opens. Before each test,
 * one external directory is registered, the app refreshes its storage folders and the jobs that
 * started are run, so the database lists phone storage and a card. open() builds the settings
 * activity, fires the row's click listener, builds the dialog activity from the intent that was
 * started and returns the dialog's list. One test checks that choosing the card moves a completed
 * download there; the other replaces the card folder with a plain file and checks that the card
 * row is disabled.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.model.job.SDICacheStorageFolderStatesJob;

/**
 * The download folder dialog as the settings' download folder row opens it, over the device's
 * storage folders.
 */
@RunWith(RobolectricTestRunner.class)
public class SDISelectDownloadDirectoryDialogActivityTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Before
    public void storage() throws Exception {
        // Gives the emulated device a second external directory, named sdcard1, which becomes the
        // card entry.
        ShadowEnvironment.addExternalDir("sdcard1");
        SDIDatabaseJobLauncher.UpdateStorageFoldersIntentService.updateStorageFolders(RuntimeEnvironment.getApplication());
        // Runs the work that the refresh started, so the folder rows exist before any test reads
        // them.
        SDIEoTestSupport.runStartedJobs();
    }

    private static ListView open() {
        final SDIPreferenceActivity settings = Robolectric.buildActivity(SDIPreferenceActivity.class).setup().get();
        final Preference row = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment)).findPreference("pref_download_directory");
        // Calls the row's click listener directly instead of tapping the list, so the settings
        // list needs no layout.
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        final Intent intent = shadowOf(settings).getNextStartedActivity();
        Robolectric.buildActivity(SDISelectDownloadDirectoryDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The download-folder dialog is a framework AlertDialog, and its list view holds one row
        // per storage folder.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void choosingTheCardMovesTheCompletedDownloads() throws Exception {
        final SQLiteDatabase db = SDIApplication.getWritableDatabase();
        final SDIDatabaseStorageFolderPortal folders = SDIApplication.getObjectGraph().get(SDIDatabaseStorageFolderPortal.class);
        // addRelease returns the new track ids; only the first is used.
        final long trackId = SDIEoTestSupport.addRelease(db, SDIEoTestSupport.addArtist(db, "Folder Artist"), 61, "Moved")[0];
        final SDIDbeCacheTrack download = new SDIDatabaseCacheTrackPortal(SDIApplication.getDatabaseHelper(), folders).insertCacheTrack(db, Long.toString(trackId),
                SDIFormat.getBySdiId(26L, db), SDIDbeCacheTrack.TrackSource.DOWNLOAD, SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null);
        // Creates an empty file at the download's current location; assertTrue fails if the file
        // could not be made or already existed.
        assertTrue(download.getFile(RuntimeEnvironment.getApplication()).createNewFile());
        final ListView list = open();

        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString(), list.getAdapter().getItem(0).toString().matches("Phone storage \\(.+ free\\)"));
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("SD card ("));
        // Row 0, phone storage, is checked as the current download folder.
        assertEquals(0, list.getCheckedItemPosition());

        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        final SDIDbeStorageFolder card = folders.getStorageFolder(db, SDIDbeStorageFolder.FolderType.USER_FILES_SECONDARY_EXTERNAL);
        // The move runs off the main thread, so the loop makes up to 100 rounds of 50 ms, draining
        // the looper, until the preference holds the card folder's id.
        for (int i = 0; i < 100 && !card.getId().equals(SDIApplication.getPreferencesModel().getDownloadFolderId()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(card.getId(), SDIApplication.getPreferencesModel().getDownloadFolderId());
        // The file keeps its relative path under the card folder and is gone from its old place.
        assertTrue(new File(card.getFile(), download.getRelativePath()).exists());
        assertFalse(download.getFile(RuntimeEnvironment.getApplication()).exists());
    }

    @Test
    public void aRemovedCardIsGreyed() throws Exception {
        // the card taken out: its folder is gone and can't be made
        final File folder = SDIApplication.getObjectGraph().get(SDIDatabaseStorageFolderPortal.class)
                .getStorageFolder(SDIApplication.getWritableDatabase(), SDIDbeStorageFolder.FolderType.USER_FILES_SECONDARY_EXTERNAL).getFile();
        // Swapping the directory for a plain file of the same path means no folder can exist or be
        // created there.
        assertTrue(folder.delete() && folder.createNewFile());
        // Runs the folder-state job at once on this thread with null arguments, so the dialog
        // reads the new state.
        new SDICacheStorageFolderStatesJob().runJob(RuntimeEnvironment.getApplication(), null, null);

        final ListView list = open();

        assertTrue(list.getAdapter().isEnabled(0));
        assertFalse(list.getAdapter().isEnabled(1));
        // The card row keeps its label but shows it as not available, while the phone row stays
        // enabled.
        assertEquals("SD card (not available)", list.getAdapter().getItem(1).toString());
    }
}
