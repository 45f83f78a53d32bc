// Stand-in for the helper library's
// nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer (the library is
// not served): the Dagger qualifier of the activity container binding.
package nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectActivityContainer {

}
