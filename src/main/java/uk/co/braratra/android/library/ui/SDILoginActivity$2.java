package uk.co.braratra.android.library.ui;

import android.view.KeyEvent;
import android.view.View;

class SDILoginActivity$2 implements View.OnKeyListener {
    final SDILoginActivity activity;

    SDILoginActivity$2(SDILoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Only the key-down of Enter triggers a login, so a single press does not log in twice.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    SDILoginActivity.attemptLogin(activity);
                    break;
            }
        }
        // Always returns false, so the key event still reaches the view's normal handling.
        return false;
    }
}
