package uk.co.braratra.android.library.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import uk.co.braratra.android.R;

class SDIMusicReleaseDetailsFragment$11 implements View.OnClickListener {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$11(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // The target address comes from a string resource. startActivity throws
        // ActivityNotFoundException when no app handles ACTION_VIEW for it.
        String url = this.this$0.getString(R.string.release_unavailable_url);
        this.this$0.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }
}
