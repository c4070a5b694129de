/*
 * Shows a grid of photo thumbnails loaded from app assets and turns taps and long presses into
 * actions. A tap passes the cell position to openPhoto, which starts a detail activity. A long
 * press builds a context menu whose item id is the position and whose group id is the action, and
 * onContextItemSelected decodes both. Sharing sends a content URI under the app's asset provider
 * authority. Setting a wallpaper may first wait for the storage permission, keeping the position
 * in pendingPosition; it then writes the asset to WallpaperManager, or copies it to public
 * Pictures, registers it with MediaStore and offers it to a Set-as chooser. wallpaperPending
 * connects those writes to the WALLPAPER_CHANGED receiver that shows the success toast.
 */
package tzr.militaryarmy.wallpapers.gookilers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery198542 extends AndromoActivity implements PhotoClickListener
{
	/**
	 * Binds one grid cell per entry of the index file array, builds each thumbnail path from the
	 * fixed gallery_0 asset folder plus the entry name, and loads it through the shared
	 * ImageCache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		/**
		 * One square thumbnail cell; taps and long-press menus use the holder's position at the
		 * time of the event, not at bind time, so they stay correct after recycling.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener,
				View.OnClickListener
		{
			private PhotoClickListener listener;
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener)
			{
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The menu listener is attached only when at least one entry would be added; with
				// both flags off, a long press shows no menu.
				if (Gallery198542.wallpaperAllowed || Gallery198542.shareAllowed)
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Each cell becomes a thumbnailSize by thumbnailSize square, using the column
					// width computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				if (listener != null)
				{
					int position = getAdapterPosition();
					listener.openPhoto(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery198542.wallpaperAllowed)
				{
					// Group Menu.FIRST means wallpaper and Menu.FIRST + 2 means share; the item id
					// carries the photo position to onContextItemSelected.
					menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (Gallery198542.shareAllowed)
				{
					menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		private int thumbnailSize;
		private PhotoClickListener clickListener;
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		/**
		 * Entry names from R.array.Gallery198542_photo_index_files, one per cell; getItemCount
		 * returns their count.
		 */
		String[] photoFiles;
		int photoFilesArrayId = R.array.Gallery198542_photo_index_files;
		Resources resources;

		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener)
		{
			inflater = LayoutInflater.from(context);

			imageCache = ImageCache.getInstance(context);

			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbnailSize = thumbnailSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder h = (ThumbnailHolder) holder;

			// Cells whose layout has no thumbnail view are left unbound.
			if (h == null)
			{
				return;
			}
			if (h.thumbnail == null)
			{
				return;
			}

			String photoFile = "Gallery198542/gallery_0/";
			photoFile += photoFiles[position];

			ImageCallback imageCallback = new ImageCallback(h.thumbnail, photoFile);
			// The tag is set before load so it is already in place if the callback runs.
			h.thumbnail.setTag(photoFile);
			BitmapDrawable resultBitmap = imageCache.load(photoFile, imageCallback);

			// A cached image is shown at once; otherwise the callback sets it later.
			if (resultBitmap != null)
			{
				h.thumbnail.setImageDrawable(resultBitmap);
				// After an immediate cache hit, clearing the tag leaves no pending path on the
				// view.
				h.thumbnail.setTag(null);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			// attachToRoot is false because RecyclerView attaches the item view itself.
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}
	}

	/**
	 * Shows the success toast only while wallpaperPending is set, then clears the flag so later
	 * wallpaper changes from elsewhere stay silent.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (Gallery198542.this.wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery198542.this.wallpaperPending = false;
			}
		}
	}

	/**
	 * Set just before WallpaperManager.setStream and cleared on IOException or by the receiver; it
	 * is not set when the picture is handed to another app through the Set-as chooser.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	/**
	 * Static flags read by every thumbnail holder and menu handler; wallpaper actions exist only
	 * while FeatureFlags reports no restriction.
	 */
	private static boolean wallpaperAllowed = !FeatureFlags.isRestricted();

	private static boolean shareAllowed = true;

	private static AndromoActivity.ModuleHelper moduleHelper = new AndromoActivity.ModuleHelper();
	/**
	 * The wallpaper action sets this to 2, and onRequestPermissionsResult matches that value.
	 */
	int permissionRequestCode;
	/**
	 * Photo position kept across the asynchronous permission request.
	 */
	private int pendingPosition;

	/**
	 * -1 means not resolved yet; onCreate fills it from ThemeResolver.
	 */
	int themeIndex = -1;

	private int lastIndex = -1;

	/**
	 * The RecyclerView adapter.
	 */
	PhotoAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	private int columnWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing; 0 and any other value select a single-column list.
	 */
	private int layoutType = 1;

	@Override
	protected final boolean isBannerEnabled()
	{
		return moduleHelper.isModuleEnabled(this, "none");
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
		return false;
	}

	@Override
	protected final String getAnalyticsName()
	{
		return "Photo Index";
	}

	@Override
	protected final void setupLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		if (this.themeIndex == -1)
		{
			this.themeIndex = ThemeResolver.getThemeIndex(this);
		}
		this.setupActivity();

		this.recyclerView = findViewById(R.id.recycler);
		if (this.recyclerView != null)
		{
			// Fit at least three square thumbnails across the shorter screen side.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example: 1080x1920 gives min(360, 640) = 360, so spanCount 3 and columnWidth 360.
			// For 1000x1600, min(333, 533) = 333 and 1000 / 333 = 3; because 3 < 3.003 the span
			// becomes 4, and columnWidth = 1000 / 4 = 250.
			this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			this.spanCount = (display.getWidth() / this.columnWidth);
			// Rounds the column count up when the width is not an exact multiple; columnWidth is
			// then recomputed so the columns span the width, give or take integer-division pixels.
			if (this.spanCount < ((double) display.getWidth() / this.columnWidth))
			{
				this.spanCount += 1;
			}

			this.columnWidth = (display.getWidth() / this.spanCount);

			// Item changes never change the RecyclerView's own size, so it can skip re-measuring
			// itself.
			this.recyclerView.setHasFixedSize(true);

			switch (this.layoutType)
			{
				case 0:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					this.layoutManager = new GridLayoutManager(this, this.spanCount);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
			}

			this.recyclerView.setLayoutManager(this.layoutManager);
			this.adapter = new PhotoAdapter(this, this.columnWidth, this);
			if (this.layoutType == 1)
			{
				this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}
			this.recyclerView.setAdapter(this.adapter);
		}

		// refreshAds repeats this call into the same container.
		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public final void refreshAds()
	{
		super.refreshAds();

		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id is the position set in onCreateContextMenu; an id of -1 is not a position,
		// so such items get default handling.
		int position = item.getItemId();
		if (position == -1)
		{
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId())
		{
			case Menu.FIRST:
			{
				if (!wallpaperAllowed)
				{
					break;
				}

				// Code and position are stored before any prompt because the permission result
				// arrives later, in onRequestPermissionsResult.
				this.permissionRequestCode = 2;
				this.pendingPosition = position;

				final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED)
				{
					applyWallpaper(pendingPosition);
					break;
				}

				// If the user already declined once, an explanation dialog comes first and the
				// request is made only on OK; Cancel leaves the action undone.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					String message = this.getString(R.string.file_save_permission_request);

					DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (which == DialogInterface.BUTTON_POSITIVE)
							{
								ActivityCompat.requestPermissions(Gallery198542.this, new String[]
								{
									Manifest.permission.WRITE_EXTERNAL_STORAGE
								}, permissionRequestCode);
							}
						}
					};

					new AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, clickListener)
							.setNegativeButton(android.R.string.cancel, clickListener).create().show();

					break;
				}

				ActivityCompat.requestPermissions(this, new String[]
				{
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, permissionRequestCode);
				break;
			}

			// onCreateContextMenu never adds this group; it is consumed and reported as handled.
			case Menu.FIRST + 1:
				break;

			case Menu.FIRST + 2:
				if (shareAllowed)
				{
					Intent shareIntent = null;
					if (shareAllowed)
					{
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String assetPath = this.getAssetPath(position);
						// An empty asset path leaves shareIntent null, so nothing is started.
						if (assetPath != "")
						{
							// The path after the authority is the asset path; the provider's query
							// and openAssetFile drop its leading slash and open that asset.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://tzr.militaryarmy.wallpapers.gookilers.provider.FileAssetProvider/" + assetPath));
							shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
						}
						else
						{
							shareIntent = null;
						}
					}

					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				// An empty grantResults means the request was interrupted; the wallpaper is
				// applied only on an explicit grant.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					this.applyWallpaper(this.pendingPosition);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * For example, entry a.jpg gives Gallery198542/gallery_0/a.jpg. An empty entry gives an empty
	 * string, which callers check; a position outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int position)
	{
		String assetPath = "Gallery198542/gallery_0/";
		// This reads R.array.Gallery198542_photo_files, while the grid reads
		// R.array.Gallery198542_photo_index_files, by the same position.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery198542_photo_files);
		if (photoFiles[position] == "")
		{
			return "";
		}

		assetPath += photoFiles[position];

		return assetPath;
	}

	private void applyWallpaper(int position)
	{
		if (!wallpaperAllowed)
		{
			return;
		}

		// The wallpaper is set in-process only before Gingerbread and only when WallpaperSupport
		// is unavailable; every other case goes through setPictureAs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isAvailable())
		{
			String assetPath = this.getAssetPath(position);
			if (assetPath != "")
			{
				InputStream imageStream = null;
				try
				{
					// Raised before setStream so the WALLPAPER_CHANGED broadcast that may follow
					// finds it set; the catch lowers it again.
					wallpaperPending = true;
					imageStream = getResources().getAssets().open(assetPath);
					WallpaperManager.getInstance(this).setStream(imageStream);
					Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
				finally
				{
					// closeStream skips a null stream, which is what remains when open itself
					// failed.
					closeStream(imageStream);
				}
			}

		}
		else
		{
			setPictureAs(position);
		}
	}

	/**
	 * Copies the asset to public Pictures, gets a MediaStore URI for the copy and offers it to
	 * apps handling ACTION_ATTACH_DATA. If no app matches, WallpaperSupport's fallback is shown if
	 * there is one; otherwise the asset is set as wallpaper directly.
	 */
	private void setPictureAs(int position)
	{
		if (!wallpaperAllowed)
		{
			return;
		}

		String assetPath = getAssetPath(position);
		if (assetPath != "")
		{
			// asWallpaper is true here, because the method already returned if wallpapers are not
			// allowed, so the copy is named wallpaper, wallpaper1 and so on.
			Uri uri = copyPhotoToPictures(position, wallpaperAllowed);
			Uri mediaUri = findMediaUri(this, new File(uri.getPath()));
			if (mediaUri != null)
			{
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(mediaUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// Read and write grants let the chosen app open the MediaStore item.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Analytics.logEvent("Photo", "Set picture as", assetPath);

				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					if (WallpaperSupport.hasFallback())
					{
						WallpaperSupport.showFallback(this);
						return;
					}

					// No activity can take the picture, so set it as wallpaper directly.
					try
					{
						// Repeats applyWallpaper's direct path with the same flag, toast and
						// stream handling.
						if (assetPath != "")
						{
							InputStream imageStream = null;
							try
							{
								wallpaperPending = true;
								imageStream = getResources().getAssets().open(assetPath);
								WallpaperManager.getInstance(this).setStream(imageStream);
								Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
							}
							catch (IOException e2)
							{
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
							finally
							{
								closeStream(imageStream);
							}
						}
					}
					catch (NullPointerException e1)
					{
						;
					}
				}
			}
		}
	}

	/**
	 * Finds the image row whose DATA equals the file's absolute path and returns
	 * EXTERNAL_CONTENT_URI with that id appended; for example, id 42 ends the URI in /42. With no
	 * row, an existing file is inserted with only DATA set and the new row's URI is returned; a
	 * missing file gives null.
	 */
	private static Uri findMediaUri(Context context, File file)
	{
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]
				{
					MediaStore.Images.ImageColumns._ID
				}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]
				{
					filePath
				}, null);
		if (cursor != null && cursor.moveToFirst())
		{
			// MediaColumns._ID and ImageColumns._ID both name the _id column, so this matches the
			// projection.
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			// The cursor is closed on every branch before returning.
			cursor.close();
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return Uri.withAppendedPath(baseUri, String.valueOf(id));
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (file.exists())
			{
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else
			{
				return null;
			}
		}
	}

	private Uri copyPhotoToPictures(int position, boolean asWallpaper)
	{
		Uri result = null;
		String assetPath = this.getAssetPath(position);
		File targetDirectory = null;
		File targetFile = null;
		if (assetPath != "")
		{
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null)
			{
				String originalName = assetUri.getLastPathSegment();
				// The name must contain a dot: otherwise lastIndexOf returns -1 and substring(-1)
				// throws StringIndexOutOfBoundsException. The extension keeps the dot, so
				// photo.png gives .png.
				String extension = originalName.substring(originalName.lastIndexOf("."));
				String name = originalName;
				if (asWallpaper)
				{
					name = "wallpaper";
					if (originalName != null && !"".equals(originalName))
					{
						extension = originalName.substring(originalName.lastIndexOf("."));
					}
					else
					{
						extension = ".jpg";
					}
				}
				else
				{
					if (originalName == null || "".equals(originalName))
					{
						name = "image";
						extension = ".jpg";
					}
				}

				// getExternalStoragePublicDirectory appeared in Froyo; older releases build the
				// Pictures path by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
							+ "Military Woman Wallpaper [HD]");
				}
				else
				{
					targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
							+ "Military Woman Wallpaper [HD]");
				}

				if (!targetDirectory.exists())
				{
					// mkdirs also creates any missing parent folders.
					targetDirectory.mkdirs();
				}

				String fileUri = targetDirectory.getAbsolutePath();
				if (fileUri != null)
				{
					fileUri = uniqueFileName(fileUri, name, extension);
				}

				if (fileUri != null)
				{
					result = Uri.parse(fileUri);
					if (result != null)
					{
						targetFile = new File(result.getPath());
					}
				}
				if (targetFile != null)
				{
					try
					{
						final AssetManager assetManager = getResources().getAssets();
						// openFd works only for assets stored uncompressed in the APK; otherwise
						// it throws an IOException, handled below.
						copyAssetToFile(assetManager.openFd(assetPath), targetFile);
						// The media scanner runs asynchronously, so findMediaUri, called right
						// after, may find no row yet and insert one itself.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						sendBroadcast(scanIntent);
					}
					catch (IOException e)
					{
						// The partial file is removed so that it is not indexed, and the failure
						// is shown.
						e.printStackTrace();
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return result;
	}

	private static String uniqueFileName(String targetFolder, String baseName, String extension)
	{
		String fileName = baseName + extension;
		File file = new File(targetFolder, fileName);
		int i = 0;
		while (file.exists())
		{
			++i;
			fileName = baseName + i + extension;
			file = new File(targetFolder, fileName);
		}
		return "file://" + targetFolder + File.separator + fileName;
	}

	private static void closeStream(InputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies through an 8 KB buffer; read returns the number of bytes read and -1 at the end of
	 * the asset. Errors from copying or closing are rethrown so copyPhotoToPictures can delete the
	 * partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		int BUFFER_SIZE = 1024 * 8;
		try
		{
			final byte[] buffer = new byte[BUFFER_SIZE];
			inputStream = new BufferedInputStream(assetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			int n = 0;
			while ((n = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, n);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}

	}

	@Override
	public final void openPhoto(int position)
	{
		try
		{
			// The detail activity is looked up by name at runtime; if that class is absent, the
			// tap does nothing.
			Class<?> photoContentClass = Class.forName("tzr.militaryarmy.wallpapers.gookilers.Gallery198542_Content");
			Intent intent = new Intent(this, photoContentClass);
			// CLEAR_TOP reuses an instance already in the task and finishes the activities above
			// it; index_position carries the tapped cell.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			IntentLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException ignore)
		{
			;
		}
	}
}
