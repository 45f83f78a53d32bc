package uk.co.braratra.android.library.service.auto;

import android.content.Context;
import android.os.Process;
import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import nz.co.jsalibrary.android.util.JSALogUtil;

/**
 * Decides which apps may browse the music: this app, the system, and the car and watch companions
 * that show media.
 */
public class SDIPackageValidator
{
	private static final Set<String> ALLOWED_PACKAGES = new HashSet<String>(Arrays.asList(
			"com.google.android.projection.gearhead",
			"com.google.android.autosimulator",
			"com.google.android.wearable.app",
			"com.google.android.googlequicksearchbox"
	));

	private final String mPackageName;

	public SDIPackageValidator(@NonNull final Context context)
	{
		mPackageName = context.getPackageName();
	}

	public boolean isCallerAllowed(@NonNull final Context context, final String callingPackage, final int callingUid)
	{
		// this app and the system may always browse
		if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID || mPackageName.equals(callingPackage))
		{
			return true;
		}

		if (callingPackage != null && ALLOWED_PACKAGES.contains(callingPackage))
		{
			// the package must really belong to the caller's uid
			final String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
			if (packages != null && Arrays.asList(packages).contains(callingPackage))
			{
				return true;
			}
		}

		JSALogUtil.logWarning("caller not allowed to browse: " + callingPackage + " (" + callingUid + ")");
		return false;
	}
}
