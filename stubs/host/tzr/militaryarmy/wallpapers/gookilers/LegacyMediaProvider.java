package tzr.militaryarmy.wallpapers.gookilers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's MediaStore as an app with legacy storage (targetSdk 28) sees it: an
 * image row is keyed by its file path (DATA). The host's own media provider models scoped
 * storage, which refuses DATA. Tests only; it answers the query by DATA = ? alone.
 */
public class LegacyMediaProvider extends ContentProvider
{
	private final List<String> paths = new ArrayList<>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
		int index = paths.indexOf(selectionArgs[0]);
		if (index >= 0)
		{
			cursor.addRow(new Object[] {index + 1});
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
