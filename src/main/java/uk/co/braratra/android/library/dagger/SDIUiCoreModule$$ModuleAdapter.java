/*
 * Registers SDIUiCoreModule with Dagger 1's object graph by describing the module and contributing
 * its two provides bindings. The static arrays tell the graph which classes it may members-inject,
 * which class receives static injection and which module is pulled in alongside. When the graph is
 * built, newModule creates the module and getBindings wraps that one instance in an adapter per
 * provided key. The qualified JDDActivityContainer comes straight from the module, while
 * SDIUiApplicationModel depends on an SDIApplicationModel binding that the linker resolves through
 * attach before get can run.
 */
package uk.co.braratra.android.library.dagger;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiApplicationModel;
import uk.co.braratra.android.library.util.SDIDialogUtil;

/**
 * A {@code ModuleAdapter} for {@link uk.co.braratra.android.library.dagger.SDIUiCoreModule}.
 */
public final class SDIUiCoreModule$$ModuleAdapter extends ModuleAdapter<SDIUiCoreModule> {
  private static final String[] INJECTS = new String[] {
    "members/uk.co.braratra.android.library.SDIUiApplication", 
    "members/uk.co.braratra.android.library.ui.SDIShopLaunchActivity", 
    "members/uk.co.braratra.android.library.ui.SDIMusicLaunchActivity", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIPreferenceFragment", 
    "members/uk.co.braratra.android.library.ui.SDISelectDownloadDirectoryDialogActivity", 
    "members/uk.co.braratra.android.library.ui.SDIAutoUpgradeDialogActivity", 
    "members/uk.co.braratra.android.library.ui.SDICreateAccountActivity", 
    "members/uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity", 
    "members/uk.co.braratra.android.library.ui.SDIFilePickerActivity", 
    "members/uk.co.braratra.android.library.ui.SDILoginActivity", 
    "members/uk.co.braratra.android.library.ui.music.SDIMusicMainActivity", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDISortSelectionDialogFragment", 
    "members/uk.co.braratra.android.library.ui.SDIMusicPlayerActivity", 
    "members/uk.co.braratra.android.library.ui.SDIMusicPlaylistViewActivity", 
    "members/uk.co.braratra.android.library.ui.SDIMusicPlayQueueActivity", 
    "members/uk.co.braratra.android.library.ui.SDIMusicArtistDetailsActivity", 
    "members/uk.co.braratra.android.library.ui.SDIMusicReleaseDetailsActivity", 
    "members/uk.co.braratra.android.library.ui.music.SDIMusicSearchActivity", 
    "members/uk.co.braratra.android.library.ui.SDIMusicWishlistListActivity", 
    "members/uk.co.braratra.android.library.ui.SDIPreferenceActivity", 
    "members/uk.co.braratra.android.library.ui.SDIAboutPreferenceActivity", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIAboutPreferenceFragment", 
    "members/uk.co.braratra.android.library.ui.SDISelectDownloadDirectoryDialogActivity", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopMerchandisingListFragment", 
    "members/uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity", 
    "members/uk.co.braratra.android.library.ui.SDIShopArtistReleaseTrackListsActivity", 
    "members/uk.co.braratra.android.library.ui.SDIShopArtistTracksListActivity", 
    "members/uk.co.braratra.android.library.ui.SDIShopEditorialListActivity", 
    "members/uk.co.braratra.android.library.ui.shop.SDIShopEditorialGridActivity", 
    "members/uk.co.braratra.android.library.ui.SDIShopGenreReleaseArtistListsActivity", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopReleaseFragment", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainReleaseListFragment", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainArtistListFragment", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainTrackListFragment", 
    "members/uk.co.braratra.android.library.ui.SDIShopHomeActivity", 
    "members/uk.co.braratra.android.library.ui.SDIShopPurchaseConfirmationActivity", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment", 
    "members/uk.co.braratra.android.library.ui.SDIShopPurchasePaypalActivity", 
    "members/uk.co.braratra.android.library.ui.SDIShopRecommendedReleaseListActivity", 
    "members/uk.co.braratra.android.library.ui.SDIShopReleaseActivity", 
    "members/uk.co.braratra.android.library.ui.shop.SDIShopSearchActivity", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopNavigationDrawer", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIMusicNavigationDrawer", 
    "members/uk.co.braratra.android.library.eo.application.job.SDICreateAccountJob", 
    "members/uk.co.braratra.android.library.eo.application.job.SDIApplyVoucherJob", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIYourMusicContainerFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment", 
    "members/uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsContainerFragment", 
    "members/uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsTrackListFragment", 
    "members/uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsReleaseListFragment", 
    "members/uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsArtistListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistDetailsListFragment", 
    "members/uk.co.braratra.android.library.ui.shop.fragment.SDIShopEditorialGridFragment", 
    "members/uk.co.braratra.android.library.eo.application.job.SDISignOutUserJob", 
    "members/uk.co.braratra.android.library.ui.SDIAutoUpgradeDialogActivity", 
    "members/uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity", 
    "members/uk.co.braratra.android.library.ui.SDIMusicPlayerActivity", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIDownloadListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIMusicPlayQueueFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIMusicArtistDetailsFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIMusicWishlistListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopEditorialListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopGenreArtistListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopGenreReleaseListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopPurchasePaypalFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopRecommendedReleaseListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.checkout.SDIShopApplyVoucherDialogFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.checkout.SDIShopPurchaseConfirmationDialogFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainTrackListFragment", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistListFragment", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment", 
    "members/uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueAllSongsForPlayFromArtistAsyncTask", 
    "members/uk.co.braratra.android.library.eo.application.job.SDIAddUserCreditCardJob", 
    "members/uk.co.braratra.android.library.eo.application.job.SDIProcessPushNotificationJob", 
    "members/uk.co.braratra.android.library.eo.application.job.SDIUpdatePushNotificationTagsJob", 
    "members/uk.co.braratra.android.library.shop.SDIExternalActionActivity", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistSimilarArtistListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopGenreListFragment", 
    "members/uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment", 
    "members/uk.co.braratra.android.library.ui.helper.SDIPlaylistsAdapter", 
    "members/uk.co.braratra.android.library.ui.helper.SDIDownloadQueueTrackAdapter", 
    "members/uk.co.braratra.android.library.ui.helper.adapter.SDIPlaylistTrackRecyclerAdapter", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIRenamePlaylistDialogFragment", 
    "members/uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueTracksForPlayAsyncTask", 
    "members/uk.co.braratra.android.library.ui.shop.fragment.SDIShopSearchFragment", 
    "members/uk.co.braratra.android.library.ui.shop.SDIShopSearchViewAllListActivity", 
    "members/uk.co.braratra.android.library.ui.shop.fragment.SDIStoreSearchAllListFragment", 
    "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicSearchFragment", 
    "members/uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueAllSongsForDownloadFromReleasesAsyncTask", 
    "members/uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueAllSongsForDownloadFromTracksAsyncTask", 
    "members/uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueAllSongsForPlayFromArtistAsyncTask", 
    "members/uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueAllSongsForPlayFromReleaseAsyncTask", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistTrackListFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistReleaseListFragment", 
    "members/uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment$TrackPagerAdapterView", 
    "members/uk.co.braratra.android.library.ui.custom.SDIAddCreditCardView", 
    "members/uk.co.braratra.android.library.ui.widget.SDIDownloadButton", 
    "members/uk.co.braratra.android.library.eo.server.job.SDIGetChartArtistsJob", 
    "members/uk.co.braratra.android.library.eo.application.job.SDIUpdateChartArtistsJob", 
    "members/uk.co.braratra.android.library.eo.application.job.SDISignUpToNewsletterJob", 
    "members/uk.co.braratra.android.library.ui.SDICreateAccountActivity", 
    "members/uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter", 
    "members/uk.co.braratra.android.library.ui.shop.SDIShopMerchandisingGridActivity", 
    "members/uk.co.braratra.android.library.ui.shop.fragment.SDIShopMerchandisingGridFragment", 
    "members/uk.co.braratra.android.library.ui.helper.adapter.music.SDITrackRecyclerAdapter", 
    "members/uk.co.braratra.android.library.ui.helper.adapter.SDIChartReleaseRecyclerAdapter", 
    "members/uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistReleaseListFragment", 
    "members/uk.co.braratra.android.library.ui.helper.SDITrackListTrackAdapter", 
    "members/uk.co.braratra.android.library.util.SDIActionModeTrackUtil$CursorActionModeTrack", 
    "members/uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter", 
    "members/uk.co.braratra.android.library.SDIApplicationModel", 
    "members/uk.co.braratra.android.library.SDIUiApplicationModel", 
    "members/uk.co.braratra.android.library.ui.SDITermsOfUseDialogFragment", 
    "members/uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment$RecyclerViewAdapter", 
  };
  /**
   * Classes listed here receive static-field injection only when the graph's injectStatics is
   * called, not when an instance is created. SDIDialogUtil's static members stay unset until that
   * call.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
    SDIDialogUtil.class, 
  };
  /**
   * Bindings of the included module join the same graph. SDIApplicationModel, which is requested
   * in attach below, is not provided by this module, so the graph has to resolve it elsewhere, for
   * instance from this include.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
    SDICoreModule.class, 
  };

  public SDIUiCoreModule$$ModuleAdapter() {
    // The arguments are the module class, injectable keys, static injections, overrides=false,
    // includes, complete=true and library=true. With overrides off, a second binding for an
    // existing key is a conflict rather than a replacement. Complete means every dependency must
    // resolve within the graph. Library keeps unused bindings from being reported.
    super(SDIUiCoreModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public SDIUiCoreModule newModule() {
    // The graph calls this once per module it builds, and the returned instance is the one handed
    // to getBindings. Both adapters therefore share it.
    return new SDIUiCoreModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, SDIUiCoreModule module) {
    // Keys are matched as exact strings, and the qualifier annotation text is part of the key.
    // Only injection sites annotated with InjectActivityContainer reach this binding. A plain
    // JDDActivityContainer request has a different key and is not served here.
    bindings.contributeProvidesBinding("@nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer()/nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer", new ProvideActivityContainerProvidesAdapter(module));
    // Unqualified key: any @Inject SDIUiApplicationModel in the listed classes resolves to this
    // adapter.
    bindings.contributeProvidesBinding("uk.co.braratra.android.library.SDIUiApplicationModel", new ProvideUIApplicationModelProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method for {@link uk.co.braratra.android.library.dagger.SDIUiCoreModule#provideActivityContainer()}.
   */
  public static final class ProvideActivityContainerProvidesAdapter extends ProvidesBinding<JDDActivityContainer> implements Provider<JDDActivityContainer> {
    /**
     * Instance supplied by getBindings. get delegates to it on every call.
     */
    private final SDIUiCoreModule module;

    public ProvideActivityContainerProvidesAdapter(SDIUiCoreModule module) {
      // The key repeats the one used in getBindings so lookups and diagnostics agree. Passing
      // false for singleton means this binding does not cache, so every injection calls
      // provideActivityContainer again. The module class name and method name only describe where
      // the binding comes from in error reports.
      super("@nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer()/nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer", false, "uk.co.braratra.android.library.dagger.SDIUiCoreModule", "provideActivityContainer");
      this.module = module;
      // Marks the binding as library so the graph does not flag it if nothing in the graph injects
      // this key.
      setLibrary(true);
    }

    @Override
    public JDDActivityContainer get() {
      // This binding has no dependencies, so there is no attach override; each call goes straight
      // to the module.
      return module.provideActivityContainer();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method for {@link uk.co.braratra.android.library.dagger.SDIUiCoreModule#provideUIApplicationModel(uk.co.braratra.android.library.SDIApplicationModel)}.
   */
  public static final class ProvideUIApplicationModelProvidesAdapter extends ProvidesBinding<SDIUiApplicationModel> implements Provider<SDIUiApplicationModel> {
    /**
     * Same module instance that the other adapter holds, since getBindings passes one module to
     * both.
     */
    private final SDIUiCoreModule module;
    /**
     * Stays null until attach runs. Calling get before the linker has attached this binding would
     * throw a NullPointerException on the dereference below.
     */
    private Binding<SDIApplicationModel> applicationModelBinding;

    public ProvideUIApplicationModelProvidesAdapter(SDIUiCoreModule module) {
      // Not a singleton, so each request builds a new SDIUiApplicationModel from whatever the
      // dependency binding returns at that moment.
      super("uk.co.braratra.android.library.SDIUiApplicationModel", false, "uk.co.braratra.android.library.dagger.SDIUiCoreModule", "provideUIApplicationModel");
      this.module = module;
      // As with the container binding, library status stops the graph from reporting it when
      // unused.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The linker calls this during graph linking, before any get. The requiredBy argument names
      // SDIUiCoreModule in error messages if the key cannot be resolved. The class loader is used
      // if the linker has to create a just-in-time binding for the key. The raw Binding returned
      // by the linker is cast to the typed form.
      applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIUiCoreModule.class, getClass().getClassLoader());
    }

    @Override
    public SDIUiApplicationModel get() {
      // Trace: injecting SDIMusicPlayerActivity looks up the key
      // uk.co.braratra.android.library.SDIUiApplicationModel and reaches this adapter. It first
      // asks applicationModelBinding for an SDIApplicationModel, whose caching depends on that
      // binding's own scope, then passes it to provideUIApplicationModel and returns the result.
      return module.provideUIApplicationModel(applicationModelBinding.get());
    }
  }
}
