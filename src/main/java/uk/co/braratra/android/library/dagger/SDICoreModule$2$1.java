package uk.co.braratra.android.library.dagger;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobHolder;
import com.birbit.android.jobqueue.JobQueue;
import com.birbit.android.jobqueue.cachedQueue.CachedJobQueue;

class SDICoreModule$2$1 extends CachedJobQueue {
    SDICoreModule$2$1( JobQueue queue ) {
        super( queue );
    }

    /**
     * Always throws IllegalStateException, so every holder passed to this override is rejected;
     * the message quotes its a() value.
     */
    @Override
    public boolean a( @NonNull JobHolder jobHolder ) {
        throw new IllegalStateException( "persistent jobs not supported: " + jobHolder.a() );
    }
}
