package uk.co.braratra.android.library.ui.fragment;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.server.job.purchase.SDIGetPaypalCheckoutUrlJob;

/**
 * Fetches the PayPal checkout URL for a basket and, on success, shows it.
 */
final class GetPaypalCheckoutUrlAsyncTask extends AsyncTask<Void, Void, SDIGetPaypalCheckoutUrlJob.Result> {
    private final String basketId;
    final SDIShopPurchasePaypalFragment fragment;

    private GetPaypalCheckoutUrlAsyncTask(SDIShopPurchasePaypalFragment fragment, String basketId) {
        this.fragment = fragment;
        this.basketId = basketId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Unlike the confirmation task, this progress dialog can be cancelled.
        SDIShopPurchasePaypalFragment.getListener(this.fragment).showProgress(null, this.fragment.getString(R.string.preparing_basket), true);
    }

    @Override
    protected SDIGetPaypalCheckoutUrlJob.Result doInBackground(Void... args) {
        JSATuple<String, String> credentials = this.fragment.mModel.getApiCredentials();
        String token = this.fragment.mModel.getUser().getToken();
        String secret = this.fragment.mModel.getUser().getTokenSecret();
        // The country comes from the configuration locale, not from the user account.
        String countryCode = this.fragment.getResources().getConfiguration().locale.getCountry();
        try {
            // The success and cancel URLs must stay identical to the prefixes tested in
            // shouldOverrideUrlLoading. Otherwise the redirect reaches the WebView instead of the
            // handlers.
            return SDIGetPaypalCheckoutUrlJob.execute(this.fragment.getActivity(), this.fragment.mRequestQueue, this.fragment.mSerializer, credentials, this.basketId, token, secret, countryCode, "https://m.store.example/paypal/success", "https://m.store.example/paypal/cancel");
        } catch (UnsupportedEncodingException e) {
            JSALogUtil.logError("error getting checkout url", e);
            if (Fabric.i()) {
                Crashlytics.logException(e);
            }
            // Every caught exception returns null, which onPostExecute treats as an error.
            return null;
        } catch (InterruptedException e2) {
            JSALogUtil.logError("error getting checkout url", e2);
            if (Fabric.i()) {
                Crashlytics.logException(e2);
            }
            return null;
        } catch (ExecutionException e3) {
            JSALogUtil.logError("error getting checkout url", e3);
            if (Fabric.i()) {
                Crashlytics.logException(e3);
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
    protected void onPostExecute(SDIGetPaypalCheckoutUrlJob.Result response) {
        super.onPostExecute(response);
        // Progress is not hidden here. The WebViewClient hides it when the checkout page finishes
        // loading or fails.
        if (response == null || response.hasError()) {
            SDIShopPurchasePaypalFragment.handleCheckoutUrlError(this.fragment, response);
        } else {
            SDIShopPurchasePaypalFragment.showCheckout(this.fragment, response.getCheckoutUrl());
        }
    }
}
