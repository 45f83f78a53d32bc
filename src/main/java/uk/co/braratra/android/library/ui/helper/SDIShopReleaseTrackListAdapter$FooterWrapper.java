package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.wefika.flowlayout.FlowLayout;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;

/**
 * Holder for the release footer: the tag group and layout, plus the label text.
 */
public class SDIShopReleaseTrackListAdapter$FooterWrapper extends JSACustomViewHolder {
    @InjectView(R.id.release_footer_layout)
    View mReleaseFooterLayout;
    @InjectView(R.id.release_tags_group)
    View mReleaseTagsGroup;
    @InjectView(R.id.release_tags_layout)
    FlowLayout mReleaseTagsLayout;
    @InjectView(R.id.release_label_textview)
    TextView mReleaseLabelTextView;

    protected SDIShopReleaseTrackListAdapter$FooterWrapper(View itemView) {
        super(itemView);
        // Binding runs after super, so all four views are set once the constructor returns.
        ButterKnife.inject(this, itemView);
    }
}
