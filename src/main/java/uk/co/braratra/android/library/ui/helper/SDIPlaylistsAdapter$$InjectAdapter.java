/*
 * Injects the playlist portal into an existing SDIPlaylistsAdapter and then runs the member
 * injection of its JSACustomArrayAdapter superclass. attach must be called before injectMembers,
 * because it asks the linker for both bindings that injectMembers uses. The portal field is
 * assigned first, and the superclass's members are injected after it.
 */
package uk.co.braratra.android.library.ui.helper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;

import uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal;

/**
 * A class containing injection logic for SDIPlaylistsAdapter
 */
public final class SDIPlaylistsAdapter$$InjectAdapter extends Binding<SDIPlaylistsAdapter>
        implements MembersInjector<SDIPlaylistsAdapter> {
    private Binding<SDIPlaylistPortal> playlistPortalBinding;
    private Binding<JSACustomArrayAdapter> adapterBinding;

    public SDIPlaylistsAdapter$$InjectAdapter() {
        // Only the members key is given and the provide key is null, so this binding fills fields
        // of instances that already exist and never constructs one.
        super(null, "members/uk.co.braratra.android.library.ui.helper.SDIPlaylistsAdapter", false, SDIPlaylistsAdapter.class);
    }

    @Override public void attach(Linker linker) {
        playlistPortalBinding = (Binding<SDIPlaylistPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal", SDIPlaylistsAdapter.class, getClass().getClassLoader());
        adapterBinding = (Binding<JSACustomArrayAdapter>) linker.requestBinding("members/nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter", SDIPlaylistsAdapter.class, getClass().getClassLoader(), false, true);
    }

    @Override public void injectMembers(SDIPlaylistsAdapter object) {
        object.mPlaylistPortal = playlistPortalBinding.get();
        // The superclass's fields are injected through its own members binding, after this class's
        // field.
        adapterBinding.injectMembers(object);
    }
}
