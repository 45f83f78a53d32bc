/*
 * Fills the five dependency fields of an existing SDIDatabaseHub from Dagger's binding graph. The
 * linker first calls attach, which looks up each dependency's binding by its fully qualified type
 * name. injectMembers then asks each binding for an instance and writes it into the matching
 * field. attach must run before injectMembers, because the binding fields stay null until then.
 */
package uk.co.braratra.android.library.datahub;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;

/**
 * Injects the fields of {@link uk.co.braratra.android.library.datahub.SDIDatabaseHub}.
 */
public final class SDIDatabaseHub$$InjectAdapter extends
        Binding<SDIDatabaseHub> implements
        MembersInjector<SDIDatabaseHub> {
    private Binding<SDIDbHelper> dbHelper;
    private Binding<SDIApplicationModel> model;
    private Binding<SDINetworkHub> networkHub;
    private Binding<SDIImageLoader> imageLoader;
    private Binding<RequestQueue> requestQueue;

    public SDIDatabaseHub$$InjectAdapter() {
        // The null provide key and the members/ key register this adapter only for member
        // injection, not for constructing the hub; false marks it as not a singleton.
        super(null, "members/uk.co.braratra.android.library.datahub.SDIDatabaseHub", false, SDIDatabaseHub.class);
    }

    @Override
    public void attach(final Linker linker) {
        // The hub class is passed as the requester so that a missing binding is reported against
        // it.
        dbHelper = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper",
                SDIDatabaseHub.class, getClass().getClassLoader());
        model = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel",
                SDIDatabaseHub.class, getClass().getClassLoader());
        networkHub = (Binding<SDINetworkHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDINetworkHub",
                SDIDatabaseHub.class, getClass().getClassLoader());
        imageLoader = (Binding<SDIImageLoader>) linker.requestBinding("uk.co.braratra.android.library.imageloader.SDIImageLoader",
                SDIDatabaseHub.class, getClass().getClassLoader());
        requestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue",
                SDIDatabaseHub.class, getClass().getClassLoader());
    }

    @Override
    public void injectMembers(SDIDatabaseHub object) {
        object.mDbHelper = dbHelper.get();
        object.mModel = model.get();
        object.mNetworkHub = networkHub.get();
        object.mImageLoader = imageLoader.get();
        object.mRequestQueue = requestQueue.get();
    }
}
