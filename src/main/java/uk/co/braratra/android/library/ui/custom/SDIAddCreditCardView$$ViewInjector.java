/*
 * Butter Knife view binding for SDIAddCreditCardView. inject looks up each card form widget by id
 * in source and assigns it to the matching field, and reset sets every one of those fields back to
 * null. The Finder decides how source is searched, so the same code serves any source type that
 * Finder supports. The calls pair up: inject once the layout exists, and reset when the views are
 * released, so the target keeps no stale references.
 */
package uk.co.braratra.android.library.ui.custom;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIAddCreditCardView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, SDIAddCreditCardView target, Object source) {
        // findRequiredView throws if an id is missing from the layout, with the field name in the
        // message, instead of leaving the field null.
        target.mCardTypeSpinner = (Spinner) finder.findRequiredView(source, R.id.card_type_spinner, "field 'mCardTypeSpinner'");
        target.mCardNumberEditText = (EditText) finder.findRequiredView(source, R.id.card_number_edittext, "field 'mCardNumberEditText'");
        target.mCardNumberErrorTextView = (TextView) finder.findRequiredView(source, R.id.card_number_error_message_textview, "field 'mCardNumberErrorTextView'");
        target.mCardNameEditText = (EditText) finder.findRequiredView(source, R.id.card_holder_name_edittext, "field 'mCardNameEditText'");
        target.mCardNameErrorTextView = (TextView) finder.findRequiredView(source, R.id.card_holder_error_message_textview, "field 'mCardNameErrorTextView'");
        target.mPostCodeEditText = (EditText) finder.findRequiredView(source, R.id.post_code_edittext, "field 'mPostCodeEditText'");
        target.mPostCodeErrorTextView = (TextView) finder.findRequiredView(source, R.id.post_code_error_message_textview, "field 'mPostCodeErrorTextView'");
        target.mMonthSpinner = (Spinner) finder.findRequiredView(source, R.id.expiry_month_spinner, "field 'mMonthSpinner'");
        target.mYearSpinner = (Spinner) finder.findRequiredView(source, R.id.expiry_year_spinner, "field 'mYearSpinner'");
        target.mExpiryDateErrorTextView = (TextView) finder.findRequiredView(source, R.id.expiry_date_error_message_textview, "field 'mExpiryDateErrorTextView'");
        target.mCardVerificationCodeEditText = (EditText) finder.findRequiredView(source, R.id.card_verification_code_edittext, "field 'mCardVerificationCodeEditText'");
        target.mCVCErrorTextView = (TextView) finder.findRequiredView(source, R.id.card_verification_error_message_textview, "field 'mCVCErrorTextView'");
    }

    public static void reset(SDIAddCreditCardView target) {
        // Fields are cleared in the same order they were bound. Any field added to inject needs a
        // matching null here.
        target.mCardTypeSpinner = null;
        target.mCardNumberEditText = null;
        target.mCardNumberErrorTextView = null;
        target.mCardNameEditText = null;
        target.mCardNameErrorTextView = null;
        target.mPostCodeEditText = null;
        target.mPostCodeErrorTextView = null;
        target.mMonthSpinner = null;
        target.mYearSpinner = null;
        target.mExpiryDateErrorTextView = null;
        target.mCardVerificationCodeEditText = null;
        target.mCVCErrorTextView = null;
    }
}
