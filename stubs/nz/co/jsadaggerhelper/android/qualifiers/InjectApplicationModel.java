// Stand-in for the helper library's nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel
// (the library is not served): the Dagger qualifier of the application's root model binding.
package nz.co.jsadaggerhelper.android.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectApplicationModel {

}
