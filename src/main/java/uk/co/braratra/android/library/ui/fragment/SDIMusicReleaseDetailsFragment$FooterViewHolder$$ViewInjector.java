/*
 * Fills a footer view holder's two fields from source by id through the ButterKnife finder and
 * casts each view to TextView. reset sets both fields back to null. The string passed with each id
 * names the field in the error the finder reports when the view is missing.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIMusicReleaseDetailsFragment$FooterViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment.FooterViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.release_date_textview, "field 'mReleaseDateTextView'");
        target.mReleaseDateTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.label_textview, "field 'mLabelTextView'");
        target.mLabelTextView = (TextView) view;
    }

    public static void reset(uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment.FooterViewHolder target) {
        target.mReleaseDateTextView = null;
        target.mLabelTextView = null;
    }
}
