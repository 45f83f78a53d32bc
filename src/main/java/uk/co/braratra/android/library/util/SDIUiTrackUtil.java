/*
 * Shows Snackbars and widens the touch targets of track rows. Each Snackbar helper makes the bar,
 * gives its view 8-pixel padding, a background from a colour resource and white message text, then
 * shows it and returns it to the caller. showSnackbar uses the negative colour and
 * showPositiveSnackbar the positive one, and the fixed-message helpers pick one of these two.
 * expandTouchArea sets a TouchDelegate on the view's parent, and clearTouchDelegate removes it.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.Snackbar;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import uk.co.braratra.android.R;

public class SDIUiTrackUtil {

    public static Snackbar showSnackbar(Context context, View container, String message) {
        return showColoredSnackbar(context, container, message, R.color.sdi_release_status_negative);
    }

    /**
     * bgCol must be a colour resource id, because it is resolved through getColor. The padding
     * values are raw pixels.
     */
    private static Snackbar showColoredSnackbar(Context context, View container, String message, int bgCol) {
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setPadding(8, 8, 8, 8);
        view.setBackgroundColor(context.getResources().getColor(bgCol));
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.sdi_text_white));
        snackbar.show();

        return snackbar;
    }

    public static Snackbar showSnackbarWithAction(Context context, View container, String message, int bgCol, String actionName, int actionNameColour,
                                                  int duration, View.OnClickListener onClickListener) {

        // duration takes a Snackbar length constant. actionNameColour is a colour resource id,
        // like bgCol.
        Snackbar snackbar = Snackbar.make(container, message, duration).
                setAction(actionName, onClickListener).setActionTextColor(context.getResources().getColor(actionNameColour));

        View view = snackbar.getView();
        view.setPadding(8, 8, 8, 8);
        view.setBackgroundColor(context.getResources().getColor(bgCol));
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.sdi_text_white));
        snackbar.show();

        return snackbar;
    }

    public static Snackbar showPreorderSnackbar(Date releaseDate, Context context, View container) {

        DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        // The message is the pre-order text, a space, then the release date in the locale's date
        // format.
        return showSnackbar(context, container, context.getString(R.string.this_album_is_a_preorder_you_can_download_) + " " + df.format(releaseDate));
    }

    public static void expandTouchArea(final Context context, final View btnImage) {

        // Get container view
        final ViewParent parent = btnImage.getParent();
        // A parent that is missing or is not a View cannot hold a TouchDelegate, so nothing is
        // done.
        if ((parent == null) || !(parent instanceof View)) {
            return;
        }

        // Set that view's touch area to contain ours on post render
        ((View) parent).post( new Runnable() {

            @Override
            public void run() {
                // Get padding in pixels
                final int padding = (int) (context.getResources().getDimension(R.dimen.row_download_button_touch_delegate_padding));

                // Grow hit area
                final Rect btnBounds = new Rect();
                // The hit rect is in the parent's coordinates, which is what a TouchDelegate on
                // the parent expects.
                btnImage.getHitRect(btnBounds);

                // For example, a padding of 12 px turns a hit rect of (0,0,48,48) into
                // (-12,-12,60,60).
                btnBounds.left -= padding;
                btnBounds.right += padding;
                btnBounds.top -= padding;
                btnBounds.bottom += padding;

                // A parent holds only one TouchDelegate, so expanding another child of the same
                // parent replaces this one.
                TouchDelegate touchDelegate = new TouchDelegate(btnBounds, btnImage);
                ((View) parent).setTouchDelegate(touchDelegate);
            }
        });
    }

    public static void clearTouchDelegate(View view) {

        if (view == null) {
            // A null view is rejected with IllegalArgumentException.
            throw new IllegalArgumentException();
        }

        // Get container view
        final ViewParent parent = view.getParent();
        if ((parent == null) || !(parent instanceof View)) {
            return;
        }

        ((View) parent).setTouchDelegate(null);
    }

    public static Snackbar showPositiveSnackbar(Context context, View container, String message) {
        return showColoredSnackbar(context, container, message, R.color.sdi_snackbar_positive);
    }

    public static void showAddedToQueueSnackbar(Context context, View container) {
        // A quantity of 1 selects the singular plural form.
        showPositiveSnackbar(context, container, context.getResources().getQuantityString(R.plurals._toast_track_added_to_download_queue, 1, 1));
    }

    public static void showNotAvailableSnackbar(Context context, View container) {
        showSnackbar(context, container, context.getString(R.string.not_available_separately));
    }

    public static void showAddedToWishlistSnackbar(Context context, View container) {
        showPositiveSnackbar(context, container, context.getString(R.string.added_to_wishlist));
    }
}
