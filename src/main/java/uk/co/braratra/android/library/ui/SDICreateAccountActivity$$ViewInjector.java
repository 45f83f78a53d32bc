/*
 * Binds views found in source to the fields of a SDICreateAccountActivity and wires the sign-up
 * button, and reset clears the same fields. inject first lets SDIBaseActivity$$ViewInjector bind
 * the inherited views, then looks up each id through the Finder. reset mirrors that order,
 * clearing the base fields before the six declared here.
 */
package uk.co.braratra.android.library.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity$$ViewInjector;

public class SDICreateAccountActivity$$ViewInjector  {
  public static void inject(Finder finder, final SDICreateAccountActivity target, Object source) {
    SDIBaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field or method in that failure message.
    view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
    target.mScrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.email_edittext, "field 'mEmailAddressEditText'");
    target.mEmailAddressEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_edittext, "field 'mPasswordEditText'");
    target.mPasswordEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.error_textview, "field 'mErrorTextView'");
    target.mErrorTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.newsletter_switch, "field 'mNewsletterSwitch'");
    target.mNewsletterSwitch = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.terms_and_conditions_textview, "field 'mTermsAndConditionsTextView'");
    target.mTermsAndConditionsTextView = (TextView) view;
    // The button is not kept in a field; only its click listener holds a reference to target.
    view = finder.findRequiredView(source, R.id.create_account_button, "method 'onSignUpClick'");
    // DebouncingOnClickListener swallows repeat clicks that arrive in quick succession, so a
    // double tap leads to a single onSignUpClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onSignUpClick();
        }
      });
  }

  /**
   * Nulling the fields lets the views be released while the target object lives on; as in inject,
   * the base fields are handled first.
   */
  public static void reset(SDICreateAccountActivity target) {
    SDIBaseActivity$$ViewInjector.reset(target);
    target.mScrollView = null;
    target.mEmailAddressEditText = null;
    target.mPasswordEditText = null;
    target.mErrorTextView = null;
    target.mNewsletterSwitch = null;
    target.mTermsAndConditionsTextView = null;
  }
}
