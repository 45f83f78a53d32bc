/*
 * Builds and injects SDIGear2RemoteControlService instances for Dagger. attach resolves three
 * field bindings, one of them the remote control qualified with Named "gear", plus a members
 * binding for the SAAgent superclass. get creates a service with the no-argument constructor and
 * passes it to injectMembers. That method fills this class's fields and then hands the same object
 * to the superclass binding. attach must complete before get or injectMembers is called.
 */
package uk.co.braratra.android.library.service.remoteservice.gear2;

import com.samsung.android.sdk.accessory.SAAgent;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl;

public final class SDIGear2RemoteControlService$$InjectAdapter extends Binding<SDIGear2RemoteControlService>
		implements Provider<SDIGear2RemoteControlService>, MembersInjector<SDIGear2RemoteControlService>
{
	private Binding<SDIApplicationModel> sModel;
	private Binding<SDIRemoteControl> sRemoteControl;
	private Binding<SDIPlayerServiceLauncher> mPlayerServiceLauncher;
	private Binding<SAAgent> androidSAAgent;

	public SDIGear2RemoteControlService$$InjectAdapter() {
		// Both a provide key and a members key are registered, so the same binding answers
		// requests for new instances and for injecting existing ones.
		super("uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2RemoteControlService",
				"members/uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2RemoteControlService",
				false, SDIGear2RemoteControlService.class);
	}

	@Override
	public void attach(Linker linker)
	{
		sModel = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel",
				SDIGear2RemoteControlService.class, getClass().getClassLoader());
		// The Named "gear" prefix is part of the key, so only a binding declared with that
		// qualifier satisfies it, not a plain SDIRemoteControl.
		sRemoteControl = (Binding<SDIRemoteControl>) linker.requestBinding(
				"@javax.inject.Named(value=gear)/uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl",
				SDIGear2RemoteControlService.class, getClass().getClassLoader());
		mPlayerServiceLauncher = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding(
				"uk.co.braratra.android.library.service.SDIPlayerServiceLauncher",
				SDIGear2RemoteControlService.class, getClass().getClassLoader());
		// The "members/" key fetches SAAgent's field injector rather than a provider; the two
		// trailing flags relax linking so the superclass need not declare injected fields of its
		// own.
		androidSAAgent = (Binding<SAAgent>) linker.requestBinding(
				"members/com.samsung.android.sdk.accessory.SAAgent",
				SDIGear2RemoteControlService.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public SDIGear2RemoteControlService get()
	{
		SDIGear2RemoteControlService result = new SDIGear2RemoteControlService();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(SDIGear2RemoteControlService object)
	{
		object.sModel = sModel.get();
		object.sRemoteControl = sRemoteControl.get();
		object.mPlayerServiceLauncher = mPlayerServiceLauncher.get();
		// The superclass fields are filled last, through SAAgent's own members binding, because
		// this adapter only knows the fields declared in the subclass.
		androidSAAgent.injectMembers(object);
	}
}
