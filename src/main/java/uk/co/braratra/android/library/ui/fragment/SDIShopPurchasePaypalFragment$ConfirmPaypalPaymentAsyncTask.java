package uk.co.braratra.android.library.ui.fragment;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.security.SignatureException;
import java.util.concurrent.ExecutionException;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.server.job.purchase.SDICompletePaypalPurchaseJob;

/**
 * Completes the PayPal purchase using the IDs from the success redirect. Any caught exception
 * yields a null result.
 */
final class ConfirmPaypalPaymentAsyncTask extends AsyncTask<Void, Void, SDICompletePaypalPurchaseJob.Result> {
    private final String paymentId;
    private final String payerId;
    private final String token;
    final SDIShopPurchasePaypalFragment fragment;

    private ConfirmPaypalPaymentAsyncTask(SDIShopPurchasePaypalFragment fragment, String paymentId, String payerId, String token) {
        this.fragment = fragment;
        this.paymentId = paymentId;
        this.payerId = payerId;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The quantity 2 only selects the plural form. The dialog cannot be cancelled.
        SDIShopPurchasePaypalFragment.getListener(this.fragment).showProgress(null, this.fragment.getActivity().getResources().getQuantityString(R.plurals.purchasing_d_items, 2), false);
    }

    @Override
    protected SDICompletePaypalPurchaseJob.Result doInBackground(Void... args) {
        // Runs off the main thread, and getUser() must not be null here.
        JSATuple<String, String> credentials = this.fragment.mModel.getApiCredentials();
        JSATuple<String, String> credentials2 = this.fragment.mModel.getPurchaseCredentials();
        String userToken = this.fragment.mModel.getUser().getToken();
        String userSecret = this.fragment.mModel.getUser().getTokenSecret();
        try {
            return SDICompletePaypalPurchaseJob.execute(this.fragment.getActivity(), this.fragment.mRequestQueue, this.fragment.mSerializer, credentials, credentials2, this.paymentId, this.payerId, this.token, userToken, userSecret);
        } catch (UnsupportedEncodingException e) {
            JSALogUtil.logError("error completing paypal purchase", e);
            if (Fabric.i()) {
                Crashlytics.logException(e);
            }
            // A null result is handled in onPostExecute the same way as an error response. Each
            // exception is first logged, and reported if Fabric is initialized.
            return null;
        } catch (SignatureException e2) {
            JSALogUtil.logError("error completing paypal purchase", e2);
            if (Fabric.i()) {
                Crashlytics.logException(e2);
            }
            return null;
        } catch (InterruptedException e3) {
            JSALogUtil.logError("error completing paypal purchase", e3);
            if (Fabric.i()) {
                Crashlytics.logException(e3);
            }
            return null;
        } catch (ExecutionException e4) {
            JSALogUtil.logError("error completing paypal purchase", e4);
            if (Fabric.i()) {
                Crashlytics.logException(e4);
            }
            return null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancelling only hides progress, and no error handler runs.
        SDIShopPurchasePaypalFragment.getListener(this.fragment).hideProgress();
    }

    @Override
    protected void onPostExecute(SDICompletePaypalPurchaseJob.Result response) {
        super.onPostExecute(response);
        // Progress is hidden in both outcomes before either handler runs.
        SDIShopPurchasePaypalFragment.getListener(this.fragment).hideProgress();
        if (response == null || response.hasError()) {
            // The response may be null here.
            SDIShopPurchasePaypalFragment.handlePurchaseConfirmError(this.fragment, response);
        } else {
            SDIShopPurchasePaypalFragment.handlePurchaseConfirmed(this.fragment);
        }
    }
}
