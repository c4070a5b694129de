package tzr.militaryarmy.wallpapers.gookilers;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: events go to the log.
 */
public final class Analytics
{
	public static void logEvent(String category, String action, String label)
	{
		Log.i("Analytics", category + ": " + action + ": " + label);
	}
}
