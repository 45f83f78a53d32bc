/*
 * Checks that starting the media-scanner job on a folder passes each file in it to the media
 * scanner with the MIME types expected for .mp3 and .flac, and that a folder that does not exist
 * leads to no scan at all. Each test starts the job, runs the started jobs through
 * SDIEoTestSupport, and then reads the paths and types recorded by Robolectric's media scanner
 * shadow.
 */
package uk.co.braratra.android.library.eo.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDIServiceJobUtilTest {

    static {
        // Started in a static block so the server is up once, before the first test of this class
        // runs.
        SDITestServer.start();
    }

    @Test
    public void newFilesOfAFolderScannedWithTheirTypes() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final File folder = new File(app.getExternalFilesDir(null), "downloads");
        final File song = new File(folder, "new.mp3");
        final File lossless = new File(folder, "new.flac");
        // All three calls must return true, and && stops at the first false, so a folder left over
        // from an earlier run fails here rather than being scanned with stale files.
        assertTrue(folder.mkdirs() && song.createNewFile() && lossless.createNewFile());

        SDIServiceJobUtil.ScanWithMediaScannerIntentService.start(app, folder);
        // The assertions read what the shadow recorded, so the started jobs are run first.
        SDIEoTestSupport.runStartedJobs();

        // Compared as sets, so the order in which the scanner received the two files does not
        // matter.
        assertEquals(new HashSet<String>(Arrays.asList(song.getPath(), lossless.getPath())), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(new HashSet<String>(Arrays.asList("audio/mpeg", "audio/flac")), ShadowMediaScannerConnection.getSavedMimeTypes());
    }

    @Test
    public void aFolderThatIsNotThereScansNothing() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The folder is named under the internal files directory but is never created.
        SDIServiceJobUtil.ScanWithMediaScannerIntentService.start(app, new File(app.getFilesDir(), "missing"));
        SDIEoTestSupport.runStartedJobs();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
