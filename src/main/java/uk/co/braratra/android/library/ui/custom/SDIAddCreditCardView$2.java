package uk.co.braratra.android.library.ui.custom;

import android.view.View;

/**
 * The card holder name is validated only when focus leaves the field.
 */
class SDIAddCreditCardView$2 implements View.OnFocusChangeListener {
    final SDIAddCreditCardView creditCardView;

    SDIAddCreditCardView$2(SDIAddCreditCardView creditCardView) {
        super();
        this.creditCardView = creditCardView;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
            SDIAddCreditCardView.validateCardName(this.creditCardView);
        }

    }
}
