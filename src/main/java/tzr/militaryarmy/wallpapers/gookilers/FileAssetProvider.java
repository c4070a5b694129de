package tzr.militaryarmy.wallpapers.gookilers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Read-only provider serving files from the app's assets. The Uri path after its leading slash
 * names the asset. Every entry is reported as image/jpeg, and insert, update and delete change
 * nothing.
 */
public class FileAssetProvider extends ContentProvider
{
	private AssetManager assetManager;

	@Override
	public boolean onCreate()
	{
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Dropping the leading slash turns "/Gallery198542/gallery_0/a.jpg" into the asset path
		// "Gallery198542/gallery_0/a.jpg".
		String filePath = uri.getPath().substring(1);
		long size = 0;
		if (filePath != null)
		{
			try
			{
				// openFd throws for a missing asset or one stored compressed. Either way size
				// stays 0 and the SIZE column is left out.
				AssetFileDescriptor afd = assetManager.openFd(filePath);
				if (afd != null)
				{
					size = afd.getLength();
					try
					{
						afd.close();
					}
					catch (IOException e)
					{
						// Ignore IOException at this point.
					}
				}
			}
			catch (IOException e)
			{
				// Ignore IOException here, assume size==0 means file cannot be found, or is invalid.
			}
		}

		// Include the size column only when the size is known.
		if (size == 0)
		{
			projection = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		else
		{
			projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}

		// The caller's projection is replaced by the fixed columns above. Row values below must
		// keep that same column order.
		final MatrixCursor c = new MatrixCursor(projection);

		if (size == 0)
		{
			// DATA holds only the last path segment, a bare file name rather than a full path.
			c.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		}
		else
		{
			c.addRow(new Object[] {uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	/**
	 * Open the asset named by the path of the given Uri to create an {@link AssetFileDescriptor}.
	 */
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		// Check for a valid file, open it, and return its descriptor.
		final String filePath = uri.getPath().substring(1);
		if (filePath == null)
		{
			throw new FileNotFoundException(errorMessage(uri));
		}

		AssetFileDescriptor result;
		try
		{
			// The mode is not checked. The caller owns the returned descriptor and must close it.
			result = assetManager.openFd(filePath);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(errorMessage(uri));
		}
		return result;
	}

	/**
	 * Open the asset named by the path of the given Uri to create an {@link AssetFileDescriptor}.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		// Check for a valid file, open it, and return its descriptor.
		final String filePath = uri.getPath().substring(1);
		if (filePath == null)
		{
			throw new FileNotFoundException(errorMessage(uri));
		}

		AssetFileDescriptor result;
		try
		{
			// mimeTypeFilter and opts are ignored, so this gives the same result as openAssetFile.
			result = assetManager.openFd(filePath);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(errorMessage(uri));
		}
		return result;
	}

	/**
	 * @param uri
	 */
	private static String errorMessage(Uri uri)
	{
		return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
}
