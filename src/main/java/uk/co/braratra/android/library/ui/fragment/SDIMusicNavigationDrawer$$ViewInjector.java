/*
 * Binds views from a source into SDIMusicNavigationDrawer through a Finder: inject fills the base
 * drawer's views first, then the feedback text view, and reset clears them in the same order.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment$$ViewInjector;

public class SDIMusicNavigationDrawer$$ViewInjector
{
  public static void inject(Finder finder, final SDIMusicNavigationDrawer target, Object source)
  {
    SDIBaseNavigationDrawerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // A required lookup, so a missing feedback_textview is an error whose message uses this field
    // description.
    view = finder.findRequiredView(source, R.id.feedback_textview, "field 'mFeedbackTextView'");
    target.mFeedbackTextView = (TextView) view;
  }

  public static void reset(SDIMusicNavigationDrawer target)
  {
    SDIBaseNavigationDrawerFragment$$ViewInjector.reset(target);
    target.mFeedbackTextView = null;
  }
}
