package uk.co.braratra.android.library.util;

import com.android.volley.VolleyUtil;

public class JsonRequestParams<T> extends VolleyUtil.CacheEntryRequestParams {
    /**
     * Class the JSON response is mapped into. It is package-private.
     */
    Class<T> valueType;
}
