// Stand-in for the helper library's nz.co.jsadaggerhelper.android.ui.JDHDaggerSupportFragment (the
// library is not served): a support fragment injected from the application's Dagger graph when it
// is attached.
package nz.co.jsadaggerhelper.android.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

public class JDHDaggerSupportFragment extends Fragment {

    @Override
    public void onAttach(final Context context) {
        JDHInjectUtil.inject(context, this);
        super.onAttach(context);
    }
}
