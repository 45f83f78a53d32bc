// Stand-in for the helper library's nz.co.jsadaggerhelper.android.ui.JDHDaggerActivity (the library
// is not served): an activity injected from the application's Dagger graph as it is created.
package nz.co.jsadaggerhelper.android.ui;

import android.app.Activity;
import android.os.Bundle;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

public class JDHDaggerActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        JDHInjectUtil.inject(this, this);
        super.onCreate(savedInstanceState);
    }
}
