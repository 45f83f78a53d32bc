/*
 * Dependency-injection binding that fills in the fields of an existing
 * SDIDatabasePlaylistJobLauncher rather than constructing one. attach must run first so the Linker
 * can resolve both dependency bindings. injectMembers then sets mDbHelper and passes the launcher
 * to the binding that injects the members it inherits from JSABackgroundJobLauncher.
 */
package uk.co.braratra.android.library.eo.database.job.playlist.launcher;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.background.JSABackgroundJobLauncher;

import uk.co.braratra.android.library.eo.SDIDbHelper;

public final class SDIDatabasePlaylistJobLauncher$$InjectAdapter
extends Binding<SDIDatabasePlaylistJobLauncher>
implements MembersInjector<SDIDatabasePlaylistJobLauncher> {
    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<JSABackgroundJobLauncher> launcherBinding;

    public SDIDatabasePlaylistJobLauncher$$InjectAdapter() {
        // The provide key is null and only a members key is given, so this binding injects members
        // only; false marks it as not a singleton.
        super(null, "members/uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher", false, SDIDatabasePlaylistJobLauncher.class);
    }

    @Override
    public void attach(Linker linker) {
        this.dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIDatabasePlaylistJobLauncher.class, this.getClass().getClassLoader());
        this.launcherBinding = (Binding<JSABackgroundJobLauncher>) linker.requestBinding("members/nz.co.jsalibrary.android.background.JSABackgroundJobLauncher", SDIDatabasePlaylistJobLauncher.class, this.getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIDatabasePlaylistJobLauncher launcher) {
        launcher.mDbHelper = (SDIDbHelper)this.dbHelperBinding.get();
        // Delegates injection of the fields declared on the JSABackgroundJobLauncher supertype.
        this.launcherBinding.injectMembers(launcher);
    }
}
