/*
 * Dagger binding for SDITransferPlaylistService: attach asks the Linker for six dependency
 * bindings, injectMembers copies each bound value into a service field, and get builds a service
 * with its no-arg constructor and injects it. attach must run before injectMembers or get, because
 * the binding fields stay null until then. Each key string has to match the key that a module
 * provides.
 */
package uk.co.braratra.android.library.service.remoteservice;

import com.android.volley.toolbox.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal;
import uk.co.braratra.android.library.stream.SDIMediaServer;

/**
 * Binding for {@link SDITransferPlaylistService}
 *
 */
public final class SDITransferPlaylistService$$InjectAdapter extends Binding<SDITransferPlaylistService>
		implements MembersInjector<SDITransferPlaylistService>, Provider<SDITransferPlaylistService>
{

	// !-- MEMBERS --! //

	private Binding<SDIRemoteControl> remoteControlBinding;
	private Binding<SDIApplicationModel> applicationModelBinding;
	private Binding<SDIMediaServer> mediaServerBinding;
	private Binding<SDIPlaylistPortal> playlistPortalBinding;
	private Binding<ImageLoader> imageLoaderBinding;
	private Binding<SDIDbHelper> dbHelperBinding;

	// !-- CONSTRUCTOR --! //

	public SDITransferPlaylistService$$InjectAdapter()
	{
		// Passes the provide key, the members key with its "members/" prefix, false for not a
		// singleton (so each get returns a new service), and the class that requires these
		// bindings.
		super("uk.co.braratra.android.library.service.remoteservice.SDITransferPlaylistService",
				"members/uk.co.braratra.android.library.service.remoteservice.SDITransferPlaylistService",
				false, SDITransferPlaylistService.class);
	} // END constructor

	public void attach(Linker linker)
	{
		// Only this key carries a qualifier, @Named("gear"), so it resolves the SDIRemoteControl
		// bound under that name rather than an unqualified one.
		remoteControlBinding = (Binding<SDIRemoteControl>) linker.requestBinding(
				"@javax.inject.Named(value=gear)/" +
				"uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl", SDITransferPlaylistService.class, getClass().getClassLoader());
		// The remaining keys are plain fully qualified class names; the requiring class and class
		// loader let the Linker report and load missing bindings for this service.
		applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDITransferPlaylistService.class, getClass().getClassLoader());
		mediaServerBinding = (Binding<SDIMediaServer>) linker.requestBinding("uk.co.braratra.android.library.stream.SDIMediaServer", SDITransferPlaylistService.class, getClass().getClassLoader());
		playlistPortalBinding = (Binding<SDIPlaylistPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal", SDITransferPlaylistService.class, getClass().getClassLoader());
		imageLoaderBinding = (Binding<ImageLoader>) linker.requestBinding("com.android.volley.toolbox.ImageLoader", SDITransferPlaylistService.class, getClass().getClassLoader());
		dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDITransferPlaylistService.class, getClass().getClassLoader());
	}

	@Override
	public void injectMembers(SDITransferPlaylistService object)
	{
		// Writes straight into the service's fields, so they have to stay visible to this class in
		// the same package.
		object.sRemoteControl = remoteControlBinding.get();
		object.mModel = applicationModelBinding.get();
		object.mMediaServer = mediaServerBinding.get();
		object.mPlaylistPortal = playlistPortalBinding.get();
		object.mImageLoader = imageLoaderBinding.get();
		object.mDbHelper = dbHelperBinding.get();
	}

	@Override
	public SDITransferPlaylistService get()
	{
		SDITransferPlaylistService result = new SDITransferPlaylistService();
		// Injection happens right after construction, so a service obtained through get has every
		// field set before any caller uses it.
		injectMembers(result);
		return result;
	} // END get
} // END $$InjectionAdapter
