// Stand-in for the helper library's nz.co.jsalibrary.android.service.JSANamedAsyncTask (the
// library is not served): an AsyncTask with a name (its class's simple name unless given), which
// its subclasses give the worker thread they run on.
package nz.co.jsalibrary.android.service;

import android.os.AsyncTask;

public abstract class JSANamedAsyncTask<P, G, R> extends AsyncTask<P, G, R> {

    private final String mName;

    public JSANamedAsyncTask() {
        this(null);
    }

    public JSANamedAsyncTask(final String name) {
        mName = name != null ? name : getClass().getSimpleName();
    }

    public String getName() {
        return mName;
    }

    /**
     * Names the worker thread; subclasses that override this call it first, then do their work.
     */
    @Override
    protected R doInBackground(final P... params) {
        Thread.currentThread().setName(mName);
        return null;
    }
}
