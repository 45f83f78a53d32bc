package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.eo.application.util.SDIUiApplicationJobUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$11 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$11(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean shouldShowPushNotifications = ((Boolean) newValue).booleanValue();
        this.fragment.mModel.getSettingsModel().setPushNotificationsEnabled(shouldShowPushNotifications);
        SDIAnalyticsUtil.trackPushNotificationsChanged(shouldShowPushNotifications);
        // The tag update service starts on every change, whether enabling or disabling.
        SDIUiApplicationJobUtil.UpdatePushNotificationTagsIntentService.startUpdate(this.fragment.getActivity());
        SDIPreferenceFragment.updatePreferences(this.fragment);
        // False stops the preference from saving newValue itself. The settings model holds the
        // state, and updatePreferences redraws the screen from it.
        return false;
    }
}
