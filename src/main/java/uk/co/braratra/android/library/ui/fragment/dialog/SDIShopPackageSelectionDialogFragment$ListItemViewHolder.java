package uk.co.braratra.android.library.ui.fragment.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import uk.co.braratra.android.R;

/**
 * Row holder for one package, with its layout, description and two price text views.
 */
final class ListItemViewHolder extends RecyclerView.ViewHolder {
    @InjectView(R.id.package_item_layout)
    View mLayout;
    @InjectView(R.id.description_textview)
    TextView mDescription;
    @InjectView(R.id.was_textview)
    TextView mWasPrice;
    @InjectView(R.id.price_textview)
    TextView mPrice;

    public ListItemViewHolder(View view) {
        super(view);
        // All four views are required, so the row layout must contain each id.
        ButterKnife.inject(this, view);
    }
}
