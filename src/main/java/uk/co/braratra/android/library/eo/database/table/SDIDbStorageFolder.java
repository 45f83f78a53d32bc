/*
 * Maps SDIDbeStorageFolder entities to the "sdistoragefolder" table through the typed base class,
 * which gets the entity class and table version from the constructor.
 */
package uk.co.braratra.android.library.eo.database.table;

import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.database.JSATypedDbHelper;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;

public class SDIDbStorageFolder extends JSATypedDbBase<SDIDbeStorageFolder> {
    public static final String TABLE_NAME = "sdistoragefolder";

    /**
     * tableVersion is passed through unchanged to the base class.
     */
    public SDIDbStorageFolder(JSATypedDbHelper dbHelper, int tableVersion) {
        super(dbHelper, SDIDbeStorageFolder.class, tableVersion);
    }

    @Override // nz.co.jsalibrary.android.database.JSATypedDbBase
    public String getTableName() {
        return TABLE_NAME;
    }
}
