/*
 * Lets Dagger's object graph create and inject SDIPlayerBarFragment: attach looks up bindings for
 * its two dependencies and for its superclass's members, then injectMembers fills the fields and
 * hands off to the superclass binding. attach must run before get or injectMembers, since the
 * binding fields stay null until then.
 */
package uk.co.braratra.android.library.ui.custom;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

public final class SDIPlayerBarFragment$$InjectAdapter extends Binding<SDIPlayerBarFragment> implements MembersInjector<SDIPlayerBarFragment>, Provider<SDIPlayerBarFragment> {
   private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;
   private Binding<SDIApplicationModel> applicationModelBinding;
   private Binding<SDIBaseDaggerFragment> fragmentBinding;

   public SDIPlayerBarFragment$$InjectAdapter() {
      // The false argument marks the binding as not a singleton, so each get builds a new
      // fragment.
      super("uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment", "members/uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment", false, SDIPlayerBarFragment.class);
   }

   @Override
   public SDIPlayerBarFragment get() {
      return this.createFragment();
   }

   @SuppressWarnings("unchecked")
   public void attach(Linker linker) {
      this.playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIPlayerBarFragment.class, ((Object)this).getClass().getClassLoader());
      this.applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIPlayerBarFragment.class, ((Object)this).getClass().getClassLoader());
      // The superclass is requested by its members key only, to inject its fields; the false flag
      // lets it have no injectable members of its own.
      this.fragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIPlayerBarFragment.class, ((Object)this).getClass().getClassLoader(), false, true);
   }

   @Override
   public void injectMembers(SDIPlayerBarFragment fragment) {
      fragment.mPlayerServiceLauncher = (SDIPlayerServiceLauncher)this.playerServiceLauncherBinding.get();
      fragment.mModel = (SDIApplicationModel)this.applicationModelBinding.get();
      // Superclass fields are injected after this class's own two.
      this.fragmentBinding.injectMembers(fragment);
   }

   public SDIPlayerBarFragment createFragment() {
      SDIPlayerBarFragment result = new SDIPlayerBarFragment();
      injectMembers(result);
      return result;
   }
}
