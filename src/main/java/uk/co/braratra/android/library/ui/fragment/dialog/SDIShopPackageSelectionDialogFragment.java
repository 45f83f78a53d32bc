package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPrice;
import uk.co.braratra.android.library.ui.custom.SDIBottomSheetDialog;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * A bottom sheet listing the packages of the item being bought. The host (the target fragment,
 * else the activity) supplies the packages and hears the chosen package id or the cancellation.
 */
public class SDIShopPackageSelectionDialogFragment extends DialogFragment {

    public static final String TAG = "PACKAGE_SELECTION_DIALOG";

    /**
     * The host supplies the packages to list and receives either the chosen package id or a
     * cancellation.
     */
    public interface FragmentListener {
        public List<? extends SDIPackage> getPackages();

        public void onPackageSelected(long packageId);

        public void onSelectionCancelled();
    }

    /**
     * Row holder for one package, with its layout, description and two price text views.
     */
    static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.package_item_layout)
        View mLayout;
        @InjectView(R.id.description_textview)
        TextView mDescription;
        @InjectView(R.id.was_textview)
        TextView mWasPrice;
        @InjectView(R.id.price_textview)
        TextView mPrice;

        public ListItemViewHolder(View view) {
            super(view);
            // All four views are required, so the row layout must contain each id.
            ButterKnife.inject(this, view);
        }
    }

    /**
     * One row a package: its name, its price and, when on sale, the struck-through retail price.
     */
    static class RecyclerViewAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        @Inject SDIRuntimeConfig mRuntimeConfig;

        private final SDIShopPackageSelectionDialogFragment mFragment;
        private final FragmentListener mListener;
        private final List<SDIPackage> mPackages = new ArrayList<>();

        RecyclerViewAdapter(final SDIShopPackageSelectionDialogFragment fragment, final FragmentListener listener) {
            SDIApplication.getObjectGraph().inject(this);
            mFragment = fragment;
            mListener = listener;
            final List<? extends SDIPackage> packages = listener.getPackages();
            if (packages != null) {
                mPackages.addAll(packages);
            }
        }

        @Override
        public int getItemCount() {
            return mPackages.size();
        }

        @Override
        public ListItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new ListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_package_selection_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
            final SDIPackage packageItem = mPackages.get(position);

            final String name = packageItem.getName();
            holder.mDescription.setText(TextUtils.isEmpty(name) ? holder.itemView.getContext().getString(R.string.standard) : name);

            final SDIPrice price = packageItem.getPrice();
            holder.mPrice.setText(SDIPrice.Util.formatPrice(price, mRuntimeConfig.prefersRawPrice()));
            // the retail price shows struck through while the package is on sale
            final Float rawPrice = price.getRawPrice();
            final Float rawRetailPrice = price.getRawRetailPrice();
            if (rawPrice != null && rawRetailPrice != null && rawRetailPrice > rawPrice) {
                holder.mWasPrice.setText(SDIPrice.Util.formatCurrency(price.getCurrencyCode(), rawRetailPrice));
                holder.mWasPrice.setPaintFlags(holder.mWasPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mWasPrice.setVisibility(View.VISIBLE);
            } else {
                holder.mWasPrice.setVisibility(View.GONE);
            }

            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                final RecyclerViewAdapter adapter = RecyclerViewAdapter.this;

                @Override
                public void onClick(View view)
                {
                    // The selection is tracked, then reported, then the dialog is dismissed. The listener
                    // therefore runs while the dialog is still showing.
                    SDIAnalyticsUtil.trackPackageSelected(packageItem);
                    adapter.mListener.onPackageSelected(packageItem.getSdiId());
                    adapter.mFragment.mSelected = true;
                    // getDialog is dereferenced directly, so the fragment must still be showing its dialog.
                    adapter.mFragment.getDialog().dismiss();
                }
            });
        }
    }

    SDIBottomSheetDialog mBottomSheetDialog;
    int mScrollOffset;
    boolean mSelected;
    private FragmentListener mListener;

    public static SDIShopPackageSelectionDialogFragment newInstance() {
        return new SDIShopPackageSelectionDialogFragment();
    }

    private FragmentListener getListener() {
        if (getTargetFragment() instanceof FragmentListener) {
            return (FragmentListener) getTargetFragment();
        }
        return getActivity() instanceof FragmentListener ? (FragmentListener) getActivity() : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        mListener = getListener();
        mBottomSheetDialog = new SDIBottomSheetDialog(getActivity(), R.layout.shop_package_selection_dialog, new SDIBottomSheetDialog.BottomSheetDialogListener() {
            @Override
            public void onContentViewInflated(final ViewGroup contentView) {
                setupContentView(contentView);
            }
        });
        return mBottomSheetDialog;
    }

    void setupContentView(final ViewGroup contentView) {
        // Any touch on the title makes the bottom sheet draggable. Returning false lets the view still
        // handle the touch normally.
        contentView.findViewById(R.id.title_textview).setOnTouchListener(new View.OnTouchListener()
        {
            final SDIShopPackageSelectionDialogFragment fragment = SDIShopPackageSelectionDialogFragment.this;

            public boolean onTouch(View view, MotionEvent event)
            {
                fragment.mBottomSheetDialog.setDraggable(true);
                return false;
            }
        });

        final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mListener != null) {
            recyclerView.setAdapter(new RecyclerViewAdapter(this, mListener));
        }
        // Keeps the bottom sheet's drag state in step with the package list's scroll position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final SDIShopPackageSelectionDialogFragment fragment = SDIShopPackageSelectionDialogFragment.this;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // accumulate the vertical scroll; the sheet may only be dragged while the list is at its top
                fragment.mScrollOffset = fragment.mScrollOffset + dy;
                SDIBottomSheetDialog bottomSheetDialog = fragment.mBottomSheetDialog;
                boolean flag;
                // Offset 0 means the list is back at its top. For example, scrolling down 120 and then up
                // 120 gives 0, and dragging is allowed again.
                if (fragment.mScrollOffset == 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                bottomSheetDialog.setDraggable(flag);
            }
        });
        // Applies the drag rule again on touch, using the offset last recorded by the scroll listener.
        // Returning false leaves the touch unconsumed.
        recyclerView.setOnTouchListener(new android.view.View.OnTouchListener()
        {
            final SDIShopPackageSelectionDialogFragment fragment = SDIShopPackageSelectionDialogFragment.this;

            public boolean onTouch(View view, MotionEvent event)
            {
                SDIBottomSheetDialog bottomSheetDialog = fragment.mBottomSheetDialog;
                boolean flag;
                if(fragment.mScrollOffset == 0)
                    flag = true;
                else
                    flag = false;
                bottomSheetDialog.setDraggable(flag);
                return false;
            }
        });
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // dragged away, cancelled or backed out of without a choice
        if (!mSelected && mListener != null) {
            mListener.onSelectionCancelled();
        }
    }
}
