package uk.co.braratra.android.library.ui.fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFilterUtil;

import rx.Observer;

import uk.co.braratra.android.library.eo.SDIGenre;

class SDIShopGenreListFragment$2 implements Observer<List<? extends SDIGenre>>
{

    /**
     * Error and completion both end loading and refresh the empty state. onNext changes only the
     * list.
     */
    public void onError(Throwable throwable)
	{
        fragment.mLogger.error(SDIShopGenreListFragment.getLogTag(), "error updating genres", throwable);
        SDIShopGenreListFragment.setLoading(fragment, false);
        SDIShopGenreListFragment.updateEmptyState(fragment);
    }

    public void updateGenres(List<? extends SDIGenre> genres)
    {
        // Null genres are filtered out before sorting, because sorting calls compareTo on each
        // element. The order is SDIGenre's natural order.
        ArrayList arraylist = JSAArrayUtil.filter(genres, new JSAFilterUtil.NonNullFilterFunction());
        Collections.sort(arraylist);
        // The existing list is cleared and refilled in place, not replaced, and then the adapter
        // is notified.
        SDIShopGenreListFragment.getGenres(fragment).clear();
        SDIShopGenreListFragment.getGenres(fragment).addAll(arraylist);
        SDIShopGenreListFragment.getAdapter(fragment).notifyDataSetChanged();
    }

    public void onNext(List<? extends SDIGenre> genres)
    {
        updateGenres(genres);
    }

    public void onCompleted()
    {
        SDIShopGenreListFragment.setLoading(fragment, false);
        SDIShopGenreListFragment.updateEmptyState(fragment);
    }

    SDIShopGenreListFragment$2(SDIShopGenreListFragment fragment)
    {
        this.fragment = fragment;
    }

    final SDIShopGenreListFragment fragment;
}
