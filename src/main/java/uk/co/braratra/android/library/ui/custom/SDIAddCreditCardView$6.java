package uk.co.braratra.android.library.ui.custom;

import android.view.View;
import android.widget.AdapterView;

/**
 * Both spinners call the same validateExpiryDate, so changing either the month or the year
 * rechecks the expiry date.
 */
class SDIAddCreditCardView$6 implements AdapterView.OnItemSelectedListener {
    final SDIAddCreditCardView creditCardView;

    SDIAddCreditCardView$6(SDIAddCreditCardView creditCardView) {
        super();
        this.creditCardView = creditCardView;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the first selection only marks the spinner as initialised
        if(!SDIAddCreditCardView.isYearSpinnerInitialised(this.creditCardView)) {
            SDIAddCreditCardView.setYearSpinnerInitialised(this.creditCardView, true);
        } else {
            SDIAddCreditCardView.validateExpiryDate(this.creditCardView);
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
