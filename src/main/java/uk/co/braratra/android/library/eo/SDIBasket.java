package uk.co.braratra.android.library.eo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIBasketHelper;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.search.SDITrackSearchResult;
import uk.co.braratra.android.library.eo.server.xml.SDIPurchasableSearchResult;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * A shopping basket of purchasable items.
 */
public class SDIBasket {
	/**
	 * Live list returned by getBasketItems; addItem keeps at most one entry per release id and
	 * track id pair.
	 */
	private List<SDIBasketItem> basketItems = new ArrayList<SDIBasketItem>();
	private String currencyCode;
	private String basketId;
	private String shopId;
	private String token;
	private String sessionId;
    private SDICreditCard creditCard;
    /**
     * Null means the total is summed from the items. Only setOverrideTotal assigns it, and it
     * takes a primitive float, so once set it stays non-null here.
     */
    private Float overrideTotal;
    private BasketError error;

	/**
	 * @throws IllegalArgumentException If item was null
	 */
	private void addItem(final SDIBasketItem newItem, boolean updateMetadata, boolean updatePrice) {
		// Checked before the analytics call, which would otherwise fail on a null item with a
		// NullPointerException.
		if (newItem == null) {
			throw new IllegalArgumentException();
		}
		// Logged before the duplicate check, so re-adding an item already in the basket is still
		// reported as an add.
		SDIAnalyticsUtil.logBasketItemAdded(newItem.getPackageId(), newItem.getPackageDescription());
		// Two items are the same entry when both release ids and track ids are equal. A whole
		// release has a null track id, so it never merges with one of its own tracks.
		SDIBasketItem existingItem = (SDIBasketItem) JSAArrayUtil.find(basketItems, new JSAArrayUtil.FindFunction<SDIBasketItem>() {
			@Override
			public boolean matches(SDIBasketItem item) {
				return JSAObjectUtil.areEqual(newItem.getReleaseSdiId(), item.getReleaseSdiId()) && JSAObjectUtil.areEqual(newItem.getTrackSdiId(), item.getTrackSdiId());
			}
		});
		if (existingItem == null) {
			// The new item object itself is stored. On a duplicate it is dropped and only its
			// values are copied.
			basketItems.add(newItem);
		} else {
			// Metadata is only overwritten with non-empty values, so a sparser source never blanks
			// out names or a cover already held.
			if (updateMetadata) {
				if (!TextUtils.isEmpty(newItem.getArtistName()))
				existingItem.setArtistName(newItem.getArtistName());
				if (!TextUtils.isEmpty(newItem.getCoverUrl()))
                existingItem.setCoverUrl(newItem.getCoverUrl());
				if (!TextUtils.isEmpty(newItem.getItemName()))
				existingItem.setItemName(newItem.getItemName());
				if (!TextUtils.isEmpty(newItem.getReleaseDate()))
				existingItem.setReleaseDate(newItem.getReleaseDate());
			}
			// Unlike metadata, price and formatted price are copied as they are, even when empty
			// or zero, so the latest add sets the price.
			if (updatePrice) {
				existingItem.setItemPrice(newItem.getItemPrice());
				existingItem.setFormattedItemPrice(newItem.getFormattedItemPrice());
			}
		}
	}

	/**
	 * Sums the track prices and returns the total
	 */
	private float calculateItemsTotal() {
		// Returns the same 0 the loop would give for no items.
		if (basketItems.isEmpty()) {
			return 0f;
		}
		// Float sum of each item's price, e.g. 0.99 + 1.49 gives about 2.48. The formatted price
		// strings are not part of the total.
		float total = 0;
		for (SDIBasketItem item : basketItems) {
			total += item.getItemPrice();
		}
		return total;
	}

	public String getBasketId() {
		return basketId;
	}

    /**
     * Set a hard coded basket total.
     * @param total Basket discounted total.
     */
    public void setOverrideTotal(float total) {
        overrideTotal = total;
    }

	public void setBasketId(String basketId) {
		this.basketId = basketId;
	}

	public void updateFromServer(final SDIBasketHelper.ShopBasketItem shopItem) {
		// Looks first for an item matching both release and track id. The server item is expected
		// to be in the local basket already.
		SDIBasketItem localCopyItem =
                (SDIBasketItem) JSAArrayUtil.find(
                        basketItems,
				new JSAArrayUtil.FindFunction<SDIBasketItem>() {

					@Override
					public boolean matches(SDIBasketItem item) {
						return JSAObjectUtil.areEqual(shopItem.releaseId, item.getReleaseSdiId())
                                && JSAObjectUtil.areEqual(shopItem.trackId, item.getTrackSdiId());
					}
				});
		// Matching on release alone takes the first local item with that release, which may be one
		// of its tracks rather than the whole release.
		if (localCopyItem == null) { // fall back to matching on the release only
			localCopyItem =
                    (SDIBasketItem) JSAArrayUtil.find(
                            basketItems,
					new JSAArrayUtil.FindFunction<SDIBasketItem>() {
						@Override
						public boolean matches(SDIBasketItem item) {
							return JSAObjectUtil.areEqual(shopItem.releaseId, item.getReleaseSdiId());
						}
					});
		}
		// A server item with no local counterpart is treated as a broken state, not added.
		if (localCopyItem == null) {
			throw new IllegalStateException("Cannot add a basket item from the server that isn't already added to the local basket!");
		}
		// Only price fields are taken from the server; names, cover and package stay as added
		// locally.
		localCopyItem.setItemPrice(shopItem.price.value);
		localCopyItem.setFormattedItemPrice(shopItem.price.formattedPrice);
	}

	public void setError(@Nullable BasketError error) {
		this.error = error;
	}

    /**
     * Convenience method to add a chart track to the basket. The package ID should contain the package to add
     * @param chartTrack Chart item to analyze and then add to the basket
     * @param preferredPackageId The package ID to use when purchasing this track
     */
	public void addChartTrack(SDIChartTrack chartTrack, Long preferredPackageId) {
        // The regular or retail choice is read from the pricing helper on every call, not stored
        // in the basket.
        boolean regularPrice = SDIApplication.getRuntimeConfig().prefersRawPrice();
        addChartTrack(chartTrack, regularPrice, preferredPackageId);
	}

    /**
     * Convenience method to add a chart track to the basket. The package ID should contain the package to add
     * @param chartTrack Chart item to analyze and then add to the basket
     * @param isRegular If the price shown should be regular, or retail (the opposite of regular)
     * @param preferredPackageId The package ID to use when purchasing this track
     */
	public void addChartTrack(SDIChartTrack chartTrack, boolean isRegular, Long preferredPackageId) {
        // Regular items keep the regular price and retail items the retail price, fixed when the
        // item is built.
        if (isRegular) {
            addRegularPriceChartTrack(chartTrack, preferredPackageId);
        } else {
            addRetailPriceChartTrack(chartTrack, preferredPackageId);
        }
	}

    public void setCreditCard(SDICreditCard creditCard) {
        this.creditCard = creditCard;
    }

	/**
	 * Convenience method to add a wishlist product to the basket. The package ID should contain the package to add
	 * @param wishlistProduct Wishlist item to analyze and then add to the basket
	 * @param preferredPackageId The package ID to use when purchasing this track
	 */
	public void addWishlistProduct(SDIWishlistProduct wishlistProduct, Long preferredPackageId) {
        boolean regularPrice = SDIApplication.getRuntimeConfig().prefersRawPrice();
        addWishlistProduct(wishlistProduct, regularPrice, preferredPackageId);
	}

    /**
     * Convenience method to add a wishlist product to the basket. The package ID should contain the package to add
     * @param wishlistProduct Wishlist item to analyze and then add to the basket
     * @param isRegular If the price shown should be regular, or retail (the opposite of regular)
     * @param preferredPackageId The package ID to use when purchasing this track
     */
    public void addWishlistProduct(SDIWishlistProduct wishlistProduct, boolean isRegular, Long preferredPackageId) {
        if (isRegular) {
            addRegularPriceWishlistProduct(wishlistProduct, preferredPackageId);
        } else {
            addRetailPriceWishlistProduct(wishlistProduct, preferredPackageId);
        }
    }

	/**
	 * Convenience method to add a search result to the basket. The package ID should contain the package to add
	 * @param searchResult Search item to analyze and then add to the basket
	 * @param preferredPackageId The package ID to use when purchasing this track
	 */
	public void addSearchResult(SDIPurchasableSearchResult searchResult, Long preferredPackageId) {
        boolean regularPrice = SDIApplication.getRuntimeConfig().prefersRawPrice();
        addSearchResult(searchResult, regularPrice, preferredPackageId);
	}

    /**
     * Convenience method to add a search result to the basket. The package ID should contain the package to add
     * @param searchResult Search item to analyze and then add to the basket
     * @param isRegular If the price shown should be regular, or retail (the opposite of regular)
     * @param preferredPackageId The package ID to use when purchasing this track
     */
    public void addSearchResult(SDIPurchasableSearchResult searchResult, boolean isRegular, Long preferredPackageId) {
        if (isRegular) {
            addRegularPriceSearchResult(searchResult, preferredPackageId);
        } else {
            addRetailPriceSearchResult(searchResult, preferredPackageId);
        }
    }

	/**
	 * Convenience method to add a release to the basket. The package ID should contain the package to add
	 * @param release Release item to analyze and then add to the basket
	 * @param preferredPackageId The package ID to use when purchasing this release
	 */
	public void addRelease(SDIPurchasableRelease release, Long preferredPackageId) {
		boolean isMemberPrice = SDIApplication.getRuntimeConfig().prefersRawPrice();
		addRelease(release, isMemberPrice, preferredPackageId);
	}

	/**
	 * Convenience method to add a lone track to the basket. The package ID should contain the package to add
	 * @param itemToCheckPrice Item to analyze and then add to the basket
	 * @param trackToAdd Track to add
	 * @param preferredPackageId The package ID to use when purchasing this track
	 */
	public void addReleaseTrack(SDIPurchasableRelease itemToCheckPrice, SDIPurchasableTrack trackToAdd, Long preferredPackageId) {
		boolean isMemberPrice = SDIApplication.getRuntimeConfig().prefersRawPrice();
		addReleaseTrack(itemToCheckPrice, trackToAdd, isMemberPrice, preferredPackageId);
	}

	/**
	 * Convenience method to add a lone track to the basket. The package ID should contain the package to add
	 * @param itemToCheckPrice Item to analyze and then add to the basket
	 * @param trackToAdd Track to add
	 * @param isRegularPrice If we should check the regular price, or the retail price (opposite of regular price)
	 * @param preferredPackageId The package ID to use when purchasing this track
	 */
	public void addReleaseTrack(SDIPurchasableRelease itemToCheckPrice, SDIPurchasableTrack trackToAdd, boolean isRegularPrice, Long preferredPackageId) {
		if (isRegularPrice) {
			addRegularPriceReleaseTrack(itemToCheckPrice, trackToAdd, preferredPackageId);
		} else {
			addRetailPriceReleaseTrack(itemToCheckPrice, trackToAdd, preferredPackageId);
		}
	}

	/**
	 * Convenience method to add a release to the basket. The package ID should contain the package to add
	 * @param release Release item to analyze and then add to the basket
	 * @param isRegularPrice If we should check the regular price, or the retail price (opposite of regular price)
	 * @param preferredPackageId The package ID to use when purchasing this release
	 */
	public void addRelease(SDIPurchasableRelease release, boolean isRegularPrice, Long preferredPackageId) {
		if (isRegularPrice) {
			addRegularPriceRelease(release, preferredPackageId);
		} else {
			addRetailPriceRelease(release, preferredPackageId);
		}
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

    /**
     * Adds a regular priced chart track to the basket
     * @param chartTrack Chart track we want to analyze in order to add to the basket
     * @param preferredPackageId Package to add for the track
     */
	public void addRegularPriceChartTrack(SDIChartTrack chartTrack, Long preferredPackageId) {
		// Both flags are true, so adding the same item again refreshes its non-empty metadata and
		// its price.
		addItem(new RegularPriceBasketItemImpl(chartTrack, preferredPackageId), true, true);
	}

    /**
     * Adds a regular priced wishlist product to the basket
     * @param wishlistProduct Wishlist product we want to analyze in order to add to the basket
     * @param preferredPackageId Package to add for the product
     */
	public void addRegularPriceWishlistProduct(SDIWishlistProduct wishlistProduct, Long preferredPackageId) {
		addItem(new RegularPriceBasketItemImpl(wishlistProduct, preferredPackageId), true, true);
	}

    /**
     * Adds a regular priced search result to the basket
     * @param searchResult Search result we want to analyze in order to add to the basket
     * @param preferredPackageId Package to add for the result
     */
	public void addRegularPriceSearchResult(SDIPurchasableSearchResult searchResult, Long preferredPackageId) {
		addItem(new RegularPriceBasketItemImpl(searchResult, preferredPackageId), true, true);
	}

    /**
     * Adds a regular priced release to the basket
     * @param release Release product we want to analyze in order to determine its available packages and choose the right one to add to the basket
     * @param preferredPackageId Package to add for the release
     */
	public void addRegularPriceRelease(SDIPurchasableRelease release, Long preferredPackageId) {
		addItem(new RegularPriceBasketItemImpl(release, preferredPackageId), true, true);
	}

    /**
     * Adds a regular priced lone track to the basket
     * @param itemToCheckPrice Release product we want to analyze in order to determine its available packages and choose the right one to add to the basket
     * @param trackToAdd Track product we want to add to the basket
     * @param preferredPackageId Package to add for the track
     */
	public void addRegularPriceReleaseTrack(SDIPurchasableRelease itemToCheckPrice, SDIPurchasableTrack trackToAdd, Long preferredPackageId) {
		addItem(new RegularPriceBasketItemImpl(itemToCheckPrice, trackToAdd, preferredPackageId), true, true);
	}

    /**
     * Determines if the basket currently has an error
     * @return True if basket has an error, else false.
     */
	public boolean hasError() {
		return error != null;
	}

	@Nullable
	public SDIBasket.BasketError getError() {
		return error;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

    /**
     * Adds a retail priced chart track to the basket
     * @param chartTrack Chart track we want to analyze in order to add to the basket
     * @param preferredPackageId Package to add for the track
     */
	public void addRetailPriceChartTrack(SDIChartTrack chartTrack, Long preferredPackageId) {
		addItem(new RetailPriceBasketItemImpl(chartTrack, preferredPackageId), true, true);
	}

    /**
     * Adds a retail priced wishlist product to the basket
     * @param wishlistProduct Wishlist product we want to analyze in order to add to the basket
     * @param preferredPackageId Package to add for the product
     */
	public void addRetailPriceWishlistProduct(SDIWishlistProduct wishlistProduct, Long preferredPackageId) {
		addItem(new RetailPriceBasketItemImpl(wishlistProduct, preferredPackageId), true, true);
	}

    /**
     * Adds a retail priced search result to the basket
     * @param searchResult Search result we want to analyze in order to add to the basket
     * @param preferredPackageId Package to add for the result
     */
	public void addRetailPriceSearchResult(SDIPurchasableSearchResult searchResult, Long preferredPackageId) {
		addItem(new RetailPriceBasketItemImpl(searchResult, preferredPackageId), true, true);
	}

    /**
     * Adds a retail priced release to the basket
     * @param release Release product we want to analyze in order to determine its available packages and choose the right one to add to the basket
     * @param preferredPackageId Package to add for the release
     */
	public void addRetailPriceRelease(SDIPurchasableRelease release, Long preferredPackageId) {
		addItem(new RetailPriceBasketItemImpl(release, preferredPackageId), true, true);
	}

    /**
     * Adds a retail priced lone track to the basket
     * @param itemToCheckPrice Release product we want to analyze in order to determine its available packages and choose the right one to add to the basket
     * @param trackToAdd Track product we want to add to the basket
     * @param preferredPackageId Package to add for the track
     */
	public void addRetailPriceReleaseTrack(SDIPurchasableRelease itemToCheckPrice, SDIPurchasableTrack trackToAdd, Long preferredPackageId) {
		addItem(new RetailPriceBasketItemImpl(itemToCheckPrice, trackToAdd, preferredPackageId), true, true);
	}

	public String getShopId() {
		return shopId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

    /**
     * Calculates the total from all of the items (if override total is not set).
     * @return Basket total to use for display and purchase.
     */
	public float getTotal() {
        if (overrideTotal != null) return overrideTotal;
		return calculateItemsTotal();
	}

	public String getToken() {
		return token;
	}

	public String getSessionId() {
		return sessionId;
	}

    public SDICreditCard getCreditCard() {
        return creditCard;
    }

	/**
	 * The list is returned as is, so callers that change it change the basket, and getTotal
	 * follows.
	 */
	public List<SDIBasketItem> getBasketItems() {
		return basketItems;
	}

	/**
	 * Clears items from the list
	 */
	public void clearItems() {
		basketItems.clear();
	}

	/**
	 * @return If the total is 0;
	 */
	public boolean isEmpty() {
		return getTotal() == 0f;
	}

	/**
	 * Maps server error codes to messages. A code may appear in more than one constant; lookup
	 * returns the first in declaration order.
	 */
	public enum BasketError {
		CARD_EXPIRED(new int[] { 3001 }, R.string.invalid_card_details),
		NO_CARDS_SAVED(new int[] { 3002 }, R.string.no_valid_cards),
		PAYMENT_FAILED(new int[] { 3003 }, R.string.invalid_card_details),
		INVALID_COUNTRY(new int[] { 3005 }, R.string.invalid_purchase_shop),
		PAYMENT_PROVIDER_CONNECTION_ERROR(new int[] { 3100 }, R.string.could_not_create_basket),
		ADD_CREDIT_CARD_DECLINED(new int[] { 3104 }, R.string.could_not_create_basket),
		ADD_CREDIT_CARD_FAILED(new int[] { 3103, 7100 }, R.string.could_not_create_basket),
		BASKET_UNKNOWN(new int[] { 2001 }, R.string.could_not_create_basket),
		/**
		 * Shares code 2001 with BASKET_UNKNOWN, which is declared first, so
		 * fromServerErrorId(2001) never returns this constant.
		 */
		BASKET_ITEM_UNKNOWN(new int[] { 2001 }, R.string.could_not_add_item_to_basket),
        /**
         * Shares -1 with UNKNOWN, so fromServerErrorId(-1) returns this constant rather than
         * UNKNOWN.
         */
        NETWORK_CONNECTIVITY_ERROR(new int[] { -1 }, uk.co.braratra.android.library.R.string.connectivity_lost_try_again),
		UNKNOWN(new int[] { -1 }, R.string.could_not_purchase_basket);

		private final int[] mServerErrorIds;
		@StringRes
		private final int mMessageResId;

		private BasketError(@NonNull int[] serverErrorId, @StringRes int detailMessageId) {
			mServerErrorIds = serverErrorId;
			mMessageResId = detailMessageId;
		}

		@NonNull
		public static BasketError fromServerErrorId(int serverErrorId) {
			for (BasketError e : values()) {
				if (JSAArrayUtil.contains(e.mServerErrorIds, serverErrorId)) return e;
			}
			return UNKNOWN; // return generic code
		}

        @NonNull
        public String getMessage(@NonNull Context context, @NonNull String shopId) {
            String detailMessage;
            // This message takes the country name as a format argument; the others take none.
            if (equals(INVALID_COUNTRY)) {
                // Shop id and country name arrays are parallel: the shop id's index in one picks
                // the name at the same index in the other, so both must keep the same order and
                // length.
                String[] countryShopIds = context.getResources().getStringArray(uk.co.braratra.android.library.R.array.country_shop_id_values);
                int shopIndex = Arrays.asList(countryShopIds).indexOf(shopId);
                // A shop id missing from the array fails here instead of formatting a message
                // without a country.
                if (shopIndex == -1) throw new IllegalStateException("invalid shop id: " + shopId);
                String[] countryNames = context.getResources().getStringArray(uk.co.braratra.android.library.R.array.country_array);
                String countryName = Arrays.asList(countryNames).get(shopIndex);
                detailMessage = context.getString(mMessageResId, countryName);
            } else {
                detailMessage = context.getString(mMessageResId);
            }
            return detailMessage;
        }

		@NonNull
		public String getMessage(@NonNull Context cxt, @NonNull SDIBasket basket) {
			String shopId = basket.getShopId();
			if (shopId == null) {
				shopId = SDIApplication.getApplicationModel().getPreferencesModel().getShopId();
			}
            return getMessage(cxt, shopId);
		}

	}

	/**
	 * Common state for basket items, built from each kind of purchasable source. Subclasses only
	 * fix whether the regular or retail price is read.
	 */
	private static abstract class BasketItemImpl implements Serializable, SDIBasketItem {
        private static final long serialVersionUID = -1578333067477957937L;
        private final long mReleaseSdiId;
        /**
         * Null or not positive means the item is a whole release rather than a single track; see
         * hasTrack.
         */
        private final Long mTrackSdiId;
		private String mItemName;
		private String mArtistName;
		private String mCoverUrl;
		private String mReleaseDate;
		private String mItemCurrencyCode;
		private String mVersion;
		private float mItemPrice;
		private String mFormattedItemPrice;
		private Long mPackageId;
		private String mPackageDescription;

		/**
		 * preferredPackageSdiId must not be null: it is unboxed with longValue() to find the
		 * package and would throw a NullPointerException.
		 */
		private BasketItemImpl(boolean isRegularPrice, @NonNull SDIChartTrack chartTrack, Long preferredPackageSdiId) {
			mReleaseSdiId = chartTrack.getReleaseSdiId();
			mTrackSdiId = chartTrack.getTrackSdiId();
			mItemName = chartTrack.getTitle();
			mVersion = chartTrack.getVersion();
			mArtistName = chartTrack.getArtistName();
			// Price and formatted price are read with the same flag so they describe the same
			// price.
			mItemPrice = SDIPurchasableItem.Helper.getPrice(chartTrack, isRegularPrice);
			mFormattedItemPrice = SDIPurchasableItem.Helper.getFormattedPrice(chartTrack, isRegularPrice);
			mItemCurrencyCode = chartTrack.getCurrencyCode();
			mCoverUrl = chartTrack.getImageUrl();
			mPackageId = preferredPackageSdiId;
			SDIPackage pack = SDIPackage.Util.findBySdiId(mPackageId.longValue(), chartTrack.getPackages());
			mPackageDescription = SDIPackage.Util.getFormatLabel(pack, "");
		}

		private BasketItemImpl(boolean isRegularPrice, @NonNull SDIWishlistProduct product, Long preferredPackageSdiId) {
            // a product without a track id (-1) stands for a whole release
            boolean isTrackItem = product.getTrackSdiId() != -1L;
            String itemName = isTrackItem ? product.getTrackTitle() : product.getReleaseTitle();
            String version = isTrackItem ? product.getTrackVersion() : product.getReleaseVersion();
			mReleaseSdiId = product.getReleaseSdiId();
			mTrackSdiId = product.getTrackSdiId();
			mItemName = itemName;
			mVersion = version;
			mArtistName = product.getArtistName();
			mItemPrice = SDIPurchasableItem.Helper.getPrice(product, isRegularPrice);
			mFormattedItemPrice = SDIPurchasableItem.Helper.getFormattedPrice(product, isRegularPrice);
			mItemCurrencyCode = product.getCurrencyCode();
			mCoverUrl = product.getCoverUrl();
			mReleaseDate = product.getReleaseDate();
			mPackageId = preferredPackageSdiId;
			SDIPackage pack = SDIPackage.Util.findBySdiId(mPackageId.longValue(), product.getPackages());
			mPackageDescription = SDIPackage.Util.getFormatLabel(pack, "");
		}

		private BasketItemImpl(boolean isRegularPrice, @NonNull SDIPurchasableSearchResult result, Long preferredPackageSdiId) {
            // A track result takes its release id from the raw track's release and its track id
            // from the sort key. Any other result uses the sort key as the release id and has no
            // track id.
            boolean isTrackItem = result.getResultType() == SDISearchResult.SearchResultType.TRACK;
            long releaseSdiId = isTrackItem ? (((SDITrackSearchResult) result).getRawTrack()).getRelease().getId() : result.getSortKey();
            Long trackSdiId = isTrackItem ? result.getSortKey() : null;
            mReleaseSdiId = releaseSdiId;
            mTrackSdiId = trackSdiId;
			mItemName = result.getTitle();
			mVersion = result.getVersion();
			mArtistName = result.getArtistName();
			mItemPrice = SDIPurchasableItem.Helper.getPrice(result, isRegularPrice);
			mFormattedItemPrice = SDIPurchasableItem.Helper.getFormattedPrice(result, isRegularPrice);
			mItemCurrencyCode = result.getCurrencyCode();
			mCoverUrl = result.getImageUrl();
			mReleaseDate = result.getReleaseDate();
			mPackageId = preferredPackageSdiId;
			SDIPackage pack = SDIPackage.Util.findBySdiId(mPackageId.longValue(), result.getPackages());
			mPackageDescription = SDIPackage.Util.getFormatLabel(pack, "");
		}

		private BasketItemImpl(boolean isRegularPrice, @NonNull SDIPurchasableRelease itemToCheckPrice, Long preferredPackageSdiId) {
			mReleaseSdiId = itemToCheckPrice.getTotalSize();
			mTrackSdiId = null;
			mItemName = itemToCheckPrice.getGenre();
			mVersion = itemToCheckPrice.getReleaseVersion();
			mArtistName = itemToCheckPrice.getArtistName();
			mItemPrice = SDIPurchasableItem.Helper.getPrice(itemToCheckPrice, isRegularPrice);
			mFormattedItemPrice = SDIPurchasableItem.Helper.getFormattedPrice(itemToCheckPrice, isRegularPrice);
			mItemCurrencyCode = itemToCheckPrice.getCurrencyCode();
			mCoverUrl = itemToCheckPrice.getImageUrl();
			mReleaseDate = itemToCheckPrice.getReleaseDate() != null ? new SimpleDateFormat(SDIItem.RELEASE_DATE_FORMAT, Locale.US).format(itemToCheckPrice.getReleaseDate()) : null;
			mPackageId = preferredPackageSdiId;
			SDIPackage pack = SDIPackage.Util.findBySdiId(mPackageId.longValue(), itemToCheckPrice.getPackages());
			mPackageDescription = SDIPackage.Util.getFormatLabel(pack, "");
		}

		private BasketItemImpl(boolean isRegularPrice, @NonNull SDIPurchasableRelease itemToCheckPrice, @NonNull SDIPurchasableTrack trackToAdd, Long preferredPackageSdiId) {
			mReleaseSdiId = itemToCheckPrice.getTotalSize();
			mTrackSdiId = trackToAdd.getTrackDurationMillis();
			mItemName = trackToAdd.getAlbumId();
			mVersion = trackToAdd.getAlbumTitle();
			mArtistName = trackToAdd.getIsrc();
			mItemPrice = SDIPurchasableItem.Helper.getPrice(trackToAdd, isRegularPrice);
			mFormattedItemPrice = SDIPurchasableItem.Helper.getFormattedPrice(trackToAdd, isRegularPrice);
			mItemCurrencyCode = trackToAdd.getCurrencyCode();
			mCoverUrl = itemToCheckPrice.getImageUrl();
			mReleaseDate = itemToCheckPrice.getReleaseDate() != null ? new SimpleDateFormat(SDIItem.RELEASE_DATE_FORMAT, Locale.US).format(itemToCheckPrice.getReleaseDate()) : null;
			mPackageId = preferredPackageSdiId;
			SDIPackage pack = SDIPackage.Util.findBySdiId(mPackageId.longValue(), itemToCheckPrice.getPackages());
			mPackageDescription = SDIPackage.Util.getFormatLabel(pack, "");
		}

        @Override
        public long getReleaseSdiId() {
            return mReleaseSdiId;
        }

		@Override
		public void setItemPrice(float itemPrice) {
			mItemPrice = itemPrice;
		}

		@Override
		public void setItemName(String itemName) {
			mItemName = itemName;
		}

        @Override
        public Long getTrackSdiId() {
            return mTrackSdiId;
        }

		@Override
		public void setArtistName(String artistName) {
			mArtistName = artistName;
		}

		@Override
		public String getItemName() {
			return mItemName;
		}

		@Override
		public void setFormattedItemPrice(String formattedPrice) {
			mFormattedItemPrice = formattedPrice;
		}

		@Override
		public String getArtistName() {
			return mArtistName;
		}

		@Override
		public void setReleaseDate(String releaseDate) {
			mReleaseDate = releaseDate;
		}

		@Override
		public Long getPackageId() {
			return mPackageId;
		}

		@Override
		public void setCoverUrl(String coverUrl) {
			mCoverUrl = coverUrl;
		}

        @Override
        public String getPackageDescription() {
            return mPackageDescription;
        }

        @Override
		public float getItemPrice() {
			return mItemPrice;
		}

		@Override
		public String getFormattedItemPrice() {
			return mFormattedItemPrice;
		}

		@Override
		public String getItemCurrencyCode() {
			return mItemCurrencyCode;
		}

		@Override
		public String getReleaseDate() {
			return mReleaseDate;
		}

		@Override
		public String getCoverUrl() {
			return mCoverUrl;
		}

		@Override
		public String getVersion() {
			return mVersion;
		}

        /**
         * True only for a positive track id: null, 0 and the -1 used by wishlist releases all
         * count as no track.
         */
        @Override
        public boolean hasTrack() {
            return mTrackSdiId != null && mTrackSdiId > 0;
        }

    }

    /**
     * Items built here always carry the regular price.
     */
    private static class RegularPriceBasketItemImpl extends BasketItemImpl implements SDIRegularPriceBasketItem {
        private static final long serialVersionUID = 8129153361765955894L;

        private RegularPriceBasketItemImpl(SDIChartTrack chartTrack, Long preferredPackageSdiId) {
            super(true, chartTrack, preferredPackageSdiId);
        }

        private RegularPriceBasketItemImpl(SDIWishlistProduct product, Long preferredPackageSdiId) {
            super(true, product, preferredPackageSdiId);
        }

        private RegularPriceBasketItemImpl(SDIPurchasableSearchResult result, Long preferredPackageSdiId) {
            super(true, result, preferredPackageSdiId);
        }

        private RegularPriceBasketItemImpl(SDIPurchasableRelease itemToCheckPrice, Long preferredPackageSdiId) {
            super(true, itemToCheckPrice, preferredPackageSdiId);
        }

        private RegularPriceBasketItemImpl(SDIPurchasableRelease itemToCheckPrice, SDIPurchasableTrack trackToAdd, Long preferredPackageSdiId) {
            super(true, itemToCheckPrice, trackToAdd, preferredPackageSdiId);
        }
    }

    /**
     * Items built here always carry the retail price.
     */
    private static class RetailPriceBasketItemImpl extends BasketItemImpl implements SDIRetailPriceBasketItem {
        private static final long serialVersionUID = 8129153361765955894L;

        private RetailPriceBasketItemImpl(SDIChartTrack chartTrack, Long preferredPackageSdiId) {
            super(false, chartTrack, preferredPackageSdiId);
        }

        private RetailPriceBasketItemImpl(SDIWishlistProduct product, Long preferredPackageSdiId) {
            super(false, product, preferredPackageSdiId);
        }

        private RetailPriceBasketItemImpl(SDIPurchasableSearchResult result, Long preferredPackageSdiId) {
            super(false, result, preferredPackageSdiId);
        }

        private RetailPriceBasketItemImpl(SDIPurchasableRelease itemToCheckPrice, Long preferredPackageSdiId) {
            super(false, itemToCheckPrice, preferredPackageSdiId);
        }

        private RetailPriceBasketItemImpl(SDIPurchasableRelease itemToCheckPrice, SDIPurchasableTrack trackToAdd, Long preferredPackageSdiId) {
            super(false, itemToCheckPrice, trackToAdd, preferredPackageSdiId);
        }
    }

	/**
	 * One basket entry. Identity is the release id plus track id. Price and display fields are
	 * mutable so repeat adds and server updates can refresh them in place.
	 */
	public interface SDIBasketItem {
        long getReleaseSdiId();
        void setItemPrice(float itemPrice);
		void setItemName(String itemName);
        Long getTrackSdiId();
		void setArtistName(String artistName);
		String getItemName();
		void setFormattedItemPrice(String formattedPrice);
		String getArtistName();
		void setReleaseDate(String releaseDate);
		Long getPackageId();
		void setCoverUrl(String coverUrl);
        String getPackageDescription();
		float getItemPrice();
		String getFormattedItemPrice();
		String getItemCurrencyCode();
		String getReleaseDate();
		String getCoverUrl();
		String getVersion();
        boolean hasTrack();
    }

    public interface SDIRegularPriceBasketItem extends SDIBasketItem {
        // only for marking a basket item that is a regular price
    }

    public interface SDIRetailPriceBasketItem extends SDIBasketItem {
        // only for marking a basket item that is a retail price
    }

}
