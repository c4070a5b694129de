/*
 * onCreate applies the shared screen setup, then maps the intent's position to an asset and loads
 * it into the photo view through ImageCache and ImageCallback.
 */
package tzr.militaryarmy.wallpapers.gookilers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo, Gallery198542_photo_files[index_position], across the screen's width.
 */
public class Gallery198542_Content extends AndromoActivity
{
	@Override
	protected final boolean isBannerEnabled()
	{
		return false;
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery198542_activity_title);
	}

	@Override
	protected final boolean isHomeEnabled()
	{
		return true;
	}

	@Override
	protected final String getAnalyticsName()
	{
		return "Photo";
	}

	@Override
	protected final void setupLayout()
	{
		setContentView(R.layout.photo_content_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before findViewById: setupLayout inside it sets the content view, so the photo
		// view does not exist until then.
		this.setupActivity();

		int position = getIntent().getIntExtra("index_position", -1);
		String[] photoFiles = getResources().getStringArray(R.array.Gallery198542_photo_files);
		// A position outside the array (such as -1, no adapter position) shows no photo.
		if (position < 0 || position >= photoFiles.length)
		{
			return;
		}

		String photoFile = "Gallery198542/gallery_0/" + photoFiles[position];
		ImageView photo = findViewById(R.id.photo);
		// The tag is what ImageCallback checks before it sets the image.
		photo.setTag(photoFile);
		ImageCallback imageCallback = new ImageCallback(photo, photoFile);
		BitmapDrawable image = ImageCache.getInstance(this).load(photoFile, imageCallback);
		// A cached image comes back at once with no callback, so it is applied here; on a miss
		// load returns null and the callback runs later on the main thread.
		if (image != null)
		{
			imageCallback.imageLoaded(image);
		}
	}
}
