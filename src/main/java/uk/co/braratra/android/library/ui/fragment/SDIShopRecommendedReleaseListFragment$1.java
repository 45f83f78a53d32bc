package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uk.co.braratra.android.library.eo.server.job.SDIGetRecommendedReleasesJob;

class SDIShopRecommendedReleaseListFragment$1 implements View.OnClickListener {
    final SDIShopRecommendedReleaseListFragment fragment;
    final TextView hintTextView;
    final Button loadButton;

    SDIShopRecommendedReleaseListFragment$1(SDIShopRecommendedReleaseListFragment fragment, TextView textView, Button button) {
        this.fragment = fragment;
        this.hintTextView = textView;
        this.loadButton = button;
    }

    @Override
    public void onClick(View v) {
        // 8 is View.GONE and 0 is View.VISIBLE. The message is hidden and progress shown before
        // the load starts.
        SDIShopRecommendedReleaseListFragment.getMessageView(this.fragment).setVisibility(8);
        SDIShopRecommendedReleaseListFragment.getProgressView(this.fragment).setVisibility(0);
        new RetrieveReleaseRecommendedList(this.fragment, this.fragment.getActivity(), SDIGetRecommendedReleasesJob.createArguments(SDIShopRecommendedReleaseListFragment.getReleaseId(this.fragment))).execute(new Bundle[0]);
        // Hiding after execute() is fine because onPostExecute runs later on this same UI thread.
        this.hintTextView.setVisibility(8);
        this.loadButton.setVisibility(8);
    }
}
