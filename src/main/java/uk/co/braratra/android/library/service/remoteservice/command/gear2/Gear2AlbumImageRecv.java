/*
 * Holds an incoming watch request for a play queue item's cover image. When the "command" value
 * selects this class in Gear2Message, Jackson fills mDetails from the "details" JSON object, and
 * callers read the item uid and the requested width and height through getDetails.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import uk.co.braratra.android.library.service.remoteservice.command.AlbumImageMessage;

/**
 * The watch asks for the cover image of a play queue item, at a size.
 */
public class Gear2AlbumImageRecv extends Gear2Message implements AlbumImageMessage {

    /**
     * Stays null when the JSON has no "details" object, so getDetails can return null.
     */
    @JsonProperty("details")
    private RequestDetails mDetails;

    @Override
    @SuppressWarnings("unchecked")
    public RequestDetails getDetails() {
        return mDetails;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class RequestDetails implements AlbumImageMessage.Details {

        /**
         * These are primitive fields, so a missing key leaves 0. A request with no size reads as
         * width 0 and height 0.
         */
        @JsonProperty("item_uid")
        private long mItemUid;

        @JsonProperty("width")
        private int mWidth;

        @JsonProperty("height")
        private int mHeight;

        public long getItemUid() {
            return mItemUid;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
