package uk.co.braratra.android.library.ui.fragment.checkout;

import android.view.View;
import android.widget.TextView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

class RowWrapper extends JSACustomRowWrapper
{
    private TextView mCheckedTextView;

    public RowWrapper(View row)
    {
        super(row);
    }

    public TextView getCheckedTextView()
    {
        if (mCheckedTextView == null) {
            mCheckedTextView = ((TextView) mRow.findViewById(android.R.id.text1));
        }
        return mCheckedTextView;
    }
}
