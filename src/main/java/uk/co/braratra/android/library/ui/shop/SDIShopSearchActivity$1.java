package uk.co.braratra.android.library.ui.shop;

import java.util.List;

import rx.functions.Action1;

import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * This is an Rx callback that reads mPlayerLauncher from the activity each time it runs, so
 * injection must have happened before any items are emitted.
 */
class SDIShopSearchActivity$1 implements Action1<List<SDIPlayableItem>> {
    final SDIShopSearchActivity activity;

    SDIShopSearchActivity$1(SDIShopSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<SDIPlayableItem> items) {
        activity.mPlayerLauncher.play(items, new SDIPlayerServiceUtil.QueueParams(0, 0, true, true, true));
    }
}
