package uk.co.braratra.android.library.service;

import android.graphics.Bitmap;

final class RecycleBitmapRunnable implements Runnable
{

	private final Bitmap bitmap;

	RecycleBitmapRunnable(Bitmap bitmap)
	{
		// Rejects null when built, so run() always has a bitmap to recycle.
		if (bitmap == null)
		{
			throw new IllegalArgumentException();
		}

		this.bitmap = bitmap;
	}

	@Override
	public void run()
	{
		this.bitmap.recycle();
	}
}
