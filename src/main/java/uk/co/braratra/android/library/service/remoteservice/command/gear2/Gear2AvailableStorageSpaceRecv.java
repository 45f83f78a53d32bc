/*
 * Reads the watch's storage report. Jackson picks this class when the command is
 * AVAILABLE_STORAGE_SPACE and fills SpaceDetails from the "details" object, which callers reach
 * through getDetails.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import uk.co.braratra.android.library.service.remoteservice.command.AvailableStorageSpaceRecv;

/**
 * The watch tells its storage, in answer to Gear2AvailableStorageSpaceSend.
 */
public class Gear2AvailableStorageSpaceRecv extends Gear2Message implements AvailableStorageSpaceRecv {

    /**
     * Null when the JSON has no "details" object.
     */
    @JsonProperty("details")
    private SpaceDetails mDetails;

    @Override
    @SuppressWarnings("unchecked")
    public SpaceDetails getDetails() {
        return mDetails;
    }

    /**
     * Only the annotated fields are read, and unknown keys in the watch's JSON are ignored.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class SpaceDetails implements AvailableStorageSpaceRecv.Details {

        /**
         * Both fields are boxed Longs, so a missing total_bytes or free_bytes reads as null rather
         * than 0. Callers must check for null before unboxing.
         */
        @JsonProperty("total_bytes")
        private Long mTotalBytes;

        @JsonProperty("free_bytes")
        private Long mFreeBytes;

        @Override
        public Long getTotalBytes() {
            return mTotalBytes;
        }

        @Override
        public Long getFreeBytes() {
            return mFreeBytes;
        }
    }
}
