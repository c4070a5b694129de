package tzr.militaryarmy.wallpapers.gookilers;

import android.app.WallpaperManager;
import android.os.Build;

public final class FeatureFlags
{
	/**
	 * True when this user may not set the wallpaper. Before API 24 the system cannot tell, so
	 * setting it is taken as allowed.
	 */
	public static boolean isRestricted()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			return false;
		}
		return !WallpaperManager.getInstance(AndromoApplication.getInstance()).isSetWallpaperAllowed();
	}
}
