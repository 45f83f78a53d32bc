package uk.co.braratra.android.library.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SDIShopPurchasePaypalFragment$2 extends WebViewClient {
    final SDIShopPurchasePaypalFragment fragment;

    SDIShopPurchasePaypalFragment$2(SDIShopPurchasePaypalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The original URL is used, so progress is hidden only for pages reached from the checkout
        // URL. Redirected loads also count.
        if (view.getOriginalUrl() != null && view.getOriginalUrl().startsWith(SDIShopPurchasePaypalFragment.getCheckoutUrl(this.fragment))) {
            SDIShopPurchasePaypalFragment.getListener(this.fragment).hideProgress();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only an exact match on the checkout URL hides progress and reports an error. Failures on
        // other pages leave the progress showing.
        if (failingUrl != null && failingUrl.equals(SDIShopPurchasePaypalFragment.getCheckoutUrl(this.fragment))) {
            SDIShopPurchasePaypalFragment.getListener(this.fragment).hideProgress();
            SDIShopPurchasePaypalFragment.handleCheckoutPageError(this.fragment);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These prefixes must match the return URLs sent with the checkout request. Returning true
        // keeps the WebView from loading them.
        if (url.startsWith("https://m.store.example/paypal/success")) {
            SDIShopPurchasePaypalFragment.handlePaypalSuccess(this.fragment, url);
            return true;
        } else if (url.startsWith("https://m.store.example/paypal/cancel")) {
            SDIShopPurchasePaypalFragment.handlePaypalCancel(this.fragment);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
