// Stand-in for Google Analytics v4's com.google.android.gms.analytics.CampaignTrackingReceiver (Google
// Play services, not served): takes the install referrer of an INSTALL_REFERRER broadcast and keeps
// it in GoogleAnalytics (locally; nothing is sent).
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || !ACTION_INSTALL_REFERRER.equals(intent.getAction())) {
            return;
        }
        final String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            GoogleAnalytics.getInstance(context).setCampaign(referrer);
        }
    }
}
