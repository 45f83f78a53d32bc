/*
 * Dagger members injector for SDIChromecastKeyEventCallback. attach asks the Linker for a
 * Lazy<VideoCastManager> binding, and injectMembers then fills the callback's mVideoCastManager
 * from it, so attach must run before any injection.
 */
package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A binding for members of uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastKeyEventCallback.
 */
public final class SDIChromecastKeyEventCallback$$InjectAdapter extends Binding<SDIChromecastKeyEventCallback> implements MembersInjector<SDIChromecastKeyEventCallback> {
	private Binding<Lazy<VideoCastManager>> videoCastManagerLazyBinding;

	public SDIChromecastKeyEventCallback$$InjectAdapter() {
		// A null provide key with a members/ key and a false singleton flag gives a binding that
		// only fills fields of an existing callback and never constructs one.
		super(null, "members/uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastKeyEventCallback", false, SDIChromecastKeyEventCallback.class);
	}

	@Override
	public void attach(Linker linker) {
		videoCastManagerLazyBinding = (Binding<Lazy<VideoCastManager>>) linker.requestBinding("dagger.Lazy<com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager>", SDIChromecastKeyEventCallback.class, getClass().getClassLoader());
	}

	@Override
	public void injectMembers(SDIChromecastKeyEventCallback object) {
		// get yields the Lazy wrapper, so the cast manager itself is obtained only when the
		// callback first calls get on it.
		object.mVideoCastManager = videoCastManagerLazyBinding.get();
	}
}
