/*
 * Binds the login screen's views through a ButterKnife finder. inject first lets the
 * SDIBaseActivity injector bind the inherited views. It then looks up the email and password
 * fields, the login button and the forgot-password button by required id, failing with the quoted
 * description if one is missing. reset mirrors it, clearing the base views and then the four
 * fields so no view references outlive the layout.
 */
package uk.co.braratra.android.library.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity$$ViewInjector;

/**
 * {@link ButterKnife} style view binding class for
 * {@link uk.co.braratra.android.library.ui.SDILoginActivity}.
 */
public class SDILoginActivity$$ViewInjector {

  public static void inject(final ButterKnife.Finder finder, final SDILoginActivity activity, final Object source) {
      SDIBaseActivity$$ViewInjector.inject(finder, activity, source);
      activity.mEmailAddressEditText = (MaterialEditText) finder.findRequiredView(source, R.id.email_edittext, "field 'mEmailAddressEditText'");
      activity.mPasswordEditText = (MaterialEditText) finder.findRequiredView(source, R.id.password_edittext, "field 'mPasswordEditText'");
      activity.loginButton = (Button) finder.findRequiredView(source, R.id.login_button, "field 'loginButton'");
      View view;
      // One lookup feeds both the field and the click listener, which is why the failure message
      // names both.
      view = finder.findRequiredView(source, R.id.forgot_password_button, "field 'mForgotPasswordButton' and method 'onForgotPasswordClick'");
      activity.mForgotPasswordButton = (Button) view;
      // DebouncingOnClickListener drops clicks that follow too closely, so a burst of taps calls
      // onForgotPasswordClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            activity.onForgotPasswordClick();
          }
        });
  }

  public static void reset(SDILoginActivity activity) {
      SDIBaseActivity$$ViewInjector.reset(activity);
      activity.mEmailAddressEditText = null;
      activity.mPasswordEditText = null;
      activity.loginButton = null;
      activity.mForgotPasswordButton = null;
  }
}
