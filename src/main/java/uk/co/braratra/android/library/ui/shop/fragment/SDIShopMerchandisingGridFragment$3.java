package uk.co.braratra.android.library.ui.shop.fragment;

import rx.functions.Action1;

import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;

class SDIShopMerchandisingGridFragment$3 implements Action1<SDIJsonMerchandisingList> {
    final   SDIShopMerchandisingGridFragment fragment; SDIShopMerchandisingGridFragment$3(
            SDIShopMerchandisingGridFragment paramSDIShopMerchandisingGridFragment) {
        this.fragment = paramSDIShopMerchandisingGridFragment;
    }

    @Override
    public void call(SDIJsonMerchandisingList paramSDIJsonMerchandisingList) {
        // The list is cleared and refilled in place, then the adapter is notified. An empty
        // response still ends in the loaded state.
        SDIShopMerchandisingGridFragment.getItems(this.fragment).clear();
        SDIShopMerchandisingGridFragment.getItems(this.fragment).addAll(paramSDIJsonMerchandisingList.getItems());
        SDIShopMerchandisingGridFragment.getAdapter(this.fragment).notifyDataSetChanged();
        // The state is set before refreshViews so the refresh reflects loaded, not loading.
        SDIShopMerchandisingGridFragment.setState(this.fragment,
                SDIShopMerchandisingGridFragment.getLoadedState(this.fragment));
        SDIShopMerchandisingGridFragment.refreshViews(this.fragment);
    }
}
