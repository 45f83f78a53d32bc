package uk.co.braratra.android.library.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.annotation.NonNull;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.model.SDIPreferencesModel;

/**
 * The device's state as the application sees it: its network connection, and what the settings
 * allow over it (streaming, downloads, high bandwidth). Each call reads the state afresh.
 */
public class SDIDeviceState {

//	Fields

    private final Context mContext;


//	Lifecycle

    public SDIDeviceState(@NonNull final Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }


//	Network

    /**
     * @return Whether the device is connected to a network.
     */
    public boolean isNetworkConnected() {
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @return Whether the device is connected to a Wi-Fi (or wired) network.
     */
    public boolean isWifiConnected() {
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * @return Whether the device is connected to a mobile network.
     */
    public boolean isMobileConnected() {
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }


//	Policy

    /**
     * @return Whether tracks may be streamed now: connected, and streaming is on.
     */
    public boolean isStreamAllowed() {
        return isNetworkConnected() && SDIApplication.getPreferencesModel().isStreamingEnabled();
    }

    /**
     * @return Whether tracks may be downloaded now: on Wi-Fi, or on a mobile network when the
     * downloads are not Wi-Fi only.
     */
    public boolean isDownloadAllowed() {
        final SDIPreferencesModel preferencesModel = SDIApplication.getPreferencesModel();
        if (!preferencesModel.isDownloadEnabled()) {
            return false;
        }
        return isWifiConnected() || (isMobileConnected() && preferencesModel.isMobileDownloadEnabled());
    }

    /**
     * @return Whether the connection suits the high bandwidth formats: Wi-Fi.
     */
    public boolean allowsHighBandwidth() {
        return isWifiConnected();
    }

    /**
     * @return Whether a purchase can be made now: connected.
     */
    public boolean isPurchasePermitted() {
        return isNetworkConnected();
    }


//	Helpers

    private NetworkInfo getActiveNetworkInfo() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }
}
