/*
 * Builds and fills SDIMusicPlaylistFragment instances for Dagger's object graph. The linker calls
 * attach first, which requests one binding per injected fragment field plus a members binding for
 * the SDIActionModeRecyclerBaseFragment superclass. injectMembers then copies each binding's value
 * into the fragment and passes the same object to the superclass binding. get creates a fragment
 * with its no-argument constructor and runs injectMembers on it. The binding fields stay null
 * until attach runs, so injectMembers and get depend on attach having been called.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment;

/**
 *  A {@link Binding} providing dependency injection binding code for a {@link SDIMusicPlaylistFragment}.
 */
public final class SDIMusicPlaylistFragment$$InjectAdapter extends Binding<SDIMusicPlaylistFragment> implements Provider<SDIMusicPlaylistFragment>, MembersInjector<SDIMusicPlaylistFragment> {

	/**
	 *  Required Fields
	 */
	private Binding<SDIApplicationModel>                           modelBinding;
	/**
	 * Each binding field here is set in attach and read in injectMembers, so adding or removing an
	 * injected fragment field needs a matching change in both methods.
	 */
	private Binding<SDIDownloadQueue>                              downloadQueueBinding;
	private Binding<SDIDataHub>                                    dataHubBinding;
	private Binding<SDIDatabasePlaylistJobLauncher>                jobLauncherBinding;

	/**
	 *  Supertype binding
	 */
	private Binding<SDIActionModeRecyclerBaseFragment>             baseFragmentBinding;


	public SDIMusicPlaylistFragment$$InjectAdapter() {
		// The false argument marks this binding as not a singleton, so each get call builds a new
		// fragment. The members key lets other bindings request field injection only.
		super("uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistFragment", "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistFragment", false, SDIMusicPlaylistFragment.class);
	}

	/**
	 * Only the bindings are stored here. Their values are not read until injectMembers calls get
	 * on each one.
	 */
	@Override public void attach(Linker linker) {

		/**
		 *  Required Fields
		 */
		modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicPlaylistFragment.class, getClass().getClassLoader());
		downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIMusicPlaylistFragment.class, getClass().getClassLoader());
		dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIMusicPlaylistFragment.class, getClass().getClassLoader());
		jobLauncherBinding = (Binding<SDIDatabasePlaylistJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher", SDIMusicPlaylistFragment.class, getClass().getClassLoader());

		/**
		 *  Supertype binding
		 */
		baseFragmentBinding = (Binding<SDIActionModeRecyclerBaseFragment>)(Binding<?>)linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment", SDIMusicPlaylistFragment.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Sets the four fields declared on the fragment itself, then delegates to the superclass
	 * members binding so the inherited fields are filled on the same object.
	 */
	@Override public void injectMembers(SDIMusicPlaylistFragment object) {

		/**
		 *  Required Fields
		 */
		object.mModel = modelBinding.get();
		object.mDownloadQueue = downloadQueueBinding.get();
		object.mDataHub = dataHubBinding.get();
		object.mDatabasePlaylistJobLauncher = jobLauncherBinding.get();

		/**
		 *  Supertype binding
		 */
		baseFragmentBinding.injectMembers(object);
	}

	/**
	 * Since the binding is not a singleton, every call returns a separate, fully injected
	 * fragment.
	 */
	@Override public SDIMusicPlaylistFragment get() {
		/**
		 *  Use default constructor
		 */
		SDIMusicPlaylistFragment result = new SDIMusicPlaylistFragment();
		injectMembers(result);
		return result;
	}
}
