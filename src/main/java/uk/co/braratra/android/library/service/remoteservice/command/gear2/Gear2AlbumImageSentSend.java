/*
 * Builds the phone's reply that a requested cover image is ready. The constructor fixes the
 * command to ALBUM_IMAGE_SENT, and the caller fills the SentDetails object through its setters
 * before the message is serialised. Because of NON_NULL, any file name, path, mime type or item
 * uid that was never set does not appear in the JSON at all.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import uk.co.braratra.android.library.service.remoteservice.command.AlbumImageSentSend;

/**
 * Tells the watch which file holds the cover image it asked for; the file goes by file transfer.
 */
public class Gear2AlbumImageSentSend extends Gear2Message implements AlbumImageSentSend {

    /**
     * Final and created with the message, so getDetails never returns null, and every caller
     * changes this same instance.
     */
    @JsonProperty("details")
    private final SentDetails mDetails = new SentDetails();

    /**
     * No message id is passed, so it stays null.
     */
    public Gear2AlbumImageSentSend() {
        super(ALBUM_IMAGE_SENT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public SentDetails getDetails() {
        return mDetails;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class SentDetails implements AlbumImageSentSend.Details {

        @JsonProperty("file_name")
        private String mFileName;

        @JsonProperty("file_path")
        private String mFilePath;

        @JsonProperty("mime_type")
        private String mMimeType;

        /**
         * Boxed, so it stays null and is left out until setItemUid is called. The setter takes a
         * primitive long, so once set it cannot be cleared back to null.
         */
        @JsonProperty("item_uid")
        private Long mItemUid;

        public String getFileName() {
            return mFileName;
        }

        public void setFileName(final String fileName) {
            mFileName = fileName;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(final String filePath) {
            mFilePath = filePath;
        }

        public String getMimeType() {
            return mMimeType;
        }

        public void setMimeType(final String mimeType) {
            mMimeType = mimeType;
        }

        public Long getItemUid() {
            return mItemUid;
        }

        public void setItemUid(final long itemUid) {
            mItemUid = itemUid;
        }
    }
}
