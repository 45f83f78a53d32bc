package uk.co.braratra.android.library.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.shop.SDIShopHelper;

/**
 * Handles the alarm that starts a locker sync.
 */
public class SDIStartLockerSyncAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // don't do this if we're not in the shop
        if (!SDIShopHelper.isShopEnabled()) {
            // If the shop is disabled, the alarm is ignored and no sync is queued.
            return;
        }

        // queue locker update job
        SDIApplication.startLockerSync(false);
    }
}
