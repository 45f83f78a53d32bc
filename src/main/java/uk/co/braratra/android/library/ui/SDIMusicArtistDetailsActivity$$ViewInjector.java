/*
 * Binds the artist details screen's header views. inject first calls the SDIBaseActivity injector,
 * then looks up the toolbar, its wrapper, the artist image, the title text, the more-items button
 * and the download button, each by a required id. A missing view fails with the quoted field name.
 * Each cast must match the view's type in the layout or inject throws ClassCastException. reset
 * clears the base views and then the same six fields.
 */
package uk.co.braratra.android.library.ui;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity$$ViewInjector;

/**
 * {@link ButterKnife} style view binding class for
 * {@link uk.co.braratra.android.library.ui.SDIMusicArtistDetailsActivity}.
 */
public class SDIMusicArtistDetailsActivity$$ViewInjector {

  public static void inject(final ButterKnife.Finder finder, final SDIMusicArtistDetailsActivity activity, final Object source) {
      SDIBaseActivity$$ViewInjector.inject(finder, activity, source);
      // The toolbar id comes from the library R imported above; the other ids come from
      // uk.co.braratra.android.R, named in full.
      activity.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
      activity.mToolbarWrapper = (FrameLayout) finder.findRequiredView(source, uk.co.braratra.android.R.id.toolbar_wrapper, "field 'mToolbarWrapper'");
      // Cast to the library's network image view, which the activity later hands to the image
      // loader.
      activity.mArtistImageView = (SDIVolleyNetworkImageView) finder.findRequiredView(source, uk.co.braratra.android.R.id.artist_imageview, "field 'mArtistImageView'");
      activity.mArtistTitleTextView = (TextView) finder.findRequiredView(source, uk.co.braratra.android.R.id.artist_title_textview, "field 'mArtistTitleTextView'");
      activity.mMoreItemsButton = (ImageView) finder.findRequiredView(source, uk.co.braratra.android.R.id.more_items_button, "field 'mMoreItemsButton'");
      activity.mDownloadButton = (ImageButton) finder.findRequiredView(source, uk.co.braratra.android.R.id.download_button, "field 'mDownloadButton'");
  }


  /**
   * Call only after inject; the fields are nulled so the activity holds no views once unbound.
   */
  public static void reset(SDIMusicArtistDetailsActivity activity) {
      SDIBaseActivity$$ViewInjector.reset(activity);
      activity.mToolbar = null;
      activity.mToolbarWrapper = null;
      activity.mArtistImageView = null;
      activity.mArtistTitleTextView = null;
      activity.mMoreItemsButton = null;
      activity.mDownloadButton = null;
  }
}
