/*
 * Dagger 1 members injector that sets SCMServerEndpointsImpl's mServerConfig field from the
 * SCMServerConfig binding. attach() must run before injectMembers(), because the binding field
 * stays null until the linker resolves it.
 */
package uk.co.braratra.commons.module.core;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class SCMServerEndpointsImpl$$InjectAdapter extends Binding<SCMServerEndpointsImpl> implements MembersInjector<SCMServerEndpointsImpl> {
  private Binding<SCMServerConfig> serverConfigBinding;

  public SCMServerEndpointsImpl$$InjectAdapter() {
    // A null provide key makes this a members-only binding: it injects existing instances but
    // cannot construct them.
    super(null, "members/uk.co.braratra.commons.module.core.SCMServerEndpointsImpl", false, SCMServerEndpointsImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    serverConfigBinding = (Binding<SCMServerConfig>) linker.requestBinding("uk.co.braratra.commons.module.core.SCMServerConfig", SCMServerEndpointsImpl.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(SCMServerEndpointsImpl object) {
    object.mServerConfig = serverConfigBinding.get();
  }
}
