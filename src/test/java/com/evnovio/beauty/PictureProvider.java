/*
 * Serves picked pictures from plain file paths. query answers with one row whose DATA column is
 * the URI's own path, and openFile opens that same path, so a URI with path /tmp/a.png reads the
 * file /tmp/a.png. Writes change nothing: insert returns null, and delete and update report zero
 * rows.
 */
package com.evnovio.beauty;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's picture store as the picker's result reaches the app: a content URI whose DATA
 * column gives the file path. A URI with a query stands for a picture kept in the cloud, which has no
 * file on the device and so no DATA column.
 */
public class PictureProvider extends ContentProvider {

	/**
	 * Authority of the picture URIs handed to the picker answers in these tests.
	 */
	static final String AUTHORITY = "com.evnovio.beauty.test.pictures";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Any query part, such as the ?cloud suffix the tests add, gives a cursor with no rows and
		// only a DISPLAY_NAME column, so a reader looking for DATA finds neither the column nor a
		// row.
		if (uri.getQuery() != null) {
			return new MatrixCursor(new String[] { MediaStore.Images.Media.DISPLAY_NAME });
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { uri.getPath() });
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode argument is ignored: files always open read-only, and a missing path throws
		// FileNotFoundException.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as PNG, whatever the file really holds.
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
