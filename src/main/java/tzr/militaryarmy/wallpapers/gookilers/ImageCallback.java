package tzr.militaryarmy.wallpapers.gookilers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, but only while the view's tag still names that file: a
 * recycled view has moved on to another file and keeps it.
 */
public class ImageCallback
{
	private final ImageView imageView;
	private final String file;

	public ImageCallback(ImageView imageView, String file)
	{
		this.imageView = imageView;
		this.file = file;
	}

	public void imageLoaded(BitmapDrawable image)
	{
		if (file.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(image);
			imageView.setTag(null);
		}
	}
}
