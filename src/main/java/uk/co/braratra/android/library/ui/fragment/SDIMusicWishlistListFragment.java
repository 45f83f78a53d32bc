/*
 * Shows the signed-in user's wishlist products in a list, read from the local database by a
 * background loader. Each load result is copied into one shared product list that the adapter
 * draws. Removals in action mode edit that same list and pass the removed products to a database
 * service. The fragment listens to the application model between onStart and onStop and restarts
 * loader 0 when onEvent matches. The error view's click goes through a ListController, which is
 * either the host activity or a default that starts a wishlist update service.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIToolbarActionModeBaseFragment;
import uk.co.braratra.android.library.ui.helper.SDIWishlistProductAdapter;

/**
 * The wishlist: the signed-in user's wishlist products. Buy opens a product's release page,
 * selected products can be removed, and the error view's button refreshes the list.
 */
public class SDIMusicWishlistListFragment extends SDIToolbarActionModeBaseFragment
    implements LoaderManager.LoaderCallbacks<List<SDIWishlistProduct>>, SDIWishlistProductAdapter.AdapterListener, JSAOnEventListener<JSAPropertyChangeEvent>
{
    /**
     * Refreshes the list (the error view's button).
     */
    public interface ListController
    {
        void refresh();
    }

    /**
     * Reads the wishlist off the main thread. It keeps no previous result of its own, so every
     * start triggers a fresh database read.
     */
    static class WishlistListLoader extends AsyncTaskLoader<List<SDIWishlistProduct>>
    {
        private final SDIApplicationModel applicationModel;
        private final SDIDbHelper dbHelper;

        public WishlistListLoader(Activity context, SDIApplicationModel applicationModel, SDIDbHelper dbHelper)
        {
            super(context);
            this.applicationModel = applicationModel;
            this.dbHelper = dbHelper;
        }

        @Override
        public void deliverResult(List<SDIWishlistProduct> data)
        {
            super.deliverResult(data);
        }

        @Override
        public List<SDIWishlistProduct> loadInBackground()
        {
            // Loads only the current user's products, using the user ID from the application model and
            // the helper's readable database.
            List<SDIWishlistProduct> wishlistProducts = SDIWishlistProduct.loadForUser(dbHelper.getReadableDatabase(), applicationModel.getUserName());
            // Each product in the returned list is changed in place before it is handed back.
            for (SDIWishlistProduct productToImportInParallel : wishlistProducts)
            {
                // every product gets the same fixed timestamp in 1900
                productToImportInParallel.setLastUpdateTimestamp(new DateTime(1900, 1, 1, 1, 1).getMillis());
            }
            return wishlistProducts;
        }

        @Override
        protected void onStartLoading()
        {
            super.onStartLoading();
            // forceLoad on every start means that returning to the screen reads the database again
            // rather than reusing the last delivered list.
            forceLoad();
        }
    }

    @Inject SDIApplicationModel mModel;
    @Inject SDIDbHelper mDbHelper;
    @Inject SDIRuntimeConfig mRuntimeConfig;

    @InjectView(android.R.id.list) ListView mListView;
    @InjectView(R.id.loading_layout) View mLoadingLayout;
    @InjectView(R.id.empty_release_list) View mErrorLayout;

    /**
     * -1 means no row is selected. A row click sets this to the clicked position, and the error
     * view's click resets it to -1.
     */
    int mSelectedPosition = -1;
    ListController mListController;
    /**
     * The fragment owns this list and never replaces it. The adapter is built over this same
     * instance, so loads and removals change it in place and then call notifyDataSetChanged.
     */
    private final List<SDIWishlistProduct> mProducts = new ArrayList<>();
    private SDIWishlistProductAdapter mAdapter;

    //
    // AdapterListener

    @Override
    public void onBuyClicked(final SDIWishlistProduct product)
    {
        SDIShopReleaseActivity.start(getActivity(), product, "Wishlist");
    }

    //
    // LoaderCallbacks

    @Override
    public Loader<List<SDIWishlistProduct>> onCreateLoader(final int id, final Bundle args)
    {
        // The loading view shown here is hidden again in onLoadFinished.
        mLoadingLayout.setVisibility(View.VISIBLE);
        return new WishlistListLoader(getActivity(), mModel, mDbHelper);
    }

    @Override
    public void onLoadFinished(final Loader<List<SDIWishlistProduct>> loader, final List<SDIWishlistProduct> products)
    {
        mLoadingLayout.setVisibility(View.GONE);
        mProducts.clear();
        mProducts.addAll(products);
        mAdapter.notifyDataSetChanged();
        // An empty result shows the error view, whose click asks the list controller to refresh.
        mErrorLayout.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(final Loader<List<SDIWishlistProduct>> loader)
    {
        // Cleared on reset so the adapter stops showing products from a result the loader has
        // released.
        mProducts.clear();
        mAdapter.notifyDataSetChanged();
    }

    //
    // JSAOnEventListener: the wishlist is read again once a sync or change has stored it

    @Override
    public void onEvent(final JSAPropertyChangeEvent event)
    {
        if (event.equals("wishlist_products"))
        {
            // Uses the same loader id 0 as initLoader, so the current result is dropped and the
            // wishlist is read again.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    //
    // list and action mode

    @NonNull
    @Override
    protected AbsListView getListView()
    {
        return mListView;
    }

    @NonNull
    @Override
    protected BaseAdapter getAdapter()
    {
        return mAdapter;
    }

    @Override
    protected int[] getMenuResourceIds()
    {
        return new int[] { R.menu.wishlist_action_mode_menu };
    }

    @Override
    protected CharSequence getActionModeTitle()
    {
        // The title is the checked count as text; for example, three checked rows give "3".
        return Integer.toString(getCheckedCount());
    }

    /**
     * A row not taken by the selection opens the product's release page.
     */
    @Override
    protected boolean handleItemClick(final AbsListView absListView, final View view, final int position, final long id)
    {
        // When the base class handles the click, the release page is not opened.
        if (super.handleItemClick(absListView, view, position, id))
        {
            return true;
        }
        mSelectedPosition = position;
        onBuyClicked(mProducts.get(position));
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem)
    {
        if (menuItem.getItemId() == R.id.remove_item)
        {
            final List<SDIWishlistProduct> selected = new ArrayList<>();
            final SparseBooleanArray checked = mListView.getCheckedItemPositions();
            // Only entries whose value is true are taken, because the array can also hold
            // positions that are now unchecked.
            for (int i = 0; i < checked.size(); i++)
            {
                if (checked.valueAt(i))
                {
                    selected.add(mProducts.get(checked.keyAt(i)));
                }
            }
            SDIDatabaseJobLauncher.RemoveProductsFromWishlistIntentService.removeProducts(getActivity(), selected);
            // Products are gathered first and removed afterwards. This keeps the positions read
            // from the checked array valid against mProducts for the whole loop.
            mProducts.removeAll(selected);
            mAdapter.notifyDataSetChanged();
            // Finishing the action mode ends the selection now that the list has shrunk.
            actionMode.finish();
            return true;
        }
        return super.onActionItemClicked(actionMode, menuItem);
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.music_wishlist_list_fragment, container, false);
        ButterKnife.inject(this, view);
        // The fragment is passed as the adapter's listener, so the adapter's buy action reaches
        // onBuyClicked.
        mAdapter = new SDIWishlistProductAdapter(this, mProducts, this);
        mListView.setAdapter(mAdapter);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            final SDIMusicWishlistListFragment fragment = SDIMusicWishlistListFragment.this;


            @Override
            public void onClick(View v)
            {
                // The selection is cleared to -1 before the reload, so the refreshed list starts with
                // nothing selected.
                fragment.mSelectedPosition = -1;
                // The controller may be null. In that case the click only clears the selection.
                if (fragment.mListController != null)
                {
                    fragment.mListController.refresh();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // the wishlist is synced from the server, and read again when the sync has stored it (onEvent)
        mListController = getActivity() instanceof ListController ? (ListController) getActivity() : new ListController()
        {
            @Override
            public void refresh()
            {
                SDIDatabaseJobLauncher.UpdateLocalWishlistIntentService.updateWishlist(getActivity());
            }
        };

        // The controller is set before the first load starts, so the error view's click always has
        // a target.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with removeListener in onStop, so events only arrive while the fragment is
        // started.
        mModel.addListener(this);
    }

    @Override
    public void onStop()
    {
        mModel.removeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the injected view references so they do not outlive the destroyed view.
        ButterKnife.reset(this);
    }
}
