package uk.co.braratra.android.library.ui;

import android.view.View;

/**
 * A screen that can show a snackbar: it names the view the snackbar is shown in.
 */
public interface SDISnackable {

	View getSnackbarContainer();
}
