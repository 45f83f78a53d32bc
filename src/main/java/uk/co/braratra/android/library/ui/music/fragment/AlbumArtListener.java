package uk.co.braratra.android.library.ui.music.fragment;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImagePackage;

import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

/**
 *  Class used to load album art into custom image views
 */
 @SuppressWarnings("WeakerAccess")
public class AlbumArtListener implements ImageLoader.ImageListener {

	/**
	 *  ImageView to load the bitmaps into
	 */
	private SDIVolleyNetworkImageView imageView;

	/**
	 *  Network image package created for the given context
	 */
	private NetworkImagePackage imagePackage;

	/**
	 *  Constructor
	 *
	 * @param context current context
	 * @param imageView image view to load bitmaps into
	 */
	public AlbumArtListener(Context context, SDIVolleyNetworkImageView imageView) {
		// Both callbacks write straight to this view. An error clears it. A response sets its
		// bitmap even when that is null, which Volley's immediate callback gives before a cached
		// image exists.
		this.imageView = imageView;
		// Each listener builds its own package from the context it was given.
		this.imagePackage = new NetworkImagePackage(context);
	}

	/**
	 *  Image view to be set to network image once loaded
	 *
	 * @return image view
	 */
	public SDIVolleyNetworkImageView getImageView() {

		return imageView;
	}

	/**
	 *  Respond to error when loading image
	 *
	 * @param error error
	 */
	@Override
	public void onErrorResponse(VolleyError error) {

		// Clear the image view's bitmap
		imageView.setImageBitmap(null);
	}

	/**
	 *  Respond to success when loading image
	 * @param response response
	 * @param isImmediate is the response immediate?
	 */
	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

		// Set bitmap to loaded bitmap
		imageView.setImageBitmap(response.getBitmap());
	}

	/**
	 *  Network image package storage
	 *
	 * @return network image package
	 */
	public NetworkImagePackage getImagePackage() {

		return imagePackage;
	}
}
