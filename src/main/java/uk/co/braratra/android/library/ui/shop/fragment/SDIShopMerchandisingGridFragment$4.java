package uk.co.braratra.android.library.ui.shop.fragment;

import rx.functions.Action1;

import uk.co.braratra.android.library.SDIApplication;

class SDIShopMerchandisingGridFragment$4 implements Action1<Throwable> {
    final   SDIShopMerchandisingGridFragment fragment; SDIShopMerchandisingGridFragment$4(
            SDIShopMerchandisingGridFragment paramSDIShopMerchandisingGridFragment) {
        this.fragment = paramSDIShopMerchandisingGridFragment;
    }

    @Override
    public void call(Throwable paramThrowable) {
        // The stack trace is printed only when isDebug() returns true. Otherwise the error is
        // swallowed.
        if (SDIApplication.isDebug()) {
            paramThrowable.printStackTrace();
        }
        // The error state must be set before refreshViews for the error layout to be chosen.
        SDIShopMerchandisingGridFragment.setState(this.fragment,
                SDIShopMerchandisingGridFragment.getErrorState(this.fragment));
        SDIShopMerchandisingGridFragment.refreshViews(this.fragment);
    }
}
