package uk.co.braratra.android.library.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import uk.co.braratra.android.library.update.SDICheckForUpdateService;

// starts the update check and records when it ran
class SDIShopHomeActivity$1 implements Runnable {

    final SharedPreferences val$settings;
    final SDIShopHomeActivity this$0;

    SDIShopHomeActivity$1(SDIShopHomeActivity this$0, SharedPreferences sharedpreferences) {
        this.this$0 = this$0;
        val$settings = sharedpreferences;
    }

    @Override
    public void run() {
        this$0.startService(new Intent(this$0.getApplicationContext(), SDICheckForUpdateService.class));
        // startService only queues the start. The stored time marks when the check was requested,
        // not when it finished.
        val$settings.edit().putLong("admin_pref_update_alarm", System.currentTimeMillis()).apply();
    }
}
