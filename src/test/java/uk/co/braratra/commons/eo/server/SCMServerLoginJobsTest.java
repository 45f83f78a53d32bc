/*
 * Runs the login jobs through SCMServerLoginJobLauncher against the server named by the
 * SCMServerConfig.SERVER_URL_PROPERTY system property. It covers sign-in and its token, refused
 * credentials and tokens, the user-exists lookup, a network failure, and how resolveUrl rewrites
 * urls using that property.
 */
package uk.co.braratra.commons.eo.server;

import org.junit.Test;

import uk.co.braratra.commons.SCMServerTestCase;
import uk.co.braratra.commons.eo.server.login.SCMGetUserExistsJob;
import uk.co.braratra.commons.eo.server.login.SCMGetUserIdJob;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SCMServerLoginJobsTest extends SCMServerTestCase {

    @Test
    public void signInGivesTheUsersToken() {
        final SCMLoginUserJob.Result result = get(SCMServerLoginJobLauncher.class).loginUser("ann@example.com", "ann-pass", "34");

        assertEquals(SCMLoginUserJob.ResultCode.SUCCESS, result.getCode());
        // The token from the sign-in goes back to the server, so getting 1001 here shows the token
        // is bound to the account that signed in.
        final SCMGetUserIdJob.Result user = get(SCMServerLoginJobLauncher.class).getUserId(result.getAccessToken());
        assertEquals(Long.valueOf(1001), user.getUserId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        final SCMLoginUserJob.Result result = get(SCMServerLoginJobLauncher.class).loginUser("ann@example.com", "bob-pass", "34");

        assertEquals(SCMLoginUserJob.ResultCode.FAILURE_INVALID_CREDENTIALS, result.getCode());
        assertNull(result.getAccessToken());
    }

    @Test
    public void userExistsGivesTheIdOrNone() {
        final SCMServerLoginJobLauncher launcher = get(SCMServerLoginJobLauncher.class);

        // A capitalised address still finds the account, so the lookup does not depend on the
        // letter case of the address.
        assertEquals(Long.valueOf(1002), launcher.getUserExists("Bob@example.com").getUserId());
        final SCMGetUserExistsJob.Result nobody = launcher.getUserExists("nobody@example.com");
        // An unknown address is not an error, so callers must test the id for null rather than the
        // result code.
        assertEquals(SCMGetUserExistsJob.ResultCode.SUCCESS, nobody.getResultCode());
        assertNull(nobody.getUserId());
    }

    @Test
    public void unknownTokenIsRefused() {
        final SCMGetUserIdJob.Result result = get(SCMServerLoginJobLauncher.class).getUserId(new SCMServerUtil.ServerAccessToken("made-up", "secret"));

        assertFalse(result.isSuccessful());
        assertNull(result.getUserId());
    }

    @Test
    public void unreachableServerIsANetworkFailure() {
        final String url = System.getProperty(SCMServerConfig.SERVER_URL_PROPERTY);
        // Nothing is expected to listen on port 1 of the loopback address, so the connection fails
        // and the job has to report FAILURE_NETWORK in its result.
        System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
        try {
            final SCMLoginUserJob.Result result = get(SCMServerLoginJobLauncher.class).loginUser("ann@example.com", "ann-pass", "34");
            assertEquals(SCMLoginUserJob.ResultCode.FAILURE_NETWORK, result.getCode());
        } finally {
            // Restoring the url in finally keeps the broken address out of the later tests that
            // read the same system property.
            System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, url);
        }
    }

    @Test
    public void settingTakesTheHostOfEveryUrl() {
        final String url = System.getProperty(SCMServerConfig.SERVER_URL_PROPERTY);
        assertEquals(url + "/1.2/user/details?x=1", SCMServerConfig.resolveUrl("https://api.store.example/1.2/user/details?x=1"));
        assertEquals(url + "/pinglog/pinglog", SCMServerConfig.resolveUrl("http://logs.example:8024/pinglog/pinglog"));
    }
}
