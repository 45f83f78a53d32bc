/*
 * Drives server jobs into their failure paths and checks that each one reports the failure through
 * its result object instead of throwing. Three cases are covered: an id the server does not know,
 * a server URL nothing listens on, and a model with no signed-in user.
 */
package uk.co.braratra.android.library.eo.server.job;

import org.junit.Test;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDIServerJobTestCase;
import uk.co.braratra.android.library.eo.application.job.SDIApplyVoucherJob;
import uk.co.braratra.android.library.eo.application.job.SDICreateAccountJob;
import uk.co.braratra.android.library.eo.application.job.SDISignOutUserJob;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.commons.module.core.SCMServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The failures the server jobs handle: the server's error code, an unreachable server, no user.
 */
public class SDIServerJobErrorsTest extends SDIServerJobTestCase {

    @Test
    public void serverErrorCodeGivesItsMessage() {
        // 9999 is an id absent from the server's catalogue, so both requests get the server's
        // not-found error.
        final SDIGetSupplementedReleaseInformationJob.Result release = run(new SDIGetSupplementedReleaseInformationJob(), SDIGetSupplementedReleaseInformationJob.createArguments(9999));
        final SDIGetArtistReleasesJob.Result artist = run(new SDIGetArtistReleasesJob(), SDIGetArtistReleasesJob.createArgs(9999));

        // The two jobs name their error field differently, errorResId and errorMessageId, but both
        // map the error to the same string resource.
        assertNull(release.release);
        assertEquals(R.string.util_error_not_found, release.errorResId);
        assertNull(artist.releases);
        assertEquals(R.string.util_error_not_found, artist.errorMessageId);
    }

    @Test
    public void unreachableServerIsANetworkFailure() {
        // The original URL is saved first and put back in the finally block, so a failed assertion
        // cannot leave later tests pointing at the dead address.
        final String url = System.getProperty(SCMServerConfig.SERVER_URL_PROPERTY);
        // Port 1 on the loopback address, where no server is expected to listen.
        System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
        try {
            // Account creation reports code 103 for the failed connection.
            assertEquals(103, run(new SDICreateAccountJob(context()), SDICreateAccountJob.createBundle("nobody@example.com", "secret-pass")).getCode());
            final SDISearchShopJob.Result search = run(new SDISearchShopJob(context()), SDISearchShopJob.createBundle(SDISearchResult.SearchResultType.TRACK, "tide", 4));
            // A search that cannot connect gives FAILURE_UNKNOWN and no response at all, not an
            // empty one.
            assertEquals(SDISearchShopJob.ResultCode.FAILURE_UNKNOWN, search.getResultCode());
            assertNull(search.getResponse());
        } finally {
            System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, url);
        }
    }

    @Test
    public void withoutAUserTokenTheUsersRequestsAreRefused() {
        // Clearing the user removes the access token that user requests need.
        model().setUser(null, null, null, null);

        final SDIApplyVoucherJob.Result voucher = run(new SDIApplyVoucherJob(context()), SDIApplyVoucherJob.createBundle("FREE-ALBUM"));

        assertEquals(SDIApplyVoucherJob.Result.ResultCode.ERROR, voucher.getCode());
        // The message is also the assertion message, so a mismatch prints what the job actually
        // said.
        assertTrue(voucher.getMessage(), voucher.getMessage().contains("access token"));
        // Sign-out reports plain failure with false.
        assertFalse(run(new SDISignOutUserJob(context()), SDISignOutUserJob.createBundle(null, "ann@example.com")));
    }
}
