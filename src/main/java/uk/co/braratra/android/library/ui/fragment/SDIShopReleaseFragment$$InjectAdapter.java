/*
 * Dagger adapter that builds and field-injects SDIShopReleaseFragment. attach looks up one binding
 * per dependency through the Linker. injectMembers copies each binding's value into the fragment's
 * fields, then hands off to the superclass's members binding. get creates a fragment and injects
 * it. attach must run before either injection method, since the binding fields stay null until
 * then.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment;

public final class SDIShopReleaseFragment$$InjectAdapter extends Binding<SDIShopReleaseFragment> implements MembersInjector<SDIShopReleaseFragment>, Provider<SDIShopReleaseFragment> {

	private Binding<SDIApplicationModel> applicationModelBinding;
	private Binding<SDIDownloadQueue> downloadQueueBinding;
	private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;
	private Binding<SDIRuntimeConfig> runtimeConfigBinding;
	private Binding<EventBus> eventBusBinding;
	private Binding<SDIActionModeRecyclerBaseFragment> actionModeBaseBinding;

	public SDIShopReleaseFragment$$InjectAdapter() {
		// The first key is the provide key and the second the members-injection key; false marks
		// the binding as not a singleton, so each get call makes a new fragment.
		super("uk.co.braratra.android.library.ui.fragment.SDIShopReleaseFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopReleaseFragment", false, SDIShopReleaseFragment.class);
	}

	@Override
	public void attach(Linker linker) {
		applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopReleaseFragment.class, getClass().getClassLoader());
		downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIShopReleaseFragment.class, getClass().getClassLoader());
		playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIShopReleaseFragment.class, getClass().getClassLoader());
		runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopReleaseFragment.class, getClass().getClassLoader());
		eventBusBinding = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", SDIShopReleaseFragment.class, getClass().getClassLoader());
		// The superclass is requested by its members/ key, so this binding only fills fields
		// declared up the hierarchy and never constructs an instance.
		actionModeBaseBinding = (Binding<SDIActionModeRecyclerBaseFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment", SDIShopReleaseFragment.class, getClass().getClassLoader(), false, true);
	}


	@Override
	public void injectMembers(SDIShopReleaseFragment object) {
		// Each get returns whatever the linked binding provides; whether that value is shared or
		// fresh depends on that binding, not on this adapter.
		object.mModel = applicationModelBinding.get();
		object.mDownloadQueue = downloadQueueBinding.get();
		object.mPlayerServiceLauncher = playerServiceLauncherBinding.get();
		object.mRuntimeConfig = runtimeConfigBinding.get();
		object.mEventBus = eventBusBinding.get();
		// Superclass fields are injected last, after this class's own five fields have been set.
		actionModeBaseBinding.injectMembers(object);
	}

	@Override
	public SDIShopReleaseFragment get() {
		SDIShopReleaseFragment result = new SDIShopReleaseFragment();
		injectMembers(result);
		return result;
	}
}
