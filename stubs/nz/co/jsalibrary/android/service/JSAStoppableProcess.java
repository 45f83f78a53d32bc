// Stand-in for the helper library's nz.co.jsalibrary.android.service.JSAStoppableProcess (the
// library is not served): the token a background job is handed so that it can be stopped. Its
// members come in as the compiled code calls them.
package nz.co.jsalibrary.android.service;

public interface JSAStoppableProcess {

}
