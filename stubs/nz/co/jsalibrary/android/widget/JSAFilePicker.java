// Stand-in for the helper library's nz.co.jsalibrary.android.widget.JSAFilePicker (the library is
// not served): a list of the folders (and, when picking files, the files) in a current folder,
// below a root it cannot leave. Tapping a folder opens it. When picking files
// (ACTION_SELECT_FILE), tapping a file picks it; when picking folders (ACTION_SELECT_DIRECTORY),
// long-pressing a folder picks it. Each row is inflated from the row layout, which holds an
// ImageView @android:id/icon and a TextView @android:id/text1.
package nz.co.jsalibrary.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class JSAFilePicker extends ListView {

    /**
     * Folders and files are listed; a file is picked by tapping it.
     */
    public static final int ACTION_SELECT_FILE = 1;

    /**
     * Only folders are listed; a folder is picked by long-pressing it.
     */
    public static final int ACTION_SELECT_DIRECTORY = 2;

    /**
     * Told what happens in the picker.
     */
    public interface Listener {

        /**
         * A file (or folder, when picking folders) was picked.
         */
        void onFileSelected(File file);

        /**
         * The listing of the current folder was (re)loaded.
         */
        void onDirectoryChanged(File directory);

        /**
         * The current folder changed.
         */
        void onPathChanged(File directory);
    }

    private final FileAdapter mAdapter = new FileAdapter();
    private int mAction = ACTION_SELECT_FILE;
    private int mFileImageResId;
    private int mDirectoryImageResId;
    private int mRowLayoutResId = android.R.layout.activity_list_item;
    private File mRootDirectory = new File("/");
    private File mCurrentDirectory = new File("/");
    private Listener mListener;

    public JSAFilePicker(final Context context) {
        super(context);
        init();
    }

    public JSAFilePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final File file = mAdapter.getItem(position);
                if (file.isDirectory()) {
                    open(file);
                } else if (mAction == ACTION_SELECT_FILE && mListener != null) {
                    mListener.onFileSelected(file);
                }
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final File file = mAdapter.getItem(position);
                if (mAction == ACTION_SELECT_DIRECTORY && file.isDirectory() && mListener != null) {
                    mListener.onFileSelected(file);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param action {@link #ACTION_SELECT_FILE} or {@link #ACTION_SELECT_DIRECTORY}.
     */
    public void setAction(final int action) {
        mAction = action;
        reload();
    }

    public void setFileImage(final int drawableResId) {
        mFileImageResId = drawableResId;
        mAdapter.notifyDataSetChanged();
    }

    public void setDirectoryImage(final int drawableResId) {
        mDirectoryImageResId = drawableResId;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * @param layoutResId The row layout (an ImageView @android:id/icon, a TextView
     * @android:id/text1).
     */
    public void setRow(final int layoutResId) {
        mRowLayoutResId = layoutResId;
        mAdapter.notifyDataSetChanged();
    }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    /**
     * Sets the folder the picker cannot go above, and opens it when the current folder is not
     * under it.
     */
    public void setRootDirectory(final File directory) throws IOException {
        mRootDirectory = directory.getCanonicalFile();
        if (!isUnderRoot(mCurrentDirectory)) {
            open(mRootDirectory);
        }
    }

    /**
     * Opens the folder (the root when it is not under the root).
     */
    public void setCurrentDirectory(final File directory) throws IOException {
        final File canonical = directory.getCanonicalFile();
        open(isUnderRoot(canonical) ? canonical : mRootDirectory);
    }

    public File getCurrentDirectory() {
        return mCurrentDirectory;
    }

    /**
     * Opens the current folder's parent, unless the current folder is the root.
     *
     * @return True when it moved.
     */
    public boolean navigateUp() {
        final File parent = mCurrentDirectory.getParentFile();
        if (mCurrentDirectory.equals(mRootDirectory) || parent == null || !isUnderRoot(parent)) {
            return false;
        }
        open(parent);
        return true;
    }

    private boolean isUnderRoot(final File file) {
        final String root = mRootDirectory.getPath();
        final String path = file.getPath();
        return path.equals(root) || path.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
    }

    private void open(final File directory) {
        mCurrentDirectory = directory;
        reload();
        if (mListener != null) {
            mListener.onPathChanged(directory);
        }
    }

    private void reload() {
        final File[] children = mCurrentDirectory.listFiles();
        final List<File> files = new ArrayList<File>();
        if (children != null) {
            for (final File child : children) {
                if (!child.isHidden() && (child.isDirectory() || mAction == ACTION_SELECT_FILE)) {
                    files.add(child);
                }
            }
        }
        final File[] sorted = files.toArray(new File[files.size()]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(final File first, final File second) {
                if (first.isDirectory() != second.isDirectory()) {
                    return first.isDirectory() ? -1 : 1;
                }
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });
        mAdapter.setFiles(Arrays.asList(sorted));
        if (mListener != null) {
            mListener.onDirectoryChanged(mCurrentDirectory);
        }
    }

    private final class FileAdapter extends BaseAdapter {

        private List<File> mFiles = new ArrayList<File>();

        void setFiles(final List<File> files) {
            mFiles = files;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public File getItem(final int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mRowLayoutResId, parent, false);
            final File file = getItem(position);
            final TextView text = (TextView) row.findViewById(android.R.id.text1);
            if (text != null) {
                text.setText(file.getName());
            }
            final ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
            if (icon != null) {
                final int imageResId = file.isDirectory() ? mDirectoryImageResId : mFileImageResId;
                if (imageResId != 0) {
                    icon.setImageResource(imageResId);
                } else {
                    icon.setImageDrawable(null);
                }
            }
            return row;
        }
    }
}
