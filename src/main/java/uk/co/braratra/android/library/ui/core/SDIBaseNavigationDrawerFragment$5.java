package uk.co.braratra.android.library.ui.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIBaseNavigationDrawerFragment$5 implements android.view.View.OnClickListener {

	SDIBaseNavigationDrawerFragment$5(final SDIBaseNavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	final SDIBaseNavigationDrawerFragment fragment;

        /**
         * The click is tracked before the view intent starts. The target URL comes from a string
         * resource, and startActivity throws if no activity can handle it.
         */
        public void onClick(final View v)
        {
            SDIAnalyticsUtil.trackFeedbackClicked();
            final String url = fragment.getString(R.string.feedback_url);
            final Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            fragment.startActivity(i);
        }
}
