/*
 * Builds the library's core object graph from one application context, held in mContext. Each
 * service's default is wrapped with its priority and added to a named set; the Injected holder
 * reads those sets lazily; the plain provider returns the pick. The OAuth consumer is chosen again
 * on every request, so stored partner credentials take effect without a restart. The module also
 * builds a Volley queue that sends every URL through SCMServerConfig.resolveUrl, and a memory
 * image cache. It binds the private and public shared preferences, and one remote control that is
 * created once and then reused.
 */
package uk.co.braratra.android.library.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.view.KeyEvent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ManualProxyNetwork;
import com.birbit.android.jobqueue.JobHolder;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.JobQueue;
import com.birbit.android.jobqueue.QueueFactory;
import com.birbit.android.jobqueue.cachedQueue.CachedJobQueue;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.inMemoryQueue.SimpleInMemoryPriorityQueue;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext;
import nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel;
import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;
import nz.co.jsalibrary.android.log.JSALogger;
import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.os.JSAMemoryBundleManager;
import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.config.SDIRuntimeConfigImpl;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.datahub.SDIDataHubCallbacks;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.datahub.SDINetworkHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabasePlaylistPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.imageloader.SDIVolleyCache;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.model.SDIStreamModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastKeyEventCallback;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl;
import uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2RemoteControl;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.commons.module.SCMCoreModule;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;
import uk.co.braratra.playback.logger.SDAndroidLogger;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * The library's core module: the application's services, its models and its settings.
 * <p>
 * Most services come as a pair: a {@code provideDefaultX} offers this module's X, with
 * {@link #DEFAULT_PRIORITY}, to the {@code @Named("x")} set, where another module of the graph may
 * offer one of a higher priority; {@code provideX} hands out the one of the highest priority,
 * read through {@link Injected}. The running graph uses the module's adapter
 * (SDICoreModule$$ModuleAdapter), which has no {@code newModule()}: the application passes an
 * instance, made with its context.
 */
@Module(
        includes = {
                SCMCoreModule.class,
                SDIRemoteMediaModule.class
        },
        staticInjections = SDIApplication.class,
        complete = true,
        library = true
)
public class SDICoreModule {

//	Constants

    /**
     * The priority of this module's defaults.
     */
    public static final int DEFAULT_PRIORITY = 0;

    /**
     * The priority of this module's request queue, above the server module's default.
     */
    private static final int REQUEST_QUEUE_PRIORITY = 1;

    /**
     * The name of the private shared preferences.
     */
    private static final String PRIVATE_SHARED_PREFERENCES_NAME = "sdi_private_preferences";

    /**
     * The private preferences' keys of the partner's OAuth consumer, which replaces the app's own
     * consumer once the partner's details are known.
     */
    public static final String PREFERENCE_PARTNER_CONSUMER_KEY = "partner_consumer_key";
    // The partner consumer is used only when both keys hold a value. If just one is stored,
    // provideDefaultOauthConsumer falls back to the runtime config's consumer.
    public static final String PREFERENCE_PARTNER_CONSUMER_SECRET = "partner_consumer_secret";

    /**
     * The request queue's disk cache, under the application's cache folder.
     */
    private static final String REQUEST_QUEUE_CACHE_FOLDER_NAME = "volley";

    /**
     * The size of the image loader's memory cache, in bitmaps.
     */
    private static final int IMAGE_CACHE_SIZE = 48;


//	Fields

    private final Context mContext;

    // Filled lazily by getRemoteControl. Both remote control bindings return this one object.
    private SDIRemoteControl mRemoteControl;


//	Lifecycle

    /**
     * @param context The application's context.
     */
    public SDICoreModule(@NonNull final Context context) {
        // getApplicationContext can return null, so the given context is the fallback and mContext
        // is never null. Holding the application context means the module does not keep an
        // activity alive for as long as the graph lives.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }


//	Context

    @Provides
    @Singleton
    Context provideContext() {
        return mContext;
    }

    // Hands out the same mContext as provideContext, for injection points that carry the
    // @InjectApplicationContext qualifier.
    @Provides
    @Singleton
    @InjectApplicationContext
    Context provideApplicationContext() {
        return mContext;
    }


//	Event bus and ticket master

    @Provides
    @Singleton
    EventBus provideEventBus() {
        // Binds the process-wide default bus, so code that calls EventBus.getDefault() directly
        // posts to and hears from the same bus as injected code.
        return EventBus.getDefault();
    }

    @Provides(type = Provides.Type.SET)
    @Named("ticket_master")
    @Singleton
    JDHPrioritisedObject<JSATicketMaster> provideDefaultTicketMaster(final EventBus eventBus) {
        // The default ticket master is built on the graph's event bus.
        return new JDHPrioritisedObject<JSATicketMaster>(new JSATicketMaster(eventBus), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    JSATicketMaster provideTicketMaster(final Injected injected) {
        // The ticket master set is built only when a ticket master is first needed. Because this
        // method is a singleton, the pick is made once.
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mTicketMaster.get());
    }


//	Job manager

    @Provides(type = Provides.Type.SET)
    @Named("job_manager")
    @Singleton
    JDHPrioritisedObject<JobManager> provideDefaultJobManager(final Context context) {
        // Every JobManager built from this configuration shares the id given here.
        final Configuration configuration = new Configuration.Builder(context)
                .id("sdi_job_manager")
                .queueFactory(new QueueFactory() {

                    // The persistent queue sits on the same in-memory priority queue as the
                    // non-persistent one, so it keeps nothing beyond the process. Its insert
                    // override below refuses every job, so a job marked persistent fails when
                    // added rather than being queued.
                    @Override
                    public JobQueue createPersistentQueue(final Configuration configuration, final long sessionId) {
                        return new CachedJobQueue(new SimpleInMemoryPriorityQueue(configuration, sessionId)) {

                            /**
                             * Always throws IllegalStateException, so every holder passed to this
                             * override is rejected; the message quotes its id.
                             */
                            @Override
                            public boolean insert( @NonNull JobHolder jobHolder ) {
                                throw new IllegalStateException( "persistent jobs not supported: " + jobHolder.getId() );
                            }
                        };
                    }

                    @Override
                    public JobQueue createNonPersistent(final Configuration configuration, final long sessionId) {
                        // Non-persistent jobs are held here: an in-memory priority queue wrapped
                        // by CachedJobQueue, with no insert override.
                        return new CachedJobQueue(new SimpleInMemoryPriorityQueue(configuration, sessionId));
                    }
                })
                .build();
        // The set method is a singleton, so the graph builds one JobManager from this
        // configuration.
        return new JDHPrioritisedObject<JobManager>(new JobManager(configuration), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    JobManager provideJobManager(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mJobManager.get());
    }


//	Data hub

    @Provides(type = Provides.Type.SET)
    @Named("data_hub")
    @Singleton
    JDHPrioritisedObject<SDIDataHub> provideDefaultDataHub(final Context context) {
        // The data hub and its callbacks enter their sets as constructed. The network and database
        // hubs below go through JDHInjectUtil.inject first.
        return new JDHPrioritisedObject<SDIDataHub>(new SDIDataHub(context), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SDIDataHub provideDataHub(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mDataHub.get());
    }

    @Provides(type = Provides.Type.SET)
    @Named("data_hub_callbacks")
    @Singleton
    JDHPrioritisedObject<SDIDataHubCallbacks> provideDefaultDataHubCallbacks(final Context context) {
        return new JDHPrioritisedObject<SDIDataHubCallbacks>(new SDIDataHubCallbacks(context), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SDIDataHubCallbacks provideDataHubCallbacks(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mDataHubCallbacks.get());
    }

    @Provides(type = Provides.Type.SET)
    @Named("network_hub")
    @Singleton
    JDHPrioritisedObject<SDINetworkHub> provideDefaultNetworkHub(final Context context) {
        // The inject call's return value is the hub that is wrapped, so injection comes before the
        // hub enters the set.
        return new JDHPrioritisedObject<SDINetworkHub>(JDHInjectUtil.inject(context, new SDINetworkHub(context)), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SDINetworkHub provideNetworkHub(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mNetworkHub.get());
    }

    @Provides(type = Provides.Type.SET)
    @Named("database_hub")
    @Singleton
    JDHPrioritisedObject<SDIDatabaseHub> provideDefaultDatabaseHub(final Context context) {
        return new JDHPrioritisedObject<SDIDatabaseHub>(JDHInjectUtil.inject(context, new SDIDatabaseHub(context)), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SDIDatabaseHub provideDatabaseHub(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mDatabaseHub.get());
    }


//	Downloads

    @Provides(type = Provides.Type.SET)
    @Named("downloader")
    @Singleton
    JDHPrioritisedObject<SDIDownloader> provideDefaultDownloader(final SDIDownloadQueue downloadQueue, @InjectPrivateSharedPreferences final SharedPreferences sharedPreferences, final SDLogger logger) {
        // The queue passed in comes from provideDownloadQueue, so it is the highest priority
        // queue, not necessarily this module's default. The downloader keeps its own state in the
        // private preferences.
        return new JDHPrioritisedObject<SDIDownloader>(new SDIDownloader(mContext, downloadQueue, sharedPreferences, logger), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SDIDownloader provideDownloader(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mDownloader.get());
    }

    @Provides(type = Provides.Type.SET)
    @Named("download_queue")
    @Singleton
    JDHPrioritisedObject<SDIDownloadQueue> provideDefaultDownloadQueue(final Context context, final SDLogger logger, final SDIDbHelper dbHelper, final SDIDatabaseCacheTrackPortal cacheTrackPortal, final SDIDatabaseStorageFolderPortal storageFolderPortal, final SDIDeviceState deviceState) {
        // The device state and both portals are resolved from the graph: the device state is the
        // highest priority one, and the portals are the singleton helper-backed ones from the
        // Database section.
        return new JDHPrioritisedObject<SDIDownloadQueue>(new SDIDownloadQueue(context, logger, dbHelper, cacheTrackPortal, storageFolderPortal, deviceState), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SDIDownloadQueue provideDownloadQueue(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mDownloadQueue.get());
    }


//	Loggers

    @Provides(type = Provides.Type.SET)
    @Named("sd_logger")
    @Singleton
    JDHPrioritisedObject<SDLogger> provideDefaultLogger() {
        // The default logger writes through SDAndroidLogger. A module can replace it by adding a
        // logger above DEFAULT_PRIORITY.
        return new JDHPrioritisedObject<SDLogger>(new SDAndroidLogger(), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SDLogger provideLogger(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mSDLogger.get());
    }

    @Provides(type = Provides.Type.SET)
    @Named("jsa_logger")
    @Singleton
    JDHPrioritisedObject<JSALogger> provideDefaultJsaLogger() {
        return new JDHPrioritisedObject<JSALogger>(new JSALogger(), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    JSALogger provideJsaLogger(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mJSALogger.get());
    }


//	Device state

    @Provides(type = Provides.Type.SET)
    @Named("device_state")
    @Singleton
    JDHPrioritisedObject<SDIDeviceState> provideDefaultDeviceState() {
        // The default device state is built on mContext and not on an injected Context, although
        // both are the same object.
        return new JDHPrioritisedObject<SDIDeviceState>(new SDIDeviceState(mContext), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SDIDeviceState provideDeviceState(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mDeviceState.get());
    }


//	OAuth consumer

    /**
     * Not a singleton: the partner's consumer, once {@link SDIApplication#setPartnerCredentials}
     * has stored it, replaces the runtime config's own consumer.
     */
    @Provides(type = Provides.Type.SET)
    @Named("oauth_consumer")
    JDHPrioritisedObject<SCMServerUtil.OauthConsumer> provideDefaultOauthConsumer(final SDIRuntimeConfig runtimeConfig, @InjectPrivateSharedPreferences final SharedPreferences sharedPreferences) {
        // Both values are read from the private preferences each time this method runs. This
        // method is not scoped, so a new read happens for every request.
        final String partnerKey = sharedPreferences.getString(PREFERENCE_PARTNER_CONSUMER_KEY, null);
        final String partnerSecret = sharedPreferences.getString(PREFERENCE_PARTNER_CONSUMER_SECRET, null);
        // For example, if a key is stored but the secret is missing, the check fails and the
        // runtime config's consumer is used. If both are stored, the partner pair is used.
        final SCMServerUtil.OauthConsumer consumer = partnerKey != null && partnerSecret != null
                ? new SCMServerUtil.OauthConsumer(partnerKey, partnerSecret)
                : new SCMServerUtil.OauthConsumer(runtimeConfig.getOAuthConsumerKey(), runtimeConfig.getOAuthConsumerSecret());
        return new JDHPrioritisedObject<SCMServerUtil.OauthConsumer>(consumer, DEFAULT_PRIORITY);
    }

    @Provides
    SCMServerUtil.OauthConsumer provideOauthConsumer(final Injected injected) {
        // The first get returns the Provider, and calling get on the Provider builds the set
        // afresh. This reruns provideDefaultOauthConsumer, so credentials stored after startup are
        // seen by the next caller. This provider is unscoped too, so every injection makes its own
        // pick.
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mOauthConsumer.get().get());
    }


//	Server config

    @Provides
    @Singleton
    SCMServerConfig provideServerConfig(final SDIRuntimeConfig runtimeConfig) {
        // The API url is read once: this is a singleton, so a runtime config whose url changed
        // later would not be reflected here.
        return new SCMServerConfig(runtimeConfig.getApiUrl());
    }


//	Runtime config

    /**
     * Offers a whole set to the runtime_config set: the library's own config.
     */
    @Provides(type = Provides.Type.SET_VALUES)
    @Named("runtime_config")
    @Singleton
    Set<JDHPrioritisedObject<SDIRuntimeConfig>> provideDefaultRuntimeConfig() {
        // With SET_VALUES, each element of the returned set joins runtime_config, so this adds one
        // entry. A module that adds a config with a priority above 0 wins the pick.
        return Collections.singleton(new JDHPrioritisedObject<SDIRuntimeConfig>(new SDIRuntimeConfigImpl(mContext), DEFAULT_PRIORITY));
    }

    @Provides
    @Singleton
    SDIRuntimeConfig provideRuntimeConfig(final Injected injected) {
        // Delegates to Injected, so the graph and Injected.getRuntimeConfig choose the runtime
        // config in the same way.
        return injected.getRuntimeConfig();
    }


//	Memory bundles

    @Provides
    @Singleton
    JSAMemoryBundleManager provideMemoryBundleManager() {
        return new JSAMemoryBundleManager();
    }


//	Volley

    /**
     * Offers the request queue that caches on the disk (SDIVolleyCache), above the server
     * module's default queue.
     */
    @Provides(type = Provides.Type.SET)
    @Named("request_queue")
    @Singleton
    JDHPrioritisedObject<RequestQueue> provideVolleyRequestQueue() {
        // The queue is started inside createRequestQueue before it is wrapped, so consumers can
        // add requests at once.
        return new JDHPrioritisedObject<RequestQueue>(createRequestQueue(mContext), REQUEST_QUEUE_PRIORITY);
    }

    /**
     * @return A started request queue that caches on the disk.
     */
    public static RequestQueue createRequestQueue(final Context context) {
        // Responses are cached on disk in the "volley" folder under the cache dir, through
        // SDIVolleyCache. Requests go through HurlStack, then BasicNetwork, then
        // ManualProxyNetwork.
        final RequestQueue requestQueue = new RequestQueue(new SDIVolleyCache(context, new DiskBasedCache(new File(context.getCacheDir(), REQUEST_QUEUE_CACHE_FOLDER_NAME))), new ManualProxyNetwork(new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {

            @Override
            public String rewriteUrl(final String originalUrl) {
                // Every request's URL is resolved by the server config just before it is opened,
                // so callers can queue URLs built on the unresolved API url.
                return SCMServerConfig.resolveUrl(originalUrl);
            }
        }))));
        // Volley dispatches nothing until start is called; requests added to a queue that was
        // never started would wait forever.
        requestQueue.start();
        // Each call makes a new started queue with its own dispatchers, and every queue uses the
        // same disk cache folder.
        return requestQueue;
    }

    @Provides
    @Singleton
    ImageLoader provideVolleyImageLoader(final RequestQueue requestQueue) {
        // LruCache counts entries by default, so the cache holds 48 bitmaps whatever their byte
        // size. The 49th put evicts the least recently used one.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE);
        // The loader uses whichever RequestQueue the graph binds, and keeps decoded bitmaps in the
        // memory cache above.
        return new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

            @Override
            public Bitmap getBitmap(final String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(final String url, final Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }


//	Streaming

    @Provides
    @Singleton
    SDIMediaServer provideMediaServer() {
        // The media server is injected with the same application context it is built with.
        return JDHInjectUtil.inject(mContext, new SDIMediaServer(mContext));
    }

    @Provides
    @Singleton
    SDIStreamService provideStreamService() {
        return JDHInjectUtil.inject(mContext, new SDIStreamService(mContext));
    }


//	Remote control

    @Provides
    @Singleton
    @Named("gear")
    SDIRemoteControl provideGear2RemoteControl() {
        // The gear-named binding and the plain binding both return the object held by
        // getRemoteControl, so they never differ.
        return getRemoteControl();
    }

    /**
     * The app's one remote control is the Gear watch's.
     */
    @Provides
    @Singleton
    SDIRemoteControl provideRemoteControl() {
        return getRemoteControl();
    }

    // Synchronized on the module so the null check and the creation run as one step. Two bindings
    // resolved at once still get a single instance.
    private synchronized SDIRemoteControl getRemoteControl() {
        if (mRemoteControl == null) {
            // A Gear 2 remote control, injected before being stored.
            mRemoteControl = JDHInjectUtil.inject(mContext, new SDIGear2RemoteControl(mContext));
        }
        return mRemoteControl;
    }


//	Models

    @Provides(type = Provides.Type.SET)
    @Named("application_model_root")
    @Singleton
    JDHPrioritisedObject<JSAModel> provideDefaultRootApplicationModel() {
        // The default root model is built through the same static factory that callers outside the
        // graph use.
        return new JDHPrioritisedObject<JSAModel>(createApplicationModel(mContext), DEFAULT_PRIORITY);
    }

    /**
     * @return A new application model, its members injected.
     */
    public static SDIApplicationModel createApplicationModel(final Context context) {
        // Each call gives a new model, so calls outside the graph do not share the graph's root
        // model.
        return JDHInjectUtil.inject(context, new SDIApplicationModel());
    }

    @Provides
    @Singleton
    @InjectApplicationModel
    JSAModel provideRootApplicationModel(final Injected injected) {
        return injected.getRootApplicationModel();
    }

    @Provides
    @Singleton
    SDIApplicationModel provideApplicationModel(@InjectApplicationModel final JSAModel rootModel) {
        // The highest priority root model must be an SDIApplicationModel. Any other JSAModel
        // chosen there would make this cast throw ClassCastException.
        return (SDIApplicationModel) rootModel;
    }

    @Provides
    @Singleton
    SDIPlayerModel providePlayerModel(@InjectApplicationModel final JSAModel rootModel) {
        // The player model is the one the root model holds, so injected code and the root model
        // share it.
        return ((SDIApplicationModel) rootModel).getPlayerModel();
    }

    @Provides
    @Singleton
    SDIStreamModel provideStreamModel(@InjectApplicationModel final JSAModel rootModel) {
        // The stream model is taken from the root model in the same way.
        return ((SDIApplicationModel) rootModel).getStreamModel();
    }


//	Images

    @Provides
    @Singleton
    SDIImageLoader provideLegacyImageLoader() {
        return JDHInjectUtil.inject(mContext, new SDIImageLoader());
    }


//	Analytics

    @Provides
    @Singleton
    SDIAnalyticsUtil.AnalyticsTracker provideAnalyticsTracker(final SDIRuntimeConfig runtimeConfig) {
        // The tracker is built with the tracking id of the runtime config the graph chose.
        return new SDIAnalyticsUtil.AnalyticsTracker(mContext, runtimeConfig.getAnalyticsTrackingId());
    }


//	Database

    @Provides
    @Singleton
    SDIDbHelper provideDbHelper() {
        return JDHInjectUtil.inject(mContext, new SDIDbHelper(mContext));
    }

    @Provides
    @Singleton
    SDIPlaylistPortal providePlaylistPortal() {
        return JDHInjectUtil.inject(mContext, new SDIDatabasePlaylistPortal());
    }

    @Provides
    @Singleton
    SDIDatabaseStorageFolderPortal provideStorageFolderPortal(final SDIDbHelper dbHelper) {
        // The storage folder portal shares the singleton database helper with the cache track
        // portal and the download queue.
        return JDHInjectUtil.inject(mContext, new SDIDatabaseStorageFolderPortal(dbHelper));
    }

    @Provides
    @Singleton
    SDIDatabaseCacheTrackPortal provideCacheTrackPortal(final SDIDbHelper dbHelper, final SDIDatabaseStorageFolderPortal storageFolderPortal) {
        // Unlike its neighbours, this portal is not passed through JDHInjectUtil.inject; its
        // dependencies come only through the constructor.
        return new SDIDatabaseCacheTrackPortal(dbHelper, storageFolderPortal);
    }


//	Job launchers

    @Provides
    @Singleton
    SDIDatabaseJobLauncher provideDatabaseJobLauncher() {
        return JDHInjectUtil.inject(mContext, new SDIDatabaseJobLauncher(mContext));
    }

    @Provides
    @Singleton
    SDIDatabasePlaylistJobLauncher provideDatabasePlaylistJobLauncher() {
        return JDHInjectUtil.inject(mContext, new SDIDatabasePlaylistJobLauncher(mContext));
    }

    @Provides
    @Singleton
    SDIPlayerServiceLauncher providePlayerServiceLauncher() {
        return JDHInjectUtil.inject(mContext, new SDIPlayerServiceLauncher(mContext));
    }

    @Provides
    @Singleton
    SDIApplicationJobLauncher provideApplicationJobLauncher() {
        return JDHInjectUtil.inject(mContext, new SDIApplicationJobLauncher(mContext));
    }


//	Shared preferences

    @Provides
    @Singleton
    @InjectPrivateSharedPreferences
    SharedPreferences providePrivateSharedPreferences() {
        // A private file named by PRIVATE_SHARED_PREFERENCES_NAME. It holds the partner consumer
        // keys read by provideDefaultOauthConsumer and the downloader's state.
        return mContext.getSharedPreferences(PRIVATE_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    @InjectPublicSharedPreferences
    SharedPreferences providePublicSharedPreferences() {
        // The default shared preferences, the file that the preference framework's screens read
        // and write.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }


//	Key events

    /**
     * The key events every activity hands on: the volume keys move a cast device's volume.
     */
    @Provides
    @Singleton
    KeyEvent.Callback provideGlobalKeyEventCallback() {
        // Each activity hands key events to this callback, which is built on mContext and
        // injected.
        return JDHInjectUtil.inject(mContext, new SDIChromecastKeyEventCallback(mContext));
    }


//	Injected

    @Provides
    @Singleton
    Injected provideInjected() {
        // The inject call fills the Lazy fields. If they were not filled, they would be null, and
        // every provideX that reads Injected would throw NullPointerException.
        return JDHInjectUtil.inject(mContext, new Injected());
    }

    /**
     * The sets the module picks its objects from. Each set is lazy, so that nothing in it is made
     * before its object is first asked for.
     */
    public static class Injected {

        /**
         * Read by getRootApplicationModel.
         */
        @Inject
        @Named("application_model_root")
        Lazy<Set<JDHPrioritisedObject<JSAModel>>> mApplicationModelRoot;

        /**
         * Read by getRuntimeConfig.
         */
        @Inject
        @Named("runtime_config")
        Lazy<Set<JDHPrioritisedObject<SDIRuntimeConfig>>> mRuntimeConfig;

        /**
         * The hub sets are read once each by their singleton providers, and dagger.Lazy keeps the
         * set after its first get.
         */
        @Inject
        @Named("data_hub")
        Lazy<Set<JDHPrioritisedObject<SDIDataHub>>> mDataHub;

        @Inject
        @Named("data_hub_callbacks")
        Lazy<Set<JDHPrioritisedObject<SDIDataHubCallbacks>>> mDataHubCallbacks;

        @Inject
        @Named("network_hub")
        Lazy<Set<JDHPrioritisedObject<SDINetworkHub>>> mNetworkHub;

        @Inject
        @Named("database_hub")
        Lazy<Set<JDHPrioritisedObject<SDIDatabaseHub>>> mDatabaseHub;

        @Inject
        @Named("downloader")
        Lazy<Set<JDHPrioritisedObject<SDIDownloader>>> mDownloader;

        @Inject
        @Named("download_queue")
        Lazy<Set<JDHPrioritisedObject<SDIDownloadQueue>>> mDownloadQueue;

        /**
         * A provider under the lazy: the consumer set is read afresh each time.
         */
        @Inject
        @Named("oauth_consumer")
        Lazy<Provider<Set<JDHPrioritisedObject<SCMServerUtil.OauthConsumer>>>> mOauthConsumer;

        /**
         * Two logger sets are kept apart: the playback SDLogger and the JSA library's logger have
         * separate names and separate priorities.
         */
        @Inject
        @Named("sd_logger")
        Lazy<Set<JDHPrioritisedObject<SDLogger>>> mSDLogger;

        @Inject
        @Named("jsa_logger")
        Lazy<Set<JDHPrioritisedObject<JSALogger>>> mJSALogger;

        @Inject
        @Named("device_state")
        Lazy<Set<JDHPrioritisedObject<SDIDeviceState>>> mDeviceState;

        /**
         * Read by provideTicketMaster. The event bus inside the ticket master is built only when
         * this set is first read.
         */
        @Inject
        @Named("ticket_master")
        Lazy<Set<JDHPrioritisedObject<JSATicketMaster>>> mTicketMaster;

        @Inject
        @Named("job_manager")
        Lazy<Set<JDHPrioritisedObject<JobManager>>> mJobManager;

        /**
         * @return The runtime config of the highest priority.
         */
        public SDIRuntimeConfig getRuntimeConfig() {
            // Used both by provideRuntimeConfig and by any caller that holds Injected, so both see
            // the same pick.
            return JDHPrioritisedObject.getHighestPriorityObject(mRuntimeConfig.get());
        }

        /**
         * @return The root application model of the highest priority.
         */
        public JSAModel getRootApplicationModel() {
            // The result must be an SDIApplicationModel for provideApplicationModel and the model
            // providers to cast it.
            return JDHPrioritisedObject.getHighestPriorityObject(mApplicationModelRoot.get());
        }
    }
}
