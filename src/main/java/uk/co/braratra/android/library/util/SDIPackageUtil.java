package uk.co.braratra.android.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The application package's version.
 */
public class SDIPackageUtil
{
	/**
	 * @return the installed package's version name, e.g. "5.2.1", or null when it has none
	 */
	@Nullable
	public static String getVersionName(@NonNull final Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(final PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Compares dotted versions part by part as numbers, so "5.10" is newer than "5.9" and "5.2.1"
	 * newer than "5.2". A part that is not a number counts as 0.
	 *
	 * @param currentVersion   the installed version; null counts as no version
	 * @param availableVersion the offered version
	 * @return whether the offered version is newer than the installed one
	 */
	public static boolean isNewerVersion(@Nullable final String currentVersion, @NonNull final String availableVersion)
	{
		final String[] current = currentVersion != null ? currentVersion.trim().split("\\.") : new String[0];
		final String[] available = availableVersion.trim().split("\\.");
		for(int i = 0; i < Math.max(current.length, available.length); i++)
		{
			final int currentPart = i < current.length ? parsePart(current[i]) : 0;
			final int availablePart = i < available.length ? parsePart(available[i]) : 0;
			if(availablePart != currentPart)
			{
				return availablePart > currentPart;
			}
		}
		return false;
	}

	private static int parsePart(final String part)
	{
		try
		{
			return Integer.parseInt(part.trim());
		}
		catch(final NumberFormatException e)
		{
			return 0;
		}
	}
}
