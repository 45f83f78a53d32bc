/*
 * Injects the application model into a TrackPagerAdapterView; attach must run before
 * injectMembers, since the binding is null until then.
 */
package uk.co.braratra.android.library.ui.custom;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;

public final class SDIPlayerBarFragment$TrackPagerAdapterView$$InjectAdapter extends Binding<SDIPlayerBarFragment.TrackPagerAdapterView> implements MembersInjector<SDIPlayerBarFragment.TrackPagerAdapterView> {
   private Binding<SDIApplicationModel> applicationModelBinding;

   public SDIPlayerBarFragment$TrackPagerAdapterView$$InjectAdapter() {
      // The provide key is null and the class does not implement Provider, so the graph can only
      // inject an existing instance, never create one.
      super((String)null, "members/uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment$TrackPagerAdapterView", false, SDIPlayerBarFragment.TrackPagerAdapterView.class);
   }

   @SuppressWarnings("unchecked")
   public void attach(Linker linker) {
      this.applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIPlayerBarFragment.TrackPagerAdapterView.class, ((Object)this).getClass().getClassLoader());
   }

   @Override
   public void injectMembers(SDIPlayerBarFragment.TrackPagerAdapterView object) {
      object.mModel = (SDIApplicationModel)this.applicationModelBinding.get();
   }
}
