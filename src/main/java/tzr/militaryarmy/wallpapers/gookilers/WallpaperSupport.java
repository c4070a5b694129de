package tzr.militaryarmy.wallpapers.gookilers;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the system which apps can take a picture: "Set as" (ATTACH_DATA) or the system's
 * wallpaper picker (SET_WALLPAPER).
 */
public final class WallpaperSupport
{
	public static boolean isAvailable()
	{
		return answers(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	public static boolean hasFallback()
	{
		return answers(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void showFallback(Activity activity)
	{
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.photo_context_menu_wallpaper)));
	}

	private static boolean answers(Intent intent)
	{
		return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
