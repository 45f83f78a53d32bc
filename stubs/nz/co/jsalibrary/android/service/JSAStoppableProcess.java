// Stand-in for the helper library's nz.co.jsalibrary.android.service.JSAStoppableProcess (the
// library is not served): the token a background job is handed so that it can tell it should stop.
package nz.co.jsalibrary.android.service;

public interface JSAStoppableProcess {

    /**
     * @return True once the process running the job has been asked to stop.
     */
    boolean isStopped();
}
