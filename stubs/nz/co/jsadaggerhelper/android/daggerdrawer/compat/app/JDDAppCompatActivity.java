// Stand-in for the helper library's
// nz.co.jsadaggerhelper.android.daggerdrawer.compat.app.JDDAppCompatActivity (the library is not
// served): an injected AppCompat activity that also gets the graph's activity container
// (@InjectActivityContainer) its content is placed in.
package nz.co.jsadaggerhelper.android.daggerdrawer.compat.app;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.compat.ui.JDHDaggerAppCompatActivity;
import nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer;
import nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer;

public class JDDAppCompatActivity extends JDHDaggerAppCompatActivity {

    @Inject
    @InjectActivityContainer
    JDDActivityContainer mActivityContainer;

    /**
     * @return The container injected from the graph (null before the activity is created).
     */
    public JDDActivityContainer getActivityContainer() {
        return mActivityContainer;
    }
}
