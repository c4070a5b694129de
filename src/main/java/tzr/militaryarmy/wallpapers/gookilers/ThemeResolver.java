package tzr.militaryarmy.wallpapers.gookilers;

import android.content.Context;

/**
 * The app ships one theme; its index is the integer resource theme_index.
 */
public final class ThemeResolver
{
	public static int getThemeIndex(Context context)
	{
		return context.getResources().getInteger(R.integer.theme_index);
	}
}
