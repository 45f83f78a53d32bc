/*
 * Gives Dagger a members-only binding for SDINetworkHub. attach looks up bindings for the
 * application model and runtime config, and injectMembers then copies their values into the hub's
 * fields, so attach must run first.
 */
package uk.co.braratra.android.library.datahub;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;

public final class SDINetworkHub$$InjectAdapter extends Binding<SDINetworkHub> implements MembersInjector<SDINetworkHub> {
	private Binding<SDIApplicationModel> applicationModelBinding;
	private Binding<SDIRuntimeConfig> runtimeConfigBinding;

	public SDINetworkHub$$InjectAdapter() {
		// A null provide key plus a "members/" key means this binding fills fields of an existing
		// hub and never constructs one.
		super(null, "members/uk.co.braratra.android.library.datahub.SDINetworkHub", false, SDINetworkHub.class);
	}

	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		// Bindings are requested by fully qualified type name, with SDINetworkHub named as the
		// requester.
		applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDINetworkHub.class, getClass().getClassLoader());
		runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDINetworkHub.class, getClass().getClassLoader());
	}

	@Override
	public void injectMembers(SDINetworkHub hub) {
		// Whether each get() returns a shared or a fresh instance depends on the linked binding.
		hub.mApplicationModel = applicationModelBinding.get();
		hub.mRuntimeConfig = runtimeConfigBinding.get();
	}
}
