// Stand-in for the helper library's nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable
// (the library is not served): a runnable that shows a toast in debuggable builds only (nothing
// in a release build); showToast posts one to the main thread from any thread.
package nz.co.jsalibrary.android.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import nz.co.jsalibrary.android.util.JSAApplicationUtil;

public class JSAShowDebugToastRunnable implements Runnable {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final String mText;
    private final int mDuration;

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public JSAShowDebugToastRunnable(final Context context, final String text, final int duration) {
        mContext = context.getApplicationContext();
        mText = text;
        mDuration = duration;
    }

    @Override
    public void run() {
        if (JSAApplicationUtil.a(mContext)) {
            Toast.makeText(mContext, mText, mDuration).show();
        }
    }

    /**
     * Shows the text as a toast on the main thread when the application is debuggable.
     */
    public static void showToast(final Context context, final String text, final int duration) {
        MAIN_HANDLER.post(new JSAShowDebugToastRunnable(context, text, duration));
    }
}
