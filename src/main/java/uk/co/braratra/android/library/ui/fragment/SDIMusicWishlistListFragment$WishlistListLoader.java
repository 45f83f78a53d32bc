package uk.co.braratra.android.library.ui.fragment;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import org.joda.time.DateTime;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;

class WishlistListLoader extends AsyncTaskLoader<List<SDIWishlistProduct>>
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
    public void b(List<SDIWishlistProduct> data)
    {
        super.b(data);
    }

    @Override
    public List<SDIWishlistProduct> d()
    {
        // Loads only the current user's products, using the user ID from the application model and
        // the helper's readable database.
        List<SDIWishlistProduct> wishlistProducts = SDIWishlistProduct.loadForUser(dbHelper.getReadableDatabase(), applicationModel.getUserId());
        // Each product in the returned list is changed in place before it is handed back.
        for (SDIWishlistProduct productToImportInParallel : wishlistProducts)
        {
            // every product gets the same fixed timestamp in 1900
            productToImportInParallel.setLastUpdateTimestamp(new DateTime(1900, 1, 1, 1, 1).c());
        }
        return wishlistProducts;
    }

    @Override
    protected void i()
    {
        super.i();
        t();
    }
}
