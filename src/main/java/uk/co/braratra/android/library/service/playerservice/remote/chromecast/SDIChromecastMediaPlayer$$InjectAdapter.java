/*
 * Dagger members injector for SDIChromecastMediaPlayer. attach resolves bindings for the cast
 * manager, the runtime config and the database helper, plus the members binding of the
 * SDISingleRemoteMediaPlayer superclass. injectMembers sets the three fields and then hands the
 * same object to the superclass binding. Every binding field stays null until attach runs, so
 * attach must come before injectMembers.
 */
package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.playerservice.remote.SDISingleRemoteMediaPlayer;

/**
 * A binding for members of uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastMediaPlayer.
 */
public final class SDIChromecastMediaPlayer$$InjectAdapter extends Binding<SDIChromecastMediaPlayer> implements MembersInjector<SDIChromecastMediaPlayer> {
	private Binding<VideoCastManager> videoCastManagerBinding;
	private Binding<SDIRuntimeConfig> runtimeConfigBinding;
	private Binding<SDIDbHelper> dbHelperBinding;
	private Binding<SDISingleRemoteMediaPlayer> singleRemotePlayerBinding;

	public SDIChromecastMediaPlayer$$InjectAdapter() {
		// The null provide key means this binding can inject into an existing player but cannot
		// create one.
		super(null, "members/uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastMediaPlayer", false, SDIChromecastMediaPlayer.class);
	}

	@Override
	public void attach(Linker linker) {
		videoCastManagerBinding = (Binding<VideoCastManager>) linker.requestBinding("com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager", SDIChromecastMediaPlayer.class, getClass().getClassLoader());
		runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIChromecastMediaPlayer.class, getClass().getClassLoader());
		dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIChromecastMediaPlayer.class, getClass().getClassLoader());
		// A members/ key with mustHaveInjections false and library true lets the superclass
		// binding resolve even when that class declares no injected fields.
		singleRemotePlayerBinding = (Binding<SDISingleRemoteMediaPlayer>) linker.requestBinding("members/uk.co.braratra.android.library.service.playerservice.remote.SDISingleRemoteMediaPlayer", SDIChromecastMediaPlayer.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void injectMembers(SDIChromecastMediaPlayer object) {
		object.mVideoCastManager = videoCastManagerBinding.get();
		object.mRuntimeConfig = runtimeConfigBinding.get();
		object.mDbHelper = dbHelperBinding.get();
		// Superclass fields are injected last, after this class's own three, through the parent's
		// members binding rather than being set here.
		singleRemotePlayerBinding.injectMembers(object);
	}
}
