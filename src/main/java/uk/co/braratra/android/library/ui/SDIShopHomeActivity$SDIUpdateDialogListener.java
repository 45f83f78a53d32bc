package uk.co.braratra.android.library.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

import uk.co.braratra.android.library.update.SDIAppUpdateHelper;

// Click Listener for the Update Dialog
class SDIUpdateDialogListener implements DialogInterface.OnClickListener {
    final SDIShopHomeActivity activity;

    SDIUpdateDialogListener(SDIShopHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts. Any other button leaves the update flag set, so the
        // update stays pending.
        if(which == DialogInterface.BUTTON_POSITIVE) {

            // user accepted update

            // remove the update available flag from the preferences
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            // commit writes synchronously, so the flag is cleared before the installer opens.
            settings.edit().putBoolean("admin_pref_update_available", false).commit();

            // prompt to install the app
            Uri installPath = Uri.fromFile(new File(SDIAppUpdateHelper.getUpdateFilePath(activity.getApplicationContext())));
            // The package-archive MIME type is what lets a package installer take this VIEW
            // intent.
            Intent installIntent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(installPath, "application/vnd.android.package-archive");
            activity.startActivity(installIntent);
        }
    }
}
