package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;
import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.search.SDIReleaseSearchResult;
import uk.co.braratra.android.library.eo.search.SDITrackSearchResult;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseInformationJob;
import uk.co.braratra.android.library.eo.server.xml.SDIPurchasableSearchResult;
import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlTrack;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

import butterknife.ButterKnife;

/**
 * Adapter for store search results shown in generic item rows. It loads artwork for each row, and
 * for purchasable results with a blank format name it fetches release details in the background to
 * fill in the item.
 */
public class SDIStoreSearchResultRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInRecyclerAdapter<SDISearchResult, SDIStoreSearchResultRecyclerAdapter.ViewHolder> {

    // Members.
    private final String searchType;
    /**
     * Used as both width and height when cropping release images, and as the size for artist
     * images.
     */
    private final int imageSize;
    private OnBuyClickListener buyListener;
    /**
     * Positions whose release lookup has already started. Entries are never removed here, so each
     * position is looked up at most once while this adapter lives.
     */
    private final Set<Integer> subscribedPositions;

    // Interfaces.

    public interface OnBuyClickListener {

        /**
         * Called with the bound purchasable result when that row's buy button is tapped.
         */
        public void onBuyClick(@NonNull SDIPurchasableSearchResult item);
    }

    // Constructors.

    public SDIStoreSearchResultRecyclerAdapter(@NonNull Context context, List<? extends SDISearchResult> searchResults, String searchType, SDIStoreSearchResultRecyclerAdapter.OnBuyClickListener buyListener) {
        super(SDIStoreSearchResultRecyclerAdapter.ViewHolder.class, context, R.layout.generic_item_row, (List<SDISearchResult>) (List) searchResults);
        this.searchType = searchType;
        this.imageSize = JSADimensionUtil.getThumbnailSize(getContext());
        // searchResults must not be null, because its size is read here to size the set.
        this.subscribedPositions = new HashSet<>(searchResults.size());

        this.buyListener = buyListener;
    }

    // Adapter overrides.

    @Override
    public void onViewRecycled(SDIStoreSearchResultRecyclerAdapter.ViewHolder holder) {
        // Cancels any price lookup still attached to the holder, so a reused holder cannot receive
        // results meant for its earlier position.
        super.onViewRecycled(holder);

        // Clear up any existing price subscription.
        final Subscription existingSubscription = holder.getPriceSubscription();
        // An already finished or cancelled subscription is left as it is.
        if (existingSubscription != null && !existingSubscription.isUnsubscribed()) {
            existingSubscription.unsubscribe();
            subscribedPositions.remove(holder.getPosition());
        }
        holder.setPriceSubscription(null);
    }

    // Methods.

    private void loadResultImage(SDIStoreSearchResultRecyclerAdapter.ViewHolder holder, SDISearchResult searchResult) {
        final SDIVolleyNetworkImageView view = holder.getImageView();
        // A track without a release, or a result type not listed here, loads nothing into the
        // view.
        switch (searchResult.getResultType()) {
            case TRACK: {

                // Assumes every TRACK result is an SDITrackSearchResult.
                final SDIRawXmlTrack track = ((SDITrackSearchResult)searchResult).getRawTrack();

                if (track.getRelease() != null) {

                    SDIStoreSearchResultRecyclerAdapter.this.loadImage(
                            view,
                            uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album,
                            track.getRelease().getImageUrl(),
                            track.getRelease().getId(),
                            0
                    );
                }
                break;
            }

            case RELEASE: {

                // Load the release image.
                SDIStoreSearchResultRecyclerAdapter.this.loadImage(
                        view,
                        uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album,
                        searchResult.getImageUrl(),
                        searchResult.getSortKey(),
                        searchResult.getDurationSeconds()
                );

                break;
            }

            case ARTIST: {

                // Get the image id.
                final long imageId = searchResult.getSortKey();

                // Set the default image.
                view.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_artist).resourceId);

                // Check the search type to determine if a source is provided.
                String urlString = searchResult.getImageUrl();
                if (urlString == null) {
                    if (!searchType.equals("QUERY_TYPE_MY_MUSIC")) {
                        urlString = searchResult.getImageUrl();
                    }
                    else {
                        urlString = null;
                    }
                }

                // Only fade in images that have not already faded in.
                view.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(imageId));

                // Load the image in to the view.
                SDIVolleyImageLoaderUtil.loadViewImage(
                        getContext(),
                        view,
                        urlString,
                        searchResult.getDurationSeconds(),
                        imageId,
                        imageSize
                );

                break;
            }
        }
    }

    /**
     * Sets the placeholder and fade-in, then loads a square crop that is imageSize on each side.
     */
    private void loadImage(SDIVolleyNetworkImageView view, int defaultImageAttr, String urlString, long imageId, int durationSeconds) {

        // Set the default image.
        view.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), defaultImageAttr).resourceId);

        // Set the url string.
        if (urlString == null && searchType.equals("QUERY_TYPE_MY_MUSIC")) {
            urlString = null;
        }

        // Only fade in images that have not already faded in.
        view.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(imageId));

        // Load cropped image.
        SDIVolleyImageLoaderUtil.loadCroppedView(
                view,
                urlString,
                durationSeconds,
                imageId,
                false,
                imageSize,
                imageSize
        );
    }

    /**
     * Binds the view holder with the passed purchasable search result. Adds an on click listener
     * to the buy button.
     *
     * @param holder - The target view holder.
     * @param item - The target purchasable item.
     */
    private void bindBuyButton(final SDIStoreSearchResultRecyclerAdapter.ViewHolder holder, final SDIPurchasableSearchResult item) {
        // Replaces the listener from any earlier bind. buyListener is read at click time, so a
        // null listener makes the tap do nothing.
        holder.mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (buyListener != null) {
                    buyListener.onBuyClick(item);
                }
            }
        });
    }

    /**
     * Starts at most one background release lookup per position. Only an item that is an
     * SDIPurchasableItem.Setter receives the result.
     */
    private void loadPriceSubscription(final SDIStoreSearchResultRecyclerAdapter.ViewHolder holder, final int position, @NonNull final SDIPurchasableItem setter) {
        // If already subscribed at this position, do nothing.
        if (subscribedPositions.contains(position)) {
            return;
        }

        // Add this position to the set of subscribed positions.
        subscribedPositions.add(position);

        // Only items that can be updated are loaded.
        if (setter instanceof SDIPurchasableItem.Setter) {

            final SDIPurchasableItem.Setter priceSetter = (SDIPurchasableItem.Setter)setter;

            // Get the release id for the target.
            final SDISearchResult searchResult = getItem(position);
            final long releaseId;
            // Anything that is not a release is treated as a track that has a release. Any other
            // result here would fail the cast or the getRelease() call.
            if (searchResult instanceof SDIReleaseSearchResult) {
                releaseId = searchResult.getSortKey();
            }
            else {
                releaseId = ((SDITrackSearchResult)searchResult).getRawTrack().getRelease().getId();
            }

            // Create the bundle arguments for the release information job.
            final Bundle arguments = SDIGetReleaseInformationJob.createArguments(releaseId);

            // Create the subscription.
            holder.setPriceSubscription(
                    JRXBackgroundJobObservable.create(getContext(),
                            new SDIGetReleaseInformationJob(getContext()),
                            new JRXBackgroundJobObservable.BundleOnExecute(arguments)
                    )
                            .subscribeOn(Schedulers.io())
                            .doOnNext(new Action1<SDIGetReleaseInformationJob.Result>() {
                                @Override public void call(final SDIGetReleaseInformationJob.Result result) {

                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<SDIGetReleaseInformationJob.Result>() {
                                @Override
                                public void onCompleted() {
                                    SDIStoreSearchResultRecyclerAdapter.this.notifyItemChanged(position);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Errors are ignored.
                                }

                                @Override
                                public void onNext(final SDIGetReleaseInformationJob.Result result) {
                                    applyRelease(result);
                                }

                                private void applyRelease(final SDIGetReleaseInformationJob.Result result) {
                                    // A missing result or a result without a release leaves the
                                    // item unchanged.
                                    if (result == null || result.release == null) {
                                        return;
                                    }

                                    // Copy the release details to the item.
                                    SDIPurchasableItem.Helper.copyPurchaseData(result.release, priceSetter);
                                }
                            })
            );
        }
    }

    /**
     * Fills a row with text and image, sets what is visible, and for purchasable items sets up the
     * shop row and the buy button.
     */
    protected void bindItem(SDIStoreSearchResultRecyclerAdapter.ViewHolder holder, int position) {
        // Get the target search result.
        SDISearchResult result = getItem(position);

        // Get the primary and secondary text view contents.
        String primaryText = result.getTitle();
        final String secondaryText = result.getVersion();
        // A null title shows empty text and leaves out the version. With title "Song" and version
        // "Live" the text is "Song (Live)". An empty version adds no brackets.
        if (primaryText == null) {
            primaryText = "";
        }
        else if (secondaryText != null && secondaryText.length() != 0) {
            primaryText += " (" + secondaryText + ")";
        }

        // Populate the primary and secondary text views.
        holder.mPrimaryTextView.setText(SDIHtmlUtil.unescapeHtml(primaryText));
        if (result.getArtistName() != null)
            holder.mSecondaryTextView.setText(SDIHtmlUtil.unescapeHtml(result.getArtistName()));
        else
            holder.mSecondaryTextView.setText("");

        // Load the target image.
        loadResultImage(holder, result);

        // If this is an artist, hide the secondary text view.
        holder.mSecondaryTextView.setVisibility(result.getResultType() == SDISearchResult.SearchResultType.ARTIST ? View.GONE : View.VISIBLE);

        // Determine if the target search result is purchasable.
        final SDIPurchasableSearchResult purchasableResult = result instanceof SDIPurchasableSearchResult ? (SDIPurchasableSearchResult)result : null;
        // A row counts as purchasable only if it is an SDIPurchasableSearchResult and
        // isPurchasable() is true.
        final boolean isPurchasable = purchasableResult != null && purchasableResult.isPurchasable();
        final boolean isTrack = result.getResultType() == SDISearchResult.SearchResultType.TRACK;

        // Show / hide the album only text view.
        holder.mAlbumOnlyTextView.setVisibility(isTrack && !isPurchasable ? View.VISIBLE : View.GONE);

        // Show / hide the buy button.
        holder.mBuyButton.setVisibility(isPurchasable ? View.VISIBLE : isTrack ? View.INVISIBLE : View.GONE);
        // Rows that cannot be bought return here, before the shop row, the button background and
        // the click listener are set.
        if (purchasableResult == null || !isPurchasable) {
            return;
        }

        // Populate the shop item row.
        SDIShopItemRowUtil.bindPurchasableRow(getContext(), holder, purchasableResult);

        // Get the format name.
        final String formatName = purchasableResult.getFormatName();

        // Set the background resource for the buy button.
        holder.mBuyButton.setBackgroundResource(
                !purchasableResult.isPreviewAvailable() ? R.drawable.shop_orange_button :
                        purchasableResult.isSoldOut() ? R.drawable.shop_red_button :
                                R.drawable.shop_button
        );

        // If the format name is blank, load the release information.
        final boolean needsRelease = formatName != null && formatName.trim().length() == 0;
        if (needsRelease) {
            loadPriceSubscription(holder, position, purchasableResult);
        }

        // Bind the buy button.
        bindBuyButton(holder, purchasableResult);
    }

    @Override
    protected void onBindCustomViewHolder(JSACustomViewHolder jsaCustomViewHolder, int position) {
        // Assumes every holder passed in is this adapter's ViewHolder.
        bindItem((SDIStoreSearchResultRecyclerAdapter.ViewHolder)jsaCustomViewHolder, position);
    }

    /**
     * A generic item row: title and subtitle, the release image, the buy button and its price
     * lookup.
     */
    public static class ViewHolder extends SDIImageFadeUtil.ImageFadeInViewHolder implements SDIShopItemRowUtil.PurchasableRowWrapper {

        TextView mPrimaryTextView;
        TextView mSecondaryTextView;
        Button mBuyButton;
        TextView mAlbumOnlyTextView;
        View mNumberTextView;
        ViewGroup mBuyLayout;
        ImageView mReleaseImageView;

        /**
         * The release lookup started for the bound position, or null.
         */
        private Subscription priceSubscription;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @Override
        protected ImageView findImageView(final View itemView) {
            return mReleaseImageView;
        }

        @Override
        public SDIVolleyNetworkImageView getImageView() {
            // The layout's release_icon is an SDIVolleyNetworkImageView.
            return (SDIVolleyNetworkImageView) mReleaseImageView;
        }

        @Override
        public TextView getBuyButton() {
            return mBuyButton;
        }

        public Subscription getPriceSubscription() {
            return priceSubscription;
        }

        public void setPriceSubscription(final Subscription priceSubscription) {
            this.priceSubscription = priceSubscription;
        }
    }
}
