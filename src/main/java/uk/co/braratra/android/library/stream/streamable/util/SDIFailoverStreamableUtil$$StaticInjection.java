/*
 * Fills the static portal field of SDIFailoverStreamableUtil from the dependency graph. The Linker
 * calls attach first to resolve the portal binding. inject then copies that binding's value into
 * the static field, so every instance shares one portal.
 */
package uk.co.braratra.android.library.stream.streamable.util;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;

public final class SDIFailoverStreamableUtil$$StaticInjection extends StaticInjection {
    private Binding<SDIDatabaseCacheTrackPortal> databaseCacheTrackPortalBinding;

    public void attach(Linker linker) {
        // Requests the portal by its fully qualified key, naming SDIFailoverStreamableUtil as the
        // requester and resolving through this adapter's class loader.
        this.databaseCacheTrackPortalBinding = (Binding<SDIDatabaseCacheTrackPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal", SDIFailoverStreamableUtil.class, getClass().getClassLoader());
    }

    public void inject() {
        // Relies on attach having run first, since the binding field is only set there.
        SDIFailoverStreamableUtil.sDatabaseCacheTrackPortal = (SDIDatabaseCacheTrackPortal) this.databaseCacheTrackPortalBinding.get();
    }
}
