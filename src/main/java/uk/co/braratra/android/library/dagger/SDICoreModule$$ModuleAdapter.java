/*
 * Registers the bindings of SDICoreModule with a Dagger 1 object graph. The adapter declares which
 * classes the graph may inject, which classes receive static injection and which modules it pulls
 * in, then hands the graph one binding object per provider method. Each binding looks up its
 * dependencies by string key in attach and, when asked for a value, passes the resolved instances
 * to the matching method on the one shared module instance. Many types come in pairs: a "default"
 * binding adds one prioritised candidate to a named set, and the plain binding builds the type
 * from the SDICoreModule$Injected binding. Linking must finish, with every attach run, before any
 * get is called.
 */
package uk.co.braratra.android.library.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent.Callback;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;
import nz.co.jsalibrary.android.log.JSALogger;
import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.os.JSAMemoryBundleManager;
import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.datahub.SDIDataHubCallbacks;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.datahub.SDINetworkHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.application.job.SDIDetermineCountryCodeJob;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.model.SDIStreamModel;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistCloudTrack;
import uk.co.braratra.android.library.playlist.SDIPlaylistTrackBipolarValues;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamable.util.SDIFailoverStreamableUtil;
import uk.co.braratra.android.library.stream.streamable.util.SDIStreamableUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil.AnalyticsTracker;
import uk.co.braratra.android.library.util.SDIXmlUtil;
import uk.co.braratra.commons.module.SCMCoreModule;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil.OauthConsumer;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * Dagger 1 finds this class from the module's class name plus the $$ModuleAdapter suffix, so
 * renaming either class breaks the lookup. The type argument ties every binding below to
 * SDICoreModule.
 */
public final class SDICoreModule$$ModuleAdapter extends ModuleAdapter<SDICoreModule> {
  private static final String[] INJECTS = {
      "members/uk.co.braratra.android.library.SDIApplication",
      "members/uk.co.braratra.android.library.eo.application.job.playlist.SDISyncPlaylistsJob",
      "members/uk.co.braratra.android.library.eo.database.portal.SDIDatabasePlaylistPortal",
      "members/uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal",
      "members/uk.co.braratra.android.library.eo.application.job.SDIUpdateLoggedInUserIdJob",
      "members/uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher",
      "members/uk.co.braratra.android.library.eo.database.table.SDIDbCacheTrack",
      "members/uk.co.braratra.android.library.eo.server.job.SDIGetAlbumArtImageJob",
      "members/uk.co.braratra.android.library.eo.model.job.SDICacheStorageFolderStatesJob",
      "members/uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob",
      "members/uk.co.braratra.android.library.eo.database.job.SDIMoveCompleteDownloadTracksJob",
      "members/uk.co.braratra.android.library.eo.application.job.SDIUpdateCustomDownloadDirectoryJob",
      "members/uk.co.braratra.android.library.eo.application.job.SDIUpdateLockerTrackFileFormatsJob",
      "members/uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastMediaPlayer",
      "members/uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastKeyEventCallback",
      "members/uk.co.braratra.android.library.service.playerservice.remote.caskeid.SDICaskeidMediaPlayer",
      "members/uk.co.braratra.android.library.service.auto.SDIMediaBrowserServiceHelper",
      "members/uk.co.braratra.android.library.service.SDIPlayerService",
      "uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker",
      "members/uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher",
      "members/uk.co.braratra.android.library.SDIApplicationModel",
      "members/uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher",
      "members/uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher",
      "members/uk.co.braratra.android.library.eo.SDIDbHelper",
      "members/uk.co.braratra.android.library.imageloader.SDIImageLoader",
      "members/uk.co.braratra.android.library.stream.SDIMediaServer",
      "members/nz.co.jsalibrary.android.os.JSAMemoryBundleManager",
      "members/com.fasterxml.jackson.databind.ObjectMapper",
      "members/uk.co.braratra.android.library.service.SDIPlayerServiceLauncher",
      "uk.co.braratra.android.library.config.SDIRuntimeConfig",
      "org.simpleframework.xml.Serializer",
      "members/uk.co.braratra.android.library.stream.SDIStreamService",
      "members/com.android.volley.toolbox.ImageLoader",
      "members/com.android.volley.RequestQueue",
      "members/uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2RemoteControlService",
      "members/uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2RemoteControl",
      "members/uk.co.braratra.android.library.service.remoteservice.SDITransferPlaylistService",
      "members/uk.co.braratra.android.library.datahub.SDIDataHub$ObjectGraphDependencies",
      "members/uk.co.braratra.android.library.datahub.SDIDataHubCallbacks$ObjectGraphDependencies",
      "members/uk.co.braratra.android.library.datahub.SDINetworkHub",
      "members/uk.co.braratra.android.library.datahub.SDIDatabaseHub",
      "members/uk.co.braratra.android.library.SDIReferralBroadcastReceiver",
      "members/uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem",
      "members/uk.co.braratra.android.library.eo.SDITrack$TaggedTrack",
      "members/uk.co.braratra.android.library.dagger.SDICoreModule$Injected",
      "members/uk.co.braratra.android.library.eo.server.job.SDISearchShopJob",
      "members/uk.co.braratra.android.library.eo.server.job.SDIGetReleaseInformationJob",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
      SDIApplication.class,
      SDIPlaylistTrackBipolarValues.class,
      SDIDetermineCountryCodeJob.class,
      SDIFailoverStreamableUtil.class,
      SDIMediaServer.class,
      SDIStreamableUtil.class,
      SDIPlayableDataPlaylistCloudTrack.class,
      SDIXmlUtil.class,
      SDIDownloadTrackJob.class,
  };

  /**
   * Modules merged into the same graph. Their bindings answer requestBinding calls made here just
   * as this module's own bindings do. Keys that this adapter never binds, such as the plain
   * com.android.volley.RequestQueue and org.simpleframework.xml.Serializer, must be supplied by
   * these modules or by another module in the graph.
   */
  private static final Class<?>[] INCLUDES = {
      SCMCoreModule.class,
      SDIRemoteMediaModule.class,
  };

  /**
   * Arguments in order: the module class, INJECTS, STATIC_INJECTIONS, and overrides=false, so
   * these bindings cannot replace others under the same key. Then INCLUDES, complete=true, under
   * which validation expects every dependency to resolve from this module and its includes, and
   * library=true, under which bindings that no entry point uses are not reported.
   */
  public SDICoreModule$$ModuleAdapter() {
    super(SDICoreModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * The graph calls this with the module instance it was built from, and each adapter keeps that
   * same instance, so all provider methods see the same module state. contributeProvidesBinding
   * registers one binding for a key. SetBinding.add instead appends a contributor to the set bound
   * under the given key, so other modules can add entries to the same named set. Lookup is by
   * exact string, so each key here must match the requestBinding strings character for character.
   */
  @Override public void getBindings(BindingsGroup map, SDICoreModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    // Context is bound twice, unqualified and under InjectApplicationContext. These keys are
    // distinct. Every Context dependency requested in this adapter uses the unqualified key.
    map.contributeProvidesBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.event.EventBus", new ProvideEventBusProvidesAdapter(module));
    // The set key is Set<JDHPrioritisedObject<JSATicketMaster>>, but the adapter's own key is the
    // element type. When the set is built, the single object returned is therefore added as one
    // element.
    SetBinding.add(map, "@javax.inject.Named(value=ticket_master)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.ticket.JSATicketMaster>>", new ProvideDefaultTicketMasterProvidesAdapter(module));
    // The plain JSATicketMaster binding does not depend on the ticket_master set key in this
    // adapter. It is built from the Injected binding instead.
    map.contributeProvidesBinding("nz.co.jsalibrary.android.ticket.JSATicketMaster", new ProvideTicketMasterProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=job_manager)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.birbit.android.jobqueue.JobManager>>", new ProvideDefaultJobManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.birbit.android.jobqueue.JobManager", new ProvideJobManagerProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=data_hub)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDataHub>>", new ProvideDefaultDataHubProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.datahub.SDIDataHub", new ProvideDataHubProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=data_hub_callbacks)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDataHubCallbacks>>", new ProvideDefaultDataHubCallbacksProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.datahub.SDIDataHubCallbacks", new ProvideDataHubCallbacksProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=network_hub)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDINetworkHub>>", new ProvideDefaultNetworkHubProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.datahub.SDINetworkHub", new ProvideNetworkHubProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=database_hub)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDatabaseHub>>", new ProvideDefaultDatabaseHubProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.datahub.SDIDatabaseHub", new ProvideDatabaseHubProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=downloader)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.download.SDIDownloader>>", new ProvideDefaultDownloaderProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.download.SDIDownloader", new ProvideDownloaderProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=download_queue)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.download.SDIDownloadQueue>>", new ProvideDefaultDownloadQueueProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", new ProvideDownloadQueueProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=sd_logger)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.playback.logger.SDLogger>>", new ProvideDefaultLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.playback.logger.SDLogger", new ProvideLoggerProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=jsa_logger)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.log.JSALogger>>", new ProvideDefaultJsaLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("nz.co.jsalibrary.android.log.JSALogger", new ProvideJsaLoggerProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=device_state)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.state.SDIDeviceState>>", new ProvideDefaultDeviceStateProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.state.SDIDeviceState", new ProvideDeviceStateProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=oauth_consumer)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer>>", new ProvideDefaultOauthConsumerProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", new ProvideOauthConsumerProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.commons.module.core.SCMServerConfig", new ProvideServerConfigProvidesAdapter(module));
    // Only a request_queue set element is contributed in this method, with no plain RequestQueue
    // binding registered. The Volley ImageLoader binding asks for the unqualified RequestQueue
    // key, which must be resolved elsewhere in the graph.
    SetBinding.add(map, "@javax.inject.Named(value=request_queue)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.android.volley.RequestQueue>>", new ProvideVolleyRequestQueueProvidesAdapter(module));
    map.contributeProvidesBinding("nz.co.jsalibrary.android.os.JSAMemoryBundleManager", new ProvideMemoryBundleManagerProvidesAdapter(module));
    // This adapter's own key equals the set key. When the runtime_config set is built, every
    // element of the returned Set is added rather than the Set itself becoming one element.
    SetBinding.add(map, "@javax.inject.Named(value=runtime_config)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.config.SDIRuntimeConfig>>", new ProvideDefaultRuntimeConfigProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", new ProvideRuntimeConfigProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.stream.SDIMediaServer", new ProvideMediaServerProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.stream.SDIStreamService", new ProvideStreamServiceProvidesAdapter(module));
    // The Named("gear") key and the unqualified key below are different keys for SDIRemoteControl,
    // so both bindings coexist. A consumer receives the gear binding only by adding the same
    // @Named qualifier.
    map.contributeProvidesBinding("@javax.inject.Named(value=gear)/uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl", new ProvideGear2RemoteControlProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl", new ProvideRemoteControlProvidesAdapter(module));
    SetBinding.add(map, "@javax.inject.Named(value=application_model_root)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.model.JSAModel>>", new ProvideDefaultRootApplicationModelProvidesAdapter(module));
    // The root model is bound only under the InjectApplicationModel qualifier.
    // SDIApplicationModel, SDIPlayerModel and SDIStreamModel below all request this qualified key,
    // never an unqualified JSAModel.
    map.contributeProvidesBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", new ProvideRootApplicationModelProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.SDIApplicationModel", new ProvideApplicationModelProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.model.SDIPlayerModel", new ProvidePlayerModelProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.model.SDIStreamModel", new ProvideStreamModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.android.volley.toolbox.ImageLoader", new ProvideVolleyImageLoaderProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", new ProvideAnalyticsTrackerProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.imageloader.SDIImageLoader", new ProvideLegacyImageLoaderProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.eo.SDIDbHelper", new ProvideDbHelperProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal", new ProvidePlaylistPortalProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", new ProvideStorageFolderPortalProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal", new ProvideCacheTrackPortalProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher", new ProvideDatabaseJobLauncherProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher", new ProvideDatabasePlaylistJobLauncherProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", new ProvidePlayerServiceLauncherProvidesAdapter(module));
    map.contributeProvidesBinding("uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher", new ProvideApplicationJobLauncherProvidesAdapter(module));
    // Two SharedPreferences bindings are separated only by their qualifier annotations. The
    // downloader and OAuth consumer defaults request the private one.
    map.contributeProvidesBinding("@uk.co.braratra.android.library.dagger.InjectPrivateSharedPreferences()/android.content.SharedPreferences", new ProvidePrivateSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("@uk.co.braratra.android.library.dagger.InjectPublicSharedPreferences()/android.content.SharedPreferences", new ProvidePublicSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("android.view.KeyEvent$Callback", new ProvideGlobalKeyEventCallbackProvidesAdapter(module));
    // Most plain bindings above take their only argument from this key. It must stay registered
    // for those bindings to link.
    map.contributeProvidesBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", new ProvideInjectedProvidesAdapter(module));
  }

  /**
   * Binding for the unqualified Context. The super arguments are the key, the singleton flag, and
   * the module class and method names that describe the binding. With singleton true, the linker
   * caches the first result, so provideContext runs at most once per graph.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    /**
     * Set once from getBindings; every adapter holds the same module object.
     */
    private final SDICoreModule module;

    public ProvideContextProvidesAdapter(SDICoreModule module) {
      super("android.content.Context", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideContext");
      this.module = module;
      // Library bindings are exempt from the unused-binding check, so an entry nothing requests
      // does not fail validation.
      setLibrary(true);
    }

    @Override
    public Context get() {
      // No attach override is needed because provideContext takes no parameters; the value comes
      // straight from the module.
      return module.provideContext();
    }
  }

  /**
   * Same shape as the plain Context binding but under the InjectApplicationContext key. Only
   * consumers annotated with that qualifier reach provideApplicationContext.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final SDICoreModule module;

    public ProvideApplicationContextProvidesAdapter(SDICoreModule module) {
      super("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideApplicationContext();
    }
  }

  /**
   * Singleton EventBus. The ticket master default below requests it, so the candidate and every
   * other EventBus consumer in the graph share one bus.
   */
  public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<EventBus>
      implements Provider<EventBus> {
    private final SDICoreModule module;

    public ProvideEventBusProvidesAdapter(SDICoreModule module) {
      super("de.greenrobot.event.EventBus", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideEventBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public EventBus get() {
      return module.provideEventBus();
    }
  }

  /**
   * Contributes one prioritised JSATicketMaster candidate to the ticket_master set, built from the
   * EventBus binding.
   */
  public static final class ProvideDefaultTicketMasterProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<JSATicketMaster>>
      implements Provider<JDHPrioritisedObject<JSATicketMaster>> {
    private final SDICoreModule module;

    /**
     * Null until attach runs. Calling get before linking would throw a NullPointerException.
     */
    private Binding<EventBus> eventBusBinding;

    public ProvideDefaultTicketMasterProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=ticket_master)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.ticket.JSATicketMaster>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultTicketMaster");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The key string alone decides which binding comes back, and the cast is unchecked, so a key
      // naming another type would fail only when get uses the value. SDICoreModule is named as the
      // requester for error messages, and this class's loader is used to load the binding for the
      // key. The returned binding may still be unlinked; the linker completes it before any get.
      eventBusBinding = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<JSATicketMaster> get() {
      // Resolves the EventBus on each call, but that binding is a singleton, and this adapter is
      // itself a singleton, so provideDefaultTicketMaster runs once per graph.
      return module.provideDefaultTicketMaster(eventBusBinding.get());
    }
  }

  /**
   * Produces the plain JSATicketMaster from the SDICoreModule$Injected binding. This adapter never
   * reads the ticket_master set itself.
   */
  public static final class ProvideTicketMasterProvidesAdapter extends ProvidesBinding<JSATicketMaster>
      implements Provider<JSATicketMaster> {
    private final SDICoreModule module;

    /**
     * Linked to the Injected binding, which is a singleton, so every plain binding that holds such
     * a field receives the same Injected instance.
     */
    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideTicketMasterProvidesAdapter(SDICoreModule module) {
      super("nz.co.jsalibrary.android.ticket.JSATicketMaster", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideTicketMaster");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JSATicketMaster get() {
      // Example: the first request for JSATicketMaster finds no cached value, resolves Injected
      // (built once), calls provideTicketMaster with it, and caches the result. Later requests
      // return the cached object without calling the module again.
      return module.provideTicketMaster(injectedBinding.get());
    }
  }

  /**
   * Contributes one prioritised JobManager candidate to the job_manager set. The candidate is
   * built from the unqualified Context.
   */
  public static final class ProvideDefaultJobManagerProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<JobManager>>
      implements Provider<JDHPrioritisedObject<JobManager>> {
    private final SDICoreModule module;

    private Binding<Context> contextBinding;

    public ProvideDefaultJobManagerProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=job_manager)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.birbit.android.jobqueue.JobManager>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultJobManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the unqualified Context key, not the InjectApplicationContext one, so it receives
      // whatever provideContext returns.
      contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<JobManager> get() {
      // Both this adapter and the Context binding are singletons, so provideDefaultJobManager is
      // called at most once per graph.
      return module.provideDefaultJobManager(contextBinding.get());
    }
  }

  /**
   * Plain JobManager binding; it depends only on Injected, like the other plain bindings that are
   * paired with a named set.
   */
  public static final class ProvideJobManagerProvidesAdapter extends ProvidesBinding<JobManager>
      implements Provider<JobManager> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideJobManagerProvidesAdapter(SDICoreModule module) {
      super("com.birbit.android.jobqueue.JobManager", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideJobManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JobManager get() {
      // The first caller triggers provideJobManager, and the singleton wrapper hands every later
      // caller that same JobManager.
      return module.provideJobManager(injectedBinding.get());
    }
  }

  /**
   * Candidate for the data_hub set, made from the unqualified Context.
   */
  public static final class ProvideDefaultDataHubProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDIDataHub>>
      implements Provider<JDHPrioritisedObject<SDIDataHub>> {
    private final SDICoreModule module;

    private Binding<Context> contextBinding;

    public ProvideDefaultDataHubProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=data_hub)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDataHub>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultDataHub");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<SDIDataHub> get() {
      // Called once per graph because the binding is a singleton; the Context passed in is the
      // cached result of provideContext.
      return module.provideDefaultDataHub(contextBinding.get());
    }
  }

  /**
   * Plain SDIDataHub, built through provideDataHub from the shared Injected instance.
   */
  public static final class ProvideDataHubProvidesAdapter extends ProvidesBinding<SDIDataHub>
      implements Provider<SDIDataHub> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideDataHubProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.datahub.SDIDataHub", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDataHub");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIDataHub get() {
      // Requests for SDIDataHub resolve here; the data_hub set key is only reached by consumers
      // that ask for that named set.
      return module.provideDataHub(injectedBinding.get());
    }
  }

  /**
   * Candidate for the data_hub_callbacks set, built from the unqualified Context like the other
   * hub defaults.
   */
  public static final class ProvideDefaultDataHubCallbacksProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDIDataHubCallbacks>>
      implements Provider<JDHPrioritisedObject<SDIDataHubCallbacks>> {
    private final SDICoreModule module;

    private Binding<Context> contextBinding;

    public ProvideDefaultDataHubCallbacksProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=data_hub_callbacks)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDataHubCallbacks>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultDataHubCallbacks");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<SDIDataHubCallbacks> get() {
      return module.provideDefaultDataHubCallbacks(contextBinding.get());
    }
  }

  /**
   * Plain SDIDataHubCallbacks binding backed by Injected.
   */
  public static final class ProvideDataHubCallbacksProvidesAdapter extends ProvidesBinding<SDIDataHubCallbacks>
      implements Provider<SDIDataHubCallbacks> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideDataHubCallbacksProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.datahub.SDIDataHubCallbacks", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDataHubCallbacks");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIDataHubCallbacks get() {
      return module.provideDataHubCallbacks(injectedBinding.get());
    }
  }

  /**
   * Candidate for the network_hub set; it takes the unqualified Context as its only dependency.
   */
  public static final class ProvideDefaultNetworkHubProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDINetworkHub>>
      implements Provider<JDHPrioritisedObject<SDINetworkHub>> {
    private final SDICoreModule module;

    private Binding<Context> contextBinding;

    public ProvideDefaultNetworkHubProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=network_hub)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDINetworkHub>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultNetworkHub");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<SDINetworkHub> get() {
      return module.provideDefaultNetworkHub(contextBinding.get());
    }
  }

  /**
   * Plain SDINetworkHub, resolved through provideNetworkHub and the shared Injected instance.
   */
  public static final class ProvideNetworkHubProvidesAdapter extends ProvidesBinding<SDINetworkHub>
      implements Provider<SDINetworkHub> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideNetworkHubProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.datahub.SDINetworkHub", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideNetworkHub");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDINetworkHub get() {
      return module.provideNetworkHub(injectedBinding.get());
    }
  }

  /**
   * Candidate for the database_hub set, built from the unqualified Context.
   */
  public static final class ProvideDefaultDatabaseHubProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDIDatabaseHub>>
      implements Provider<JDHPrioritisedObject<SDIDatabaseHub>> {
    private final SDICoreModule module;

    private Binding<Context> contextBinding;

    public ProvideDefaultDatabaseHubProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=database_hub)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDatabaseHub>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultDatabaseHub");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<SDIDatabaseHub> get() {
      return module.provideDefaultDatabaseHub(contextBinding.get());
    }
  }

  /**
   * Plain SDIDatabaseHub binding backed by Injected; it is a singleton like the other hub
   * bindings.
   */
  public static final class ProvideDatabaseHubProvidesAdapter extends ProvidesBinding<SDIDatabaseHub>
      implements Provider<SDIDatabaseHub> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideDatabaseHubProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.datahub.SDIDatabaseHub", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDatabaseHub");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIDatabaseHub get() {
      return module.provideDatabaseHub(injectedBinding.get());
    }
  }

  /**
   * Candidate for the downloader set. It needs the plain download queue, the private preferences
   * and the SDLogger. Building it therefore pulls provideDownloadQueue, and through it Injected,
   * before provideDefaultDownloader runs.
   */
  public static final class ProvideDefaultDownloaderProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDIDownloader>>
      implements Provider<JDHPrioritisedObject<SDIDownloader>> {
    private final SDICoreModule module;

    /**
     * Plain SDIDownloadQueue key, not the download_queue set element, so this receives the queue
     * built by provideDownloadQueue.
     */
    private Binding<SDIDownloadQueue> downloadQueueBinding;
    private Binding<SharedPreferences> sharedPreferencesBinding;
    private Binding<SDLogger> loggerBinding;

    public ProvideDefaultDownloaderProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=downloader)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.download.SDIDownloader>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDICoreModule.class, getClass().getClassLoader());
      // Uses the InjectPrivateSharedPreferences key. Switching to the public key would hand the
      // downloader the other preferences binding.
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("@uk.co.braratra.android.library.dagger.InjectPrivateSharedPreferences()/android.content.SharedPreferences", SDICoreModule.class, getClass().getClassLoader());
      loggerBinding = (Binding<SDLogger>) linker.requestBinding("uk.co.braratra.playback.logger.SDLogger", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<SDIDownloader> get() {
      // Argument order must match the provideDefaultDownloader signature: queue, preferences,
      // logger. Each of the three is a singleton, so repeated gets would pass identical objects.
      return module.provideDefaultDownloader(downloadQueueBinding.get(), sharedPreferencesBinding.get(), loggerBinding.get());
    }
  }

  /**
   * Plain SDIDownloader binding; it resolves through Injected, not through the downloader set key.
   */
  public static final class ProvideDownloaderProvidesAdapter extends ProvidesBinding<SDIDownloader>
      implements Provider<SDIDownloader> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideDownloaderProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.download.SDIDownloader", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIDownloader get() {
      return module.provideDownloader(injectedBinding.get());
    }
  }

  /**
   * Candidate for the download_queue set. It has six dependencies, and the cache-track portal, the
   * storage-folder portal and this adapter all share the DbHelper singleton.
   */
  public static final class ProvideDefaultDownloadQueueProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDIDownloadQueue>>
      implements Provider<JDHPrioritisedObject<SDIDownloadQueue>> {
    private final SDICoreModule module;

    private Binding<Context> contextBinding;
    private Binding<SDLogger> loggerBinding;
    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<SDIDatabaseCacheTrackPortal> cacheTrackPortalBinding;
    private Binding<SDIDatabaseStorageFolderPortal> storageFolderPortalBinding;
    /**
     * Plain SDIDeviceState key, resolved through provideDeviceState and Injected rather than
     * through the device_state set.
     */
    private Binding<SDIDeviceState> deviceStateBinding;

    public ProvideDefaultDownloadQueueProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=download_queue)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.download.SDIDownloadQueue>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultDownloadQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The six requests only record dependencies; none is resolved until get, which means the
      // order of these lines does not affect construction order.
      contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", SDICoreModule.class, getClass().getClassLoader());
      loggerBinding = (Binding<SDLogger>) linker.requestBinding("uk.co.braratra.playback.logger.SDLogger", SDICoreModule.class, getClass().getClassLoader());
      dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDICoreModule.class, getClass().getClassLoader());
      cacheTrackPortalBinding = (Binding<SDIDatabaseCacheTrackPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal", SDICoreModule.class, getClass().getClassLoader());
      storageFolderPortalBinding = (Binding<SDIDatabaseStorageFolderPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", SDICoreModule.class, getClass().getClassLoader());
      deviceStateBinding = (Binding<SDIDeviceState>) linker.requestBinding("uk.co.braratra.android.library.state.SDIDeviceState", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<SDIDownloadQueue> get() {
      // Arguments follow the parameter order of provideDefaultDownloadQueue: context, logger, db
      // helper, cache-track portal, storage-folder portal, device state. Example: the cache-track
      // portal is itself built from the DbHelper and the storage-folder portal. Because all three
      // are singletons, the queue and that portal hold the very same DbHelper and folder portal.
      return module.provideDefaultDownloadQueue(contextBinding.get(), loggerBinding.get(), dbHelperBinding.get(), cacheTrackPortalBinding.get(), storageFolderPortalBinding.get(), deviceStateBinding.get());
    }
  }

  /**
   * Plain SDIDownloadQueue; the downloader default above depends on this binding.
   */
  public static final class ProvideDownloadQueueProvidesAdapter extends ProvidesBinding<SDIDownloadQueue>
      implements Provider<SDIDownloadQueue> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideDownloadQueueProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.download.SDIDownloadQueue", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDownloadQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIDownloadQueue get() {
      return module.provideDownloadQueue(injectedBinding.get());
    }
  }

  /**
   * Candidate for the sd_logger set. It has no dependencies, so no attach override is needed.
   */
  public static final class ProvideDefaultLoggerProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDLogger>>
      implements Provider<JDHPrioritisedObject<SDLogger>> {
    private final SDICoreModule module;

    public ProvideDefaultLoggerProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=sd_logger)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.playback.logger.SDLogger>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JDHPrioritisedObject<SDLogger> get() {
      return module.provideDefaultLogger();
    }
  }

  /**
   * Plain SDLogger, resolved through Injected. The downloader and download-queue defaults request
   * this key.
   */
  public static final class ProvideLoggerProvidesAdapter extends ProvidesBinding<SDLogger>
      implements Provider<SDLogger> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideLoggerProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.playback.logger.SDLogger", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDLogger get() {
      return module.provideLogger(injectedBinding.get());
    }
  }

  /**
   * Candidate for the jsa_logger set, built with no dependencies.
   */
  public static final class ProvideDefaultJsaLoggerProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<JSALogger>>
      implements Provider<JDHPrioritisedObject<JSALogger>> {
    private final SDICoreModule module;

    public ProvideDefaultJsaLoggerProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=jsa_logger)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.log.JSALogger>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultJsaLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JDHPrioritisedObject<JSALogger> get() {
      return module.provideDefaultJsaLogger();
    }
  }

  /**
   * Plain JSALogger binding backed by Injected; it is a singleton like its siblings.
   */
  public static final class ProvideJsaLoggerProvidesAdapter extends ProvidesBinding<JSALogger>
      implements Provider<JSALogger> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideJsaLoggerProvidesAdapter(SDICoreModule module) {
      super("nz.co.jsalibrary.android.log.JSALogger", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideJsaLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JSALogger get() {
      return module.provideJsaLogger(injectedBinding.get());
    }
  }

  /**
   * Candidate for the device_state set, built with no dependencies.
   */
  public static final class ProvideDefaultDeviceStateProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDIDeviceState>>
      implements Provider<JDHPrioritisedObject<SDIDeviceState>> {
    private final SDICoreModule module;

    public ProvideDefaultDeviceStateProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=device_state)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.state.SDIDeviceState>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultDeviceState");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JDHPrioritisedObject<SDIDeviceState> get() {
      return module.provideDefaultDeviceState();
    }
  }

  /**
   * Plain SDIDeviceState; the download-queue default requests this key.
   */
  public static final class ProvideDeviceStateProvidesAdapter extends ProvidesBinding<SDIDeviceState>
      implements Provider<SDIDeviceState> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideDeviceStateProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.state.SDIDeviceState", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDeviceState");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIDeviceState get() {
      return module.provideDeviceState(injectedBinding.get());
    }
  }

  /**
   * Candidate for the oauth_consumer set, built from the plain runtime config and the private
   * preferences. The singleton flag is false, unlike almost every other binding here, so each get
   * calls provideDefaultOauthConsumer again and returns a fresh candidate.
   */
  public static final class ProvideDefaultOauthConsumerProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<OauthConsumer>>
      implements Provider<JDHPrioritisedObject<OauthConsumer>> {
    private final SDICoreModule module;

    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SharedPreferences> sharedPreferencesBinding;

    public ProvideDefaultOauthConsumerProvidesAdapter(SDICoreModule module) {
      // false in the singleton position is what disables caching for this binding.
      super("@javax.inject.Named(value=oauth_consumer)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer>", false, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultOauthConsumer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDICoreModule.class, getClass().getClassLoader());
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("@uk.co.braratra.android.library.dagger.InjectPrivateSharedPreferences()/android.content.SharedPreferences", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JDHPrioritisedObject<OauthConsumer> get() {
      // Example: if the oauth_consumer set is built twice, this method runs twice. Both calls
      // receive the same cached SDIRuntimeConfig and SharedPreferences, because those bindings are
      // singletons.
      return module.provideDefaultOauthConsumer(runtimeConfigBinding.get(), sharedPreferencesBinding.get());
    }
  }

  /**
   * Plain OauthConsumer, also unscoped, so every injection point causes a new provideOauthConsumer
   * call.
   */
  public static final class ProvideOauthConsumerProvidesAdapter extends ProvidesBinding<OauthConsumer>
      implements Provider<OauthConsumer> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideOauthConsumerProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", false, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideOauthConsumer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public OauthConsumer get() {
      // Example: two classes that inject OauthConsumer trigger two module calls. Both calls
      // receive the one cached Injected instance, so any difference between the results comes from
      // provideOauthConsumer.
      return module.provideOauthConsumer(injectedBinding.get());
    }
  }

  /**
   * Builds the SCMServerConfig from the plain SDIRuntimeConfig binding, which is itself produced
   * through Injected.
   */
  public static final class ProvideServerConfigProvidesAdapter extends ProvidesBinding<SCMServerConfig>
      implements Provider<SCMServerConfig> {
    private final SDICoreModule module;

    private Binding<SDIRuntimeConfig> runtimeConfigBinding;

    public ProvideServerConfigProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.commons.module.core.SCMServerConfig", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideServerConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SCMServerConfig get() {
      // Singleton, so the server config reflects the runtime config as it stood when this binding
      // was first requested.
      return module.provideServerConfig(runtimeConfigBinding.get());
    }
  }

  /**
   * Unlike the other default bindings, this returns a whole Set of prioritised configs under the
   * set key itself. Example: if provideDefaultRuntimeConfig returns two entries, the
   * runtime_config set gains both as separate elements.
   */
  public static final class ProvideDefaultRuntimeConfigProvidesAdapter extends ProvidesBinding<Set<JDHPrioritisedObject<SDIRuntimeConfig>>>
      implements Provider<Set<JDHPrioritisedObject<SDIRuntimeConfig>>> {
    private final SDICoreModule module;

    public ProvideDefaultRuntimeConfigProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=runtime_config)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.config.SDIRuntimeConfig>>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultRuntimeConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Set<JDHPrioritisedObject<SDIRuntimeConfig>> get() {
      return module.provideDefaultRuntimeConfig();
    }
  }

  /**
   * Plain SDIRuntimeConfig, backed by Injected. The server config, analytics tracker and OAuth
   * consumer default request this key, and it is also a bare INJECTS entry, so ObjectGraph.get can
   * return it.
   */
  public static final class ProvideRuntimeConfigProvidesAdapter extends ProvidesBinding<SDIRuntimeConfig>
      implements Provider<SDIRuntimeConfig> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideRuntimeConfigProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.config.SDIRuntimeConfig", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideRuntimeConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIRuntimeConfig get() {
      return module.provideRuntimeConfig(injectedBinding.get());
    }
  }

  /**
   * Single plain binding with no paired set. JSAMemoryBundleManager is also listed for members
   * injection, but a provided instance does not get its fields injected by Dagger.
   */
  public static final class ProvideMemoryBundleManagerProvidesAdapter extends ProvidesBinding<JSAMemoryBundleManager>
      implements Provider<JSAMemoryBundleManager> {
    private final SDICoreModule module;

    public ProvideMemoryBundleManagerProvidesAdapter(SDICoreModule module) {
      super("nz.co.jsalibrary.android.os.JSAMemoryBundleManager", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideMemoryBundleManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JSAMemoryBundleManager get() {
      return module.provideMemoryBundleManager();
    }
  }

  /**
   * Contributes only a prioritised RequestQueue to the request_queue set. No plain RequestQueue is
   * produced by this binding.
   */
  public static final class ProvideVolleyRequestQueueProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<RequestQueue>>
      implements Provider<JDHPrioritisedObject<RequestQueue>> {
    private final SDICoreModule module;

    public ProvideVolleyRequestQueueProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=request_queue)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.android.volley.RequestQueue>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideVolleyRequestQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JDHPrioritisedObject<RequestQueue> get() {
      return module.provideVolleyRequestQueue();
    }
  }

  /**
   * Builds the Volley ImageLoader from the unqualified RequestQueue key. That key is not one of
   * the bindings registered in getBindings, so the graph must supply it for linking to succeed.
   */
  public static final class ProvideVolleyImageLoaderProvidesAdapter extends ProvidesBinding<ImageLoader>
      implements Provider<ImageLoader> {
    private final SDICoreModule module;

    private Binding<RequestQueue> requestQueueBinding;

    public ProvideVolleyImageLoaderProvidesAdapter(SDICoreModule module) {
      super("com.android.volley.toolbox.ImageLoader", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideVolleyImageLoader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      requestQueueBinding = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public ImageLoader get() {
      // Singleton, so every consumer shares one ImageLoader built around the one RequestQueue it
      // was linked to.
      return module.provideVolleyImageLoader(requestQueueBinding.get());
    }
  }

  /**
   * The instance comes only from provideMediaServer, since Dagger does not inject members into
   * provider results. SDIMediaServer's listing in STATIC_INJECTIONS fills the class's static
   * fields separately, when injectStatics runs.
   */
  public static final class ProvideMediaServerProvidesAdapter extends ProvidesBinding<SDIMediaServer>
      implements Provider<SDIMediaServer> {
    private final SDICoreModule module;

    public ProvideMediaServerProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.stream.SDIMediaServer", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideMediaServer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIMediaServer get() {
      return module.provideMediaServer();
    }
  }

  /**
   * SDIStreamService binding with no dependencies. It is a singleton per graph, though the type is
   * also listed for members injection on other instances.
   */
  public static final class ProvideStreamServiceProvidesAdapter extends ProvidesBinding<SDIStreamService>
      implements Provider<SDIStreamService> {
    private final SDICoreModule module;

    public ProvideStreamServiceProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.stream.SDIStreamService", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideStreamService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIStreamService get() {
      return module.provideStreamService();
    }
  }

  /**
   * Bound under Named("gear"); consumers without that qualifier reach the unqualified binding
   * below instead.
   */
  public static final class ProvideGear2RemoteControlProvidesAdapter extends ProvidesBinding<SDIRemoteControl>
      implements Provider<SDIRemoteControl> {
    private final SDICoreModule module;

    public ProvideGear2RemoteControlProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=gear)/uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideGear2RemoteControl");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIRemoteControl get() {
      return module.provideGear2RemoteControl();
    }
  }

  /**
   * Unqualified SDIRemoteControl. It is a separate cached instance from the gear binding, even
   * though both share the same type.
   */
  public static final class ProvideRemoteControlProvidesAdapter extends ProvidesBinding<SDIRemoteControl>
      implements Provider<SDIRemoteControl> {
    private final SDICoreModule module;

    public ProvideRemoteControlProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideRemoteControl");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIRemoteControl get() {
      return module.provideRemoteControl();
    }
  }

  /**
   * Candidate for the application_model_root set, built with no dependencies.
   */
  public static final class ProvideDefaultRootApplicationModelProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<JSAModel>>
      implements Provider<JDHPrioritisedObject<JSAModel>> {
    private final SDICoreModule module;

    public ProvideDefaultRootApplicationModelProvidesAdapter(SDICoreModule module) {
      super("@javax.inject.Named(value=application_model_root)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.model.JSAModel>", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDefaultRootApplicationModel");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JDHPrioritisedObject<JSAModel> get() {
      return module.provideDefaultRootApplicationModel();
    }
  }

  /**
   * Produces the qualified root JSAModel through Injected. Being a singleton, it is the one root
   * object that the three model bindings below are built from.
   */
  public static final class ProvideRootApplicationModelProvidesAdapter extends ProvidesBinding<JSAModel>
      implements Provider<JSAModel> {
    private final SDICoreModule module;

    private Binding<SDICoreModule.Injected> injectedBinding;

    public ProvideRootApplicationModelProvidesAdapter(SDICoreModule module) {
      super("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideRootApplicationModel");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      injectedBinding = (Binding<SDICoreModule.Injected>) linker.requestBinding("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public JSAModel get() {
      return module.provideRootApplicationModel(injectedBinding.get());
    }
  }

  /**
   * SDIApplicationModel is derived from the qualified root model, so it depends on Injected
   * through that binding.
   */
  public static final class ProvideApplicationModelProvidesAdapter extends ProvidesBinding<SDIApplicationModel>
      implements Provider<SDIApplicationModel> {
    private final SDICoreModule module;

    private Binding<JSAModel> jsaModelBinding;

    public ProvideApplicationModelProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.SDIApplicationModel", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideApplicationModel");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      jsaModelBinding = (Binding<JSAModel>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIApplicationModel get() {
      // Example: the first request resolves the root model (calling provideRootApplicationModel
      // once), passes it here, and caches the application model. Later player or stream model
      // requests reuse the cached root instead of rebuilding it.
      return module.provideApplicationModel(jsaModelBinding.get());
    }
  }

  /**
   * SDIPlayerModel, also built from the shared root model instance.
   */
  public static final class ProvidePlayerModelProvidesAdapter extends ProvidesBinding<SDIPlayerModel>
      implements Provider<SDIPlayerModel> {
    private final SDICoreModule module;

    private Binding<JSAModel> jsaModelBinding;

    public ProvidePlayerModelProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.model.SDIPlayerModel", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "providePlayerModel");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      jsaModelBinding = (Binding<JSAModel>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIPlayerModel get() {
      return module.providePlayerModel(jsaModelBinding.get());
    }
  }

  /**
   * SDIStreamModel, the third model built from the same root.
   */
  public static final class ProvideStreamModelProvidesAdapter extends ProvidesBinding<SDIStreamModel>
      implements Provider<SDIStreamModel> {
    private final SDICoreModule module;

    private Binding<JSAModel> jsaModelBinding;

    public ProvideStreamModelProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.model.SDIStreamModel", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideStreamModel");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      jsaModelBinding = (Binding<JSAModel>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIStreamModel get() {
      return module.provideStreamModel(jsaModelBinding.get());
    }
  }

  /**
   * Key is SDIImageLoader; the method name provideLegacyImageLoader only labels the binding and
   * plays no part in lookup.
   */
  public static final class ProvideLegacyImageLoaderProvidesAdapter extends ProvidesBinding<SDIImageLoader>
      implements Provider<SDIImageLoader> {
    private final SDICoreModule module;

    public ProvideLegacyImageLoaderProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.imageloader.SDIImageLoader", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideLegacyImageLoader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIImageLoader get() {
      return module.provideLegacyImageLoader();
    }
  }

  /**
   * AnalyticsTracker depends on the plain runtime config. Because it is a bare INJECTS entry,
   * ObjectGraph.get can return this cached instance directly.
   */
  public static final class ProvideAnalyticsTrackerProvidesAdapter extends ProvidesBinding<AnalyticsTracker>
      implements Provider<AnalyticsTracker> {
    private final SDICoreModule module;

    private Binding<SDIRuntimeConfig> runtimeConfigBinding;

    public ProvideAnalyticsTrackerProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideAnalyticsTracker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public AnalyticsTracker get() {
      return module.provideAnalyticsTracker(runtimeConfigBinding.get());
    }
  }

  /**
   * DbHelper with no dependencies. As a singleton it is the single helper shared by both database
   * portals and the download-queue default.
   */
  public static final class ProvideDbHelperProvidesAdapter extends ProvidesBinding<SDIDbHelper>
      implements Provider<SDIDbHelper> {
    private final SDICoreModule module;

    public ProvideDbHelperProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.eo.SDIDbHelper", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDbHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIDbHelper get() {
      return module.provideDbHelper();
    }
  }

  /**
   * SDIPlaylistPortal is built with no dependencies; it does not receive the DbHelper through the
   * graph.
   */
  public static final class ProvidePlaylistPortalProvidesAdapter extends ProvidesBinding<SDIPlaylistPortal>
      implements Provider<SDIPlaylistPortal> {
    private final SDICoreModule module;

    public ProvidePlaylistPortalProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "providePlaylistPortal");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIPlaylistPortal get() {
      return module.providePlaylistPortal();
    }
  }

  /**
   * Storage-folder portal built from the shared DbHelper. The cache-track portal and the
   * download-queue default both request this binding.
   */
  public static final class ProvideStorageFolderPortalProvidesAdapter extends ProvidesBinding<SDIDatabaseStorageFolderPortal>
      implements Provider<SDIDatabaseStorageFolderPortal> {
    private final SDICoreModule module;

    private Binding<SDIDbHelper> dbHelperBinding;

    public ProvideStorageFolderPortalProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideStorageFolderPortal");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIDatabaseStorageFolderPortal get() {
      return module.provideStorageFolderPortal(dbHelperBinding.get());
    }
  }

  /**
   * Cache-track portal that depends on both the DbHelper and the storage-folder portal, so
   * building it first builds the DbHelper.
   */
  public static final class ProvideCacheTrackPortalProvidesAdapter extends ProvidesBinding<SDIDatabaseCacheTrackPortal>
      implements Provider<SDIDatabaseCacheTrackPortal> {
    private final SDICoreModule module;

    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<SDIDatabaseStorageFolderPortal> storageFolderPortalBinding;

    public ProvideCacheTrackPortalProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideCacheTrackPortal");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDICoreModule.class, getClass().getClassLoader());
      storageFolderPortalBinding = (Binding<SDIDatabaseStorageFolderPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", SDICoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIDatabaseCacheTrackPortal get() {
      // Argument order must match provideCacheTrackPortal: db helper, then storage-folder portal.
      // Both are singletons, so the portal shares them with the download queue.
      return module.provideCacheTrackPortal(dbHelperBinding.get(), storageFolderPortalBinding.get());
    }
  }

  /**
   * Database job launcher with no dependencies; it is also listed in INJECTS for members injection
   * on separately created instances.
   */
  public static final class ProvideDatabaseJobLauncherProvidesAdapter extends ProvidesBinding<SDIDatabaseJobLauncher>
      implements Provider<SDIDatabaseJobLauncher> {
    private final SDICoreModule module;

    public ProvideDatabaseJobLauncherProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDatabaseJobLauncher");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIDatabaseJobLauncher get() {
      return module.provideDatabaseJobLauncher();
    }
  }

  /**
   * Playlist job launcher binding with no dependencies, cached once per graph.
   */
  public static final class ProvideDatabasePlaylistJobLauncherProvidesAdapter extends ProvidesBinding<SDIDatabasePlaylistJobLauncher>
      implements Provider<SDIDatabasePlaylistJobLauncher> {
    private final SDICoreModule module;

    public ProvideDatabasePlaylistJobLauncherProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideDatabasePlaylistJobLauncher");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIDatabasePlaylistJobLauncher get() {
      return module.provideDatabasePlaylistJobLauncher();
    }
  }

  /**
   * Player service launcher binding; providePlayerServiceLauncher takes no parameters.
   */
  public static final class ProvidePlayerServiceLauncherProvidesAdapter extends ProvidesBinding<SDIPlayerServiceLauncher>
      implements Provider<SDIPlayerServiceLauncher> {
    private final SDICoreModule module;

    public ProvidePlayerServiceLauncherProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "providePlayerServiceLauncher");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIPlayerServiceLauncher get() {
      return module.providePlayerServiceLauncher();
    }
  }

  /**
   * Application job launcher binding with no dependencies.
   */
  public static final class ProvideApplicationJobLauncherProvidesAdapter extends ProvidesBinding<SDIApplicationJobLauncher>
      implements Provider<SDIApplicationJobLauncher> {
    private final SDICoreModule module;

    public ProvideApplicationJobLauncherProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideApplicationJobLauncher");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIApplicationJobLauncher get() {
      return module.provideApplicationJobLauncher();
    }
  }

  /**
   * Private preferences, requested by the downloader and OAuth consumer defaults. Provided once
   * per graph.
   */
  public static final class ProvidePrivateSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final SDICoreModule module;

    public ProvidePrivateSharedPreferencesProvidesAdapter(SDICoreModule module) {
      super("@uk.co.braratra.android.library.dagger.InjectPrivateSharedPreferences()/android.content.SharedPreferences", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "providePrivateSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SharedPreferences get() {
      return module.providePrivateSharedPreferences();
    }
  }

  /**
   * Public preferences under its own qualifier. No binding in this adapter requests it.
   */
  public static final class ProvidePublicSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final SDICoreModule module;

    public ProvidePublicSharedPreferencesProvidesAdapter(SDICoreModule module) {
      super("@uk.co.braratra.android.library.dagger.InjectPublicSharedPreferences()/android.content.SharedPreferences", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "providePublicSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SharedPreferences get() {
      return module.providePublicSharedPreferences();
    }
  }

  /**
   * Binds android.view.KeyEvent.Callback, imported here as Callback, so consumers inject it by
   * that interface type.
   */
  public static final class ProvideGlobalKeyEventCallbackProvidesAdapter extends ProvidesBinding<Callback>
      implements Provider<Callback> {
    private final SDICoreModule module;

    public ProvideGlobalKeyEventCallbackProvidesAdapter(SDICoreModule module) {
      super("android.view.KeyEvent$Callback", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideGlobalKeyEventCallback");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Callback get() {
      return module.provideGlobalKeyEventCallback();
    }
  }

  /**
   * Binds SDICoreModule.Injected with no dependencies declared here. Being a singleton, every
   * plain binding above that asks for Injected receives the same instance. The type is also listed
   * in INJECTS with a members key.
   */
  public static final class ProvideInjectedProvidesAdapter extends ProvidesBinding<SDICoreModule.Injected>
      implements Provider<SDICoreModule.Injected> {
    private final SDICoreModule module;

    public ProvideInjectedProvidesAdapter(SDICoreModule module) {
      super("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", true, "uk.co.braratra.android.library.dagger.SDICoreModule", "provideInjected");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDICoreModule.Injected get() {
      // Runs once per graph on first request, usually triggered by the first plain binding that
      // other code resolves.
      return module.provideInjected();
    }
  }
}
