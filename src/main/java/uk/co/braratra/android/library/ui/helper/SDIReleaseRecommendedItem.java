package uk.co.braratra.android.library.ui.helper;

import uk.co.braratra.android.library.eo.SDIShopRelease;

/**
 * A release the shop recommends ("you might also like"), as SDIGetRecommendedReleasesJob parses
 * it: release id, title, version, image, artist and the download packages. The release id is also
 * the item's id and sdi id, so the release screen opens it like any shop release. The purchasing
 * flag lets a recycled row show its progress bar again.
 */
public class SDIReleaseRecommendedItem extends SDIShopRelease implements SDIPurchasableItem {

	private static final long serialVersionUID = 2964613342115432801L;

	/**
	 * True from the tap on the buy button until the purchase screen takes over.
	 */
	private boolean purchasing;

	public SDIReleaseRecommendedItem() {
		// -1 until the release node's id is read.
		setReleaseId(-1);
	}

	@Override
	public void setReleaseId(final long releaseId) {
		super.setReleaseId(releaseId);
		setId(releaseId);
		setSdiId(releaseId);
	}

	/**
	 * The release's image url (the &lt;image&gt; element).
	 */
	public void setImage(final String imageUrl) {
		setImageUrl(imageUrl);
	}

	/**
	 * A recommended release can be previewed once it is packaged for sale.
	 */
	@Override
	public boolean isPreviewAvailable() {
		return Helper.isPackaged(this);
	}

	public boolean isPurchasing() {
		return purchasing;
	}

	public void setPurchasing(final boolean purchasing) {
		this.purchasing = purchasing;
	}
}
