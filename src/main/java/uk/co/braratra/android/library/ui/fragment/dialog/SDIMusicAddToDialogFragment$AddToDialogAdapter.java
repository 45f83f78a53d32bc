package uk.co.braratra.android.library.ui.fragment.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nz.co.jsalibrary.android.util.JSADimensionUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;

/**
 * List adapter for the add-to dialog. The row whose text equals the new-playlist label gets an add
 * icon and a narrower left padding.
 */
class AddToDialogAdapter extends ArrayAdapter<String> {

    private final int largePadding;
    private final int smallPadding;
    private final String newPlaylistLabel;

    public AddToDialogAdapter( final Context context,
                               final List<String> objects ) {
        super(context, R.layout.dialog_list_item, objects);
        largePadding = JSADimensionUtil.dpToPx(16.0F, context);
        smallPadding = JSADimensionUtil.dpToPx(4.0F, context);
        newPlaylistLabel = SDIApplication.getInstance().getApplicationContext().getString(R.string.new_playlist);
    }

    @Override
    public View getView( final int position,
                         final View convertView,
                         final ViewGroup parent ) {

        TextView v = (TextView)super.getView(position, convertView, parent);

        // Rows are matched by visible text, so a playlist that has the same name as the label is
        // styled the same way.
        final boolean isNewPlaylist = TextUtils.equals(v.getText(), newPlaylistLabel);

        if ( isNewPlaylist ) {
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_add, 0);
        } else {
            // Recycled convertView rows may still carry the add icon, so every other row clears it
            // explicitly.
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        v.setCompoundDrawablePadding((int)((float)largePadding*0.5f));

        // For example, if dpToPx returns 32 and 8, the left padding is 32 for normal rows and 24
        // for the new-playlist row. The drawable padding is 16.
        v.setPadding(largePadding - (isNewPlaylist ? 1 : 0)*smallPadding, v.getPaddingTop(), largePadding, v.getPaddingBottom());

        return v;
    }
}
