/*
 * Receives image-loader completions and pushes the loaded bitmap to the app widgets. It does so
 * only if the image was loaded for the item that is current at completion time, so a late load for
 * an earlier track cannot replace newer art.
 */
package uk.co.braratra.android.library.util;

import android.graphics.Bitmap;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.imageloader.SDIDownloadImageJob;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

final class SDIAppWidgetImageLoadHandler implements SDIImageLoader.OnImageLoadCompleteHandler {

    public SDIAppWidgetImageLoadHandler() {
    }

    /**
     * callbackId and synchronous are ignored. When there is no current item, nothing is updated.
     */
    @Override
    public void onImageLoadComplete(SDIDownloadImageJob.JobItem jobItem, Object callbackId, Bitmap bitmap, boolean synchronous) {

        SDIPlayableItem playableItem = SDIApplication.getApplicationModel().getPlayerModel().getCurrentItem();

        // only update the widgets if the current item is the one this image was loaded for
        if (playableItem != null && playableItem.getSourceTrackId() == jobItem.mSdiId) {
            SDIAppWidgetUtil.updateWidgets(SDIApplication.getAppContext(), SDIApplication.getApplicationModel(), bitmap);
        }
    }
}
