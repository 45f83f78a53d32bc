/*
 * Lets the dependency graph create and fill the nested rename-playlist dialog fragment. attach
 * fetches two bindings from the linker, and injectMembers copies their values into the dialog's
 * fields. get and newInstance create a dialog and inject it. attach must run first, since both
 * binding fields are null until it does.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;

public final class SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment$$InjectAdapter extends Binding<SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment> implements MembersInjector<SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment>, Provider<SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment> {
  private Binding<SDIDbHelper> dbHelperBinding;
  /**
   * Despite its name, this binding holds the database playlist job launcher and feeds
   * mDatabasePlaylistJobLauncher.
   */
  private Binding<SDIDatabasePlaylistJobLauncher> jobLauncherBinding;

  public SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment$$InjectAdapter() {
    // The nested class is keyed by its binary name with $, and the false flag marks the binding as
    // not a singleton, so each get() builds a new dialog.
    super("uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment", "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment", false, SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment.class);
  }

  @Override
  public SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment get() {
    return newInstance();
  }

  @Override
  public void attach(Linker linker) {
    dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment.class, getClass().getClassLoader());
    jobLauncherBinding = (Binding<SDIDatabasePlaylistJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher", SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment object) {
    object.mDbHelper = dbHelperBinding.get();
    object.mDatabasePlaylistJobLauncher = jobLauncherBinding.get();
  }

  public SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment newInstance() {
    SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment result = new SDIMusicPlaylistListFragment.RenamePlaylistDialogFragment();
    injectMembers(result);
    return result;
  }
}
