package uk.co.braratra.android.library.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.ui.custom.SDIShopReleaseFragmentHeaderOptions;

/**
 * Holds header views bound from annotated ids, mixing the library and app R classes.
 */
final class HeaderViewHolder {
    @InjectView(uk.co.braratra.android.R.id.download_button)
    ImageButton mDownloadButton;
    @InjectView(uk.co.braratra.android.R.id.formats_textview)
    TextView mFormatsTextView;
    @InjectView(uk.co.braratra.android.R.id.more_items_button)
    View mMoreItemsButton;
    @InjectView(uk.co.braratra.android.R.id.release_artist_textview)
    TextView mReleaseArtistTextView;
    @InjectView(R.id.release_title_textview)
    TextView mReleaseTitleTextview;
    @InjectView(R.id.spacer)
    View mSpacer;
    /**
     * These two fields carry no annotation, so view injection leaves them null.
     */
    SDIShopReleaseFragmentHeaderOptions options;
    TextView textView;

    HeaderViewHolder() {
    }
}
