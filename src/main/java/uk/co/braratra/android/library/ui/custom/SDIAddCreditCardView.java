package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.util.JSADeviceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.server.job.SDIAddCreditCardJob;
import uk.co.braratra.android.library.util.SDIUiShopUtil;

/**
 * The form a new credit card is entered in: type, number, holder name, post code, expiry month and
 * year, and verification code. Each field is checked when focus leaves it, and all of them by
 * {@link #validate()}.
 */
public class SDIAddCreditCardView extends LinearLayout {

	@Inject
	SDIApplicationModel mModel;

	@InjectView(R.id.card_type_spinner)
	Spinner mCardTypeSpinner;
	@InjectView(R.id.card_number_edittext)
	EditText mCardNumberEditText;
	@InjectView(R.id.card_number_error_message_textview)
	TextView mCardNumberErrorTextView;
	@InjectView(R.id.card_holder_name_edittext)
	EditText mCardNameEditText;
	@InjectView(R.id.card_holder_error_message_textview)
	TextView mCardNameErrorTextView;
	@InjectView(R.id.post_code_edittext)
	EditText mPostCodeEditText;
	@InjectView(R.id.post_code_error_message_textview)
	TextView mPostCodeErrorTextView;
	@InjectView(R.id.expiry_month_spinner)
	Spinner mMonthSpinner;
	@InjectView(R.id.expiry_year_spinner)
	Spinner mYearSpinner;
	@InjectView(R.id.expiry_date_error_message_textview)
	TextView mExpiryDateErrorTextView;
	@InjectView(R.id.card_verification_code_edittext)
	EditText mCardVerificationCodeEditText;
	@InjectView(R.id.card_verification_error_message_textview)
	TextView mCVCErrorTextView;

	private boolean mMonthSpinnerInitialised;
	private boolean mYearSpinnerInitialised;

	public SDIAddCreditCardView(final Context context) {
		this(context, null);
	}

	public SDIAddCreditCardView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		JDHInjectUtil.inject(context, this);
		LayoutInflater.from(context).inflate(R.layout.add_credit_card_view, this, true);
		ButterKnife.inject(this);

		mCardTypeSpinner.setAdapter(createSpinnerAdapter(context, SDIUiShopUtil.getCreditCardTypes(context, mModel.getPreferencesModel().getShopId())));

		// months 01 to 12, years from this one on
		final List<String> months = new ArrayList<String>();
		for (int month = 1; month <= 12; month++) {
			months.add(String.format("%02d", month));
		}
		final List<String> years = new ArrayList<String>();
		final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int year = currentYear; year <= currentYear + 10; year++) {
			years.add(Integer.toString(year));
		}
		mMonthSpinner.setAdapter(createSpinnerAdapter(context, months.toArray(new String[months.size()])));
		mYearSpinner.setAdapter(createSpinnerAdapter(context, years.toArray(new String[years.size()])));

		/*
		 * The card number is validated when its field loses focus, not on each keystroke.
		 */
		mCardNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					validateCardNumber();
				}
			}
		});

		/*
		 * The card holder name is validated only when focus leaves the field.
		 */
		mCardNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					validateCardName();
				}
			}
		});

		/*
		 * The verification code is validated only when focus leaves the field.
		 */
		mCardVerificationCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					validateCardVerificationCode();
				}
			}
		});

		/*
		 * When focus leaves, the post code is validated and, on phones only, the soft keyboard is hidden.
		 */
		mPostCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					validatePostCode();
				}
				// Tablets keep the keyboard open. "input_method" is the name behind
				// Context.INPUT_METHOD_SERVICE.
				if(!JSADeviceUtil.isTablet() && !hasFocus) {
					((InputMethodManager)getContext().getSystemService("input_method")).hideSoftInputFromWindow(mPostCodeEditText.getWindowToken(), 0);
				}
			}
		});

		/*
		 * A spinner reports an initial selection once it is laid out. Skipping that one keeps an untouched
		 * form free of expiry errors.
		 */
		mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// the first selection only marks the spinner as initialised
				if(!mMonthSpinnerInitialised) {
					mMonthSpinnerInitialised = true;
				} else {
					validateExpiryDate();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		/*
		 * Both spinners call the same validateExpiryDate, so changing either the month or the year
		 * rechecks the expiry date.
		 */
		mYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// the first selection only marks the spinner as initialised
				if(!mYearSpinnerInitialised) {
					mYearSpinnerInitialised = true;
				} else {
					validateExpiryDate();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private static ArrayAdapter<String> createSpinnerAdapter(final Context context, final String[] items) {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Checks every field; each invalid one shows its error.
	 */
	public boolean validate() {
		boolean valid = validateCardNumber();
		valid &= validateCardName();
		valid &= validatePostCode();
		valid &= validateExpiryDate();
		valid &= validateCardVerificationCode();
		return valid;
	}

	/**
	 * The entered card, to be sent to the shop.
	 */
	public SDIAddCreditCardJob.AddCreditCardParams getAddCreditCardParams() {
		return new SDIAddCreditCardJob.AddCreditCardParams(
				SDIAddCreditCardJob.CreditCardType.fromName((String) mCardTypeSpinner.getSelectedItem()),
				mCardNameEditText.getText().toString().trim(),
				getCardNumber(),
				getExpiryMonth(),
				getExpiryYear(),
				mCardVerificationCodeEditText.getText().toString().trim(),
				mPostCodeEditText.getText().toString().trim());
	}

	public void setCardNumberError(final String error) {
		showError(mCardNumberErrorTextView, error);
	}

	public void setExpiryError(final String error) {
		showError(mExpiryDateErrorTextView, error);
	}

	private static void showError(final TextView errorTextView, final String error) {
		errorTextView.setText(error);
		errorTextView.setVisibility(error != null ? View.VISIBLE : View.GONE);
	}

	private String getCardNumber() {
		return mCardNumberEditText.getText().toString().replaceAll("[\\s-]", "");
	}

	private int getExpiryMonth() {
		return mMonthSpinner.getSelectedItemPosition() + 1;
	}

	private int getExpiryYear() {
		return Integer.parseInt((String) mYearSpinner.getSelectedItem());
	}

	/**
	 * A card number is 12 to 19 digits whose Luhn check sum is a multiple of ten.
	 */
	boolean validateCardNumber() {
		final String number = getCardNumber();
		boolean valid = number.matches("[0-9]{12,19}");
		if (valid) {
			int sum = 0;
			boolean doubled = false;
			for (int i = number.length() - 1; i >= 0; i--) {
				int digit = number.charAt(i) - '0';
				if (doubled) {
					digit *= 2;
					if (digit > 9) {
						digit -= 9;
					}
				}
				sum += digit;
				doubled = !doubled;
			}
			valid = sum % 10 == 0;
		}
		showError(mCardNumberErrorTextView, valid ? null : getContext().getString(R.string.invalid_card_number));
		return valid;
	}

	boolean validateCardName() {
		final boolean valid = !TextUtils.isEmpty(mCardNameEditText.getText().toString().trim());
		showError(mCardNameErrorTextView, valid ? null : getContext().getString(R.string.invalid_card_holder_name));
		return valid;
	}

	boolean validatePostCode() {
		final boolean valid = !TextUtils.isEmpty(mPostCodeEditText.getText().toString().trim());
		showError(mPostCodeErrorTextView, valid ? null : getContext().getString(R.string.invalid_post_code));
		return valid;
	}

	/**
	 * A verification code is 3 or 4 digits.
	 */
	boolean validateCardVerificationCode() {
		final boolean valid = mCardVerificationCodeEditText.getText().toString().trim().matches("[0-9]{3,4}");
		showError(mCVCErrorTextView, valid ? null : getContext().getString(R.string.invalid_card_verification_code));
		return valid;
	}

	/**
	 * The card must not have expired before this month.
	 */
	boolean validateExpiryDate() {
		final Calendar now = Calendar.getInstance();
		final int currentYear = now.get(Calendar.YEAR);
		final int currentMonth = now.get(Calendar.MONTH) + 1;
		final int year = getExpiryYear();
		final boolean valid = year > currentYear || (year == currentYear && getExpiryMonth() >= currentMonth);
		showError(mExpiryDateErrorTextView, valid ? null : getContext().getString(R.string.invalid_expiry_date));
		return valid;
	}
}
