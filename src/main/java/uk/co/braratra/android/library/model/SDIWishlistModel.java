/*
 * Holds the wishlist products and a nested update counter, and hands changes to the inherited a()
 * method. setWishlistProducts replaces the stored list and passes a copy of it to a().
 * getWishlistProducts returns a copy, so callers never share the stored list. beginUpdate and
 * endUpdate must be called in pairs, and only the outermost pair reaches a() with the "updating"
 * key. Each change to the list or the counter runs inside a block synchronized on the object b()
 * returns, and the a() calls come after that block.
 */
package uk.co.braratra.android.library.model;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;

import uk.co.braratra.android.library.eo.SDIWishlistProduct;

public class SDIWishlistModel extends JSAModelProxy
{
	private static final long                        serialVersionUID = -1642409481560559937L;


	/**
	 * Counts the beginUpdate calls not yet matched by an endUpdate; it never goes below 0.
	 */
	private transient int                                 updateDepth;
    /**
     * Keeps the products in the order last given to setWishlistProducts; because the field is
     * final, its contents are cleared and refilled rather than the list being replaced.
     */
    private final transient List<SDIWishlistProduct> wishlistProducts   = new ArrayList<SDIWishlistProduct>();


	/**********************************************************************************************
	 *
	 * Creates a new model wrapping the given parent
	 *
	 * @param parent The model to proxy
	 *
	 *********************************************************************************************/
	public SDIWishlistModel(final JSAModel parent)
	{
		super(parent);
	}

    /**********************************************************************************************
     *
     * Notification key for changes to the wishlist products
     *
     *********************************************************************************************/
    private static final String KEY_WISHLIST_PRODUCTS = "wishlist_products";


    /**********************************************************************************************
     *
     * Sets the list of wishlist products
     *
     * @param products The list to set
     *
     *********************************************************************************************/
    public void setWishlistProducts(final List<SDIWishlistProduct> products)
    {
        // A null list is rejected before the stored list is touched, so the old contents stay as
        // they were.
        if (products == null)
        {
            throw new IllegalArgumentException();
        }

        final List<SDIWishlistProduct> snapshot;
        synchronized (b())
        {
            // Clearing and then calling addAll replaces the whole contents, keeping the incoming
            // list's order, duplicates included.
            wishlistProducts.clear();
            wishlistProducts.addAll(products);
            // The copy is taken inside the lock, so a() gets the list exactly as it was set,
            // unchanged by any later set or clear.
            snapshot = new ArrayList<SDIWishlistProduct>(wishlistProducts);
        }

        a(KEY_WISHLIST_PRODUCTS, snapshot);
    }

    /**********************************************************************************************
     *
     * Gets the list wishlist products
     *
     *********************************************************************************************/
    public List<SDIWishlistProduct> getWishlistProducts()
    {
        synchronized (b())
        {
            // Returns a fresh copy, so callers may sort or edit it without changing the model, and
            // a later set or clear leaves it untouched.
            return new ArrayList<SDIWishlistProduct>(wishlistProducts);

        }
    }

	/**********************************************************************************************
	 *
     * Clears this product list
	 *
	 *********************************************************************************************/
	public void clearWishlistProducts()
	{
		synchronized (b())
		{
			if(null != wishlistProducts)
			{
				wishlistProducts.clear();
			}
		}
	}

	/**********************************************************************************************
	 *
	 * Returns whether this model is currently updating
	 *
	 * @return True if updating else false
	 *
	 *********************************************************************************************/
	public boolean isUpdating()
	{
		// Stays true from the first unmatched beginUpdate until the matching endUpdate, and is
		// read without the lock.
		return updateDepth != 0;
	}

    /**********************************************************************************************
     *
     *  Begin an update to the model
     *
     *********************************************************************************************/
    public void beginUpdate()
    {
        boolean requestingViewUpdate = false;
        synchronized (b())
        {
            // Only the step from 0 to 1 reaches a(): calling begin twice gives depths 1 then 2,
            // and a() is called once, with 1.
            requestingViewUpdate = updateDepth == 0;
            updateDepth++;
        }

        if(requestingViewUpdate)
        {
            a("updating", Integer.valueOf(updateDepth));
        }
    }

	/**********************************************************************************************
	 *
	 *  End an update to the model
	 *
	 *********************************************************************************************/
	public void endUpdate()
	{
        boolean requestingViewUpdate = false;
		synchronized (b())
        {
            // Only the step from 1 to 0 reaches a(): from depth 2, calling end twice gives 1 then
            // 0, and only the second call passes 0. The depth is clamped at 0, so an extra
            // endUpdate leaves it at 0 and calls nothing.
            requestingViewUpdate = updateDepth == 1;
            updateDepth = Math.max(updateDepth - 1, 0);
		}

        if(requestingViewUpdate)
        {
            a("updating", Integer.valueOf(updateDepth));
        }
	}

    /**********************************************************************************************
     *
     * Marks the wishlist changed locally (products added or removed): the listeners reload it
     *
     *********************************************************************************************/
    public void markChanged()
    {
        // Passes a fixed Boolean.TRUE rather than the list, so wishlistProducts is neither read
        // nor changed here.
        a("wishlist_changed", Boolean.TRUE);
    }
}
