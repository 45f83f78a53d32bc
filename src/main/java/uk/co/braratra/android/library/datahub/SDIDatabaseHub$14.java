package uk.co.braratra.android.library.datahub;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.SDIApplication;

/**
 * Clears the image cache, the request cache, the database and the model state.
 */
class SDIDatabaseHub$14 implements Observable.OnSubscribe<Void> {
    final SDIDatabaseHub hub;

    SDIDatabaseHub$14(SDIDatabaseHub hub) {
        this.hub = hub;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        // There is no unsubscribe check and no catch. Every step runs, and an exception leaves
        // call.
        Context applicationContext = SDIApplication.getInstance().getApplicationContext();
        this.hub.mImageLoader.clearCache(applicationContext);
        this.hub.mRequestQueue.d().b();
        SQLiteDatabase writableDatabase = this.hub.mDbHelper.getWritableDatabase();
        this.hub.mDbHelper.clearDatabase(writableDatabase, false);
        this.hub.mModel.getDataModel().clearUserData();
        this.hub.mModel.getDataModel().clearCachedData();
        this.hub.mModel.getDataModel().clearDownloadData();
        this.hub.mNetworkHub.reset();
        // This is sent last, after the caches, the database and the network hub have been reset,
        // so listeners only see cleared state.
        this.hub.mModel.getDataModel().notifyDataCleared();
        subscriber.onCompleted();
    }
}
