package uk.co.braratra.android.library.ui.custom;

import android.view.View;

/**
 * The card number is validated when its field loses focus, not on each keystroke.
 */
class SDIAddCreditCardView$1 implements View.OnFocusChangeListener {
    final SDIAddCreditCardView creditCardView;

    SDIAddCreditCardView$1(SDIAddCreditCardView creditCardView) {
        super();
        this.creditCardView = creditCardView;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
            SDIAddCreditCardView.validateCardNumber(this.creditCardView);
        }

    }
}
