package uk.co.braratra.android.library.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.NetworkImagePackage;

import nz.co.jsalibrary.android.util.JSABitmapUtil;
import nz.co.jsalibrary.android.util.JSAThreadUtil;

/**
 * Image package that only hands out copies of the loaded bitmap.
 * A copy that gets replaced is recycled 1000 ms later.
 */
class ClonedNetworkImagePackage extends NetworkImagePackage
{

	private Bitmap lastSource;
	private Bitmap copy;

	public ClonedNetworkImagePackage(Context context)
	{
		super(context);
	}

	@Override
	public Bitmap c()
	{
		// Blocked so that callers go through getClonedBitmap and never hold the source.
		throw new IllegalStateException("cannot get bitmap directly, use cloned bitmap");
	}

	/**
	 * @return a copy of the loaded bitmap, or null; it is recycled 1000 ms after it has been replaced
	 */
	public Bitmap getClonedBitmap()
	{
		Bitmap source = super.c();

		if (source == null)
		{
			this.lastSource = source;
			this.copy = null;

			return null;
		}

		// The source is compared by identity, not by content. A recycled copy is replaced even if
		// the source is the same.
		if ((source != this.lastSource) || this.copy.isRecycled())
		{
			// source changed or copy was recycled, so make a new copy
			this.lastSource = source;
			if (this.copy != null && !this.copy.isRecycled())
			{
				// recycle the old copy later
				JSAThreadUtil.postDelayed(new RecycleBitmapRunnable(this.copy), 1000);
			}

			this.copy = JSABitmapUtil.copyBitmap(this.lastSource);
		}

		return this.copy;
	}
}
