package uk.co.braratra.android.library.ui;

import android.os.Bundle;
import android.view.Menu;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * Activity hosting the about preferences layout.
 */

public class SDIAboutPreferenceActivity extends SDIBaseActivity {

    /**
     * Layout resource this activity hands to SDIBaseActivity through getContentLayoutId.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.about_preference_activity;
    }

    /**
     * Returning false keeps the options menu from being shown on this screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
