/*
 * Binds shop items to list or gallery rows and opens the shop release screen when a row is tapped.
 * newView sizes each row. bindRow loads the cover with fade-in tracked by id, then fills the title
 * and subtitle, the price and the chart number. Type 2 rows show an artist, type 1 a track title,
 * and types 0 and 3 a release title. One StringBuilder is shared by all rows for the subtitle, so
 * bindTextRows clears it before each use.
 */
package uk.co.braratra.android.library.ui.helper;

import nz.co.jsalibrary.android.util.JSADimensionUtil;

import java.util.List;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIPreviewTrackShopItem;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public class SDIShopItemAdapter extends SDIImageFadeUtil.ImageFadeInArrayAdapter<SDIShopItem, SDIShopItemAdapter.RowWrapper> implements AdapterView.OnItemClickListener {

    /**
     * Shared by every row; bindTextRows deletes from bottomTextStart to the end, and since
     * bottomTextStart stays 0 the whole builder is cleared.
     */
    private StringBuilder bottomTextBuilder;
    private int bottomTextStart;
    private Fragment fragment;
    /**
     * -1 leaves list rows at their inflated height.
     */
    private int rowHeight;
    private int defaultSize;
    /**
     * Side length of gallery cells; zero or negative falls back to defaultSize.
     */
    private int columnSize;
    private boolean finishOnClick;

    /**
     * The fragment must be attached, because the constructor and the click handling call
     * getActivity.
     */
    public SDIShopItemAdapter(final Fragment fragment, final int rowLayoutResId, final List<SDIShopItem> items, final int rowHeight, final int columnSize, final boolean finishOnClick) {
        super(RowWrapper.class, fragment.getActivity(), rowLayoutResId, items);
        this.fragment = fragment;
        this.rowHeight = rowHeight;
        this.columnSize = columnSize;
        this.finishOnClick = finishOnClick;
        this.defaultSize = JSADimensionUtil.getThumbnailSize(fragment.getActivity());
        this.bottomTextBuilder = new StringBuilder();
        this.bottomTextStart = 0;
    }

    public static void openShopItem(final SDIShopItem shopItem, Fragment fragment) {
        SDIShopReleaseActivity.start(fragment.getActivity(), shopItem, "up_home_finish");
    }

    /**
     * Type 2 loads the artist image with the artist placeholder, keyed by artist id. Every other
     * type loads a cropped square cover keyed by the release SDI id, with a placeholder taken from
     * a theme attribute. The image fades in when fade tracking is off or that id has not faded in
     * before.
     */
    private void bindCoverImage(RowWrapper rowWrapper, final SDIShopItem shopItem) {

        final String coverUrl;
        final int type = shopItem.getType();
        final SDIVolleyNetworkImageView imageView = rowWrapper.getImageView();
        // artist row
        if (type == 2) {
            coverUrl = shopItem.getArtistImageUrl();
            imageView.setDefaultImageResId(R.drawable.ic_artist_list_default);

            final long artistId = shopItem.getArtistId();
            imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(artistId));
            SDIVolleyImageLoaderUtil.loadViewImage(getContext(), imageView, coverUrl, 0, artistId, defaultSize);

        } else {
            coverUrl = shopItem.getCoverUrl();
            imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_player_background_large).resourceId);

            final long releaseId = shopItem.getReleaseSdiId();
            imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(releaseId));
            SDIVolleyImageLoaderUtil.loadCroppedView(imageView, coverUrl, 0, releaseId, false, defaultSize, defaultSize);
        }
    }

    private void bindTextRows(RowWrapper rowWrapper, final SDIShopItem shopItem) {

        // Clears text left over from the previously bound row before appending.
        bottomTextBuilder.delete(bottomTextStart, bottomTextBuilder.length());

        String topText = null;
        switch (shopItem.getType()) {
            case 0:
            case 3:
                if (shopItem.getReleaseTitle() != null) {
                    topText = shopItem.getReleaseTitle();
                }
                if (shopItem.getArtistName() != null) {
                    bottomTextBuilder.append(shopItem.getArtistName());
                }
                break;
            case 1:
                if (shopItem.getTrackTitle() != null) {
                    topText = shopItem.getTrackTitle();
                }
                if (shopItem.getArtistName() != null) {
                    bottomTextBuilder.append(shopItem.getArtistName());
                }
                break;
            case 2:
                if (shopItem.getArtistName() != null) {
                    topText = shopItem.getArtistName();
                }
                break;
        }

        // For example, a type 1 item with artist "X" appends one character, so 1 > 0 and the
        // subtitle shows. Type 2 never appends and is also excluded explicitly.
        final boolean hasBottomText = bottomTextBuilder.length() > bottomTextStart && shopItem.getType() != 2;

        rowWrapper.getTopTextView().setText(topText);
        rowWrapper.getBottomTextView().setText(bottomTextBuilder);
        rowWrapper.getBottomTextView().setVisibility(hasBottomText ? View.VISIBLE : View.GONE);

        final RelativeLayout.LayoutParams textViewLp = (RelativeLayout.LayoutParams) rowWrapper.getTopTextView().getLayoutParams();
        // With no subtitle the title is centered vertically; passing 0 clears that rule so a
        // recycled row does not keep it.
        textViewLp.addRule(RelativeLayout.CENTER_VERTICAL, hasBottomText ? 0 : RelativeLayout.TRUE);
        rowWrapper.getTopTextView().setLayoutParams(textViewLp);
    }

    @Override
    protected View newView(int position, ViewGroup parent) {
        View convertView = super.newView(position, parent);
        // The view id is set to the adapter position.
        convertView.setId(position);

        // List rows take rowHeight unless it is -1. Gallery cells are square with 4 trimmed from
        // each side: columnSize 200 gives 196 by 196, while columnSize 0 with a defaultSize of 120
        // gives 116.
        if (convertView.getLayoutParams() instanceof AbsListView.LayoutParams && rowHeight != -1) {
            convertView.getLayoutParams().height = rowHeight;
        } else if (convertView.getLayoutParams() instanceof Gallery.LayoutParams) {
            convertView.getLayoutParams().width = (columnSize > 0 ? columnSize : defaultSize) - 4;
            convertView.getLayoutParams().height = (columnSize > 0 ? columnSize : defaultSize) - 4;
        }
        return convertView;
    }

    @Override
    protected void bindRow(RowWrapper rowWrapper, SDIShopItem shopItem) {
        bindCoverImage(rowWrapper, shopItem);
        bindTextRows(rowWrapper, shopItem);

        // Purchasable items show their format name in the price slot; all other items show the
        // formatted price.
        final SDIPurchasableItem itemWrapper = shopItem instanceof SDIPurchasableItem ? (SDIPurchasableItem) shopItem : null;
        final String price = itemWrapper != null ? itemWrapper.getFormatName() : shopItem.getFormattedPrice();
        rowWrapper.getPriceTextView().setText(price);

        // The chart number is hidden when empty, so a recycled row does not keep an earlier item's
        // number.
        if (!TextUtils.isEmpty(shopItem.getChartNumber())) {
            rowWrapper.getChartNumberTextView().setText(shopItem.getChartNumber());
            rowWrapper.getChartNumberTextView().setVisibility(View.VISIBLE);
        } else {
            rowWrapper.getChartNumberTextView().setVisibility(View.GONE);
        }
    }

    /**
     * When finishOnClick is set, the hosting activity is finished before the release screen
     * starts. Release and preview track items open the release screen. A type 2 item that is
     * neither of those only finishes the activity and opens nothing.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {

        SDIShopItem shopItem = getItem(position);

        if (shopItem instanceof SDIReleaseShopItem) {
            if (finishOnClick) {
                fragment.getActivity().finish();
            }
            final SDIReleaseShopItem release = (SDIReleaseShopItem) shopItem;
            openShopItem(release, fragment);
        } else if (shopItem instanceof SDIPreviewTrackShopItem) {
            if (finishOnClick) {
                fragment.getActivity().finish();
            }
            final SDIPreviewTrackShopItem release = (SDIPreviewTrackShopItem) shopItem;
            openShopItem(release, fragment);
        } else if (shopItem.getType() == 2) {
            if (finishOnClick) {
                fragment.getActivity().finish();
            }
        }
    }

    /**
     * Text views are looked up on first use and cached. The image view is resolved once in the
     * constructor through findImageView, which subclasses can override.
     */
    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {

        private TextView priceTextView;
        private TextView chartNumberTextView;
        private ImageView imageView;
        private TextView topTextView;
        private TextView bottomTextView;

        public RowWrapper(View row) {

            super(row);

            imageView = findImageView(row);
        }

        protected ImageView findImageView(View row) {
            //noinspection ConstantConditions
            return (ImageView) mRow.findViewById(uk.co.braratra.android.library.R.id.cover_imageview);
        }

        public TextView getBottomTextView() {
            if (bottomTextView == null) {
                bottomTextView = (TextView) mRow.findViewById(R.id.bottom_textview);
            }
            return bottomTextView;
        }

        public TextView getChartNumberTextView() {
            if (chartNumberTextView == null) {
                chartNumberTextView = (TextView) mRow.findViewById(R.id.number_textview);
            }
            return chartNumberTextView;
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            // The cover view in the layout must be an SDIVolleyNetworkImageView, or this cast
            // fails.
            return (SDIVolleyNetworkImageView) imageView;
        }

        public TextView getPriceTextView() {
            if (priceTextView == null) {
                priceTextView = (TextView) mRow.findViewById(R.id.price_textview);
            }
            return priceTextView;
        }

        public TextView getTopTextView() {
            if (topTextView == null) {
                topTextView = (TextView) mRow.findViewById(R.id.top_textview);
            }
            return topTextView;
        }
    }
}
