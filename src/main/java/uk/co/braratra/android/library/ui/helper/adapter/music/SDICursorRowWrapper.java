package uk.co.braratra.android.library.ui.helper.adapter.music;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

/**
 * The view holder of a music cursor row (music_generic_item_row): its fields are injected from the
 * row, and its image is the row's release_icon.
 */
public abstract class SDICursorRowWrapper extends SDIImageFadeUtil.ImageFadeInViewHolder {

	public SDICursorRowWrapper(final View itemView) {
		super(itemView);
		ButterKnife.inject(this, itemView);
	}

	@Override
	protected ImageView findImageView(final View itemView) {
		return (ImageView) itemView.findViewById(R.id.release_icon);
	}

	/**
	 * The row's cover, or null when the row has none.
	 */
	@Override
	public SDIVolleyNetworkImageView getImageView() {
		final ImageView imageView = findImageView(itemView);
		return imageView instanceof SDIVolleyNetworkImageView ? (SDIVolleyNetworkImageView) imageView : null;
	}
}
