/*
 * Injects dependencies into the fields of an already created SDIGear2RemoteControl under Dagger's
 * member-injection scheme. attach asks the Linker for four bindings by key, and injectMembers
 * later copies each binding's current value into the matching field of the given instance. attach
 * must run before injectMembers, because the binding fields stay null until it does.
 */
package uk.co.braratra.android.library.service.remoteservice.gear2;

import com.android.volley.toolbox.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;

public final class SDIGear2RemoteControl$$InjectAdapter extends Binding<SDIGear2RemoteControl> implements MembersInjector<SDIGear2RemoteControl> {
	private Binding<SDIApplicationModel> sModel;
	private Binding<ImageLoader> sImageLoader;
	private Binding<SDIPlayerServiceLauncher> mPlayerServiceLauncher;
	private Binding<SDIDbHelper> mDbHelper;

	public SDIGear2RemoteControl$$InjectAdapter() {
		// The null provide key registers only the "members/" key, so this binding can fill an
		// existing object but can never construct one; false marks it as not a singleton.
		super(null, "members/uk.co.braratra.android.library.service.remoteservice.gear2.SDIGear2RemoteControl", false,
				SDIGear2RemoteControl.class);
	}

	@Override
	public void attach(Linker linker) {
		// Each key is the fully qualified type name with no qualifier, so it matches whatever
		// unqualified binding the object graph holds for that type.
		sModel = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIGear2RemoteControl.class,
				getClass().getClassLoader());
		sImageLoader = (Binding<ImageLoader>) linker.requestBinding("com.android.volley.toolbox.ImageLoader", SDIGear2RemoteControl.class,
				getClass().getClassLoader());
		mPlayerServiceLauncher = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding(
				"uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIGear2RemoteControl.class,
				getClass().getClassLoader());
		mDbHelper = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIGear2RemoteControl.class,
				getClass().getClassLoader());
	}

	@Override
	public void injectMembers(SDIGear2RemoteControl object) {
		// The target fields are assigned directly, so they must be visible from this package.
		object.sModel = sModel.get();
		object.sImageLoader = sImageLoader.get();
		object.mPlayerServiceLauncher = mPlayerServiceLauncher.get();
		object.mDbHelper = mDbHelper.get();
	}
}
