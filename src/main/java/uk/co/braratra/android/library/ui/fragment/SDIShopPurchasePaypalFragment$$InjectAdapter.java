/*
 * Builds and fills SDIShopPurchasePaypalFragment for Dagger's runtime graph. attach looks up
 * bindings for the application model, the Volley request queue, the Simple XML serializer and the
 * members injector of SDIBaseDaggerFragment. get makes a fresh fragment and passes it to
 * injectMembers, which reads those bindings. attach has to run first, because until then every
 * binding field is null and injection would throw a NullPointerException.
 */
package uk.co.braratra.android.library.ui.fragment;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

/**
 * Dagger binding that creates and injects {@link SDIShopPurchasePaypalFragment}.
 */
public final class SDIShopPurchasePaypalFragment$$InjectAdapter extends Binding<SDIShopPurchasePaypalFragment> implements Provider<SDIShopPurchasePaypalFragment>, MembersInjector<SDIShopPurchasePaypalFragment> {
  private Binding<SDIApplicationModel> modelBinding;

  private Binding<com.android.volley.RequestQueue> requestQueueBinding;

  private Binding<org.simpleframework.xml.Serializer> serializerBinding;

  /**
   * Members-only binding for the superclass, so fields declared in SDIBaseDaggerFragment are
   * injected too; it never creates an instance.
   */
  private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

  public SDIShopPurchasePaypalFragment$$InjectAdapter() {
    // The first key provides new fragments, the members/ key injects existing ones, and false
    // means not a singleton, so each get returns a new fragment.
    super("uk.co.braratra.android.library.ui.fragment.SDIShopPurchasePaypalFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopPurchasePaypalFragment", false, SDIShopPurchasePaypalFragment.class);
  }

  /** Used internally to link bindings/providers together at run time
    * according to their dependency graph.
    **/
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopPurchasePaypalFragment.class, getClass().getClassLoader());
    requestQueueBinding = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", SDIShopPurchasePaypalFragment.class, getClass().getClassLoader());
    serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIShopPurchasePaypalFragment.class, getClass().getClassLoader());
    // mustHaveInjections false lets a base class with no injected fields still link, and library
    // true keeps this binding from being reported as unused.
    baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopPurchasePaypalFragment.class, getClass().getClassLoader(), false, true);
  }

  /* Used internally to retrieve objects from a factory. */
  
  @Override
  public SDIShopPurchasePaypalFragment get() {
    SDIShopPurchasePaypalFragment injectedInstance = new SDIShopPurchasePaypalFragment();
    injectMembers(injectedInstance);
    return injectedInstance;
  }

  /* Used internally to inject an existing object. */
  @Override
  public void injectMembers(SDIShopPurchasePaypalFragment instance) {
    instance.mModel = modelBinding.get();
    instance.mRequestQueue = requestQueueBinding.get();
    instance.mSerializer = serializerBinding.get();
    // The three fields assigned above are this subclass's own; this call then fills the fields
    // SDIBaseDaggerFragment declares, so the fragment is complete only after it returns.
    baseFragmentBinding.injectMembers(instance);
  }
}
