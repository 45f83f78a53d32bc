/*
 * Maps six fixed editorial keys to localised labels, choosing the uppercase string resource when
 * caps is set. Any other key yields an empty string.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;

import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.R;

public class SDIUiEditorialUtil
{
    /**
     * For example, "new-albums" with caps true returns the new_releases_caps string. Keys are
     * compared exactly as written; "promo_selection" uses an underscore while the others use
     * hyphens.
     */
    public static String getEditorialLabel(String editorialKey, boolean caps, Context context)
    {
        if (JSAObjectUtil.areEqual(editorialKey, "featured-products-last-week"))
        {
            if (caps)
            {
                return context.getString(R.string.featured_caps);
            }
            else
            {
                return context.getString(R.string.featured);
            }
        }
        else if (JSAObjectUtil.areEqual(editorialKey, "new-albums"))
        {
            if (caps)
            {
                return context.getString(R.string.new_releases_caps);
            }
            else
            {
                return context.getString(R.string.new_releases);
            }
        }
        else if (JSAObjectUtil.areEqual(editorialKey, "new-tracks"))
        {
            if (caps)
            {
                return context.getString(R.string.singles_and_eps_caps);
            }
            else
            {
                return context.getString(R.string.singles_and_eps);
            }
        }
        else if (JSAObjectUtil.areEqual(editorialKey, "promo_selection"))
        {
            if (caps)
            {
                return context.getString(R.string.sale_caps);
            }
            else
            {
                return context.getString(R.string.sale);
            }
        }
        else if (JSAObjectUtil.areEqual(editorialKey, "new-preorders"))
        {
            if (caps)
            {
                return context.getString(R.string.future_releases_caps);
            }
            else
            {
                return context.getString(R.string.future_releases);
            }
        }
        else if (JSAObjectUtil.areEqual(editorialKey, "new-hd"))
        {
            if (caps)
            {
                return context.getString(R.string.hd_caps);
            }
            else
            {
                return context.getString(R.string.hd);
            }
        }
        else
        {
            // Unknown keys give an empty string rather than null, so callers always get a string
            // back.
            return "";
        }
    }
}
