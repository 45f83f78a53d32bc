/*
 * Shows a dialog that lists the purchasable packages of a packaged item and reports the one the
 * user taps. newInstance stores the item, an optional release and a title in the fragment
 * arguments. onCreateView inflates the layout and finds the list and title views.
 * onActivityCreated then reads the arguments, fills the list, filtering it to high quality when
 * that preference is on, and wires the click handler. A tap sends an intent with the item, the
 * release if present and the chosen "package_id" straight to the target fragment's
 * onActivityResult, then closes the dialog, so the caller must set a target fragment before
 * showing it.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;

/**
 * Lets the user select a package.
 */
public class SDIShopSelectPackageDialogFragment extends DialogFragment {

    /**
     * Factory methods
     */

    public static SDIShopSelectPackageDialogFragment newInstance(SDIPackaged downloadable, String title) {
        // Passes a null release, so no "release" argument is stored and the result intent carries
        // none.
        return newInstance(null, downloadable, title);
    }

    public static SDIShopSelectPackageDialogFragment newInstance(SDIPurchasableRelease release, SDIPackaged downloadable,
                                                                 String title) {

        SDIShopSelectPackageDialogFragment fragment = new SDIShopSelectPackageDialogFragment();

        // Arguments are kept in a Bundle so they survive fragment recreation; the keys
        // "downloadable", "release" and "title" must match the ones read in onActivityCreated.
        Bundle arguments = new Bundle();
        arguments.putSerializable("downloadable", downloadable);
        if (release != null) {
            arguments.putSerializable("release", release);
        }
        arguments.putString("title", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Fields
     */

    private ListView listView;
    private String title;
    private SDIPurchasableRelease release;
    private SDIPackaged downloadable;
    private TextView titleTextView;
    /**
     * Shared by the adapter and the click listener, so a clicked position indexes the same list
     * the rows were built from.
     */
    private final List<SDIPackage> packages = new ArrayList<SDIPackage>();

    /**
     * Constructors
     */

    public SDIShopSelectPackageDialogFragment() {
    }

    /**
     * Lifecycle methods
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this fragment instance across configuration changes instead of recreating it.
        super.setRetainInstance(true);

        // Relies on onCreateView having already assigned titleTextView and listView, which the
        // fragment lifecycle guarantees before this callback.
        this.downloadable = (SDIPackaged) getArguments().getSerializable("downloadable");
        this.release = (SDIPurchasableRelease) getArguments().getSerializable("release");
        this.title = getArguments().getString("title");
        titleTextView.setText(title);

        // Cleared first so that a repeat of this callback on the same retained instance does not
        // add the packages twice.
        packages.clear();
        // Copied so that filtering never alters the list owned by the downloadable.
        List<SDIPackage> packageList = new ArrayList<SDIPackage>(downloadable.getPackages());
        if (SDIApplication.getApplicationModel().getPreferencesModel().isHighQualityOnly()) {
            packageList = SDIPackage.Util.filterHighQuality(packageList);
        }
        packages.addAll(packageList);
        PackageAdapter adapter = new PackageAdapter(getActivity(), packages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.putExtra("downloadable", downloadable);
                if (release != null) {
                    intent.putExtra("release", release);
                }
                // The adapter was built on this same list, so position maps directly to the tapped
                // package.
                intent.putExtra("package_id", packages.get(position).getSdiId());

                // Delivers the result by calling the target fragment directly, with the request
                // code it was registered under, rather than through the activity.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                // Dismisses without throwing even if the host state has already been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_package_dialog_fragment, container, false);

        listView = (ListView) view.findViewById(R.id.formats_listview);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);

        // The title bar is removed here, before the dialog window shows its content, because
        // window features cannot be requested after that point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return (view);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params;
        params = getDialog().getWindow().getAttributes();
        // Widens the dialog to the full window width on each resume.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        if (SDIApplication.isDebugMode()) {
            Log.d("Select Formats Dialog", "onResume");
        }

        super.onResume();
    }

    /**
     * Package Adapter
     */

    static class PackageAdapter extends JSACustomArrayAdapter<SDIPackage, PackageAdapter.RowWrapper> {

        public PackageAdapter(Context context, List<? extends SDIPackage> packages) {
            // The raw List cast lets a list of any SDIPackage subtype be passed to the superclass.
            super(PackageAdapter.RowWrapper.class, context, R.layout.select_package_row, (List) packages);
        }

        @Override
        protected void bindRow(RowWrapper rowWrapper, SDIPackage sdiPackage) {

            rowWrapper.priceTextView.setText(sdiPackage.getPrice().getFormattedDisplayPrice());

            String description = sdiPackage.getName();
            // A package with a null or empty name is shown as "Standard".
            if (TextUtils.isEmpty(description)) {
                description = "Standard";
            }
            rowWrapper.descriptionTextView.setText(description);
        }

        static class RowWrapper extends JSACustomRowWrapper {

            public TextView priceTextView;
            public TextView descriptionTextView;

            /**
             * Constructors
             */

            public RowWrapper(final Context context, final View row) {
                super(context, row);

                // Each view is looked up only if the superclass constructor has not already filled
                // the field.
                if (this.priceTextView == null) {
                    this.priceTextView = (TextView) row.findViewById(R.id.price_textview);
                }

                if (this.descriptionTextView == null) {
                    this.descriptionTextView = (TextView) row.findViewById(R.id.format_description_textview);
                }
            }
        }
    }
}
