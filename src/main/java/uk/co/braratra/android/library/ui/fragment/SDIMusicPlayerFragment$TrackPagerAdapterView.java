package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

/**
 * Page view for the track pager. The standard constructors let it be inflated from XML as a layout
 * root.
 */
class TrackPagerAdapterView extends RelativeLayout {

    @InjectView(R.id.cover_imageview) protected SDIVolleyNetworkImageView mReleaseCoverImageView;

    public TrackPagerAdapterView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public TrackPagerAdapterView(Context context) {
        super(context);
    }

    public TrackPagerAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    final void injectViews(final SDIMusicPlayerFragment fragment) {
        // Binds fields from this view's own children, so it must run after inflation and before
        // bindPageView reads the cover view.
        ButterKnife.inject(this, this);
    }
}
