package uk.co.braratra.android.library.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyUtil;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Volley requests whose answers are JSON.
 */
public class SDIVolleyUtil {

    /**
     * Volley request whose body is decoded from JSON into the value type held in its params.
     */
    public static class JsonRequest<T> extends VolleyUtil.CacheEntryRequest<T> {

        private ObjectMapper objectMapper = new ObjectMapper();

        /**
         * Decodes the body with the charset from the response headers, then maps it into valueType.
         * Any decoding or mapping failure is rethrown as ParseError.
         */
        protected T c(NetworkResponse response) throws VolleyError {
            try {

                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                return objectMapper.readValue(jsonString, this.getJsonRequestParams().valueType);
            } catch (UnsupportedEncodingException e) {
                throw new ParseError(e);
            } catch (JsonParseException e) {
                throw new ParseError(e);
            } catch (JsonMappingException e) {
                throw new ParseError(e);
            } catch (IOException e) {
                throw new ParseError(e);
            }

        }

        @Override
        public VolleyUtil.CacheEntryRequestParams y() {
            return this.getJsonRequestParams();
        }

        /**
         * The params given to the superclass must be an SDIVolleyUtil.JsonRequestParams, or this cast
         * throws ClassCastException.
         */
        public SDIVolleyUtil.JsonRequestParams<T> getJsonRequestParams() {
            return (SDIVolleyUtil.JsonRequestParams) super.y();
        }
    }

    public static class JsonRequestParams<T> extends VolleyUtil.CacheEntryRequestParams {
        /**
         * Class the JSON response is mapped into. It is package-private.
         */
        Class<T> valueType;
    }
}
