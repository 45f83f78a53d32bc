package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;

/**
 * Holder for a disk heading row. The text view is bound in the constructor.
 */
public class SDIShopReleaseTrackListAdapter$DiskHeaderWrapper extends JSACustomViewHolder {
    @InjectView(R.id.primary_textview)
    TextView mDiskHeaderTextView;

    protected SDIShopReleaseTrackListAdapter$DiskHeaderWrapper(View itemView) {
        super(itemView);
        // Binding runs after super so the field is set before the holder is used.
        ButterKnife.inject(this, itemView);
    }
}
