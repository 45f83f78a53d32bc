/*
 * Builds and fills in SDIPlayerService for Dagger's runtime binding model. The linker calls attach
 * first, which resolves four bindings: a qualified private SharedPreferences, the runtime config,
 * the cast manager, and the field injector of the JSASingleThreadedService supertype. get creates
 * the service with its no-argument constructor and passes it to injectMembers. That method sets
 * the three fields, then hands the object to the supertype's injector. The binding fields stay
 * null until attach has run.
 */
package uk.co.braratra.android.library.service;

import android.content.SharedPreferences;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import nz.co.jsalibrary.android.service.JSASingleThreadedService;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * A {@link dagger.internal.Binding} for {@link SDIPlayerService}.
 */
public final class SDIPlayerService$$InjectAdapter extends Binding<uk.co.braratra.android.library.service.SDIPlayerService> implements Provider<uk.co.braratra.android.library.service.SDIPlayerService>, MembersInjector<uk.co.braratra.android.library.service.SDIPlayerService>
{
	private Binding<SharedPreferences> sharedPreferencesBinding;
	private Binding<SDIRuntimeConfig> runtimeConfigBinding;
	private Binding<VideoCastManager> videoCastManagerBinding;
	private Binding<JSASingleThreadedService> singleThreadedServiceBinding;

	/**
	 * Creates the binding for {@link SDIPlayerService}, keyed by its class name.
	 */
	public SDIPlayerService$$InjectAdapter()
	{
		// The first key serves provision requests and the second serves field-only injection;
		// false marks the binding as not a singleton, so each get returns a new service.
		super(
				"uk.co.braratra.android.library.service.SDIPlayerService",
				"members/uk.co.braratra.android.library.service.SDIPlayerService",
				false,
				uk.co.braratra.android.library.service.SDIPlayerService.class);
	}

	/**
	 * Provides a new, injected {@link SDIPlayerService}.
	 */
	@Override
	public uk.co.braratra.android.library.service.SDIPlayerService get()
	{
		return createInstance();
	}

	/**
	 * Requests the bindings of the injected fields and of the supertype's members.
	 */
	@Override
	public void attach(Linker linker)
	{
		// The key carries the qualifier annotation, so only a SharedPreferences bound under that
		// qualifier matches.
		sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding(
				"@uk.co.braratra.android.library.dagger.InjectPrivateSharedPreferences()/android.content.SharedPreferences",
				uk.co.braratra.android.library.service.SDIPlayerService.class,
				getClass().getClassLoader());

		runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding(
				"uk.co.braratra.android.library.config.SDIRuntimeConfig",
				uk.co.braratra.android.library.service.SDIPlayerService.class,
				getClass().getClassLoader());

		videoCastManagerBinding = (Binding<VideoCastManager>) linker.requestBinding(
				"com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager",
				uk.co.braratra.android.library.service.SDIPlayerService.class,
				getClass().getClassLoader());

		// The members/ prefix asks only for the supertype's field injector, not for a way to
		// construct it.
		singleThreadedServiceBinding = (Binding<JSASingleThreadedService>) linker.requestBinding(
				"members/nz.co.jsalibrary.android.service.JSASingleThreadedService",
				uk.co.braratra.android.library.service.SDIPlayerService.class,
				getClass().getClassLoader(),
				false,
				true);
	}

	@Override
	public void injectMembers(uk.co.braratra.android.library.service.SDIPlayerService object)
	{
		// Assigning fields directly requires them to be visible from this package.
		object.mSharedPreferences = sharedPreferencesBinding.get();
		object.mRuntimeConfig = runtimeConfigBinding.get();
		object.mVideoCastManager = videoCastManagerBinding.get();

		// Supertype fields are filled after this class's own fields.
		singleThreadedServiceBinding.injectMembers(object);
	}

	public uk.co.braratra.android.library.service.SDIPlayerService createInstance()
	{
		uk.co.braratra.android.library.service.SDIPlayerService result = new uk.co.braratra.android.library.service.SDIPlayerService();
		injectMembers(result);
		return result;
	}
}
