/*
 * Dagger binding that supplies SDIDialogUtil. Each get call returns a fresh instance built with
 * the no-argument constructor, and this adapter links no dependencies.
 */
package uk.co.braratra.android.library.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SDIDialogUtil$$InjectAdapter extends Binding<SDIDialogUtil>
    implements Provider<SDIDialogUtil>
{

    public SDIDialogUtil$$InjectAdapter()
    {
        super("uk.co.braratra.android.library.util.SDIDialogUtil", "members/uk.co.braratra.android.library.util.SDIDialogUtil", false, SDIDialogUtil.class);
    }

    @Override
    public SDIDialogUtil get()
    {
        return createInstance();
    }

    public SDIDialogUtil createInstance()
    {
        return new SDIDialogUtil();
    }
}
