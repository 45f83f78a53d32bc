package uk.co.braratra.android.library.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.io.Serializable;

import nz.co.jsalibrary.android.widget.dialog.JSADialog;
import nz.co.jsalibrary.android.widget.dialog.JSAProgressDialogFragment;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.ui.fragment.SDIShopPurchasePaypalFragment;

/**
 * Returns a result code to the fragment that started it: 10 means cancelled, 11 means paid, 12
 * means finished without payment.
 */
public class SDIShopPurchasePaypalActivity extends FragmentActivity implements JSADialog.DialogFragmentEventListener, SDIShopPurchasePaypalFragment.FragmentListener {

    // data members
    private SDIShopPurchasePaypalFragment paypalFragment;
    private JSAProgressDialogFragment progressDialog;

    // eo
    private SDIBasket basket;


    // static establishers
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SDIShopPurchasePaypalActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    // the progress dialog is shown as a dialog fragment and dismissed by its tag
    @Override
    public void hideProgress() {
        // Uses the same tag as showProgress, so this finds the dialog shown there.
        JSADialog.DialogFragment.dismiss(this, "paypal_fragment_dialog");
    }
    public void handleDialogEvent(int requestCode, Serializable data, JSADialog.DialogEvent event) {
        // Only a "cancel" event is passed on to the fragment. Every other dialog event is ignored.
        if(event.getAction().equals("cancel")) {
            paypalFragment.cancel();
        }
    }


    /**
     * Shows the error; with finishActivityAfter the activity finishes (as not paid) once it is
     * acknowledged.
     */
    public void showError(String errorMessage, int errorCode, final boolean finishActivityAfter) {

        // check if we are finishd or not
        if(isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            // do nothing as we're already finished
            return;
        }

        // finish the activity now if the configuration is changing
        if(isChangingConfigurations() && finishActivityAfter) {
            // The dialog below is still built after this call.
            onPurchaseFinished(false);
        }

        // create the dialog
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(errorMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is captured when showError is called, so every dialog keeps the
                        // choice it was created with.
                        if (finishActivityAfter) {
                            // finish the activity, not paid: an error never counts as a payment
                            onPurchaseFinished(false);
                        }
                    }
                })
                .show();
    }
    @Override
    public void showProgressWithResource(String title, int messageResId, boolean cancelable) {
        showProgress(title, getString(messageResId), cancelable);
    }

    @Override
    public void showProgress(String title, String message, boolean indeterminate) {
        // dismiss any existing dialog first
        JSADialog.DialogFragment.dismiss(this, "paypal_fragment_dialog");
        // Replaces any earlier dialog under the same tag, so at most one progress dialog is
        // showing.
        progressDialog = JSAProgressDialogFragment.newInstance(title, message, indeterminate);
        progressDialog.show(this, "paypal_fragment_dialog");
    }
    @Override
    public void onPurchaseFinished(boolean isPaid) {
        // 11 for paid, 12 for not paid. Callers tell the outcomes apart by these values.
        setResult(isPaid ? 11 : 12);
        finish();
    }
    @Override
    public void onPurchaseAborted() {
        setResult(10);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_purchase_paypal_activity);

        // get basket
        basket = SDIUiApplication.getUiInstance().getBasketModel().getBasket();
        // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
        if(basket == null) {
            // finish the activity as basket is null
            finish();
            return;
        }

        // pull the fragment from the layout
        paypalFragment = (SDIShopPurchasePaypalFragment) getSupportFragmentManager().findFragmentById(R.id.paypal_fragment);
        // The fragment is declared in the layout, so it exists right after setContentView.
        paypalFragment.setBasket(basket);
    }
}
