package tzr.militaryarmy.wallpapers.gookilers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the assets on a background thread and keeps them, up to an eighth of the
 * heap. The callback runs on the main thread.
 */
public class ImageCache
{
	private static ImageCache instance;

	private final Context context;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(String key, BitmapDrawable value)
		{
			return value.getBitmap().getByteCount();
		}
	};

	private ImageCache(Context context)
	{
		this.context = context;
	}

	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached image of the asset at once, or null after starting to load it.
	 */
	public BitmapDrawable load(final String assetPath, final ImageCallback callback)
	{
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null)
		{
			return cached;
		}

		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try (InputStream in = context.getAssets().open(assetPath))
				{
					final BitmapDrawable image = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							cache.put(assetPath, image);
							callback.imageLoaded(image);
						}
					});
				}
				catch (IOException e)
				{
					Log.w("ImageCache", "Unable to load " + assetPath, e);
				}
			}
		});
		return null;
	}
}
