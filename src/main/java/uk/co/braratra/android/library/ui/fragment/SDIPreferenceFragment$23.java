package uk.co.braratra.android.library.ui.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import uk.co.braratra.android.library.R;

/**
 * Positive-button handler of the login dialog. It reads both fields at the moment the button is
 * pressed.
 */
class SDIPreferenceFragment$23 implements DialogInterface.OnClickListener {
    final EditText usernameField;
    final EditText passwordField;
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$23(SDIPreferenceFragment sDIPreferenceFragment, EditText editText, EditText editText2) {
        this.fragment = sDIPreferenceFragment;
        this.usernameField = editText;
        this.passwordField = editText2;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Empty or whitespace-only input becomes null; anything else keeps its untrimmed text. For
        // example, "  " gives null and " bob " stays " bob ".
        String username = TextUtils.isEmpty(this.usernameField.getText()) || TextUtils.getTrimmedLength(this.usernameField.getText()) <= 0 ? null : this.usernameField.getText().toString();
        String password = TextUtils.isEmpty(this.passwordField.getText()) || TextUtils.getTrimmedLength(this.passwordField.getText()) <= 0 ? null : this.passwordField.getText().toString();
        // The username is stored before validation, so it is kept even when the dialog reopens.
        SDIPreferenceFragment.setLastfmUsername(this.fragment, username);
        if (username == null || password == null) {
            // If either field is missing, the dialog reopens with the invalid-credentials message
            // and no login is attempted.
            SDIPreferenceFragment.showLastfmLoginDialog(this.fragment, this.fragment.getActivity(), R.string.invalid_username_or_password_please_try_again);
        } else {
            SDIPreferenceFragment.loginToLastfm(this.fragment, username, password);
        }
    }
}
