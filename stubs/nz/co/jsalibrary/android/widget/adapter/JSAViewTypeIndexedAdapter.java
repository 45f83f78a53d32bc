// Stand-in for the helper library's
// nz.co.jsalibrary.android.widget.adapter.JSAViewTypeIndexedAdapter (the library is not served):
// a list adapter that a JSAMergeAdapter shows under a view type index of its own.
package nz.co.jsalibrary.android.widget.adapter;

import android.widget.ListAdapter;

public interface JSAViewTypeIndexedAdapter extends ListAdapter {

}
