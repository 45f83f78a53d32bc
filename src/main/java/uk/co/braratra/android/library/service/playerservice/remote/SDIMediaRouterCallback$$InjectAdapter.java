/*
 * Fills three fields of an SDIMediaRouterCallback through Dagger's binding model. attach asks the
 * linker for a binding for each dependency, and injectMembers later reads each binding and assigns
 * the value to the matching field. attach must run before injectMembers, because the binding
 * fields stay null until then.
 */
package uk.co.braratra.android.library.service.playerservice.remote;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;

public final class SDIMediaRouterCallback$$InjectAdapter extends Binding<SDIMediaRouterCallback> implements MembersInjector<SDIMediaRouterCallback> {
	private Binding<VideoCastManager> videoCastManagerBinding;
	private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;
	private Binding<SDIRuntimeConfig> runtimeConfigBinding;

	public SDIMediaRouterCallback$$InjectAdapter() {
		// The null first key and the members/ key register this binding only for field injection,
		// not as a provider of instances, and false marks it as not a singleton.
		super(null, "members/uk.co.braratra.android.library.service.playerservice.remote.SDIMediaRouterCallback", false, SDIMediaRouterCallback.class);
	}

	public void attach(Linker linker) {
		// Each key is the fully qualified type name. The callback class is passed as the class
		// that requires the binding.
		videoCastManagerBinding = (Binding<VideoCastManager>) linker.requestBinding("com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager", SDIMediaRouterCallback.class, getClass().getClassLoader());
		playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIMediaRouterCallback.class, getClass().getClassLoader());
		runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMediaRouterCallback.class, getClass().getClassLoader());
	}

	@Override
	public void injectMembers(SDIMediaRouterCallback object) {
		object.mVideoCastManager = videoCastManagerBinding.get();
		object.mPlayerServiceLauncher = playerServiceLauncherBinding.get();
		object.mRuntimeConfig = runtimeConfigBinding.get();
	}
}
