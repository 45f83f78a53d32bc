/*
 * Reschedules the app's alarms through SDIAlarmUtil whenever this receiver gets a broadcast,
 * without inspecting the intent.
 */
package uk.co.braratra.android.library.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.alarm.SDIAlarmUtil;

public class SDIDeviceBootReceiver extends BroadcastReceiver {

    public SDIDeviceBootReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        SDIAlarmUtil.scheduleAlarms(context);
    }
}
