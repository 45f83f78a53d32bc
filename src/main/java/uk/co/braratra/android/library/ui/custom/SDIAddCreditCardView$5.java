package uk.co.braratra.android.library.ui.custom;

import android.view.View;
import android.widget.AdapterView;

/**
 * A spinner reports an initial selection once it is laid out. Skipping that one keeps an untouched
 * form free of expiry errors.
 */
class SDIAddCreditCardView$5 implements AdapterView.OnItemSelectedListener {
    final SDIAddCreditCardView creditCardView;

    SDIAddCreditCardView$5(SDIAddCreditCardView creditCardView) {
        super();
        this.creditCardView = creditCardView;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the first selection only marks the spinner as initialised
        if(!SDIAddCreditCardView.isMonthSpinnerInitialised(this.creditCardView)) {
            SDIAddCreditCardView.setMonthSpinnerInitialised(this.creditCardView, true);
        } else {
            SDIAddCreditCardView.validateExpiryDate(this.creditCardView);
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
