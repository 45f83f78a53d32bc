package uk.co.braratra.android.library.ui.fragment;

import android.widget.TextView;

import butterknife.InjectView;

import uk.co.braratra.android.R;

/**
 * Its two text views are set by the matching ViewInjector.
 */
final class FooterViewHolder {
    @InjectView(R.id.label_textview)
    TextView mLabelTextView;
    @InjectView(R.id.release_date_textview)
    TextView mReleaseDateTextView;

    FooterViewHolder() {
    }
}
