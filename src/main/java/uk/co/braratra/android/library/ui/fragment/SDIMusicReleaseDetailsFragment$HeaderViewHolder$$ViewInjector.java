/*
 * Binds six views of a header view holder, found by id in source through the ButterKnife finder.
 * The title, artist and formats views are cast to TextView and the download view to ImageButton.
 * The spacer and more-items views stay plain View. reset nulls all six fields.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.library.R;

public class SDIMusicReleaseDetailsFragment$HeaderViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment.HeaderViewHolder target, Object source) {
        View view;
        // R.id.spacer and R.id.release_title_textview resolve against the imported
        // uk.co.braratra.android.library.R. The later ids name uk.co.braratra.android.R in full.
        view = finder.findRequiredView(source, R.id.spacer, "field 'mSpacer'");
        target.mSpacer = view;
        view = finder.findRequiredView(source, R.id.release_title_textview, "field 'mReleaseTitleTextview'");
        target.mReleaseTitleTextview = (TextView) view;
        view = finder.findRequiredView(source, uk.co.braratra.android.R.id.release_artist_textview, "field 'mReleaseArtistTextView'");
        target.mReleaseArtistTextView = (TextView) view;
        view = finder.findRequiredView(source, uk.co.braratra.android.R.id.formats_textview, "field 'mFormatsTextView'");
        target.mFormatsTextView = (TextView) view;
        // If the view with this id is not an ImageButton, the cast throws a ClassCastException.
        view = finder.findRequiredView(source, uk.co.braratra.android.R.id.download_button, "field 'mDownloadButton'");
        target.mDownloadButton = (ImageButton) view;
        view = finder.findRequiredView(source, uk.co.braratra.android.R.id.more_items_button, "field 'mMoreItemsButton'");
        target.mMoreItemsButton = view;
    }

    public static void reset(uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment.HeaderViewHolder target) {
        target.mSpacer = null;
        target.mReleaseTitleTextview = null;
        target.mReleaseArtistTextView = null;
        target.mFormatsTextView = null;
        target.mDownloadButton = null;
        target.mMoreItemsButton = null;
    }
}
