/*
 * Fills three static fields of SDIMediaServer through dagger's static injection. attach requests
 * bindings for the cache track portal, the storage folder portal and the runtime config, each
 * keyed by its fully qualified class name, and inject then reads each binding into its field.
 * attach must run before inject, because inject dereferences binding fields that only attach sets.
 */
package uk.co.braratra.android.library.stream;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;

public final class SDIMediaServer$$StaticInjection
  extends StaticInjection
{
  private Binding<SDIDatabaseCacheTrackPortal> databaseCacheTrackPortalBinding;
  private Binding<SDIDatabaseStorageFolderPortal> storageFolderPortalBinding;
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  
  /**
   * Each request names SDIMediaServer as the class that needs the binding and passes the class
   * loader that loaded this injector.
   */
  public void attach(Linker paramLinker)
  {
    this.databaseCacheTrackPortalBinding = (Binding<SDIDatabaseCacheTrackPortal>)paramLinker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal", SDIMediaServer.class, getClass().getClassLoader());
    this.storageFolderPortalBinding = (Binding<SDIDatabaseStorageFolderPortal>)paramLinker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", SDIMediaServer.class, getClass().getClassLoader());
    this.runtimeConfigBinding = (Binding<SDIRuntimeConfig>)paramLinker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMediaServer.class, getClass().getClassLoader());
  }
  
  public void inject()
  {
    // The fields are written in sequence, so if a get call throws, earlier fields are already set
    // and later ones keep their old values.
    SDIMediaServer.sDatabaseCacheTrackPortal = (SDIDatabaseCacheTrackPortal)this.databaseCacheTrackPortalBinding.get();
    SDIMediaServer.sDatabaseStorageFolderPortal = (SDIDatabaseStorageFolderPortal)this.storageFolderPortalBinding.get();
    SDIMediaServer.sRuntimeConfig = (SDIRuntimeConfig)this.runtimeConfigBinding.get();
  }
}
