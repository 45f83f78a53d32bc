package uk.co.braratra.android.library.eo;

public class SDIPlaylist {
    public enum VisibilityColumn {
        PUBLIC (0),
        PRIVATE (1);

        private final int mValue;

        VisibilityColumn(final int value) {
            mValue = value;
        }

        /**
         * Maps a stored int back to a constant. Anything but 0 or 1 throws instead of falling back
         * to a default.
         */
        public static VisibilityColumn fromValue(final int value) {
            for(final VisibilityColumn vc : VisibilityColumn.values()) {
                if(vc.mValue == value) {
                    return vc;
                }
            }

            throw new IllegalArgumentException("invalid value: " + value);
        }
    }
}
