/*
 * Sets the static portal field on SDIStreamableUtil from the object graph. attach must run before
 * inject, because inject reads the binding that attach resolves and would otherwise dereference
 * null.
 */
package uk.co.braratra.android.library.stream.streamable.util;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;

public final class SDIStreamableUtil$$StaticInjection extends StaticInjection {

    private Binding<SDIDatabaseStorageFolderPortal> databaseStorageFolderPortalBinding;

    @Override
    public void attach(Linker linker) {
        // The binding is looked up by the portal's type key, naming SDIStreamableUtil as the
        // requester and using this class's loader.
        databaseStorageFolderPortalBinding = (Binding<SDIDatabaseStorageFolderPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", SDIStreamableUtil.class, getClass().getClassLoader());
    }

    @Override
    public void inject() {
        // Each inject call overwrites the static field shared by all SDIStreamableUtil code.
        SDIStreamableUtil.sDatabaseStorageFolderPortal = databaseStorageFolderPortalBinding.get();
    }
}
