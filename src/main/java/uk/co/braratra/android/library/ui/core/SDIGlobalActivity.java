package uk.co.braratra.android.library.ui.core;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.MenuInflater;

import uk.co.braratra.android.library.util.SDITintHelper;

/**
 * An activity of the app that hosts the application wide options menu, the player bar and the
 * player, and whose toolbar and status bar are tinted through an {@link SDITintHelper}.
 */
public interface SDIGlobalActivity {

	Activity getActivity();

	FragmentManager getSupportFragmentManager();

	MenuInflater getMenuInflater();

	boolean isPlayerBarSupported();

	SDITintHelper getTintHelper();
}
