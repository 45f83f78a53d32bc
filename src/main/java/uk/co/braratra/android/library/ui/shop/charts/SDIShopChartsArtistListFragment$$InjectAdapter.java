/*
 * Creates SDIShopChartsArtistListFragment instances for Dagger 1 and fills in their injectable
 * fields. attach asks the Linker for one Binding per dependency. injectMembers reads each binding
 * into the fragment's matching field, then hands the same object to the base fragment's members
 * binding. get builds a new fragment and runs that same injection. attach must run before
 * injectMembers or get, because every binding field is null until it does.
 */
package uk.co.braratra.android.library.ui.shop.charts;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * dagger1
 */
public final class SDIShopChartsArtistListFragment$$InjectAdapter extends Binding<SDIShopChartsArtistListFragment> implements MembersInjector<SDIShopChartsArtistListFragment>, Provider<SDIShopChartsArtistListFragment> {
  /**
   * Each field holds the resolved binding for one dependency, and each get() call on it supplies
   * the value that is assigned to the fragment.
   */
  private Binding<SDIApplicationModel> model;
  private Binding<SCMServerUtil.OauthConsumer> consumer;
  private Binding<SDIDbHelper> dbHelper;
  private Binding<Serializer> serializer;
  private Binding<RequestQueue> queue;
  private Binding<SDIBaseDaggerFragment> supertype;

  /**
   * The first key names the type this adapter provides and the second is its members-injection
   * key; false marks the binding as not a singleton, so every get returns a new fragment.
   */
  public SDIShopChartsArtistListFragment$$InjectAdapter() {
    super("uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsArtistListFragment", "members/uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsArtistListFragment", false, SDIShopChartsArtistListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    model = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopChartsArtistListFragment.class, getClass().getClassLoader());
    consumer = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SDIShopChartsArtistListFragment.class, getClass().getClassLoader());
    dbHelper = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIShopChartsArtistListFragment.class, getClass().getClassLoader());
    serializer = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIShopChartsArtistListFragment.class, getClass().getClassLoader());
    queue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", SDIShopChartsArtistListFragment.class, getClass().getClassLoader());
    // This is a members/ key, so only field injection of SDIBaseDaggerFragment is requested. The
    // trailing false lets that base class have no injectable fields.
    supertype = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopChartsArtistListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIShopChartsArtistListFragment object) {
    object.mModel = model.get();
    object.mConsumer = consumer.get();
    object.mDbHelper = dbHelper.get();
    object.mSerializer = serializer.get();
    object.mQueue = queue.get();
    // The subclass's own fields are set first, then the base class fields are filled on the same
    // object.
    supertype.injectMembers(object);
  }

  @Override
  public SDIShopChartsArtistListFragment get() {
    // A fragment is built with the no-argument constructor, so only its fields take part in
    // injection.
    SDIShopChartsArtistListFragment result = new SDIShopChartsArtistListFragment();
    injectMembers(result);
    return result;
  }

}
