/*
 * Binds genres into a RecyclerView with alphabetical section headers, and implements
 * SectionIndexer. bindView capitalises each name and shows the section letter. It shows the header
 * and divider only where the letter differs from the previous row's letter. getSectionForPosition
 * maps a name's first letter to its index in sectionLetters. getSections returns one label per
 * letter, and getPositionForSection maps every section to position 0.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.SectionIndexer;

import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;

import uk.co.braratra.android.library.eo.SDIGenre;

public class SDIGenreListAdapter extends JSACustomArrayRecyclerAdapter<SDIGenre, SDIGenreListAdapter.ViewHolder> implements SectionIndexer {

    /**
     * Index 0, '#', is the fallback section for names that don't start with A to Z.
     */
    private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public SDIGenreListAdapter(Context context, int resource, List<SDIGenre> items) {
        super(SDIGenreListAdapter.ViewHolder.class, context, resource, items);
    }

    @Override
    protected void onBindCustomViewHolder(JSACustomViewHolder holder, int position) {
        bindView((SDIGenreListAdapter.ViewHolder) holder, position);
    }

    protected void bindView(SDIGenreListAdapter.ViewHolder holder, int position) {

        SDIGenre genre = getItem(position);

        if (genre == null) {
            return;
        }

        String name = genre.toString();
        // Only the first character is upper-cased, so "rock" is shown as "Rock".
        name = name.substring(0, 1).toUpperCase() + name.substring(1);

        holder.getGenreNameTextView().setText(name);
        holder.getSectionName().setText(String.valueOf(sectionLetters.charAt(getSectionForPosition(position))));

        // The first row always shows its section letter and never shows a divider.
        if (position == 0) {

            holder.getDividerView().setVisibility(View.GONE);
            holder.getSectionName().setVisibility(View.VISIBLE);

        } else {

            // For example, "Blues" at position 3 followed by "Country" at position 4 maps to B
            // then C. Because the letters differ, position 4 shows the header and the divider.
            boolean newHeader = sectionLetters.charAt(getSectionForPosition(position)) != sectionLetters.charAt(getSectionForPosition(position - 1));

            holder.getDividerView().setVisibility(newHeader ? View.VISIBLE : View.GONE);
            holder.getSectionName().setVisibility(newHeader ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getPositionForSection(int i) {
        // Every section maps to the first position.
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        // A position past the end is clamped to the last item, so with 5 items a position of 7 is
        // treated as 4.
        if (i >= getItemCount()) {
            i = getItemCount() - 1;
        }

        for (int j = 0; j < sectionLetters.length(); j++) {
            // The section comes from getName(), while the row's text comes from toString(). A
            // first character outside A to Z, such as a digit, ends the loop without a match and
            // returns 0.
            if (getItem(i).getName().toUpperCase().charAt(0) == sectionLetters.charAt(j)) {
                return j;
            }
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        return getSectionLabels();
    }

    /**
     * Builds 27 one-character labels, "#" followed by "A" through "Z", in the same order as the
     * section indices.
     */
    public String[] getSectionLabels() {
        String[] sections = new String[sectionLetters.length()];

        for (int i = 0; i < sectionLetters.length(); i++) {
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }

        return sections;
    }

    /**
     * A genre row (shop_genre_row): the section letter above the first genre of a letter, a
     * divider between letters, and the genre's name.
     */
    public static class ViewHolder extends JSACustomViewHolder {

        private final TextView genreNameTextView;
        private final TextView sectionName;
        private final View dividerView;

        public ViewHolder(final View itemView) {
            super(itemView);
            genreNameTextView = (TextView) itemView.findViewById(R.id.genre_name_textview);
            sectionName = (TextView) itemView.findViewById(R.id.section_name_textview);
            dividerView = itemView.findViewById(R.id.section_divider);
        }

        public TextView getGenreNameTextView() {
            return genreNameTextView;
        }

        public TextView getSectionName() {
            return sectionName;
        }

        public View getDividerView() {
            return dividerView;
        }
    }
}
