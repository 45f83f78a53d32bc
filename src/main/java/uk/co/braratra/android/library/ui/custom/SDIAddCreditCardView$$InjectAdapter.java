/*
 * Members-injection binding for SDIAddCreditCardView. attach requests the application-model
 * binding from the linker, and injectMembers sets the view's mModel from it, so attach must come
 * first. There is no supertype binding, so no inherited members are injected.
 */
package uk.co.braratra.android.library.ui.custom;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;

public final class SDIAddCreditCardView$$InjectAdapter extends Binding<SDIAddCreditCardView> implements MembersInjector<SDIAddCreditCardView> {
    private Binding<SDIApplicationModel> applicationModelBinding;

    public SDIAddCreditCardView$$InjectAdapter() {
        super((String) null, "members/uk.co.braratra.android.library.ui.custom.SDIAddCreditCardView", false, SDIAddCreditCardView.class);
    }

    @Override
    public void attach(Linker linker) {
        this.applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIAddCreditCardView.class, getClass().getClassLoader());
    }

    @Override
    public void injectMembers(SDIAddCreditCardView object) {
        object.mModel = (SDIApplicationModel) this.applicationModelBinding.get();
    }
}
