package uk.co.braratra.android.library.ui.fragment;

import android.widget.ImageButton;
import android.widget.ImageView;

import rx.subjects.BehaviorSubject;

import uk.co.braratra.android.library.util.SDIActionModeReleaseUtil;

/**
 * Callbacks the artist details fragment needs from its listener, which must also handle
 * action-mode release.
 */
public interface SDIMusicArtistDetailsFragment$FragmentListener extends SDIActionModeReleaseUtil.ActionModeReleaseListener {

  void setLoading(boolean loading, boolean requestLayout);

  BehaviorSubject getSubject();

  int getTitleRes();

  ImageButton getActionButton();

  ImageView getImageView();
}
