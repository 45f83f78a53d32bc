// Stand-in for the helper library's nz.co.jsalibrary.android.test.VisibleForTesting (the library is
// not served): marks a member as wider in visibility than it needs to be, so tests can reach it.
package nz.co.jsalibrary.android.test;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {

}
