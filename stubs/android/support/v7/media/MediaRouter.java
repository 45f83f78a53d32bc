// Stand-in for the support library's android.support.v7.media.MediaRouter (mediarouter-v7, not
// served): the media routes of this device and the callbacks told of them. No device is ever
// discovered: there is only the default route (this device) until a test adds one with addRoute
// (e.g. a cast device: the cast category, and a CastDevice put in the extras). Selecting a route
// tells the callbacks; callbacks are called on the caller's thread.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1 << 0;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 1 << 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    private static MediaRouter sInstance;

    private final List<CallbackRecord> mCallbacks = new ArrayList<CallbackRecord>();
    private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();
    private final RouteInfo mDefaultRoute;
    private RouteInfo mSelectedRoute;

    private MediaRouter() {
        mDefaultRoute = new RouteInfo(this, "DEFAULT_ROUTE", "Phone", Collections.singletonList(MediaControlIntent.CATEGORY_LIVE_AUDIO), new Bundle(), true);
        mRoutes.add(mDefaultRoute);
        mSelectedRoute = mDefaultRoute;
    }

    /**
     * @return The process's media router.
     */
    public static synchronized MediaRouter getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    /**
     * Tells the callback of changes to routes the selector matches (of every route with
     * CALLBACK_FLAG_UNFILTERED_EVENTS). A callback added again has its selector and flags replaced.
     */
    public void addCallback(final MediaRouteSelector selector, final Callback callback, final int flags) {
        synchronized (mCallbacks) {
            for (final CallbackRecord record : mCallbacks) {
                if (record.mCallback == callback) {
                    record.mSelector = selector;
                    record.mFlags = flags;
                    return;
                }
            }
            mCallbacks.add(new CallbackRecord(callback, selector, flags));
        }
    }

    public void removeCallback(final Callback callback) {
        synchronized (mCallbacks) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                if (mCallbacks.get(i).mCallback == callback) {
                    mCallbacks.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * @return The routes, the default one first.
     */
    public List<RouteInfo> getRoutes() {
        synchronized (mRoutes) {
            return new ArrayList<RouteInfo>(mRoutes);
        }
    }

    public RouteInfo getDefaultRoute() {
        return mDefaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    /**
     * Selects the route (the one selected before is unselected); the callbacks are told.
     */
    public void selectRoute(final RouteInfo route) {
        final RouteInfo previous = mSelectedRoute;
        if (previous == route) {
            return;
        }
        mSelectedRoute = route;
        for (final CallbackRecord record : records()) {
            if (record.wants(previous)) {
                record.mCallback.onRouteUnselected(this, previous);
            }
            if (record.wants(route)) {
                record.mCallback.onRouteSelected(this, route);
            }
        }
    }

    /**
     * Adds a route, as if a device had been discovered (for tests; the stand-in discovers none);
     * the callbacks are told.
     *
     * @param controlCategories The control categories the route supports.
     * @param extras The route's extras (e.g. with a CastDevice put in).
     */
    public RouteInfo addRoute(final String id, final String name, final List<String> controlCategories, final Bundle extras) {
        final RouteInfo route = new RouteInfo(this, id, name, controlCategories, extras != null ? extras : new Bundle(), false);
        synchronized (mRoutes) {
            mRoutes.add(route);
        }
        for (final CallbackRecord record : records()) {
            if (record.wants(route)) {
                record.mCallback.onRouteAdded(this, route);
            }
        }
        return route;
    }

    /**
     * Removes a route added with addRoute (the default route is selected if it was); the
     * callbacks are told.
     */
    public void removeRoute(final RouteInfo route) {
        if (route == mDefaultRoute) {
            throw new IllegalArgumentException("the default route cannot be removed");
        }
        if (mSelectedRoute == route) {
            selectRoute(mDefaultRoute);
        }
        synchronized (mRoutes) {
            if (!mRoutes.remove(route)) {
                return;
            }
        }
        for (final CallbackRecord record : records()) {
            if (record.wants(route)) {
                record.mCallback.onRouteRemoved(this, route);
            }
        }
    }

    private List<CallbackRecord> records() {
        synchronized (mCallbacks) {
            return new ArrayList<CallbackRecord>(mCallbacks);
        }
    }

    /**
     * Told of changes to the routes.
     */
    public abstract static class Callback {

        public void onRouteSelected(final MediaRouter router, final RouteInfo route) {
        }

        public void onRouteUnselected(final MediaRouter router, final RouteInfo route) {
        }

        public void onRouteAdded(final MediaRouter router, final RouteInfo route) {
        }

        public void onRouteRemoved(final MediaRouter router, final RouteInfo route) {
        }

        public void onRouteChanged(final MediaRouter router, final RouteInfo route) {
        }
    }

    /**
     * A route media can be played to.
     */
    public static class RouteInfo {

        private final MediaRouter mRouter;
        private final String mId;
        private final String mName;
        private final List<String> mControlCategories;
        private final Bundle mExtras;
        private final boolean mDefault;

        RouteInfo(final MediaRouter router, final String id, final String name, final List<String> controlCategories, final Bundle extras, final boolean isDefault) {
            mRouter = router;
            mId = id;
            mName = name;
            mControlCategories = new ArrayList<String>(controlCategories);
            mExtras = extras;
            mDefault = isDefault;
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public boolean isDefault() {
            return mDefault;
        }

        public boolean isSelected() {
            return mRouter.getSelectedRoute() == this;
        }

        public boolean supportsControlCategory(final String category) {
            return mControlCategories.contains(category);
        }

        /**
         * @return True when the route supports one of the selector's categories.
         */
        public boolean matchesSelector(final MediaRouteSelector selector) {
            for (final String category : selector.getControlCategories()) {
                if (supportsControlCategory(category)) {
                    return true;
                }
            }
            return false;
        }

        public void select() {
            mRouter.selectRoute(this);
        }

        @Override
        public String toString() {
            return "RouteInfo[" + mId + ", " + mName + "]";
        }
    }

    private static final class CallbackRecord {

        final Callback mCallback;
        MediaRouteSelector mSelector;
        int mFlags;

        CallbackRecord(final Callback callback, final MediaRouteSelector selector, final int flags) {
            mCallback = callback;
            mSelector = selector;
            mFlags = flags;
        }

        boolean wants(final RouteInfo route) {
            return route != null && ((mFlags & CALLBACK_FLAG_UNFILTERED_EVENTS) != 0 || mSelector == null || route.matchesSelector(mSelector));
        }
    }
}
