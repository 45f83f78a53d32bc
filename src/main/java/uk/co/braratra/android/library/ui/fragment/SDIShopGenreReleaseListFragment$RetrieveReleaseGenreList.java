package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;

/**
 * Fetches the releases of one genre and shows them in the owning fragment.
 */
class RetrieveReleaseGenreList extends SDIServerJobUtil.GetGenreReleaseResultsAsyncTask
{
    protected void deliverResults(List<? extends SDIShopItem> items)
    {
        super.onPostExecute(items);
        SDIShopGenreReleaseListFragment.setLoading(fragment, true);
        SDIShopGenreReleaseListFragment.getErrorLayout(fragment).setVisibility(View.GONE);
        SDIShopGenreReleaseListFragment.getItems(fragment).clear();
        List list = SDIShopGenreReleaseListFragment.getItems(fragment);
        List list1;
        // A null result stands for a failed request. The item list is still cleared and refilled
        // with nothing.
        if(items != null)
            list1 = items;
        else
            list1 = new ArrayList();
        list.addAll(list1);
        // Null gets the connectivity message and an empty list gets the no-results message.
        // Otherwise the -1 set in onPreExecute stays.
        if(items == null)
            SDIShopGenreReleaseListFragment.setMessage(fragment, R.string.connectivity_lost_try_again);
        else
        if(items.isEmpty())
            SDIShopGenreReleaseListFragment.setMessage(fragment, R.string.sorry_your_search_returned_no_results);
        // The adapter is repopulated only when the page number is -1. Otherwise the page number is
        // set back to its current value.
        if(SDIShopGenreReleaseListFragment.getPageNumber(fragment) == -1)
        {
            SDIShopGenreReleaseListFragment.getAdapter(fragment).setItems(JSAArrayUtil.toList(SDIShopGenreReleaseListFragment.getItems(fragment), Boolean.valueOf(true)));
            SDIShopGenreReleaseListFragment.getAdapter(fragment).notifyDataSetChanged();
        } else
        {
            SDIShopGenreReleaseListFragment.setPageNumber(fragment, Integer.valueOf(SDIShopGenreReleaseListFragment.getPageNumber(fragment)));
        }
        if(SDIShopGenreReleaseListFragment.getLoadingLayout(fragment) != null)
            SDIShopGenreReleaseListFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
    }

    /**
     * AsyncTask hands over the raw result, which is cast to List. A non-List result fails here.
     */
    protected void onPostExecute(Object items) {
        deliverResults((List)items);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // Each view is touched only when present, since the fragment may have no view when the
        // task starts.
        if(SDIShopGenreReleaseListFragment.getLoadingLayout(fragment) != null)
            SDIShopGenreReleaseListFragment.getLoadingLayout(fragment).setVisibility(View.VISIBLE);
        if(fragment.getListView() != null)
            fragment.getListView().setVisibility(View.GONE);
        if(SDIShopGenreReleaseListFragment.getErrorLayout(fragment) != null)
            SDIShopGenreReleaseListFragment.getErrorLayout(fragment).setVisibility(View.GONE);
        SDIShopGenreReleaseListFragment.setMessage(fragment, -1);
    }

    public RetrieveReleaseGenreList(SDIShopGenreReleaseListFragment fragment, String s)
    {
        // getActivity() is null while the fragment is detached.
        super(fragment.getActivity(), s);
        this.fragment = fragment;
    }

    final SDIShopGenreReleaseListFragment fragment;
}
