/*
 * Fills and clears the four view fields of SDIGenreReleaseListAdapter.RowWrapper. inject looks up
 * each view by id from source through the finder. Each lookup passes a description that names the
 * target field. reset sets all four fields back to null.
 */
package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.library.R;

/**
 * Injects and resets the views of {@link SDIGenreReleaseListAdapter.RowWrapper}.
 */
public class SDIGenreReleaseListAdapter$RowWrapper$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SDIGenreReleaseListAdapter.RowWrapper target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.release_title_textview, "field 'titleTextView'");
        target.titleTextView = (TextView) view;
        view = finder.findRequiredView(source, uk.co.braratra.android.R.id.secondary_textview, "field 'artistTextView'");
        target.artistTextView = (TextView) view;
        view = finder.findRequiredView(source, uk.co.braratra.android.R.id.release_icon, "field 'imageView'");
        target.imageView = (ImageView) view;
        view = finder.findRequiredView(source, uk.co.braratra.android.R.id.buy_item_button, "field 'mBuyButton'");
        target.mBuyButton = (Button) view;
    }

    /**
     * Call this once the row is discarded, so the fields stop holding its views.
     */
    public static void reset(SDIGenreReleaseListAdapter.RowWrapper target) {
        target.titleTextView = null;
        target.artistTextView = null;
        target.imageView = null;
        target.mBuyButton = null;
    }
}
