package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.checkout.SDIShopAddNewCardDialogFragment;
import uk.co.braratra.android.library.ui.fragment.checkout.SDIShopPurchaseConfirmationDialogFragment;

/**
 * Hosts the purchase confirmation of the basket (SDIUiShopHelper#showBasket opens it): an
 * SDIShopPurchaseConfirmationDialogFragment shown as a dialog over this (translucent) activity,
 * which closes when the purchase is finished or the dialog goes away. The add-card dialog the
 * confirmation opens tells its host activity, which passes it on to the confirmation.
 */
public class SDIShopPurchaseConfirmationActivity extends SDIBaseActivity implements SDIShopPurchaseConfirmationDialogFragment.FragmentListener,
		SDIShopAddNewCardDialogFragment.FragmentListener {

	private static final String DIALOG_TAG = "purchase_confirmation";

	/**
	 * A purchase was started from the dialog (the result of the activity is OK once it finishes).
	 */
	private boolean mPurchaseStarted;

	public static void start(final Activity activity) {
		activity.startActivity(new Intent(activity, SDIShopPurchaseConfirmationActivity.class));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.shop_purchase_confirmation_activity;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the dialog fragment comes back by itself.
		if (savedInstanceState == null) {
			new SDIShopPurchaseConfirmationDialogFragment().show(getSupportFragmentManager(), DIALOG_TAG);
		}
	}

	@Override
	public void onAttachFragment(final Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public void onBasketReady() {
	}

	@Override
	public void onCardsLoaded() {
	}

	@Override
	public void onPurchaseStarted() {
		mPurchaseStarted = true;
	}

	@Override
	public void onPurchaseFinished() {
		setResult(mPurchaseStarted ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	@Override
	public void onCardAdded(final SDICreditCard card) {
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
		if (fragment instanceof SDIShopPurchaseConfirmationDialogFragment) {
			((SDIShopPurchaseConfirmationDialogFragment) fragment).onCardAdded(card);
		}
	}

	@Override
	public void onCancelled() {
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
		if (fragment instanceof SDIShopPurchaseConfirmationDialogFragment) {
			((SDIShopPurchaseConfirmationDialogFragment) fragment).onCancelled();
		}
	}
}
