/*
 * Acts as a pass-through entry point: onCreate logs a music-launch analytics event, starts the
 * music main activity and finishes at once, so this activity sets no layout and does not stay on
 * the back stack.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.os.Bundle;

import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Launches the music main activity and finishes immediately.
 * */
public class SDIMusicLaunchActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDIAnalyticsUtil.logMusicLaunch();
        SDIMusicMainActivity.start(this); // Launch Music Main.
        finish();
    }
}
