/*
 * Tests SDICheckForUpdateService by calling onHandleIntent directly on a created service, against
 * the test server. When a newer version is offered, the update flag, the version name and a
 * non-empty update file are recorded. An offer equal to or older than the installed version
 * records nothing. A high-quality check without any Wi-Fi network info still runs.
 */
package uk.co.braratra.android.library.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDICheckForUpdateServiceTest {

    /**
     * Starts the server once and keeps it, so tests can change the version it offers.
     */
    private static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void checkRecordsTheAvailableUpdate() {
        final Context context = RuntimeEnvironment.getApplication();
        // This test sets up a connected Wi-Fi network before the check, while the later tests set
        // high_quality_downloads instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // onHandleIntent runs the check on the test thread, so its results can be read right
        // after.
        Robolectric.buildService(SDICheckForUpdateService.class).create().get().onHandleIntent(new Intent(context, SDICheckForUpdateService.class));

        assertTrue(SDIApplication.getPublicSharedPreferences().getBoolean("admin_pref_update_available", false));
        assertEquals("9.9.9", SDIApplication.getPrivateSharedPreferences().getString("update_version_name", null));
        // A non-empty file at the update path shows that the update was downloaded.
        assertTrue(new File(SDIAppUpdateHelper.getUpdateFilePath(context)).length() > 0);
    }

    @Test
    public void theInstalledVersionOfferedIsNoUpdate() {
        final Application application = RuntimeEnvironment.getApplication();
        SDIApplication.getPublicSharedPreferences().edit().putBoolean("high_quality_downloads", true).commit();
        // The server offers 1.0, and finally restores 9.9.9 even if the check throws, so the other
        // tests keep the usual offer.
        SERVER.setUpdateVersion("1.0");
        try {
            Robolectric.buildService(SDICheckForUpdateService.class).create().get().onHandleIntent(new Intent(application, SDICheckForUpdateService.class));
        } finally {
            SERVER.setUpdateVersion("9.9.9");
        }

        assertFalse(SDIApplication.getPublicSharedPreferences().getBoolean("admin_pref_update_available", false));
        assertFalse(new File(SDIAppUpdateHelper.getUpdateFilePath(application)).exists());
    }

    @Test
    public void newerInstalledVersionIsNoUpdate() {
        final Application application = RuntimeEnvironment.getApplication();
        // The installed version becomes 9.10. The test expects no update against 9.9.9, so the
        // versions must compare part by part, with 10 above 9, rather than as text.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).versionName = "9.10";
        SDIApplication.getPublicSharedPreferences().edit().putBoolean("high_quality_downloads", true).commit();

        Robolectric.buildService(SDICheckForUpdateService.class).create().get().onHandleIntent(new Intent(application, SDICheckForUpdateService.class));

        assertFalse(SDIApplication.getPublicSharedPreferences().getBoolean("admin_pref_update_available", false));
        assertFalse(new File(SDIAppUpdateHelper.getUpdateFilePath(application)).exists());
        // Even when nothing is recorded, the service broadcasts ACTION_UPDATE_CHECK_COMPLETE.
        assertTrue(shadowOf(application).getBroadcastIntents().stream().anyMatch(intent -> SDIApplication.ACTION_UPDATE_CHECK_COMPLETE.equals(intent.getAction())));
    }

    @Test
    public void withoutWifiHardwareAHighQualityCheckStillRuns() {
        final Application application = RuntimeEnvironment.getApplication();
        // Null Wi-Fi info, with high_quality_downloads on, must still lead to the update being
        // recorded.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        SDIApplication.getPublicSharedPreferences().edit().putBoolean("high_quality_downloads", true).commit();

        Robolectric.buildService(SDICheckForUpdateService.class).create().get().onHandleIntent(new Intent(application, SDICheckForUpdateService.class));

        assertTrue(SDIApplication.getPublicSharedPreferences().getBoolean("admin_pref_update_available", false));
    }
}
