package uk.co.braratra.android.library.ui.fragment;

import android.content.Intent;
import android.preference.Preference;

import java.io.File;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.ui.SDIFilePickerActivity;
import uk.co.braratra.android.library.ui.SDISelectDownloadDirectoryDialogActivity;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$5 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$5(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        SDIAnalyticsUtil.trackDownloadDirectoryClicked();
        // The picker intent is built on every click but is used only below KitKat.
        Intent intent = new Intent(this.fragment.getActivity(), SDIFilePickerActivity.class);
        if (JSADeviceUtil.isKitKatOrHigher()) {
            // From KitKat on, a directory dialog activity is shown instead of the file picker.
            SDISelectDownloadDirectoryDialogActivity.show(this.fragment.getActivity());
        } else {
            // An absolute path always contains a separator. For example, "/sdcard/Music/Downloads"
            // gives "/sdcard/Music", and "/Music" gives "".
            String setting = SDIDownloadTrackJob.getDownloadDirectory(this.fragment.getActivity()).getAbsolutePath();
            // start the picker in the parent of the current download directory
            intent.putExtra("EXTRA_SETTINGS_CURRENT_DIRECTORY", setting.substring(0, setting.lastIndexOf(File.separator)));
            // Request code 108 identifies this picker's result in onActivityResult.
            this.fragment.startActivityForResult(intent, 108);
        }
        return true;
    }
}
