/*
 * Shows items as artist cards: bindItem sets the unescaped name and calls the base loadImage with
 * Type.ARTIST, and every card takes one grid span. The ViewHolder gives loadImage its image view,
 * its item view and a NetworkImagePackage that lives as long as the holder.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImagePackage;

import butterknife.ButterKnife;

import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

import android.content.Context;

import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIItem;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;

public class SDIArtistCardRecyclerAdapter<T extends SDIItem> extends SDIAbsCardAdapter<T, SDIArtistCardRecyclerAdapter.ViewHolder> implements SDIRecyclerViewUtil.SpanSizeAdapter {

    /**
     * Equal to cardSize; it is passed to loadImage as the width to request until the item view has
     * a measured width.
     */
    private final int imageSize;
    private final int cardSize;

    public SDIArtistCardRecyclerAdapter(final Context context, final List<T> releases, final int cardSize) {
        super(SDIArtistCardRecyclerAdapter.ViewHolder.class, context, R.layout.shop_artist_card_row, releases);
        this.cardSize = cardSize;
        this.imageSize = cardSize;
    }

    @Override protected void onBindCustomViewHolder(final JSACustomViewHolder holder, final int position) {
        // The cast relies on every holder being built from the ViewHolder class passed to the base
        // constructor.
        bindItem((SDIArtistCardRecyclerAdapter.ViewHolder) holder, position);
    }

    protected void bindItem(final SDIArtistCardRecyclerAdapter.ViewHolder holder, final int position) {
        T release = getItem(position);

        // A null name clears the text, so the view does not keep text from an earlier item.
        if (release.getName() != null) {
            holder.getArtistTextView().setText(SDIHtmlUtil.unescapeHtml(release.getName()));
        } else {
            holder.getArtistTextView().setText(null);
        }
        loadImage(Type.ARTIST, holder, release.getImageUrl(), release.getId(), imageSize);

    }


    /**
     * Every card takes one span, so a grid shows one card per column.
     */
    @Override public int getSpanSize(final int position) {
        return 1;
    }

    /**
     * An artist card: the artist's name and image.
     */
    public static class ViewHolder extends JSACustomViewHolder implements SDICardViewHolder {

        TextView mArtistTextView;
        /**
         * Filled by ButterKnife.inject in the constructor and typed as the network image view,
         * though the card interface returns it as a plain ImageView.
         */
        SDIVolleyNetworkImageView releaseImageView;

        private final NetworkImagePackage networkImagePackage;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // Made once per holder and reused for every bind; loadImage resets it before each new
            // request.
            networkImagePackage = new NetworkImagePackage(itemView.getContext());
        }

        public TextView getArtistTextView() {
            return mArtistTextView;
        }

        @Override
        public ImageView getImageView() {
            return releaseImageView;
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        @Override
        public NetworkImagePackage getNetworkImagePackage() {
            return networkImagePackage;
        }
    }
}
