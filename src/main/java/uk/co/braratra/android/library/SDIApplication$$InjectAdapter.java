/*
 * Fills the injectable fields of an SDIApplication from a Dagger object graph. attach must be
 * called first: it asks the Linker for one Binding per dependency key and keeps each in a field.
 * injectMembers then reads a value from every binding and assigns it to the matching m-prefixed
 * field of the given application. Lazy and Provider dependencies are handed over as wrappers, so
 * the objects behind them are not built during injection. After its own fields, the adapter passes
 * the object to the member injector of JDHDaggerApplication so inherited fields are filled as
 * well.
 */
package uk.co.braratra.android.library;

import android.content.SharedPreferences;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.application.JDHDaggerApplication;
import nz.co.jsalibrary.android.os.JSAMemoryBundleManager;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Because the constructor passes no provide key, the linker can use this binding only to fill the
 * fields of an SDIApplication that already exists, not to supply new instances.
 */
public final class SDIApplication$$InjectAdapter extends Binding<SDIApplication> implements MembersInjector<SDIApplication> {
    /**
     * Each Binding field is null until attach assigns it, so calling injectMembers on an adapter
     * that was never attached throws a NullPointerException at the first get.
     */
    private Binding<SDIStreamService> streamService;
    private Binding<SDIMediaServer> mediaServer;
    private Binding<RequestQueue> volleyRequestQueue;
    private Binding<ImageLoader> volleyImageLoader;
    private Binding<SDIImageLoader> legacyImageLoader;
    private Binding<JSAMemoryBundleManager> memoryBundleManager;
    private Binding<SDIRuntimeConfig> runtimeConfig;
    private Binding<ObjectMapper> objectMapper;
    private Binding<Serializer> serializer;
    private Binding<SDIAnalyticsUtil.AnalyticsTracker> analyticsTracker;
    private Binding<SDIPlayerServiceLauncher> playerServiceLauncher;
    private Binding<SDIDatabaseJobLauncher> databaseJobLauncher;
    private Binding<SDIDatabasePlaylistJobLauncher> databasePlaylistJobLauncher;
    private Binding<SDIApplicationJobLauncher> applicationJobLauncher;
    private Binding<SDIDbHelper> dbHelper;
    /**
     * Typed as a binding of Lazy, so the field receives a wrapper and the SDIDataHub itself is
     * created only when the application first calls get on it; the downloader, download queue,
     * device state and event bus fields below work the same way.
     */
    private Binding<Lazy<SDIDataHub>> dataHub;
    private Binding<SDIApplicationModel> applicationModel;
    /**
     * Both preference fields share the SharedPreferences type and differ only by the qualifier
     * annotation in their keys, so swapping the two key strings would silently swap the preference
     * stores.
     */
    private Binding<SharedPreferences> publicSharedPreferences;
    private Binding<SharedPreferences> privateSharedPreferences;
    /**
     * Holds a binding whose value is a Provider, letting the application ask for an OAuth consumer
     * at the time of use instead of receiving one fixed instance.
     */
    private Binding<Provider<SCMServerUtil.OauthConsumer>> oauthConsumerProvider;
    private Binding<MediaRouteSelector> mediaRouteSelector;
    private Binding<MediaRouter.Callback> mediaRouterCallback;
    private Binding<KeyEvent.Callback> globalKeyEventCallback;
    private Binding<Lazy<SDIDownloader>> downloader;
    private Binding<Lazy<SDIDownloadQueue>> downloadQueue;
    private Binding<Lazy<SDIDeviceState>> deviceState;
    private Binding<Lazy<EventBus>> eventBus;
    /**
     * Member injector of the superclass, used at the end of injectMembers to fill fields declared
     * on JDHDaggerApplication.
     */
    private Binding<JDHDaggerApplication> daggerApplication;


    public SDIApplication$$InjectAdapter() {
        // Arguments are the provide key (null here), the members key under which the linker
        // registers this adapter, false for a non-singleton binding, and SDIApplication.class as
        // the object named when resolution fails.
        super(null, "members/uk.co.braratra.android.library.SDIApplication", false, SDIApplication.class);
    }
    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override public void attach(Linker linker) {
        // Keys are fully qualified type names, using $ for nested types as in the AnalyticsTracker
        // and MediaRouter.Callback keys; since they are plain strings, a misspelt key is not
        // caught by the compiler and only shows up when the linker cannot resolve it.
        streamService = (Binding<SDIStreamService>) linker.requestBinding("uk.co.braratra.android.library.stream.SDIStreamService", SDIApplication.class, getClass().getClassLoader());
        mediaServer = (Binding<SDIMediaServer>) linker.requestBinding("uk.co.braratra.android.library.stream.SDIMediaServer", SDIApplication.class, getClass().getClassLoader());
        volleyRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", SDIApplication.class, getClass().getClassLoader());
        volleyImageLoader = (Binding<ImageLoader>) linker.requestBinding("com.android.volley.toolbox.ImageLoader", SDIApplication.class, getClass().getClassLoader());
        legacyImageLoader = (Binding<SDIImageLoader>) linker.requestBinding("uk.co.braratra.android.library.imageloader.SDIImageLoader", SDIApplication.class, getClass().getClassLoader());
        memoryBundleManager = (Binding<JSAMemoryBundleManager>) linker.requestBinding("nz.co.jsalibrary.android.os.JSAMemoryBundleManager", SDIApplication.class, getClass().getClassLoader());
        runtimeConfig = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIApplication.class, getClass().getClassLoader());
        objectMapper = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", SDIApplication.class, getClass().getClassLoader());
        serializer = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIApplication.class, getClass().getClassLoader());
        analyticsTracker = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIApplication.class, getClass().getClassLoader());
        playerServiceLauncher = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIApplication.class, getClass().getClassLoader());
        databaseJobLauncher = (Binding<SDIDatabaseJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher", SDIApplication.class, getClass().getClassLoader());
        databasePlaylistJobLauncher = (Binding<SDIDatabasePlaylistJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher", SDIApplication.class, getClass().getClassLoader());
        applicationJobLauncher = (Binding<SDIApplicationJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher", SDIApplication.class, getClass().getClassLoader());
        dbHelper = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIApplication.class, getClass().getClassLoader());
        // The key names dagger.Lazy around SDIDataHub, so the value this binding yields is the
        // Lazy wrapper rather than the hub.
        dataHub = (Binding<Lazy<SDIDataHub>>) linker.requestBinding("dagger.Lazy<uk.co.braratra.android.library.datahub.SDIDataHub>", SDIApplication.class, getClass().getClassLoader());
        applicationModel = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIApplication.class, getClass().getClassLoader());
        // Qualified keys take the form @annotation()/type, and the qualifier must match exactly
        // the one on whatever supplies the binding, or the linker will not find it.
        publicSharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@uk.co.braratra.android.library.dagger.InjectPublicSharedPreferences()/android.content.SharedPreferences", SDIApplication.class, getClass().getClassLoader());
        privateSharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@uk.co.braratra.android.library.dagger.InjectPrivateSharedPreferences()/android.content.SharedPreferences", SDIApplication.class, getClass().getClassLoader());
        // Keyed on javax.inject.Provider of the OAuth consumer type, so get on this binding
        // returns the Provider object rather than a consumer.
        oauthConsumerProvider = (Binding<Provider<SCMServerUtil.OauthConsumer>>) linker.requestBinding("javax.inject.Provider<uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer>", SDIApplication.class, getClass().getClassLoader());
        mediaRouteSelector = (Binding<MediaRouteSelector>) linker.requestBinding("android.support.v7.media.MediaRouteSelector", SDIApplication.class, getClass().getClassLoader());
        mediaRouterCallback = (Binding<MediaRouter.Callback>) linker.requestBinding("android.support.v7.media.MediaRouter$Callback", SDIApplication.class, getClass().getClassLoader());
        globalKeyEventCallback = (Binding<KeyEvent.Callback>) linker.requestBinding("android.view.KeyEvent$Callback", SDIApplication.class, getClass().getClassLoader());
        downloader = (Binding<Lazy<SDIDownloader>>) linker.requestBinding("dagger.Lazy<uk.co.braratra.android.library.download.SDIDownloader>", SDIApplication.class, getClass().getClassLoader());
        downloadQueue = (Binding<Lazy<SDIDownloadQueue>>) linker.requestBinding("dagger.Lazy<uk.co.braratra.android.library.download.SDIDownloadQueue>", SDIApplication.class, getClass().getClassLoader());
        deviceState = (Binding<Lazy<SDIDeviceState>>) linker.requestBinding("dagger.Lazy<uk.co.braratra.android.library.state.SDIDeviceState>", SDIApplication.class, getClass().getClassLoader());
        eventBus = (Binding<Lazy<EventBus>>) linker.requestBinding("dagger.Lazy<de.greenrobot.event.EventBus>", SDIApplication.class, getClass().getClassLoader());
        // The members/ prefix requests the member injector of JDHDaggerApplication rather than a
        // binding that supplies instances of it.
        daggerApplication = (Binding<JDHDaggerApplication>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.application.JDHDaggerApplication", SDIApplication.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Copies injectable dependencies to the given object.
     */
    @Override public void injectMembers(SDIApplication object) {
        // Fields are assigned in declaration order; each get may construct its dependency on the
        // spot, so a failure while building one dependency leaves the application with only the
        // fields before it set.
        object.mStreamService = streamService.get();
        object.mMediaServer = mediaServer.get();
        object.mVolleyRequestQueue = volleyRequestQueue.get();
        object.mVolleyImageLoader = volleyImageLoader.get();
        object.mLegacyImageLoader = legacyImageLoader.get();
        object.mMemoryBundleManager = memoryBundleManager.get();
        object.mRuntimeConfig = runtimeConfig.get();
        object.mObjectMapper = objectMapper.get();
        object.mSerializer = serializer.get();
        object.mAnalyticsTracker = analyticsTracker.get();
        object.mPlayerServiceLauncher = playerServiceLauncher.get();
        object.mDatabaseJobLauncher = databaseJobLauncher.get();
        object.mDatabasePlaylistJobLauncher = databasePlaylistJobLauncher.get();
        object.mApplicationJobLauncher = applicationJobLauncher.get();
        object.mDbHelper = dbHelper.get();
        // Assigns the Lazy wrapper; no SDIDataHub is built at this point.
        object.mDataHub = dataHub.get();
        object.mApplicationModel = applicationModel.get();
        object.mPublicSharedPreferences = publicSharedPreferences.get();
        object.mPrivateSharedPreferences = privateSharedPreferences.get();
        // mOauthConsumer receives the Provider itself, so each later get on it can yield a
        // consumer from the graph.
        object.mOauthConsumer = oauthConsumerProvider.get();
        object.mMediaRouteSelector = mediaRouteSelector.get();
        object.mMediaRouterCallback = mediaRouterCallback.get();
        object.mGlobalKeyEventCallback = globalKeyEventCallback.get();
        object.mDownloader = downloader.get();
        object.mDownloadQueue = downloadQueue.get();
        object.mDeviceState = deviceState.get();
        object.mEventBus = eventBus.get();
        // Runs after all of this class's own fields are set, so JDHDaggerApplication's injected
        // fields are filled last.
        daggerApplication.injectMembers(object);
    }

}
