// Stand-in for the helper library's nz.co.jsadaggerhelper.android.compat.ui.JDHDaggerAppCompatActivity
// (the library is not served): an AppCompat activity injected from the application's Dagger graph
// as it is created (before its fragments are restored).
package nz.co.jsadaggerhelper.android.compat.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

public class JDHDaggerAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        JDHInjectUtil.inject(this, this);
        super.onCreate(savedInstanceState);
    }
}
