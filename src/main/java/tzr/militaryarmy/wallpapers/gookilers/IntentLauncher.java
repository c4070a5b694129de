/*
 * Starts the given intent from the given activity, adding nothing.
 */
package tzr.militaryarmy.wallpapers.gookilers;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher
{
	public static void launch(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
