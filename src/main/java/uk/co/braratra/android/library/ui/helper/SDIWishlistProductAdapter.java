/*
 * Shows wishlist products in list rows and refreshes products whose details are incomplete or
 * stale. bindRow fills a row from its product and calls fetchReleaseDetails for its position when
 * the product is not purchasable, has no cover, or was updated more than a day ago. That method
 * runs a release-information or release-tracks job on a new thread and posts the result to a
 * Handler. The handler writes the result into the product through updateProduct, saves it in the
 * background and redraws the list. requestedPositions limits each position to one request until
 * notifyDataSetChanged clears it.
 */
package uk.co.braratra.android.library.ui.helper;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import butterknife.InjectView;
import butterknife.ButterKnife;
import android.widget.TextView;
import android.widget.ProgressBar;
import android.widget.ImageView;
import android.widget.Button;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseInformationJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseTracksJob;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

public class SDIWishlistProductAdapter extends SDIImageFadeUtil.ImageFadeInArrayAdapter<SDIWishlistProduct, SDIWishlistProductAdapter.RowWrapper> {
    /**
     * Pixel width and height used for every cover request, taken from the device's thumbnail size.
     */
    private final int coverSize;
    private Fragment fragment;
    private final AdapterListener listener;
    /**
     * Id of the item whose purchase is under way; the row whose track id (for a track) or release
     * id equals it shows the small progress bar.
     */
    private long selectedId;
    /**
     * One builder reused for every row's title, cleared at the start of each bindRow.
     */
    private final StringBuilder titleBuilder = new StringBuilder();
    /**
     * Positions that already have a detail request started; sized from the initial list.
     */
    private final Set<Integer> requestedPositions;

    public interface AdapterListener {
        void onBuyClicked(SDIWishlistProduct sDIWishlistProduct);
    }

    public SDIWishlistProductAdapter(Fragment fragment, List<SDIWishlistProduct> objects, AdapterListener listener) {
        super(RowWrapper.class, fragment.getActivity(), R.layout.generic_item_row, objects);
        this.fragment = fragment;
        this.coverSize = JSADimensionUtil.getThumbnailSize(getContext());
        this.requestedPositions = new HashSet<>(objects.size());
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the set lets every row fetch again after an outside data change. Redraws caused
        // by fetched details go through refreshList instead, which keeps the set, so a refreshed
        // row does not start another request.
        super.notifyDataSetChanged();
        this.requestedPositions.clear();
    }

    private void fetchReleaseDetails(final int position) {
        // bindRow can ask up to three times for one row (not purchasable, no cover, expired), and
        // rows are bound again on every scroll, so repeated positions return here.
        if (this.requestedPositions.contains(Integer.valueOf(position))) {
            return;
        }
        this.requestedPositions.add(Integer.valueOf(position));
        // what 0 carries a release, what 1 carries a (shop item, track) tuple
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A Handler built without a looper uses the calling thread's looper, so products
                // are changed on that thread and not on the worker. The count check drops results
                // for positions that no longer exist because the list shrank.
                if (position < SDIWishlistProductAdapter.this.getCount()) {
                    SDIWishlistProduct product = SDIWishlistProductAdapter.this.getItem(position);
                    if (msg.what == 0) {
                        SDIXmlUtil.XMLRelease release = (SDIXmlUtil.XMLRelease) msg.obj;
                        // Release prices are turned into floats. The album title is passed as
                        // null, so nothing overwrites the release title set from the release's own
                        // title.
                        SDIWishlistProductAdapter.updateProduct(product, release.getReleaseId(), release.getTitle(), release.getArtistName(), release.getPrice().floatValue(), release.getCurrencyCode(), release.getSalePrice().floatValue(), release.getFormattedPrice(), Boolean.valueOf(release.isSoldOut()), release.getShareText(), release.getSubtitle(), null, release.getPackages());
                        // a product from the server's wishlist comes without its cover
                        if (product.getCoverUrl() == null) {
                            product.setCoverUrl(release.getImageUrl());
                        }
                    } else if (msg.what == 1) {
                        JSATuple tuple = (JSATuple) msg.obj;
                        SDIPurchasableTrack track = (SDIPurchasableTrack) tuple.getSecond();
                        // The product keeps its release id; the track gives its title, artist, version and
                        // album title.
                        SDIWishlistProductAdapter.updateProduct(product, product.getReleaseId(), track.getTrackTitle() != null ? track.getTrackTitle() : ((SDIShopItem) tuple.getFirst()).getTitle(), track.getArtistTitle(), track.getPrice() != null ? track.getPrice().floatValue() : 0f, track.getCurrencyCode(), track.getSalePrice() != null ? track.getSalePrice().floatValue() : 0f, track.getFormattedPrice(), (Boolean) false, track.getShareText(), track.getTrackVersion(), track.getAlbumTitle(), track.getPackages());
                    } else {
                        // Any other message code leaves the product unsaved and the list as it
                        // was.
                        return;
                    }
                    // Only 0 and 1 messages get here. Saving stores the new update timestamp, so
                    // the next bind does not treat the product as expired.
                    product.saveInBackground();
                    SDIWishlistProductAdapter.this.refreshList();
                }
            }
        };
        // executeJob returns its result directly, so the network work is run on a new thread to
        // keep it off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                SDIWishlistProduct product = SDIWishlistProductAdapter.this.getItem(position);
                long id = product.getReleaseId();
                // Release products ask for release information; track products ask for every track
                // of their release and then pick one.
                if (!product.isTrack()) {
                    SDIGetReleaseInformationJob.Result result = JSABackgroundJob.Helper.executeJob(new SDIGetReleaseInformationJob(SDIWishlistProductAdapter.this.getContext()), SDIWishlistProductAdapter.this.getContext(), SDIGetReleaseInformationJob.createArguments(id), SDIApplication.getBackgroundHandler(), null);
                    // A null release sends no message, so the product keeps its old details and
                    // the position stays requested until notifyDataSetChanged.
                    if (result.release != null) {
                        handler.sendMessage(handler.obtainMessage(0, result.release));
                        return;
                    }
                    return;
                }
                SDIGetReleaseTracksJob.Result result2 = JSABackgroundJob.Helper.executeJob(new SDIGetReleaseTracksJob(), SDIWishlistProductAdapter.this.getContext(), SDIGetReleaseTracksJob.createArguments(id), SDIApplication.getBackgroundHandler(), null);
                if (result2.tracks != null) {
                    final long trackId = product.getTrackId();
                    JSAArrayUtil.FindFunction<SDIPurchasableTrack> findFunction = new JSAArrayUtil.FindFunction<SDIPurchasableTrack>() {
                        @Override
                        public boolean matches(SDIPurchasableTrack object) {
                            return object.getTrackDurationMillis() == trackId;
                        }
                    };
                    SDIPurchasableTrack foundTrack = (SDIPurchasableTrack) JSAArrayUtil.find(result2.tracks, findFunction);
                    // With no matching track nothing is posted and the product is left unchanged.
                    if (foundTrack != null) {
                        handler.sendMessage(handler.obtainMessage(1, new JSATuple(product, foundTrack)));
                    }
                }
            }
        }.start();
    }

    /**
     * Writes fetched details into the product without saving it; the handler saves afterwards. A
     * null subtitle leaves the stored version as it was. A non-null album title is written last,
     * so for a track it becomes the release title while the track title holds the track's own
     * title.
     */
    private static void updateProduct(SDIWishlistProduct product, long releaseId, String title, String artistName, float price, String currencyCode, float salePrice, String formattedPrice, Boolean isSoldOut, String shareText, String subtitle, String albumTitle, List<? extends SDIPackage> packages) {
        product.setPrice(Float.valueOf(price));
        product.setSalePrice(Float.valueOf(salePrice));
        product.setCurrencyCode(currencyCode);
        product.setReleaseId(releaseId);
        product.setArtistName(artistName);
        // A track product takes the track's title and version; a release product the release's.
        // The share text is made from these titles (SDIWishlistProduct#getShareText).
        if (product.isTrack()) {
            product.setTrackTitle(title);
            if (subtitle != null) {
                product.setTrackVersion(subtitle);
            }
        } else {
            product.setReleaseTitle(title);
            if (subtitle != null) {
                product.setReleaseVersion(subtitle);
            }
        }
        product.setPackages(packages);
        // This millisecond timestamp is what bindRow compares against its one-day limit.
        product.setLastUpdateTimestamp(new Date().getTime());
        if (albumTitle != null) {
            product.setReleaseTitle(albumTitle);
        }
    }

    private void loadCoverImage(RowWrapper wrapper, SDIWishlistProduct product) {
        SDIVolleyNetworkImageView imageView = wrapper.getImageView();
        // The theme's album placeholder is the default image, used while nothing is loaded,
        // including when the url is null.
        imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId);
        String url = product.getCoverUrl();
        // A missing cover starts a detail fetch, but the load below still runs with the null url;
        // the fetched url is used when the list is redrawn after the result arrives.
        if (url == null) {
            fetchReleaseDetails(getPosition(product));
        }
        boolean isTrack = product.isTrack();
        long itemId = isTrack ? product.getTrackId() : product.getReleaseId();
        // Fading is skipped only when tracking is on and this item has faded in before, so a row
        // bound again while scrolling does not fade a second time.
        imageView.setFadeIn(!(isFadeInTrackingEnabled() && hasFadedIn(itemId)));
        // Tracks load at a fixed coverSize square; releases load cropped to the same size, keyed
        // by the release id.
        if (isTrack) {
            SDIVolleyImageLoaderUtil.loadFixedSizeView(imageView, url, this.coverSize, this.coverSize);
        } else {
            SDIVolleyImageLoaderUtil.loadCroppedView(imageView, url, 0, itemId, false, this.coverSize, this.coverSize);
        }
    }

    private void bindBuyButton(RowWrapper wrapper, final SDIWishlistProduct product) {
        // A new listener is set on every bind because rows are recycled, so the button always acts
        // on the product bound now.
        wrapper.mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isTrack()) {
                    SDIAnalyticsUtil.trackTrackPurchase("Wishlist");
                } else {
                    SDIAnalyticsUtil.trackReleasePurchase("Wishlist");
                }
                SDIWishlistProductAdapter.this.listener.onBuyClicked(product);
            }
        });
    }

    private void refreshList() {
        // Calls the parent directly so requestedPositions is kept, unlike the overridden
        // notifyDataSetChanged.
        super.notifyDataSetChanged();
    }

    public void setSelectedId(long purchaseId) {
        this.selectedId = purchaseId;
    }

    @Override
    protected void bindRow(RowWrapper wrapper, SDIWishlistProduct product) {
        boolean isTrack = product.isTrack();
        long itemId = isTrack ? product.getTrackId() : product.getReleaseId();
        SDIShopItemRowUtil.bindPurchasableRow(getContext(), wrapper, product);
        // A product without a preview gets the orange button whatever its sold-out state;
        // otherwise a sold-out product gets red and any other product the default.
        if (!product.isPreviewAvailable()) {
            wrapper.getBuyButton().setBackgroundResource(R.drawable.shop_orange_button);
        } else if (product.isSoldOut()) {
            wrapper.getBuyButton().setBackgroundResource(R.drawable.shop_red_button);
        } else {
            wrapper.getBuyButton().setBackgroundResource(R.drawable.shop_button);
        }
        // The shared builder must be emptied first, or the previous row's title would stay at the
        // front.
        this.titleBuilder.delete(0, this.titleBuilder.length());
        String title = isTrack ? product.getTrackTitle() : product.getReleaseTitle();
        String subtitle = isTrack ? product.getTrackVersion() : product.getReleaseVersion();
        if (!TextUtils.isEmpty(title)) {
            this.titleBuilder.append(SDIHtmlUtil.unescapeHtml(title));
        }
        // The subtitle is added only after a non-empty title. For example, title "Song" with
        // subtitle "Remix" gives "Song (Remix )", while an empty title gives empty text even if a
        // subtitle exists.
        if (this.titleBuilder.length() > 0 && !TextUtils.isEmpty(subtitle)) {
            this.titleBuilder.append(" (").append(SDIHtmlUtil.unescapeHtml(subtitle)).append(" )");
        }
        wrapper.mTitleTextView.setText(this.titleBuilder);
        wrapper.mArtistTextView.setText(SDIHtmlUtil.unescapeHtml(product.getArtistName()));
        boolean isPurchasable = product.isPurchasable();
        if (!isPurchasable) {
            fetchReleaseDetails(getPosition(product));
        }
        loadCoverImage(wrapper, product);
        bindBuyButton(wrapper, product);
        boolean showProgress = this.selectedId == itemId;
        // 0 is View.VISIBLE and 8 is View.GONE.
        wrapper.mBuyProgressBar.setVisibility(showProgress ? 0 : 8);
        // details older than a day are fetched again and the buy button is hidden meanwhile
        boolean expired = System.currentTimeMillis() - product.getLastUpdateTimestamp() > 86400000;
        // 86400000 ms is 24 × 3600 × 1000, so a product updated 25 hours ago is expired and one
        // updated 23 hours ago is not.
        if (expired) {
            fetchReleaseDetails(getPosition(product));
        }
        // The buy button stays hidden until fresh, purchasable details arrive and the row is bound
        // again.
        if (expired || !isPurchasable) {
            wrapper.mBuyButton.setVisibility(8);
        } else {
            wrapper.mBuyButton.setVisibility(0);
        }
    }

    /**
     * A wishlist row: title, chart number, artist, cover and buy button.
     */
    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper implements SDIShopItemRowUtil.PurchasableRowWrapper {

        @InjectView(R.id.primary_textview) TextView mTitleTextView;
        @InjectView(R.id.number_textview) TextView mChartNumberTextView;
        @InjectView(R.id.secondary_textview) TextView mArtistTextView;
        @InjectView(R.id.buy_item_button) Button mBuyButton;
        @InjectView(R.id.buy_progress_small) ProgressBar mBuyProgressBar;
        @InjectView(R.id.release_icon) SDIVolleyNetworkImageView mImageView;

        /**
         * ButterKnife fills the annotated fields from the row through the generated view injector,
         * so they stay null until the super constructor has returned.
         */
        public RowWrapper(final View row) {
            super(row);
            ButterKnife.inject(this, row);
        }

        @Override
        protected ImageView findImageView(final View row) {
            return mImageView;
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            return mImageView;
        }

        @Override
        public Button getBuyButton() {
            return mBuyButton;
        }
    }
}
