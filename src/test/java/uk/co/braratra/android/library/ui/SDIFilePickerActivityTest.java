/*
 * Checks the folder picker in Robolectric. It builds a small Music tree on the emulated external
 * storage and starts the picker there through the directory extra. It then walks in and out with
 * item clicks and the up button, and expects the long-pressed folder back in the result intent.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;

/**
 * The folder picker as the settings start it (before KitKat) for the download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SDIFilePickerActivityTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void pickerReturnsTheChosenDirectory() {
        final File music = new File(Environment.getExternalStorageDirectory(), "Music");
        final File mine = new File(music, "Albums/Mine");
        // mkdirs returns false when a folder already exists, so the tree must be new; Zed gives
        // Music a second child for the count checked after going up.
        assertTrue(mine.mkdirs() && new File(music, "Zed").mkdirs());
        final Intent intent = new Intent().putExtra("EXTRA_SETTINGS_CURRENT_DIRECTORY", music.getPath());
        final Activity picker = Robolectric.buildActivity(SDIFilePickerActivity.class, intent).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.filepicker);
        final TextView path = (TextView) picker.findViewById(R.id.current_path);
        assertEquals(music.getAbsolutePath(), path.getText().toString());
        // the path and the folders read white on the picker's black window
        assertEquals(Color.WHITE, path.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getCurrentTextColor());

        // into Albums, up, into Albums again, then Mine chosen (a long press)
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // Row 0 must be Albums for this path to appear, so Albums has to come before Zed in the
        // list.
        assertEquals(mine.getParentFile().getAbsolutePath(), path.getText().toString());
        picker.findViewById(R.id.up_button).performClick();
        // Back in Music, the list holds its two folders, Albums and Zed.
        assertEquals(2, list.getAdapter().getCount());
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // Inside Albums, row 0 is Mine, its only child; a long press chooses the folder instead of
        // opening it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

        assertTrue(picker.isFinishing());
        assertEquals(-17, shadowOf(picker).getResultCode());
        assertEquals(mine.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("EXTRA_SETTINGS_CURRENT_DIRECTORY"));
    }
}
