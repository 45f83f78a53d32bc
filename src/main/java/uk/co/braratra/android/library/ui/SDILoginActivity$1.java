package uk.co.braratra.android.library.ui;

import android.view.View;

class SDILoginActivity$1 implements View.OnClickListener {
    final SDILoginActivity activity;

    SDILoginActivity$1(SDILoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Any click on the view this is attached to starts a login attempt for the held activity.
        SDILoginActivity.attemptLogin(activity);
    }
}
