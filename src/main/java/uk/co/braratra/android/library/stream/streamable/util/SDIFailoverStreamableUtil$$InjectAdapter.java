/*
 * Dagger provider for SDIFailoverStreamableUtil: each get() builds a fresh instance through the
 * no-argument constructor, and no member injection happens here.
 */
package uk.co.braratra.android.library.stream.streamable.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SDIFailoverStreamableUtil$$InjectAdapter extends Binding<SDIFailoverStreamableUtil> implements Provider<SDIFailoverStreamableUtil> {
    public SDIFailoverStreamableUtil$$InjectAdapter() {
        // Registers the class under its provider key and its members key, with the class itself as
        // the requiring object; the false flag leaves it unscoped.
        super("uk.co.braratra.android.library.stream.streamable.util.SDIFailoverStreamableUtil", "members/uk.co.braratra.android.library.stream.streamable.util.SDIFailoverStreamableUtil", false, SDIFailoverStreamableUtil.class);
    }

    @Override
    public SDIFailoverStreamableUtil get() {
        // Delegates so that every lookup goes through newInstance, and no instance is cached
        // between calls.
        return newInstance();
    }

    public SDIFailoverStreamableUtil newInstance() {
        return new SDIFailoverStreamableUtil();
    }
}
