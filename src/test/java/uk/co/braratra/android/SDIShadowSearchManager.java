/*
 * Robolectric shadow for SearchManager.getSearchableInfo that resolves a searchable configuration
 * from manifest metadata in three steps. It uses the activity's own searchable entry if it has
 * one. Otherwise it takes the default-searchable name from the activity's metadata, or failing
 * that from the application's. That name is resolved to an activity in the same package, and that
 * activity's searchable metadata is returned.
 */
package uk.co.braratra.android;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's search manager as a device has it (Robolectric's answers no searchable for every
 * activity): an activity's searchable is its own "android.app.searchable" metadata, or else the
 * searchable activity that its "android.app.default_searchable" metadata (or the application's)
 * names. Registered for every test in robolectric.properties.
 */
@Implements(SearchManager.class)
public class SDIShadowSearchManager {

    private static final String DEFAULT_SEARCHABLE = "android.app.default_searchable";

    @Implementation
    protected SearchableInfo getSearchableInfo(final ComponentName componentName) {
        final Context context = RuntimeEnvironment.getApplication();
        final PackageManager packageManager = context.getPackageManager();
        try {
            // GET_META_DATA is needed for the package manager to fill activity.metaData, which is
            // read below for the default name.
            final ActivityInfo activity = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            final SearchableInfo own = SearchableInfo.getActivityMetaData(context, activity, 0);
            if (own != null) {
                return own;
            }
            String name = metaData(activity.metaData);
            if (name == null) {
                name = metaData(packageManager.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA).metaData);
            }
            // Neither the activity nor the application names a default, so there is no searchable.
            if (name == null) {
                return null;
            }
            final String packageName = componentName.getPackageName();
            // A name starting with a dot is relative to the package: for package p and name
            // .Search the component becomes p.Search. Any other name is used as the full class
            // name.
            final ComponentName searchable = new ComponentName(packageName, name.startsWith(".") ? packageName + name : name);
            return SearchableInfo.getActivityMetaData(context, packageManager.getActivityInfo(searchable, PackageManager.GET_META_DATA), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String metaData(final Bundle metaData) {
        return metaData == null ? null : metaData.getString(DEFAULT_SEARCHABLE);
    }
}
