/*
 * Tests the locker paging job for a user signed in through the test case. It walks every page of
 * the locker to collect release ids in page order, then reads one track's format details. It also
 * checks that a token the server never issued gets a failed result.
 */
package uk.co.braratra.commons.eo.server;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import uk.co.braratra.commons.SCMServerTestCase;
import uk.co.braratra.commons.eo.server.locker.SCMGetUserLockerPageJob;
import uk.co.braratra.commons.model.object.locker.SCMLockerRelease;
import uk.co.braratra.commons.model.object.locker.SCMLockerTrackFileFormat;
import uk.co.braratra.commons.util.SCMServerUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SCMGetUserLockerPageJobTest extends SCMServerTestCase {

    /**
     * Helper.executeJob hands back the job's result directly, so each call blocks until that page
     * has been fetched; page counts from 1, as the loop below does.
     */
    private static SCMGetUserLockerPageJob.Result page(final SCMServerUtil.ServerAccessToken token, final int page) {
        return JSABackgroundJob.Helper.executeJob(new SCMGetUserLockerPageJob(context()), context(), SCMGetUserLockerPageJob.createArguments(token, "34", page, 2), null, null);
    }

    @Test
    public void pagesThroughTheLocker() {
        final SCMServerUtil.ServerAccessToken token = signIn("ann@example.com", "ann-pass");

        final List<Long> releaseIds = new ArrayList<Long>();
        SCMGetUserLockerPageJob.Result result;
        // The loop fetches pages 1, 2, 3 and so on, and stops at the first page with no releases,
        // so releaseIds holds the releases of all earlier pages in order.
        for (int page = 1; (result = page(token, page)).getReleases().size() > 0; page++) {
            assertTrue(result.isSuccessful());
            for (final SCMLockerRelease release : result.getReleases()) {
                releaseIds.add(release.getSdiId());
            }
        }
        assertEquals(List.of(501L, 502L, 503L), releaseIds);

        // Page 1 is fetched again; its first release is 501 by the order asserted above, and this
        // takes that release's second track.
        final SCMLockerRelease.LockerTrack gulls = page(token, 1).getReleases().get(0).getTracks().get(1);
        assertEquals("Gulls", gulls.getTitle());
        final SCMLockerTrackFileFormat flac = gulls.getFormats().get(1);
        assertEquals("FLAC", flac.getFileFormat());
        assertEquals(1411, flac.getBitrate());
        assertTrue(flac.isDrmFree());
    }

    @Test
    public void lockerNeedsAUser() {
        assertFalse(page(new SCMServerUtil.ServerAccessToken("made-up", "secret"), 1).isSuccessful());
    }
}
