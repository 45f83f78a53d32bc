/*
 * Adapter that always shows exactly one header row, with a title and a "view all" button, in a
 * RecyclerView grid. The constructor fixes the title, button text resource, listener and span
 * size. Each bind writes the title into the holder, so a later button click reports it through
 * OnViewAllClickListener.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;

/**
 * Displays a single section header row with a title and a "view all" button.
 */
public class SDIReleasesSectionAdapter extends RecyclerView.Adapter<SDIReleasesSectionAdapter.SectionViewHolder> implements SDIRecyclerViewUtil.SpanSizeAdapter {

    /**
     * Holds the application context taken from the constructor argument, not the passed context
     * itself.
     */
    private Context context;
    private final String title;
    private final int titleRes;
    /**
     * Read once from card_span_size_total; getSpanSize returns it for every position.
     */
    private final int spanSize;
    private OnViewAllClickListener listener;

    public SDIReleasesSectionAdapter(Context context, String title, @StringRes int titleRes, OnViewAllClickListener listener) {
        this.context = context.getApplicationContext();
        this.title = title;
        this.titleRes = titleRes;
        this.listener = listener;
        this.spanSize = context.getResources().getInteger(R.integer.card_span_size_total);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        // The holder keeps its own copy of the title because onClick reports it without access to
        // the adapter.
        holder.title = this.title;
        holder.titleTextView.setText(title);
        // The button text comes from the string resource, while the title text comes from the
        // plain string field.
        holder.viewAllButton.setText(titleRes);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.general_section_header_row, parent, false), this.listener);
    }

    @Override
    public int getSpanSize(int position) {
        return spanSize;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleTextView;
        public Button viewAllButton;
        private String title;
        private OnViewAllClickListener listener;

        public SectionViewHolder(View itemView, OnViewAllClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.titleTextView = (TextView) itemView.findViewById(R.id.section_title_textview);
            this.viewAllButton = (Button) itemView.findViewById(R.id.view_all_button);
            this.viewAllButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // A null listener makes the click do nothing; otherwise it receives the clicked
                // view, the holder's position and the title stored at the last bind.
                listener.onViewAllClick(v, getPosition(), title);
            }
        }
    }

    public interface OnViewAllClickListener {
        public void onViewAllClick(View v, int position, String title);
    }
}
