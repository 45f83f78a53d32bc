/*
 * Lets the user browse storage with a JSAFilePicker and returns the chosen path to the calling
 * activity. onCreate sets the picker's icons, row layout and root directory, then opens it at the
 * directory passed in the EXTRA_SETTINGS_CURRENT_DIRECTORY extra when that directory exists. A
 * listener keeps currentPathView showing the picker's path. Selecting a file puts its absolute
 * path under the same extra key, sets the result and finishes, and the up button moves the picker
 * to the parent directory.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import nz.co.jsalibrary.android.widget.JSAFilePicker;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIHelper;

public class SDIFilePickerActivity extends Activity
{
	private TextView currentPathView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_filepicker_layout);

        getWindow().setBackgroundDrawableResource(android.R.color.black);

		currentPathView = (TextView) findViewById(R.id.current_path);

		final JSAFilePicker filePicker = (JSAFilePicker) findViewById(R.id.filepicker);

        filePicker.setAction(2);

        filePicker.setFileImage(17301567);

        filePicker.setDirectoryImage(R.drawable.normal_folder);

		filePicker.setRow(R.layout.settings_filepicker_row);

        try
        {
            // The root is set two parent levels above the external storage directory, so browsing
            // is not limited to that directory itself.
            filePicker.setRootDirectory(Environment.getExternalStorageDirectory().getParentFile().getParentFile());
        }
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Without the extra, the picker keeps whatever current directory it had after
		// setRootDirectory.
		if (getIntent() != null && getIntent().hasExtra("EXTRA_SETTINGS_CURRENT_DIRECTORY"))
		{
			final File currentDirectory = new File(getIntent().getExtras().getString("EXTRA_SETTINGS_CURRENT_DIRECTORY"));

			try
			{
				// A missing directory falls back to the File from SDIHelper.getExternalStoragePath, and only if that
				// exists. Otherwise the picker's current directory is left as it was.
				if (currentDirectory.exists())
					filePicker.setCurrentDirectory(currentDirectory);

				else
				{
					final File documentsFolder = new File(SDIHelper.getExternalStoragePath(this));

					if (documentsFolder.exists())
						filePicker.setCurrentDirectory(documentsFolder);
				}
			}

            catch (final IOException e)
            {
				e.printStackTrace();
			}
		}

		// The label gets its first value here; later path changes reach it through onPathChanged.
		currentPathView.setText(filePicker.getCurrentDirectory().getAbsolutePath());

		filePicker.setListener(new JSAFilePicker.Listener()
        {
            @Override
            public void onFileSelected(File file)
            {
				final Intent intent = new Intent();
				// Uses the same extra key as the incoming intent, so the caller can pass the
				// returned path back in to reopen the picker there.
				intent.putExtra("EXTRA_SETTINGS_CURRENT_DIRECTORY", file.getAbsolutePath());

				// The caller's onActivityResult receives -17 as the result code, together with
				// this intent.
				setResult(-17, intent);
				finish();
            }

			@Override
			public void onDirectoryChanged(File file)
            {}

			@Override
			public void onPathChanged(File file)
            {
				currentPathView.setText(file.getAbsolutePath());
			}
        });

		findViewById(R.id.up_button).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                filePicker.navigateUp();
            }
        });
	}
}
