package uk.co.braratra.android.library.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.security.SignatureException;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.eo.server.job.purchase.SDICompletePaypalPurchaseJob;
import uk.co.braratra.android.library.eo.server.job.purchase.SDIGetPaypalCheckoutUrlJob;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * The basket's PayPal checkout: the checkout url is asked for, the PayPal page shows in a web view,
 * and its return (success or cancel) is caught; a success is confirmed with the server. The host
 * activity shows the progress and errors and hears the outcome.
 */
public class SDIShopPurchasePaypalFragment extends SDIBaseDaggerFragment {

    /**
     * The return urls sent with the checkout request; the web view's loads of them are caught.
     */
    private static final String PAYPAL_SUCCESS_URL = "https://m.store.example/paypal/success";
    private static final String PAYPAL_CANCEL_URL = "https://m.store.example/paypal/cancel";

    /**
     * Callbacks the host supplies for progress display, errors and the purchase outcome.
     */
    public interface FragmentListener {
        void hideProgress();

        void showProgressWithResource(String title, int messageResId, boolean cancelable);

        void showProgress(String title, String message, boolean cancelable);

        /**
         * Shows the error; with finishActivityAfter the purchase ends (not paid) once it is
         * acknowledged.
         */
        void showError(String errorMessage, int errorCode, boolean finishActivityAfter);

        void onPurchaseFinished(boolean success);

        void onPurchaseAborted();
    }

    /**
     * Stages of the checkout flow, from idle through to completion or abort.
     */
    enum FragmentState {
        IDLE,
        LOADING_CHECKOUT_URL,
        ERROR_LOADING_CHECKOUT_URL,
        SHOWING_CHECKOUT,
        ERROR_SHOWING_CHECKOUT,
        CONFIRMING_PURCHASE,
        ERROR_CONFIRMING_PURCHASE,
        PURCHASE_COMPLETE,
        PURCHASE_ABORTED
    }

    /**
     * Fetches the PayPal checkout URL for a basket and, on success, shows it.
     */
    static final class GetPaypalCheckoutUrlAsyncTask extends AsyncTask<Void, Void, SDIGetPaypalCheckoutUrlJob.Result> {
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
            this.fragment.mListener.showProgress(null, this.fragment.getString(R.string.preparing_basket), true);
        }

        @Override
        protected SDIGetPaypalCheckoutUrlJob.Result doInBackground(Void... args) {
            JSATuple<String, String> credentials = this.fragment.mModel.getOAuthConsumerCredentials();
            // The country comes from the configuration locale, not from the user account.
            String countryCode = this.fragment.getResources().getConfiguration().locale.getCountry();
            String shopId = this.fragment.mModel.getPreferencesModel().getShopId();
            String locale = this.fragment.getResources().getConfiguration().locale.toString();
            try {
                // The success and cancel URLs must stay identical to the prefixes tested in
                // shouldOverrideUrlLoading. Otherwise the redirect reaches the WebView instead of the
                // handlers.
                return SDIGetPaypalCheckoutUrlJob.getPaypalCheckoutUrl(this.fragment.getActivity(), this.fragment.mRequestQueue, this.fragment.mSerializer, credentials, this.basketId, countryCode, shopId, locale, getSuccessUrl(), getCancelUrl());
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
            this.fragment.mListener.hideProgress();
        }

        @Override
        protected void onPostExecute(SDIGetPaypalCheckoutUrlJob.Result response) {
            super.onPostExecute(response);
            // Progress is not hidden here. The WebViewClient hides it when the checkout page finishes
            // loading or fails.
            if (response == null || !response.isSuccess()) {
                this.fragment.handleCheckoutUrlError(response);
            } else {
                this.fragment.showCheckout(response.getUrl());
            }
        }
    }

    /**
     * Completes the PayPal purchase using the IDs from the success redirect. Any caught exception
     * yields a null result.
     */
    static final class ConfirmPaypalPaymentAsyncTask extends AsyncTask<Void, Void, SDICompletePaypalPurchaseJob.Result> {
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
            this.fragment.mListener.showProgress(null, this.fragment.getActivity().getResources().getQuantityString(R.plurals.purchasing_d_items, 2), false);
        }

        @Override
        protected SDICompletePaypalPurchaseJob.Result doInBackground(Void... args) {
            // Runs off the main thread; the purchase is signed with the user's access token.
            JSATuple<String, String> credentials = this.fragment.mModel.getOAuthConsumerCredentials();
            JSATuple<String, String> credentials2 = this.fragment.mModel.getUserAccessToken();
            String countryCode = this.fragment.mModel.getPreferencesModel().getCountryCode();
            String shopId = this.fragment.mModel.getPreferencesModel().getShopId();
            try {
                return SDICompletePaypalPurchaseJob.completePaypalPurchase(this.fragment.getActivity(), this.fragment.mRequestQueue, this.fragment.mSerializer, credentials, credentials2, this.fragment.mBasket.getBasketId(), this.token, this.payerId, countryCode, shopId);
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
            this.fragment.mListener.hideProgress();
        }

        @Override
        protected void onPostExecute(SDICompletePaypalPurchaseJob.Result response) {
            super.onPostExecute(response);
            // Progress is hidden in both outcomes before either handler runs.
            this.fragment.mListener.hideProgress();
            if (response == null || !response.isSuccess()) {
                // The response may be null here.
                this.fragment.handlePurchaseConfirmError(response);
            } else {
                this.fragment.handlePurchaseConfirmed();
            }
        }
    }

    @Inject SDIApplicationModel mModel;
    @Inject RequestQueue mRequestQueue;
    @Inject Serializer mSerializer;

    FragmentListener mListener;
    FragmentState mState = FragmentState.IDLE;
    SDIBasket mBasket;
    String mCheckoutUrl;
    private WebView mWebView;
    private View mErrorLayout;
    private TextView mErrorTextView;
    private AsyncTask<?, ?, ?> mTask;

    static String getSuccessUrl() {
        return SCMServerConfig.resolveUrl(PAYPAL_SUCCESS_URL);
    }

    static String getCancelUrl() {
        return SCMServerConfig.resolveUrl(PAYPAL_CANCEL_URL);
    }

    /**
     * The basket to check out; the checkout starts once the view is there.
     */
    public void setBasket(final SDIBasket basket) {
        mBasket = basket;
        if (mWebView != null && mState == FragmentState.IDLE) {
            loadCheckoutUrl();
        }
    }

    /**
     * The host's progress was cancelled: the checkout is abandoned.
     */
    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mState = FragmentState.PURCHASE_ABORTED;
        mListener.onPurchaseAborted();
    }

    void loadCheckoutUrl() {
        mState = FragmentState.LOADING_CHECKOUT_URL;
        refreshViews();
        mTask = new GetPaypalCheckoutUrlAsyncTask(this, mBasket.getBasketId()).execute();
    }

    /**
     * The retry button: the checkout starts again.
     */
    void handleButtonClick() {
        if (mBasket != null) {
            loadCheckoutUrl();
        }
    }

    void showCheckout(final String url) {
        // the checkout page's host is reached through the one server setting
        mCheckoutUrl = SCMServerConfig.resolveUrl(url);
        mState = FragmentState.SHOWING_CHECKOUT;
        refreshViews();
        mWebView.loadUrl(mCheckoutUrl);
    }

    void handleCheckoutUrlError(final SDIGetPaypalCheckoutUrlJob.Result response) {
        mState = FragmentState.ERROR_LOADING_CHECKOUT_URL;
        mListener.hideProgress();
        refreshViews();
        mListener.showError(getString(R.string.could_not_load_paypal_checkout), response != null ? response.getCode() : -1, false);
    }

    void handleCheckoutPageError() {
        mState = FragmentState.ERROR_SHOWING_CHECKOUT;
        refreshViews();
    }

    /**
     * PayPal returned to the success url: its payment id, payer id and token confirm the purchase.
     */
    void handlePaypalSuccess(final String url) {
        final Uri uri = Uri.parse(url);
        mState = FragmentState.CONFIRMING_PURCHASE;
        refreshViews();
        mTask = new ConfirmPaypalPaymentAsyncTask(this, uri.getQueryParameter("paymentId"), uri.getQueryParameter("PayerID"), uri.getQueryParameter("token")).execute();
    }

    void handlePaypalCancel() {
        mState = FragmentState.PURCHASE_ABORTED;
        mListener.onPurchaseAborted();
    }

    void handlePurchaseConfirmError(final SDICompletePaypalPurchaseJob.Result response) {
        mState = FragmentState.ERROR_CONFIRMING_PURCHASE;
        refreshViews();
        mListener.showError(getString(R.string.could_not_purchase_basket), response != null ? response.getCode() : -1, true);
    }

    void handlePurchaseConfirmed() {
        mState = FragmentState.PURCHASE_COMPLETE;
        mListener.onPurchaseFinished(true);
    }

    /**
     * The web view shows the checkout; a failed load shows the error and its retry button.
     */
    void refreshViews() {
        if (mWebView == null) {
            return;
        }
        final boolean error = mState == FragmentState.ERROR_LOADING_CHECKOUT_URL || mState == FragmentState.ERROR_SHOWING_CHECKOUT;
        mErrorLayout.setVisibility(error ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(error ? View.INVISIBLE : View.VISIBLE);
        if (error) {
            mErrorTextView.setText(R.string.could_not_load_paypal_checkout);
        }
    }

    //
    // Fragment

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mListener = (FragmentListener) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_purchase_paypal_fragment, container, false);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mErrorLayout = view.findViewById(R.id.error_layout);
        mErrorTextView = (TextView) view.findViewById(R.id.error_textview);
        view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            final SDIShopPurchasePaypalFragment fragment = SDIShopPurchasePaypalFragment.this;

            @Override
            public void onClick(View v) {
                this.fragment.handleButtonClick();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            final SDIShopPurchasePaypalFragment fragment = SDIShopPurchasePaypalFragment.this;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The original URL is used, so progress is hidden only for pages reached from the checkout
                // URL. Redirected loads also count.
                if (view.getOriginalUrl() != null && this.fragment.mCheckoutUrl != null && view.getOriginalUrl().startsWith(this.fragment.mCheckoutUrl)) {
                    this.fragment.mListener.hideProgress();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only an exact match on the checkout URL hides progress and reports an error. Failures on
                // other pages leave the progress showing.
                if (failingUrl != null && failingUrl.equals(this.fragment.mCheckoutUrl)) {
                    this.fragment.mListener.hideProgress();
                    this.fragment.handleCheckoutPageError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These prefixes must match the return URLs sent with the checkout request. Returning true
                // keeps the WebView from loading them.
                if (url.startsWith(getSuccessUrl())) {
                    this.fragment.handlePaypalSuccess(url);
                    return true;
                } else if (url.startsWith(getCancelUrl())) {
                    this.fragment.handlePaypalCancel();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshViews();
        if (mBasket != null && mState == FragmentState.IDLE) {
            loadCheckoutUrl();
        }
    }

    @Override
    public void onDestroyView() {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mWebView = null;
        super.onDestroyView();
    }
}
