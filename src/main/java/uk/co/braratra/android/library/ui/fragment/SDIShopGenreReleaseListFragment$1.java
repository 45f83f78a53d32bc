package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class SDIShopGenreReleaseListFragment$1
        implements View.OnClickListener
{

    /**
     * Retry: hides the error and shows loading, starts a fresh fetch for the same genre id, then
     * hides the text and button captured when this listener was made.
     */
    public void onClick(View view)
    {
        SDIShopGenreReleaseListFragment.getErrorLayout(fragment).setVisibility(View.GONE);
        SDIShopGenreReleaseListFragment.getLoadingLayout(fragment).setVisibility(View.VISIBLE);
        // An AsyncTask can execute only once, so every retry needs a new task.
        new RetrieveReleaseGenreList(fragment, SDIShopGenreReleaseListFragment.getGenreId(fragment)).execute(new Bundle[0]);
        textView.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }

    SDIShopGenreReleaseListFragment$1(SDIShopGenreReleaseListFragment fragment, TextView textView, Button button)
    {
        this.fragment = fragment;
        this.textView = textView;
        this.button = button;
    }

	final TextView textView;
	final Button button;
	final SDIShopGenreReleaseListFragment fragment;
}
