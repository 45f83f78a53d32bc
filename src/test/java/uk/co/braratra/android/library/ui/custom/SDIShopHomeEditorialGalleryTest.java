/*
 * Checks that the editorial gallery, given one release through setItems, builds an adapter cell
 * whose top text is that release's title.
 */
package uk.co.braratra.android.library.ui.custom;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIEditorialRelease;

@RunWith(RobolectricTestRunner.class)
public class SDIShopHomeEditorialGalleryTest {

    @Test
    public void aCellShowsItsReleasesTitle() {
        // Wrapping the application in the app theme lets the gallery's layouts resolve their
        // themed attributes.
        final SDIShopHomeEditorialGallery gallery = new SDIShopHomeEditorialGallery(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SDIAppTheme));
        final SDIEditorialRelease release = new SDIEditorialRelease();
        release.setId(502);
        release.setTitle("Northern Roads");
        release.setGenre("Folk");
        gallery.setItems(Arrays.asList(release));

        // Asks the adapter directly for cell 0 with no view to reuse, so no layout pass is needed
        // to get the cell.
        final TextView title = (TextView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.top_textview);
        assertEquals("Northern Roads", title.getText().toString());
    }
}
