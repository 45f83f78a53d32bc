// Stand-in for the support library's android.support.v7.media.MediaRouteSelector (mediarouter-v7,
// not served): the control categories a route must support to be chosen.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouteSelector {

    private final List<String> mControlCategories;

    private MediaRouteSelector(final List<String> controlCategories) {
        mControlCategories = Collections.unmodifiableList(controlCategories);
    }

    public List<String> getControlCategories() {
        return mControlCategories;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof MediaRouteSelector && mControlCategories.equals(((MediaRouteSelector) other).mControlCategories);
    }

    @Override
    public int hashCode() {
        return mControlCategories.hashCode();
    }

    @Override
    public String toString() {
        return "MediaRouteSelector" + mControlCategories;
    }

    public static final class Builder {

        private final List<String> mControlCategories = new ArrayList<String>();

        /**
         * A null category is added here; the support library's builder throws
         * IllegalArgumentException for it.
         */
        public Builder addControlCategory(final String category) {
            if (!mControlCategories.contains(category)) {
                mControlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<String>(mControlCategories));
        }
    }
}
