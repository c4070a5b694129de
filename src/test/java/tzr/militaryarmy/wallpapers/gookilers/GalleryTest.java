/*
 * Tests the app under Robolectric the way a user drives it: launch() starts the manifest's
 * launcher activity, waitFor() pumps the main looper until ImageCache's background loads land, and
 * contextMenu() builds a thumbnail's long-press menu through its own view. Covered are thumbnails,
 * opening a photo, the menu, wallpaper copies in Pictures with their MediaStore rows, the
 * permission flow, the fallback path and its toast, and both content providers.
 */
package tzr.militaryarmy.wallpapers.gookilers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	/**
	 * Asset folder of the photos, the prefix Gallery198542_Content also builds on, so asset(PHOTOS
	 * + name) gives the bytes the app copies and shares.
	 */
	static final String PHOTOS = "Gallery198542/gallery_0/";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// Runs fresh for each test, so the app's MediaStore inserts and path queries reach a new
		// LegacyMediaProvider whose ids start at 1 for the first path.
		Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
	}

	/** Starts the activity that the manifest names as launcher, as the system would. */
	static Activity launch() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent gives the launcher only as a class name, so the class is loaded by
		// name; setup() then takes it through create, start and resume.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Runs work the activity has already posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs the main looper while the background loads finish, until done or about two seconds pass. */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Forty rounds of 50 ms make the two seconds; ImageCache posts each result to the main
		// looper, so each round must idle it, and a timeout simply returns for the caller's
		// assertions to fail.
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static int loadedWidth(ImageView view)
	{
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	private byte[] asset(String path) throws Exception
	{
		// Raw bytes of an asset, the reference for copied and shared files.
		try (InputStream in = app.getAssets().open(path))
		{
			return in.readAllBytes();
		}
	}

	/** The long-press menu of the thumbnail at the position, built through its holder. */
	private static ContextMenuBuilder contextMenu(Gallery198542 gallery, int position)
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// getChildAt takes a child index, equal to the adapter position here only because all four
		// items are laid out; createContextMenu runs the holder's listener, which fills in the
		// header and items.
		gallery.recyclerView.getChildAt(position).createContextMenu(menu);
		return menu;
	}

	private static Gallery198542 pickWallpaper(int position) throws Exception
	{
		Gallery198542 gallery = (Gallery198542) launch();
		// Item 0 is the wallpaper entry, so this starts that photo's wallpaper flow.
		gallery.onContextItemSelected(contextMenu(gallery, position).getItem(0));
		return gallery;
	}

	private File picture(String name)
	{
		// The folder under public Pictures where the assertions find the app's wallpaper copies.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Military Woman Wallpaper [HD]/" + name);
	}

	/** Returns the MediaStore Uri that the started "Set as" chooser hands on. */
	private Uri assertSetAsChooser(Intent started)
	{
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		// The chooser wraps the ATTACH_DATA request in EXTRA_INTENT; its data is the copied file's
		// MediaStore Uri.
		Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
		return target.getData();
	}

	@Test
	public void launcherShowsTitleAndOneSquareThumbnailPerPhoto() throws Exception
	{
		Gallery198542 gallery = (Gallery198542) launch();
		RecyclerView recycler = gallery.recyclerView;
		// Waits on the fourth thumbnail; the loop below asserts all four, so one still missing
		// fails there.
		waitFor(() -> ((ImageView) recycler.getChildAt(3).findViewById(R.id.thumbnail)).getDrawable() != null);

		assertEquals(app.getString(R.string.Gallery198542_activity_title), gallery.getTitle().toString());
		assertEquals(4, recycler.getChildCount());
		for (int i = 0; i < 4; i++)
		{
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
			// The placeholder photos are 120, 128, 136 and 144 pixels wide.
			assertEquals(120 + 8 * i, loadedWidth(thumbnail));
		}
		assertEquals(1, recycler.getItemDecorationCount());
		// isBannerEnabled() is false ("none"), so the banner area is hidden.
		assertEquals(android.view.View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void imageMeantForAnotherFileIsNotSet() throws Exception
	{
		ImageView view = new ImageView(app);
		// A drawable with no bitmap is enough, since ImageCallback compares only the view's tag
		// with its file.
		BitmapDrawable image = new BitmapDrawable(app.getResources(), (android.graphics.Bitmap) null);
		view.setTag(PHOTOS + "photo_2.jpg");
		// The tag names photo_2, so a callback for photo_1 leaves the view empty.
		new ImageCallback(view, PHOTOS + "photo_1.jpg").imageLoaded(image);
		assertNull(view.getDrawable());

		new ImageCallback(view, PHOTOS + "photo_2.jpg").imageLoaded(image);
		assertEquals(image, view.getDrawable());
	}

	@Test
	public void tapOpensThatPhoto() throws Exception
	{
		Gallery198542 gallery = (Gallery198542) launch();
		// The intent the tap starts is recorded, not run, so the test reads it and builds the
		// content screen itself.
		gallery.recyclerView.getChildAt(1).performClick();

		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery198542_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));
		Activity content = Robolectric.buildActivity(Gallery198542_Content.class, started).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		waitFor(() -> photo.getDrawable() != null);
		// 128 = 120 + 8 × 1, the second placeholder photo's width.
		assertEquals(128, loadedWidth(photo));

		// -1 fails the bounds check, so onCreate returns before any load and the photo is empty
		// without waiting.
		Intent noPosition = new Intent(app, Gallery198542_Content.class).putExtra("index_position", -1);
		content = Robolectric.buildActivity(Gallery198542_Content.class, noPosition).setup().get();
		assertNull(((ImageView) content.findViewById(R.id.photo)).getDrawable());
	}

	@Test
	public void longPressOffersWallpaperAndShare() throws Exception
	{
		ContextMenuBuilder menu = contextMenu((Gallery198542) launch(), 2);
		assertEquals(app.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
		// Two items in fixed order, wallpaper then share; the other tests pick them by that index.
		assertEquals(2, menu.size());
		assertEquals(app.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
		assertEquals(app.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
		assertEquals(2, menu.getItem(1).getItemId());

		// A user who may not set the wallpaper is restricted, which leaves the item out.
		shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
		// From API 24 isRestricted asks WallpaperManager, so the shadow's flag makes it true.
		assertTrue(FeatureFlags.isRestricted());
	}

	@Test
	public void grantedCopiesPhotoUnderFreeNameAndStartsSetAsChooser() throws Exception
	{
		// With the permission already granted, the wallpaper item copies the photo and starts the
		// chooser without asking.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery198542 gallery = pickWallpaper(0);
		Uri first = assertSetAsChooser(shadowOf(gallery).getNextStartedActivity());
		assertArrayEquals(asset(PHOTOS + "photo_1.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));

		gallery.onContextItemSelected(contextMenu(gallery, 1).getItem(0));
		// wallpaper.jpg is taken, so photo_2.jpg goes to wallpaper1.jpg, a new path with its own
		// MediaStore row: id 2, not 1.
		assertNotEquals(first, assertSetAsChooser(shadowOf(gallery).getNextStartedActivity()));
		assertArrayEquals(asset(PHOTOS + "photo_2.jpg"), Files.readAllBytes(picture("wallpaper1.jpg").toPath()));

		// The same path again finds its MediaStore row instead of adding one.
		picture("wallpaper.jpg").delete();
		gallery.onContextItemSelected(contextMenu(gallery, 0).getItem(0));
		// With wallpaper.jpg deleted that name is free again; the path is already at index 0 in
		// the provider's list, so the query gives id 1 and the Uri equals first.
		assertEquals(first, assertSetAsChooser(shadowOf(gallery).getNextStartedActivity()));
	}

	@Test
	public void noAppForChooserSetsWallpaperAndToastsOnItsBroadcast() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With activity checks on, an intent that no activity answers cannot be started, which
		// sends the app down the path that sets the wallpaper itself.
		shadowOf(app).checkActivities(true);
		Gallery198542 gallery = pickWallpaper(3);

		// 144 pixels is the fourth placeholder photo, picked at position 3.
		assertEquals(144, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		// No toast yet: it waits for the WALLPAPER_CHANGED broadcast, which idling the looper
		// delivers below.
		assertNull(ShadowToast.getTextOfLatestToast());
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperChangedElsewhereShowsNothing() throws Exception
	{
		Gallery198542 gallery = (Gallery198542) launch();
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// The app set no wallpaper here, so the broadcast alone shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deniedRequestsPermissionThenGrantAppliesWallpaper() throws Exception
	{
		Gallery198542 gallery = pickWallpaper(0);
		// Without a rationale no dialog appears and the permission is requested at once, with code
		// 2.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// Drops earlier starts so the checks below see only what the permission result starts.
		shadowOf(gallery).clearNextStartedActivities();

		// A denied result starts nothing.
		gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(gallery).getNextStartedActivity());
		// The grant is recorded on the app before the granted result arrives.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertSetAsChooser(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void rationaleDialogOkRequestsAndCancelDoesNothing() throws Exception
	{
		// Wanting a rationale makes the wallpaper item show a dialog instead of requesting.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Gallery198542 gallery = pickWallpaper(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		// Cancel requests nothing; idling runs any work the click posted.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		// A new long-press brings the dialog back, and OK requests the permission with code 2.
		gallery.onContextItemSelected(contextMenu(gallery, 0).getItem(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void shareStreamsThePhotoThroughFileAssetProvider() throws Exception
	{
		Gallery198542 gallery = (Gallery198542) launch();
		MenuItem share = contextMenu(gallery, 1).getItem(1);
		gallery.onContextItemSelected(share);

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream Uri is the asset provider's authority plus the asset path.
		assertEquals("content://tzr.militaryarmy.wallpapers.gookilers.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg", stream.toString());
		try (InputStream in = app.getContentResolver().openInputStream(stream))
		{
			assertArrayEquals(asset(PHOTOS + "photo_2.jpg"), in.readAllBytes());
		}
		try (Cursor row = app.getContentResolver().query(stream, null, null, null, null))
		{
			// The row gives the file name as DISPLAY_NAME and the asset's byte count as SIZE.
			assertTrue(row.moveToFirst());
			assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(asset(PHOTOS + "photo_2.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
		}
		assertEquals("image/jpeg", app.getContentResolver().getType(stream));
	}

	@Test
	public void missingAssetHasNoSizeAndCannotBeOpened() throws Exception
	{
		Uri missing = Uri.parse("content://tzr.militaryarmy.wallpapers.gookilers.provider.FileAssetProvider/" + PHOTOS + "none.jpg");
		try (Cursor row = app.getContentResolver().query(missing, null, null, null, null))
		{
			// For a missing asset the cursor has no SIZE column, so getColumnIndex gives -1.
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
		}
		try
		{
			app.getContentResolver().openInputStream(missing);
			throw new AssertionError("opened a missing asset");
		}
		catch (FileNotFoundException e)
		{
			// The message is unable_to_open_file formatted with the Uri.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}

	@Test
	public void fileProviderWrapperServesPicturesFolder() throws Exception
	{
		// On a device Pictures lies in external storage; Robolectric roots the two apart.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		File file = picture("shared.jpg");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), asset(PHOTOS + "photo_3.jpg"));
		// getUriForFile accepts only files under a root the provider serves, which is why external
		// storage was rooted above Pictures first.
		Uri uri = FileProvider.getUriForFile(app, "tzr.militaryarmy.wallpapers.gookilers.provider.FileProviderWrapper", file);
		try (InputStream in = app.getContentResolver().openInputStream(uri))
		{
			assertArrayEquals(asset(PHOTOS + "photo_3.jpg"), in.readAllBytes());
		}
	}
}
