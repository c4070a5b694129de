package tzr.militaryarmy.wallpapers.gookilers;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. A screen names its layout, title, home button and banner; the
 * subclass calls setupActivity() from onCreate to apply them.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	/**
	 * Tells which optional modules (such as an ad network) this build includes. "none" stands
	 * for no module at all, so it is never enabled.
	 */
	public static class ModuleHelper
	{
		public boolean isModuleEnabled(Context context, String moduleName)
		{
			return moduleName != null && !"none".equals(moduleName);
		}
	}

	protected abstract boolean isBannerEnabled();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract boolean isHomeEnabled();

	protected abstract String getAnalyticsName();

	protected abstract void setupLayout();

	protected void setupActivity()
	{
		setupLayout();
		setTitle(getActivityTitle());

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
		}
	}

	/**
	 * Subclasses reload their banner after calling this.
	 */
	public void refreshAds()
	{
	}
}
