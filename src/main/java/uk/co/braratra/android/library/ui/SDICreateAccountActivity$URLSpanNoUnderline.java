package uk.co.braratra.android.library.ui;

import android.text.TextPaint;
import android.text.style.URLSpan;

class URLSpanNoUnderline extends URLSpan
{
    public URLSpanNoUnderline(final String url)
    {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // Calls super first so the link colour is kept, then removes only the underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
