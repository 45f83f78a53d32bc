/*
 * Shows the countries in an AlertDialog list and passes the chosen country's value and shop id to
 * the hosting activity. loadCountries pairs three string resource arrays by index into
 * CountryContainer rows, and RecyclerViewAdapter shows each row by name. onCreateDialog binds the
 * RecyclerView before setupRecyclerView uses it. Tapping a row calls onCountrySelected and then
 * dismisses; Cancel only dismisses.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.braratra.android.library.R;

public class SDISelectCountryDialogFragment extends DialogFragment {
    private FragmentListener listener;
    private RecyclerViewAdapter adapter;

    @InjectView(uk.co.braratra.android.R.id.recyclerview)
    protected RecyclerView mRecyclerView;

    public static SDISelectCountryDialogFragment newInstance() {
        return new SDISelectCountryDialogFragment();
    }

    /**
     * The iso argument is the entry from country_array_values and shopId is the entry at the same
     * index in country_shop_id_values.
     */
    public interface FragmentListener {
        public void onCountrySelected(String iso, String shopId);
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new RecyclerViewAdapter(loadCountries());

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Builds one row per entry of the names array, taking index i from all three arrays. The value
     * and shop id arrays must be at least as long as the names array, or get(i) throws
     * IndexOutOfBoundsException; longer arrays have their extra entries ignored. For example,
     * names {A, B}, values {a, b} and shop ids {1, 2} give the rows (A, a, 1) and (B, b, 2).
     */
    private List<CountryContainer> loadCountries() {
        List<String> countryNames = Arrays.asList(getResources().getStringArray(R.array.country_array));
        List<String> countryValues = Arrays.asList(getResources().getStringArray(R.array.country_array_values));
        List<String> shopIds = Arrays.asList(getResources().getStringArray(R.array.country_shop_id_values));

        List<CountryContainer> items = new ArrayList<>(countryNames.size());
        for (int i = 0; i < countryNames.size(); i++) {
            CountryContainer country = new CountryContainer(countryNames.get(i), countryValues.get(i), shopIds.get(i));
            items.add(country);
        }
        return items;
    }

    private static class CountryContainer {
        public String name;
        public String value;
        public String shopId;

        public CountryContainer(String countryName, String countryValue, String shopId) {
            this.name = countryName;
            this.value = countryValue;
            this.shopId = shopId;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException for an activity that does not implement
        // FragmentListener.
        listener = (FragmentListener) getActivity();
        if (listener == null) {
            throw new IllegalStateException();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(uk.co.braratra.android.R.layout.dialog_select_country_layout, null);
        ButterKnife.inject(this, view);

        setupRecyclerView();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(uk.co.braratra.android.R.string.select_country);
        builder.setView(view);
        // Cancel does not call the listener, so the activity gets no callback when nothing is
        // chosen.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        return builder.create();
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private List<CountryContainer> countries;

        public RecyclerViewAdapter(List<CountryContainer> countries) {
            this.countries = countries;
        }

        @Override
        public int getItemCount() {
            return countries.size();
        }

        public ViewHolder inflateRow(ViewGroup viewGroup, int position) {
            // Passing the parent supplies layout params, and false leaves attaching the row to
            // RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(uk.co.braratra.android.R.layout.country_row, viewGroup, false);

            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // A new click listener is set on every bind, so a recycled row reports the country it
            // now shows rather than the one it showed first.
            final CountryContainer country = countries.get(position);

            viewHolder.mCountryTextView.setText(country.name);
            viewHolder.mCountryTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCountrySelected(country.value, country.shopId);
                    dismiss();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return inflateRow(viewGroup, position);
        }

        /**
         * Its text view is bound once, when the holder is created, so each bind only sets the text
         * and the click listener.
         */
        public final class ViewHolder extends RecyclerView.ViewHolder {
            @InjectView(uk.co.braratra.android.R.id.country_textview)
            protected TextView mCountryTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }
        }
    }
}
