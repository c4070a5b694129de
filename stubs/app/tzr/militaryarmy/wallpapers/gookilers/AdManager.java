package tzr.militaryarmy.wallpapers.gookilers;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it loads no ad. It only shows the
 * banner area while the screen has banners enabled, and hides it otherwise.
 */
public final class AdManager
{
	public static void loadBanner(AndromoActivity activity, LinearLayout adLayout)
	{
		adLayout.setVisibility(activity.isBannerEnabled() ? View.VISIBLE : View.GONE);
	}
}
