package uk.co.braratra.android.library.ui.helper.adapter;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImagePackage;

/**
 * A card of SDIAbsCardAdapter: its image, the card view whose background takes the image's palette
 * colour, and the image request state of the card.
 */
public interface SDICardViewHolder {

	ImageView getImageView();

	/**
	 * The card itself (its background is tinted; its tag holds the last tint).
	 */
	View getItemView();

	NetworkImagePackage getNetworkImagePackage();
}
