package tzr.militaryarmy.wallpapers.gookilers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: launches, under Robolectric, the activity that the manifest names
 * as launcher and prints what its screen shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Gallery198542 gallery = (Gallery198542) GalleryTest.launch();
		RecyclerView recycler = gallery.recyclerView;
		GalleryTest.waitFor(() -> ((ImageView) recycler.getChildAt(recycler.getChildCount() - 1).findViewById(R.id.thumbnail)).getDrawable() != null);

		System.out.println("Screen: " + gallery.getTitle());
		for (int i = 0; i < recycler.getChildCount(); i++)
		{
			View entry = recycler.getChildAt(i);
			ImageView thumbnail = entry.findViewById(R.id.thumbnail);
			System.out.println("  " + gallery.adapter.photoFiles[recycler.getChildAdapterPosition(entry)] + ": " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
					+ " thumbnail at " + entry.getLeft() + "," + entry.getTop() + (thumbnail.getDrawable() != null ? ", image loaded" : ", no image"));
		}
		System.out.println("Banner area: " + (gallery.findViewById(R.id.contentAdLayout).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
	}
}
