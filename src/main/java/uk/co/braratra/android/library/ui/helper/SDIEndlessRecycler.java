package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A wrapper {@link RecyclerView.Adapter} that shows a footer item while more data may be available
 * and appends data when that footer is bound. Subclasses load data in {@link #cacheInBackground()}
 * and react to a completed append in {@link #onAppendSucceeded()}.
 */
public abstract class SDIEndlessRecycler extends RecyclerAdapterWrapper {

    // region Variables

    private static final int VIEW_TYPE_LOADING = 2;

    private View footerView = null;
    /**
     * Starts true, so a footer row is counted from the start. Any change goes through setHasMore
     * so that notifyDataSetChanged() runs when the value flips.
     */
    private AtomicBoolean hasMore = new AtomicBoolean(true);
    private Context context = null;
    private int footerLayoutId = -1;
    private boolean serialExecution = false;
    private boolean directAppend = true;

    // endregion


    // region Constructor

    public SDIEndlessRecycler(Context context, RecyclerView.Adapter adapter, int footerLayoutId,
                              boolean hasMore) {
        super(adapter);
        this.context = context;
        this.footerLayoutId = footerLayoutId;
        setHasMore(hasMore);
    }

    // endregion


    // region Private methods

    @SuppressWarnings("unchecked")
    private <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        // With the thread-pool executor, append tasks can overlap. execute() instead queues them
        // on AsyncTask's default executor.
        if (!serialExecution) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    /**
     * notifyDataSetChanged() runs only when the flag actually changes. Setting the value it already holds just stores
     * it again.
     */
    private void setHasMore(boolean hasMore) {
        boolean sameValue = hasMore == this.hasMore.get();
        this.hasMore.set(hasMore);
        if (!sameValue) {
            notifyDataSetChanged();
        }
    }

    // endregion


    // region Overridden Methods

    @Override
    public int getItemCount() {
        // While more data may come, one footer row is added after the wrapped items. For example,
        // 20 wrapped items give 21 rows, with the footer at position 20.
        return hasMore.get() ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index just past the last wrapped item. When hasMore is false,
        // getItemCount never reaches that index.
        if (position == getWrappedAdapter().getItemCount()) {
            return VIEW_TYPE_LOADING;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            return createFooterViewHolder(viewGroup);
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_LOADING) {
            bindFooterViewHolder(viewHolder, viewType);
        } else {
            super.onBindViewHolder(viewHolder, position);
        }

        // Binding the footer row is what starts the next load: once, until the load's end resets
        // the footer (a bind again while the page loads, e.g. after notifyDataSetChanged, starts none).
        if (position == super.getItemCount() && hasMore.get() && footerView == null) {
            footerView = viewHolder.itemView;
            if (!directAppend) {
                try {
                    // This path runs cacheInBackground on the calling thread, not on a task.
                    setHasMore(cacheInBackground());
                } catch (Exception e) {
                    // The value returned by handleError decides whether the footer stays.
                    setHasMore(handleError(footerView, e));
                }
            } else {
                executeTask(createAppendTask());
            }
        }
    }

    // endregion


    // region Abstract Methods

    public abstract RecyclerView.ViewHolder createViewHolder(View itemView);

    /**
     * Returns whether more data remains. On the task path it runs off the UI thread.
     */
    protected abstract boolean cacheInBackground() throws Exception;

    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int viewType) {}

    protected abstract void onAppendSucceeded();

    // endregion


    // region Protected Methods

    protected boolean handleError(View errorContainer, Exception throwable) {
        Log.e("EndlessAdapter", "Exception in cacheInBackground()", throwable);
        // Returning false drops the footer, so no further load is attempted until enableLoadMore
        // is called.
        return false;
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return createViewHolder(LayoutInflater.from(viewGroup.getContext()).
                inflate(footerLayoutId, viewGroup, false));
    }

    protected AppendTask createAppendTask() {
        return new AppendTask(this);
    }

    // endregion


    // region Public Methods

    public void enableLoadMore() {
        setHasMore(true);
    }

    public void resetFooter() {
        footerView = null;
        notifyDataSetChanged();
    }

    // endregion


    // region Classes

    protected static class AppendTask extends AsyncTask<Void, Void, Exception> {
        SDIEndlessRecycler endless = null;
        boolean appended;

        protected AppendTask(SDIEndlessRecycler endless) {
            this.endless = endless;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // The exception is returned rather than thrown, so that onPostExecute can deliver it
            // on the UI thread.
            try {
                appended = endless.cacheInBackground();

                return (null);
            } catch (Exception e) {
                return (e);
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // appended is still false if loading threw, so hasMore is cleared first. handleError
            // can then turn it back on.
            endless.setHasMore(appended);
            if (e == null) {
                endless.onAppendSucceeded();
            } else {
                endless.setHasMore(endless.handleError(endless.footerView, e));
            }
            // Runs after both success and failure.
            endless.resetFooter();
        }
    }

    // endregion

}
