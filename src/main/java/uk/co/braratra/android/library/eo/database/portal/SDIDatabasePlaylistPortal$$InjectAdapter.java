/*
 * Supplies Dagger member injection for SDIDatabasePlaylistPortal: attach looks up the bindings for
 * its two dependencies through the Linker, and injectMembers later copies their values into the
 * target's fields. attach must run before injectMembers, or the binding fields are still null when
 * read.
 */
package uk.co.braratra.android.library.eo.database.portal;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;

public final class SDIDatabasePlaylistPortal$$InjectAdapter extends Binding<SDIDatabasePlaylistPortal> implements MembersInjector<SDIDatabasePlaylistPortal> {
    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<SDIApplicationModel> applicationModelBinding;

    public SDIDatabasePlaylistPortal$$InjectAdapter() {
        // The null provide key means this binding offers no instances of its own and only fills
        // fields; the members key names the target class, and it is not a singleton.
        super(null, "members/uk.co.braratra.android.library.eo.database.portal.SDIDatabasePlaylistPortal", false, SDIDatabasePlaylistPortal.class);
    }

    @Override // dagger.internal.Binding
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Dependencies are requested by fully qualified class name, and the portal class is passed
        // as the type that needs them.
        this.dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIDatabasePlaylistPortal.class, getClass().getClassLoader());
        this.applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIDatabasePlaylistPortal.class, getClass().getClassLoader());
    }

    @Override // dagger.MembersInjector, dagger.internal.Binding
    public void injectMembers(SDIDatabasePlaylistPortal object) {
        // The fields are assigned directly, so they must stay visible to this package-level
        // adapter.
        object.mDbHelper = this.dbHelperBinding.get();
        object.mApplicationModel = this.applicationModelBinding.get();
    }
}
