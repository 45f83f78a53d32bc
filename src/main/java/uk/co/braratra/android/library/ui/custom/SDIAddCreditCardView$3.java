package uk.co.braratra.android.library.ui.custom;

import android.view.View;

/**
 * The verification code is validated only when focus leaves the field.
 */
class SDIAddCreditCardView$3 implements View.OnFocusChangeListener {
    final SDIAddCreditCardView creditCardView;

    SDIAddCreditCardView$3(SDIAddCreditCardView creditCardView) {
        super();
        this.creditCardView = creditCardView;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
            SDIAddCreditCardView.validateCardVerificationCode(this.creditCardView);
        }

    }
}
