// Stand-in for Google Play services' com.google.android.gms.common.images.WebImage (not served): an
// image on the web, by URL.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    private final Uri mUrl;

    public WebImage(final Uri url) {
        mUrl = url;
    }

    public Uri getUrl() {
        return mUrl;
    }
}
