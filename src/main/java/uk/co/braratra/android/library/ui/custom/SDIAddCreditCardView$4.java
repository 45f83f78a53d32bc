package uk.co.braratra.android.library.ui.custom;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

/**
 * When focus leaves, the post code is validated and, on phones only, the soft keyboard is hidden.
 */
class SDIAddCreditCardView$4 implements View.OnFocusChangeListener {
    final SDIAddCreditCardView creditCardView;

    SDIAddCreditCardView$4(SDIAddCreditCardView creditCardView) {
        super();
        this.creditCardView = creditCardView;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
            SDIAddCreditCardView.validatePostCode(this.creditCardView);
        }

        // Tablets keep the keyboard open. "input_method" is the name behind
        // Context.INPUT_METHOD_SERVICE.
        if(!JSADeviceUtil.isTablet() && !hasFocus) {
            ((InputMethodManager)this.creditCardView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.creditCardView.mPostCodeEditText.getWindowToken(), 0);
        }

    }
}
