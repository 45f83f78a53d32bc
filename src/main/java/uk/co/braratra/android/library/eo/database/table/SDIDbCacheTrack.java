package uk.co.braratra.android.library.eo.database.table;

import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.database.JSATypedDbHelper;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

/**
 * Typed table of cache track entries under the fixed name below. tableVersion goes unchanged to
 * the base class.
 */
public class SDIDbCacheTrack extends JSATypedDbBase<SDIDbeCacheTrack> {
    public static final String TABLE_NAME = "sdicachetrack";

    public SDIDbCacheTrack(JSATypedDbHelper dbHelper, int tableVersion) {
        super(dbHelper, SDIDbeCacheTrack.class, tableVersion);
    }

    @Override // nz.co.jsalibrary.android.database.JSATypedDbBase
    public String getTableName() {
        return TABLE_NAME;
    }
}
