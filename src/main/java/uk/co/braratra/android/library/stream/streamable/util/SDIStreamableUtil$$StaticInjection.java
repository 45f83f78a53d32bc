package uk.co.braratra.android.library.stream.streamable.util;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;

/**
 * Fills SDIStreamableUtil's static portal field, so that field must stay static and visible within
 * this package.
 */
public final class SDIStreamableUtil$$StaticInjection extends StaticInjection {

    private Binding<SDIDatabaseStorageFolderPortal> databaseStorageFolderPortalBinding;

    @Override
    public void a(Linker linker) {
        databaseStorageFolderPortalBinding = linker.a("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", SDIStreamableUtil.class, getClass().getClassLoader());
    }

    @Override
    public void a() {
        SDIStreamableUtil.sDatabaseStorageFolderPortal = databaseStorageFolderPortalBinding.a();
    }
}
