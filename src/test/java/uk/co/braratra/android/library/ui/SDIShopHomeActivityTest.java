package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.update.SDICheckForUpdateService;

@RunWith(RobolectricTestRunner.class)
public class SDIShopHomeActivityTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void anAvailableUpdateShowsTheUpgradeDialog() throws InterruptedException {
        final SDIShopHomeActivity shop = Robolectric.buildActivity(SDIShopHomeActivity.class).setup().get();
        shadowOf((ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        // the day's update check the shop started finds the stand-in's newer version
        Intent check;
        do {
            check = shadowOf(shop).getNextStartedService();
        } while (!SDICheckForUpdateService.class.getName().equals(check.getComponent().getClassName()));
        Robolectric.buildService(SDICheckForUpdateService.class, check).create().startCommand(0, 1);
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(shop.getString(uk.co.braratra.android.R.string.update_available), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent install = shadowOf(shop).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
