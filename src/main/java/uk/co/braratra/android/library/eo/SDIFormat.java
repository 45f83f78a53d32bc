package uk.co.braratra.android.library.eo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Comparator;

import org.jetbrains.annotations.Contract;

public class SDIFormat {
    /**
     * Catalogue of known formats keyed by numeric id. Lookups scan values() in declaration order,
     * so ids must stay unique or the first match wins.
     */
    public enum Type {

        FORMAT_03(3, false, "ASX", "WMA Clip", "ASX",0, true),
        FORMAT_04(4, false, "WMV", "Windows Media Video", "WMV", 0, true),
        FORMAT_05(5, false, "WMV", "WMV clip", "WMV", 0, true),
        FORMAT_11(11, false, "ZIP", "Generic binary", "ZIP", 0, true),
        FORMAT_13(13, false, "WMV", "WMV Portable", "WMV", 0, true),
        FORMAT_14(14, false, "WMV", "Secure WMV Stream", "WMV", 0, true),
        FORMAT_15(15, false, "FLV", "H264 Clip Small", "FLV", 0, true),
        FORMAT_16(16, false, "FLV", "H264 Clip Large", "FLV", 0, true),
        FORMAT_31(31, false, "FLV", "FLV Clip", "FLV", 0, true),
        FORMAT_35(35, false, "WMV", "WMV DRM Free", "WMV", 0, true),
        FORMAT_37(37, false, "WMV", "WMV Portable DRM Free", "WMV", 0, true),
        FORMAT_09(9, false, "MP4", "Video File", "MP4", 0, true),
        FORMAT_21(21, false, "MP4", "Video File", "MP4", 0, true),
        FORMAT_10(10, false, "PDF", "PDF File", "PDF", 0, true),
        FORMAT_26(26, false, "MP3", "128kbps MP3", "MP3", 128, true),
        FORMAT_56(56, false, "MP3", "160kbps MP3", "MP3", 160, true),
        FORMAT_17(17, false, "MP3", "320kbps MP3", "MP3", 320, true),
        FORMAT_33(33, false, "AAC", "320kbps AAC", "AAC", 320, true),
        FORMAT_48(48, false, "MP3", "256kbps MP3", "MP3", 256, true),
        FORMAT_45(45, true, "16-BIT FLAC", "16-bit/44.1kHz FLAC", "FLAC", 0, true),
        FORMAT_52(52, true, "24-BIT FLAC", "24-bit/44.1kHz FLAC", "FLAC", 0, true),
        FORMAT_57(57, true, "24-BIT FLAC", "24-bit/48kHz FLAC", "FLAC", 0, true),
        FORMAT_58(58, true, "24-BIT FLAC", "24-bit/88.2kHz FLAC", "FLAC", 0, true),
        FORMAT_60(60, true, "24-BIT FLAC", "24-bit/96kHz FLAC", "FLAC", 0, true),
        FORMAT_61(61, true, "24-BIT FLAC", "24-bit/176.4kHz FLAC", "FLAC", 0, true),
        FORMAT_62(62, true, "24-BIT FLAC", "24-bit/192kHz FLAC", "FLAC", 0, true),
        FORMAT_72(72, true, "16-BIT MQA", "16-bit/44.1kHz MQA", "FLAC",0, true),
        FORMAT_73(73, true, "24-BIT MQA", "24-bit/44.1kHz MQA", "FLAC",0, true),
        FORMAT_74(74, true, "24-BIT MQA", "24-bit/48kHz MQA", "FLAC",0, true),
        FORMAT_75(75, true, "24-BIT MQA", "24-bit/88.2kHz MQA", "FLAC",0, true),
        FORMAT_76(76, true, "24-BIT MQA", "24-bit/96kHz MQA", "FLAC",0, true),
        FORMAT_77(77, true, "24-BIT MQA", "24-bit/176.4kHz MQA", "FLAC",0, true),
        FORMAT_78(78, true, "24-BIT MQA", "24-bit/192kHz MQA", "FLAC",0, true),
        FORMAT_79(79, true, "24-BIT MQA", "24-bit/352.8kHz MQA", "FLAC",0, true),
        FORMAT_80(80, true, "16-BIT MQA Studio", "16-bit/44.1kHz MQA Studio", "FLAC",0, true),
        FORMAT_81(81, true, "24-BIT MQA Studio", "24-bit/44.1kHz MQA Studio", "FLAC",0, true),
        FORMAT_82(82, true, "24-BIT MQA Studio", "24-bit/48kHz MQA Studio", "FLAC",0, true),
        FORMAT_83(83, true, "24-BIT MQA Studio", "24-bit/88.2kHz MQA Studio", "FLAC",0, true),
        FORMAT_84(84, true, "24-BIT MQA Studio", "24-bit/96kHz MQA Studio", "FLAC",0, true),
        FORMAT_85(85, true, "24-BIT MQA Studio", "24-bit/176.4kHz MQA Studio", "FLAC",0, true),
        FORMAT_86(86, true, "24-BIT MQA Studio", "24-bit/192kHz MQA Studio", "FLAC",0, true),
        FORMAT_87(87, true, "24-BIT MQA Studio", "24-bit/352.8kHz MQA Studio", "FLAC",0, true),

        /**
         * Fallback for any id not listed. Its null descriptions make the ...Or methods return the
         * caller's default, and its file format is "SDI".
         */
        UNKNOWN(-1, false, null, null, "SDI",0, true);

        private final long mSdiId;
        private final boolean mHighQuality;
        private final String mShortDescription;
        private final String mLongDescription;
        private final String mFileFormat;
        private final int mBitrate;
        private final boolean mDrmFree;

        /**
         * Bitrate is in kbps for the MP3 and AAC entries and 0 for all others. Only the
         * descriptions may be null.
         */
        Type(final long sdiId, final boolean highQuality, @Nullable final String shortDescription, @Nullable final String longDescription, @NonNull final String fileFormat, final int bitrate, final boolean drmFree) {
            mSdiId = sdiId;
            mHighQuality = highQuality;
            mShortDescription = shortDescription;
            mLongDescription = longDescription;
            mFileFormat = fileFormat;
            mBitrate = bitrate;
            mDrmFree = drmFree;
        }

        @NonNull
        public static Type fromSdiId(final long sdiId) {
            for(final Type v : values()) {
                if(v.mSdiId == sdiId) {
                    return v;
                }
            }

            return UNKNOWN;
        }

        /**
         * Never null, because UNKNOWN supplies "SDI" for unlisted ids.
         */
        public static String fileFormatForSdiId(long sdiId) {
            return fromSdiId(sdiId).mFileFormat;
        }

        /**
         * Gives 0 both for unknown ids and for formats declared without a bitrate.
         */
        public static int bitrateForSdiId(long sdiId) {
            return fromSdiId(sdiId).mBitrate;
        }

        /**
         * Autoboxed from a primitive, so never null. Every constant is declared true, so this
         * gives true for any id.
         */
        public static Boolean drmFreeForSdiId(long sdiId) {
            return fromSdiId(sdiId).mDrmFree;
        }

        public long getSdiId() {
            return mSdiId;
        }

        @Nullable
        @Contract
        public String shortDescriptionOr(@Nullable final String shortDescription) {
            return mShortDescription != null ? mShortDescription : shortDescription;
        }

        @Nullable
        @Contract
        public String longDescriptionOr(@Nullable final String longDescription) {
            return mLongDescription != null ? mLongDescription : longDescription;
        }

        /**
         * True only for the FLAC and MQA entries.
         */
        public boolean isHighQuality() {
            return mHighQuality;
        }
    }

    /**
     * Higher bitrates sort first. Comparing 320 with 128 gives 128 - 320 = -192, so the 320 one
     * goes ahead.
     */
    public static final Comparator mBitrateDescendingComparator = new Comparator<SDIFormat>() {

        @Override
        public int compare(SDIFormat a, SDIFormat b) {
            return b.getBitrate() - a.getBitrate();
        }

    };
}
