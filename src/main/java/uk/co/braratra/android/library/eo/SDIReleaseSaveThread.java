/*
 * Runs release.save(db) off the calling thread; both fields must be set before start().
 */
package uk.co.braratra.android.library.eo;

import android.database.sqlite.SQLiteDatabase;

class SDIReleaseSaveThread extends Thread {

    /* members */
    SDIRelease release;
    SQLiteDatabase db;

    /* implementation */
    @Override
    public void run() {
        release.save(db);
    }
}
