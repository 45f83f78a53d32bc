// Stand-in for the helper library's nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder (the
// library is not served): a RecyclerView view holder that gives its row view and, when made with
// its id, the row's image view.
package nz.co.jsalibrary.android.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class JSACustomViewHolder extends RecyclerView.ViewHolder {

    private final ImageView mImageView;

    public JSACustomViewHolder(final View row) {
        super(row);
        mImageView = null;
    }

    /**
     * @param imageViewResId The id of the row's image view.
     */
    public JSACustomViewHolder(final View row, final int imageViewResId) {
        super(row);
        mImageView = (ImageView) row.findViewById(imageViewResId);
    }

    public View getRow() {
        return itemView;
    }

    /**
     * @return The row's image view (null when the holder was made without its id).
     */
    public ImageView getImageView() {
        return mImageView;
    }
}
