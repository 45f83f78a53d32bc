package uk.co.braratra.android.library.ui.helper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImagePackage;

import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

/**
 * Volley listener that writes the loaded image into one fixed image view.
 */
class AlbumArtListener implements ImageLoader.ImageListener {
    private SDIVolleyNetworkImageView imageView;
    private NetworkImagePackage networkImagePackage;

    public AlbumArtListener(Context context, SDIVolleyNetworkImageView imageView) {
        this.imageView = imageView;
        networkImagePackage = new NetworkImagePackage(context);
    }

    public SDIVolleyNetworkImageView getImageView() {
        return imageView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Clearing on error stops a recycled view from keeping the previous playlist's art.
        imageView.setImageBitmap(null);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
        // The bitmap can be null when Volley answers immediately on a cache miss. This clears the
        // view until the real image arrives.
        imageView.setImageBitmap(imageContainer.getBitmap());
    }

    public NetworkImagePackage getNetworkImagePackage() {
        return networkImagePackage;
    }
}
