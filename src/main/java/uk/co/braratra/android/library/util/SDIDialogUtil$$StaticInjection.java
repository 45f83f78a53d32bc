/*
 * Sets the static SDIDialogUtil.mDataHub field from Dagger's SDIDataHub binding. attach must run
 * first, because it requests the binding that inject then reads; calling inject earlier would use
 * a null binding.
 */
package uk.co.braratra.android.library.util;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import uk.co.braratra.android.library.datahub.SDIDataHub;

public final class SDIDialogUtil$$StaticInjection extends StaticInjection
{

    public SDIDialogUtil$$StaticInjection()
    {
    }

    @Override
    public void inject()
    {
        SDIDialogUtil.mDataHub = (SDIDataHub)dataHubBinding.get();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIDialogUtil.class, getClass().getClassLoader());
    }

    private Binding<SDIDataHub> dataHubBinding;
}
