package uk.co.braratra.android.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import dagger.Lazy;
import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import nz.co.jsadaggerhelper.android.application.JDHDaggerApplication;
import nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext;
import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.os.JSAMemoryBundleManager;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.alarm.SDIAlarmUtil;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.dagger.SDICoreModule;
import uk.co.braratra.android.library.dagger.SDIRemoteMediaModule;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.application.job.SDIDetermineCountryCodeJob;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIExternalStorageUtil;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * The library's application. It builds its Dagger graph from {@link #getModules()} (the graph
 * exists from the first time anything asks for it, since content providers ask before
 * {@link #onCreate()}), injects itself, and hands its services to the code through statics.
 * <p>
 * Its fields are package-visible: its adapter (SDIApplication$$InjectAdapter) sets them.
 */
public class SDIApplication extends JDHDaggerApplication {

//	Constants

    /**
     * The private preferences' keys of the user's OAuth access token.
     */
    public static final String PREFERENCE_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String PREFERENCE_ACCESS_TOKEN_SECRET = "ACCESS_TOKEN_SECRET";

    /**
     * The private preferences' key of the debug proxy switch.
     */
    public static final String PREFERENCE_DEBUG_PROXY_ENABLED = "debug_proxy_enabled";


//	Statics

    /**
     * The application context, set by the graph's static injection.
     */
    @Inject
    @InjectApplicationContext
    static Context sContext;

    private static SDIApplication sInstance;


//	Injected

    SDIStreamService mStreamService;
    SDIMediaServer mMediaServer;
    RequestQueue mVolleyRequestQueue;
    ImageLoader mVolleyImageLoader;
    SDIImageLoader mLegacyImageLoader;
    JSAMemoryBundleManager mMemoryBundleManager;
    SDIRuntimeConfig mRuntimeConfig;
    ObjectMapper mObjectMapper;
    Serializer mSerializer;
    SDIAnalyticsUtil.AnalyticsTracker mAnalyticsTracker;
    SDIPlayerServiceLauncher mPlayerServiceLauncher;
    SDIDatabaseJobLauncher mDatabaseJobLauncher;
    SDIDatabasePlaylistJobLauncher mDatabasePlaylistJobLauncher;
    SDIApplicationJobLauncher mApplicationJobLauncher;
    SDIDbHelper mDbHelper;
    Lazy<SDIDataHub> mDataHub;
    SDIApplicationModel mApplicationModel;
    SharedPreferences mPublicSharedPreferences;
    SharedPreferences mPrivateSharedPreferences;
    Provider<SCMServerUtil.OauthConsumer> mOauthConsumer;
    MediaRouteSelector mMediaRouteSelector;
    MediaRouter.Callback mMediaRouterCallback;
    KeyEvent.Callback mGlobalKeyEventCallback;
    Lazy<SDIDownloader> mDownloader;
    Lazy<SDIDownloadQueue> mDownloadQueue;
    Lazy<SDIDeviceState> mDeviceState;
    Lazy<EventBus> mEventBus;


//	Fields

    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private Handler mMainHandler;


//	Lifecycle

    public SDIApplication() {
        sInstance = this;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        // the graph injects the application here
        super.onCreate();

        // the manifest's theme, so that the application context (which jobs and services are
        // given) resolves the app's theme attributes, e.g. the notifications' icons and colour
        setTheme(getApplicationInfo().theme);

        // look for cast devices while the application runs
        MediaRouter.getInstance(this).addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

        // keep the storage folders' states current as storage is mounted and removed
        SDIExternalStorageUtil.startWatchingExternalStorage(this);

        // the downloader starts its pool when made: downloads queued before resume
        mDownloader.get();

        // the alarms (the locker sync), as after a boot
        SDIAlarmUtil.scheduleAlarms(this);

        // the country the shop is shown for, looked up in the background while none is stored
        if (getPreferencesModel().getCountryCode() == null) {
            new JSABackgroundJobAsyncTask<String>(new SDIDetermineCountryCodeJob(), this, new Bundle()) {
            }.execute();
        }
    }

    /**
     * The graph: the core module (with the server and remote media modules it includes) and the
     * user interface's module; subclasses add the application's own.
     */
    @Override
    protected Object[] getModules() {
        return getModuleList().toArray();
    }

    /**
     * @return The modules of the graph. Modules whose adapter has no {@code newModule()} are
     * listed as instances.
     */
    protected List<Object> getModuleList() {
        return new ArrayList<Object>(Arrays.asList(new SDICoreModule(this), new SDIRemoteMediaModule(this)));
    }


//	Instance, context, graph

    public static SDIApplication getInstance() {
        return sInstance;
    }

    /**
     * @return The application context: the graph's, once injected, else the application itself.
     */
    public static Context getAppContext() {
        return sContext != null ? sContext : sInstance;
    }

    public static ObjectGraph getObjectGraph() {
        return sInstance.getApplicationObjectGraph();
    }


//	Debug

    /**
     * @return Whether this is a debuggable build (the manifest's android:debuggable).
     */
    public static boolean isDebugMode() {
        return sInstance != null && (sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * @return Whether the server requests of a debug build go through the debug proxy.
     */
    public static boolean isProxyEnabled() {
        return isDebugMode() && getPrivateSharedPreferences().getBoolean(PREFERENCE_DEBUG_PROXY_ENABLED, false);
    }


//	Database

    public static SDIDbHelper getDatabaseHelper() {
        return sInstance.mDbHelper;
    }

    public static SQLiteDatabase getReadableDatabase() {
        return getDatabaseHelper().getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return getDatabaseHelper().getWritableDatabase();
    }

    /**
     * Forgets the state kept in memory about the library (the models' cached data), ahead of a
     * reset of the database.
     */
    public static void resetState() {
        getApplicationModel().clearCachedData();
        getDownloadQueue().setDirty(true);
    }


//	Models

    public static SDIApplicationModel getApplicationModel() {
        return sInstance.mApplicationModel;
    }

    /**
     * @return The settings.
     */
    public static SDIPreferencesModel getPreferencesModel() {
        return getApplicationModel().getPreferencesModel();
    }


//	OAuth

    /**
     * @return The OAuth consumer's key and secret (the partner's, once known).
     */
    public static JSATuple<String, String> getOAuthConsumerCredentials() {
        return sInstance.mOauthConsumer.get().getCredentials();
    }

    /**
     * @return The signed-in user's OAuth access token and its secret; null when no user is signed
     * in (the locker sync and the playlist sync check for that).
     */
    public static JSATuple<String, String> getUserAccessToken() {
        final SharedPreferences preferences = getPrivateSharedPreferences();
        if (preferences.getString(PREFERENCE_ACCESS_TOKEN, null) == null) {
            return null;
        }
        return new JSATuple<String, String>(preferences.getString(PREFERENCE_ACCESS_TOKEN, null), preferences.getString(PREFERENCE_ACCESS_TOKEN_SECRET, null));
    }

    /**
     * @return The partner's consumer key and secret, or the app's own consumer's when no partner
     * has been set.
     */
    public static JSATuple<String, String> getPartnerCredentials() {
        final SharedPreferences preferences = getPrivateSharedPreferences();
        final String key = preferences.getString(SDICoreModule.PREFERENCE_PARTNER_CONSUMER_KEY, null);
        final String secret = preferences.getString(SDICoreModule.PREFERENCE_PARTNER_CONSUMER_SECRET, null);
        if (key == null || secret == null) {
            return getOAuthConsumerCredentials();
        }
        return new JSATuple<String, String>(key, secret);
    }

    /**
     * Stores the partner's consumer, which then signs the requests in place of the app's own.
     */
    public static void setPartnerCredentials(final String consumerKey, final String consumerSecret) {
        getPrivateSharedPreferences().edit()
                .putString(SDICoreModule.PREFERENCE_PARTNER_CONSUMER_KEY, consumerKey)
                .putString(SDICoreModule.PREFERENCE_PARTNER_CONSUMER_SECRET, consumerSecret)
                .apply();
    }

    /**
     * Stores the partner code, with the time it was stored.
     */
    public static void setPartnerCode(final String partnerCode) {
        SDIUiShopHelper.savePartnerCode(getPrivateSharedPreferences(), partnerCode);
    }


//	Shared preferences

    /**
     * @return The user's settings.
     */
    public static SharedPreferences getPublicSharedPreferences() {
        return sInstance.mPublicSharedPreferences;
    }

    /**
     * @return The application's own state.
     */
    public static SharedPreferences getPrivateSharedPreferences() {
        return sInstance.mPrivateSharedPreferences;
    }


//	Services

    public static Serializer getSerializer() {
        return sInstance.mSerializer;
    }

    public static ObjectMapper getObjectMapper() {
        return sInstance.mObjectMapper;
    }

    public static RequestQueue getRequestQueue() {
        return sInstance.mVolleyRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        return sInstance.mVolleyImageLoader;
    }

    public static JSAMemoryBundleManager getMemoryBundleManager() {
        return sInstance.mMemoryBundleManager;
    }

    public static SDIAnalyticsUtil.AnalyticsTracker getAnalyticsTracker() {
        return sInstance.mAnalyticsTracker;
    }

    public static SDIDownloadQueue getDownloadQueue() {
        return sInstance.mDownloadQueue.get();
    }

    public static SDIDownloader getDownloader() {
        return sInstance.mDownloader.get();
    }

    public static SDIDataHub getDataHub() {
        return sInstance.mDataHub.get();
    }

    public static SDIDeviceState getDeviceState() {
        return sInstance.mDeviceState.get();
    }

    public static SDIRuntimeConfig getRuntimeConfig() {
        return sInstance.mRuntimeConfig;
    }


//	Sync

    /**
     * Queues a sync of the user's locker into the database.
     *
     * @param force Whether to sync even if the locker has not changed.
     */
    public static void startLockerSync(final boolean force) {
        sInstance.mDataHub.get().syncLockerTracks(force);
    }

    /**
     * Queues a scan of the music on the device into the database.
     *
     * @param force Whether to scan every track, changed or not.
     */
    public static void scanLocalMusic(final boolean force) {
        sInstance.mDataHub.get().syncLocalTracks(force);
    }

    /**
     * Cancels the locker syncs queued or running.
     */
    public static void cancelLockerSync() {
        sInstance.mDataHub.get().cancelLockerSync();
    }


//	Update

    /**
     * The broadcast sent once an update check has completed.
     */
    public static final String ACTION_UPDATE_CHECK_COMPLETE = "uk.co.braratra.android.library.update.UPDATE_CHECK_COMPLETE";

    /**
     * Tells the application's screens that the update check has completed (the public
     * preference "admin_pref_update_available" tells whether an update waits).
     */
    public static void onUpdateCheckComplete() {
        sInstance.sendBroadcast(new Intent(ACTION_UPDATE_CHECK_COMPLETE).setPackage(sInstance.getPackageName()));
    }


//	Sharing

    /**
     * @return The message an item is shared with: "check out (title) on (the application)".
     */
    public static String getShareMessage(final String title) {
        return sInstance.getString(R.string.sdi_share_message, title, sInstance.getString(R.string.app_name));
    }


//	User interface

    /**
     * @return The size of the cover images, in pixels.
     */
    public static int getCoverImageSize() {
        return sInstance.getResources().getDimensionPixelSize(R.dimen.sdi_cover_image_size);
    }

    /**
     * @return A handler on the application's background thread.
     */
    public static synchronized Handler getBackgroundHandler() {
        if (sInstance.mBackgroundHandler == null) {
            sInstance.mBackgroundThread = new HandlerThread("sdi_background");
            sInstance.mBackgroundThread.start();
            sInstance.mBackgroundHandler = new Handler(sInstance.mBackgroundThread.getLooper());
        }
        return sInstance.mBackgroundHandler;
    }

    /**
     * Shows a toast, from any thread.
     */
    public static void showToast(final int resId, final int length) {
        showToast(sInstance.getString(resId), length, 0L);
    }

    /**
     * Shows a toast after a delay, from any thread.
     *
     * @param delay The delay, in milliseconds.
     */
    public static void showToast(final String text, final int length, final long delay) {
        synchronized (SDIApplication.class) {
            if (sInstance.mMainHandler == null) {
                sInstance.mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sInstance.mMainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(sInstance, text, length).show();
            }
        }, delay);
    }
}
