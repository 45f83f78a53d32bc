/*
 * Lets Dagger's object graph fill the mRuntimeConfig field of
 * SDIShopPackageSelectionDialogFragment's RecyclerViewAdapter. The null provide key makes this a
 * members-only binding that injects fields but never constructs the adapter. attach must run
 * before injectMembers: attach asks the linker for the SDIRuntimeConfig binding, and injectMembers
 * reads that binding's current value into the field.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;

public final class SDIShopPackageSelectionDialogFragment$RecyclerViewAdapter$$InjectAdapter extends Binding<SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter> implements MembersInjector<SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter> {
  private Binding<SDIRuntimeConfig> runtimeConfig;

  public SDIShopPackageSelectionDialogFragment$RecyclerViewAdapter$$InjectAdapter() {
    super(null, "members/uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment$RecyclerViewAdapter", false, uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Naming the adapter class as the requester ties any unresolved SDIRuntimeConfig binding to
    // this adapter when the linker reports it.
    runtimeConfig = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter object) {
    object.mRuntimeConfig = runtimeConfig.get();
  }
}
