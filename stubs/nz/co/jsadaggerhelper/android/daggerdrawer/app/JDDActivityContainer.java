// Stand-in for the helper library's nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer
// (the library is not served): what an activity's content is placed in, bound in the graph under
// @InjectActivityContainer so that a build type can put a drawer of its own around the content.
// This one adds nothing around the content.
package nz.co.jsadaggerhelper.android.daggerdrawer.app;

public class JDDActivityContainer {

}
