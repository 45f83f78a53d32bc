package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIMusicReleaseDetailsFragment$3 implements View.OnClickListener {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$3(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        boolean isDownloadable;
        boolean isQueued;
        // A null release counts as neither owned nor downloadable.
        boolean isOwned = SDIMusicReleaseDetailsFragment.getRelease(this.this$0) != null && SDIMusicReleaseDetailsFragment.getRelease(this.this$0).isOwned();
        if (SDIMusicReleaseDetailsFragment.getRelease(this.this$0) == null || !SDIMusicReleaseDetailsFragment.getRelease(this.this$0).isDownloadable()) {
            isDownloadable = false;
        } else {
            isDownloadable = true;
        }
        // Only a downloadable, unowned release whose id is queued cancels. Every other case,
        // including a null release, goes to downloadRelease.
        if (isDownloadable && !isOwned && this.this$0.mModel.getDownloadQueue().isReleaseQueued(SDIMusicReleaseDetailsFragment.getReleaseId(this.this$0))) {
            isQueued = true;
        } else {
            isQueued = false;
        }
        if (isQueued) {
            SDIMusicReleaseDetailsFragment.cancelDownload(this.this$0, true);
            return;
        }
        SDIMusicReleaseDetailsFragment.downloadRelease(this.this$0);
    }
}
