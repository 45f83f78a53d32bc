/*
 * Supplies a single header row for a RecyclerView section, made of a title and a view-all button.
 * Each holder receives the section's content type, view-all type and parameter when it is created,
 * while the title is copied in onBindViewHolder. A view-all click forwards all of these, with the
 * holder's position, to OnViewAllClickListener. getSpanSize returns one value for every position,
 * read from the card_span_size_total resource.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;

public class SDIHomeSectionAdapter extends RecyclerView.Adapter<SDIHomeSectionAdapter.SectionViewHolder> implements SDIRecyclerViewUtil.SpanSizeAdapter {

    private final String title;
    private final String contentType;
    private final int viewAllType;
    private final String viewAllParam;
    private final int spanSize;
    private OnViewAllClickListener listener;
    private Context context;

    public SDIHomeSectionAdapter(Context context, String title, String contentType, int viewAllType, String viewAllParam, OnViewAllClickListener listener) {
        // Only the application context is kept, and it is used to inflate the header layout.
        this.context = context.getApplicationContext();
        this.title = title;
        this.contentType = contentType;
        this.viewAllParam = viewAllParam;
        this.listener = listener;
        // Read once at construction and returned by getSpanSize for every position.
        this.spanSize = context.getResources().getInteger(R.integer.card_span_size_total);
        this.viewAllType = viewAllType;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView titleTextView;
        public Button viewAllButton;
        private String title;
        private OnViewAllClickListener listener;
        private final String contentType;
        private final int viewAllType;
        private final String viewAllParam;

        public SectionViewHolder(View itemView, String contentType, int viewAllType, String viewAllParam, OnViewAllClickListener listener) {
            super(itemView);

            this.contentType = contentType;
            this.viewAllParam = viewAllParam;
            this.listener = listener;

            // section title
            titleTextView = (TextView) itemView.findViewById(R.id.section_title_textview);

            // view all
            viewAllButton = (Button) itemView.findViewById(R.id.view_all_button);
            viewAllButton.setOnClickListener(this);
            this.viewAllType = viewAllType;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // title is null until onBindViewHolder has run, and a null listener makes clicks
                // do nothing.
                listener.onViewAllClick(v, getPosition(), contentType, viewAllType, title, viewAllParam);
            }
        }
    }

    public interface OnViewAllClickListener {
        void onViewAllClick(View view, int position, String contentType, int viewAllType, String title, String viewAllParam);
    }

    @Override
    public int getSpanSize(int position) {
        return spanSize;
    }

    @Override
    public int getItemCount() {
        // Always exactly one item, so position 0 is the only one ever bound.
        return 1;
    }

    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.general_section_header_row, parent, false), contentType, viewAllType, viewAllParam, listener);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder sectionViewHolder, int i) {
        // The holder's title is set here rather than in its constructor, so a click sends the
        // title from the latest bind.
        sectionViewHolder.title = title;
        sectionViewHolder.titleTextView.setText(title);
        sectionViewHolder.viewAllButton.setText(R.string.view_all);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

}
