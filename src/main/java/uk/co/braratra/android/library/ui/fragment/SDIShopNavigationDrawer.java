/*
 * Shop navigation drawer that leaves the header empty and builds a footer whose settings button
 * reports ITEM_SETTINGS through mCallbacks. It also shows a feedback line made from a format
 * string and the app brand name. onCreateView inflates the layout and binds views with ButterKnife
 * before it touches mFeedbackTextView.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment;

/**
 * A shop version of {@link SDIBaseNavigationDrawerFragment} with a settings footer and a "Help improve {brand}" text.
 */
public class SDIShopNavigationDrawer extends SDIBaseNavigationDrawerFragment {

    /**
     * "Help improve {brand}" textview.
     */
    @InjectView(R.id.feedback_textview)
    TextView mFeedbackTextView;

    @Override
    protected void setupHeaderView() {
        // intentionally empty
    }

    @NonNull
    protected ViewGroup createFooterView() {
        // mListView is passed as parent so the footer gets list layout params, but attachToRoot is
        // false, so the caller decides where the footer is added.
        ViewGroup hireView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.nav_drawer_footer, mListView, false);
        TextView textView = (TextView) hireView.findViewById(R.id.settings_button);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings tap is reported through mCallbacks as ITEM_SETTINGS, like a list
                // item.
                mCallbacks.onNavDrawerItemSelected(SDIBaseNavigationDrawerFragment.ITEM_SETTINGS);
            }
        });
        textView.setTextColor(getResources().getColor(R.color.sdi_nav_drawer_color));
        return hireView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_navigation_drawer_fragment, container, false);
        // Must come before the setText call below, or mFeedbackTextView is still null.
        ButterKnife.inject(this, view);

        String formatString = getString(R.string.help_improve_7digital);
        // The brand name comes from the library's resources, while the format string comes from
        // the app's R.
        String feedbackMessage = String.format(formatString, getString(uk.co.braratra.android.library.R.string.app_brand));
        mFeedbackTextView.setText(feedbackMessage);

        return view;
    }
}
