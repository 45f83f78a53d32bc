// Stand-in for the helper library's nz.co.jsadaggerhelper.android.ui.JDHDaggerListFragment (the
// library is not served): a support list fragment injected from the application's Dagger graph
// when it is attached.
package nz.co.jsadaggerhelper.android.ui;

import android.content.Context;
import android.support.v4.app.ListFragment;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

public class JDHDaggerListFragment extends ListFragment {

    @Override
    public void onAttach(final Context context) {
        JDHInjectUtil.inject(context, this);
        super.onAttach(context);
    }
}
