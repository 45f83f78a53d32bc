package uk.co.braratra.android.library.eo.database.portal;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderPortal;

/**
 * The storage folders as the sdistoragefolder table holds them: the primary external folder, the
 * user's folders on secondary storage, the custom download folder and the stream and preview
 * cache folders.
 */
public class SDIDatabaseStorageFolderPortal implements SDIStorageFolderPortal<SDIDbeStorageFolder> {

    private final SDIDbHelper mDbHelper;

    public SDIDatabaseStorageFolderPortal(@NonNull final SDIDbHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    private JSATypedDbBase<SDIDbeStorageFolder> getTable() {
        return mDbHelper.getTypedDb(SDIDbeStorageFolder.class);
    }

    @NonNull
    @Override
    public List<SDIDbeStorageFolder> getStorageFolders(@NonNull final SQLiteDatabase db) {
        return getTable().getAllItems(db);
    }

    /**
     * @return The folders of these types, in the order they were stored.
     */
    @NonNull
    public List<SDIDbeStorageFolder> getStorageFolders(@NonNull final SQLiteDatabase db, @NonNull final SDIDbeStorageFolder.FolderType... folderTypes) {
        final List<String> typeNames = JSAArrayUtil.map(Arrays.asList(folderTypes), new JSAArrayUtil.MapFunction<SDIDbeStorageFolder.FolderType, String>() {
            @Override
            public String map(SDIDbeStorageFolder.FolderType folderType) {
                // name() is used rather than toString(), so the string is always the declared
                // constant name.
                return folderType.name();
            }
        });
        final StringBuilder selection = new StringBuilder("sdistoragefolder_folder_type IN (");
        for (int i = 0; i < typeNames.size(); i++) {
            selection.append(i == 0 ? "?" : ", ?");
        }
        selection.append(")");
        return getTable().getSelectedItems(selection.toString(), typeNames.toArray(new String[typeNames.size()]), db, false);
    }

    @Nullable
    @Override
    public SDIDbeStorageFolder getStorageFolder(@NonNull final SQLiteDatabase db, final int folderId) {
        return getTable().getItem(folderId, db);
    }

    /**
     * @return The first folder of this type, or null.
     */
    @Nullable
    public SDIDbeStorageFolder getStorageFolder(@NonNull final SQLiteDatabase db, @NonNull final SDIDbeStorageFolder.FolderType folderType) {
        final List<SDIDbeStorageFolder> folders = getStorageFolders(db, folderType);
        return folders.isEmpty() ? null : folders.get(0);
    }

    /**
     * @return The folder downloads go to: the one the settings name, else the primary external
     * folder; null when neither is stored.
     */
    @Nullable
    public SDIDbeStorageFolder getDownloadStorageFolder(@NonNull final SQLiteDatabase db) {
        final Integer folderId = SDIApplication.getPreferencesModel().getDownloadFolderId();
        if (folderId != null) {
            final SDIDbeStorageFolder folder = getStorageFolder(db, folderId);
            if (folder != null) {
                return folder;
            }
        }
        return getStorageFolder(db, SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL);
    }

    /**
     * @return Streamed tracks go to the stream folder, previews to the preview folder, downloads
     * and catalogue tracks to the download folder; null when that folder is not stored.
     */
    @Nullable
    @Override
    public SDIDbeStorageFolder getCacheStorageFolder(@NonNull final SQLiteDatabase db, @NonNull final SDIDbeCacheTrack.TrackSource source) {
        switch (source) {
            case STREAM:
                return getStorageFolder(db, SDIDbeStorageFolder.FolderType.STREAM_EXTERNAL);
            case PREVIEW:
                return getStorageFolder(db, SDIDbeStorageFolder.FolderType.PREVIEW_EXTERNAL);
            default:
                return getDownloadStorageFolder(db);
        }
    }

    /**
     * Stores a new folder and keeps its id.
     */
    public void insertStorageFolder(@NonNull final SQLiteDatabase db, @NonNull final SDIDbeStorageFolder folder) {
        getTable().insertItem(folder, db);
    }

    /**
     * Saves a stored folder's path and size.
     */
    public void updateStorageFolder(@NonNull final SQLiteDatabase db, @NonNull final SDIDbeStorageFolder folder) {
        getTable().updateItem(folder, db, new JSATypedDbBase.TypedUpdateParams(0));
    }
}
