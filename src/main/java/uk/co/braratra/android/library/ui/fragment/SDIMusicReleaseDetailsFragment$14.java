package uk.co.braratra.android.library.ui.fragment;

import android.text.TextUtils;

import java.util.List;

import rx.functions.Action1;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIFormat;

class SDIMusicReleaseDetailsFragment$14 implements Action1<List<SDIFormat>> {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$14(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void call(List<SDIFormat> formats) {
        // Visibility 0 is View.VISIBLE. With empty text the view keeps its current visibility and
        // text.
        String formatsText = buildFormatsText(formats);
        if (!TextUtils.isEmpty(formatsText)) {
            SDIMusicReleaseDetailsFragment.getHeaderViewHolder(this.this$0).mFormatsTextView.setVisibility(0);
            SDIMusicReleaseDetailsFragment.getHeaderViewHolder(this.this$0).mFormatsTextView.setText(formatsText);
        }
    }

    public String buildFormatsText(List<SDIFormat> formats) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < formats.size(); i++) {
            SDIFormat format = formats.get(i);
            String description = format.getLongDescription();
            // Duplicates are detected by substring, so a description already contained in the text
            // is skipped. For example, ["MP3 320", "FLAC", "MP3 320"] gives "MP3 320 • FLAC".
            if (!(TextUtils.isEmpty(description) || sb.toString().contains(description))) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append(description);
            }
        }
        // The explicit marker is appended only after at least one format description.
        if (sb.length() > 0 && SDIMusicReleaseDetailsFragment.getRelease(this.this$0).isExplicit()) {
            sb.append(" • ");
            sb.append(this.this$0.getString(R.string.explicit));
        }
        return sb.toString();
    }
}
