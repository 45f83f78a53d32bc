/*
 * Dagger binding that supplies SDIStreamableUtil objects by calling its no-argument constructor,
 * with get delegating to createInstance so each request builds a new object.
 */
package uk.co.braratra.android.library.stream.streamable.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SDIStreamableUtil$$InjectAdapter extends Binding<SDIStreamableUtil> implements Provider<SDIStreamableUtil> {

    public SDIStreamableUtil$$InjectAdapter() {
        // The false flag marks the binding as not singleton, so no instance is cached between get
        // calls.
        super("uk.co.braratra.android.library.stream.streamable.util.SDIStreamableUtil", "members/uk.co.braratra.android.library.stream.streamable.util.SDIStreamableUtil", false, SDIStreamableUtil.class);
    }

    @Override
    public SDIStreamableUtil get() {
        SDIStreamableUtil result = createInstance();

        return result;
    }

    public SDIStreamableUtil createInstance() {
        return new SDIStreamableUtil();
    }
}
