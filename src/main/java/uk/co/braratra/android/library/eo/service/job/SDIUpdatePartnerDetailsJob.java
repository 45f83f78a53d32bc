/*
 * Asynchronous job that fetches partner consumer credentials and a partner code from a separate
 * partner app through a bound service. runJob binds with a SimpleServiceConnection. Once
 * connected, the connection sends a message with what 1 whose replyTo points at an
 * IncomingHandler, and the handler stores the reply's values in SDIApplication. The job finishes
 * by calling getCallback().onComplete() on each path: no service or a failed bind, a send error, a
 * reply, a disconnect, or a job error. The serviceConnection field is shared with both inner
 * classes so they can unbind.
 */
package uk.co.braratra.android.library.eo.service.job;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;

public final class SDIUpdatePartnerDetailsJob extends JSABackgroundJob.SimpleAsynchronousBackgroundJob<Void> {

    /**
     * Set afresh at the start of each runJob and read by both inner classes to unbind, so a second
     * run on the same instance replaces it.
     */
    private ServiceConnection serviceConnection;

    @Override
    public Void runJob(Context context, Bundle arguments, Handler handler) throws Exception {
        boolean isBinding = false;
        serviceConnection = new SimpleServiceConnection(context, this);

        final PackageManager packageManager = context.getPackageManager();
        final Intent partnerServiceIntent = new Intent("uk.co.braratra.android.partner.SDIPartnerService");
        // The bind is only attempted when the package manager resolves a service for this action.
        // The intent used for binding names the action and the partner package.
        final ResolveInfo resolveInfo = packageManager.resolveService(partnerServiceIntent, 0);
        if ( resolveInfo != null ) {
            partnerServiceIntent.setComponent(new ComponentName(
                    resolveInfo.serviceInfo.applicationInfo.packageName,
                    resolveInfo.serviceInfo.name
            ));
            final Intent intent = new Intent("uk.co.braratra.android.partner.SDIPartnerService");
            intent.setPackage("uk.co.braratra.android.partner");
            // The bind uses the application context, and the later unbind calls use it as well.
            isBinding = context.getApplicationContext().bindService(
                    intent,
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
            );
        }

        // When nothing was bound, no connection callback will arrive, so the job completes here
        // instead.
        if ( !isBinding ) {
            getCallback().onComplete();
        }
        return null;
    }

    @Override
    public Void onJobError(Context context, Bundle arguments, Exception cause, Handler handler) {
        // Completes the callback so the job still ends after an error in runJob.
        JSAShowDebugToastRunnable.showToast(context, "problem updating oauth consumer", Toast.LENGTH_LONG);
        getCallback().onComplete();
        return null;
    }

    private static class IncomingHandler extends Handler {

        private final SDIUpdatePartnerDetailsJob job;
        private final Context context;

        public IncomingHandler(Context context, SDIUpdatePartnerDetailsJob job ) {
            super();
            this.context = context;
            this.job = job;
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 1 is both the request sent in onServiceConnected and the reply handled here;
            // any other code is ignored.
            switch(msg.what) {
                // reply carrying the partner consumer details
                case 1:
                    try {
                        Bundle contents = (Bundle)msg.obj;
                        String consumerKey = contents.getString("consumer_key");
                        String consumerSecret = contents.getString("consumer_secret");
                        SDIApplication.getInstance().setPartnerCredentials(consumerKey, consumerSecret);

                        String partnerCode = contents.getString("partner_code");
                        SDIApplication.getInstance().setPartnerCode(partnerCode);
                    } catch (Exception e) {
                        JSALogUtil.logError("error handling partner consumer details", e);
                    } finally {
                        // In finally so that completion and unbinding happen even when the reply
                        // lacks a Bundle or the cast fails.
                        job.getCallback().onComplete();
                        context.getApplicationContext().unbindService(job.serviceConnection);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static class SimpleServiceConnection implements ServiceConnection {

        private final SDIUpdatePartnerDetailsJob job;
        private final Context context;
        private Messenger messenger;

        public SimpleServiceConnection(Context context, SDIUpdatePartnerDetailsJob job) {
            this.context = context;
            this.job = job;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            messenger = new Messenger(iBinder);

            try {
                // The request carries no data; replyTo gives the service a Messenger for
                // IncomingHandler. Because that Handler is built with no Looper, it uses the
                // Looper of the thread that runs onServiceConnected.
                Message msg = Message.obtain(null, 1);
                msg.replyTo = new Messenger(new IncomingHandler(context, job));
                messenger.send(msg);
            } catch (RemoteException re) {
                JSALogUtil.logError("error interacting with partner service", re);
                job.getCallback().onComplete();
                context.getApplicationContext().unbindService(job.serviceConnection);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Completes the job when the connection drops; the binding itself is not released
            // here.
            job.getCallback().onComplete();
            messenger = null;
        }

    }
}
