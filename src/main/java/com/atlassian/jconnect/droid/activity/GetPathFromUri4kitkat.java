package com.atlassian.jconnect.droid.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * Turns a picked image's Uri into a file path (file: Uri, or the media store's data column), or
 * into its display name when the provider gives no path.
 */
public class GetPathFromUri4kitkat {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
		if (path == null) {
			path = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
		}
		return path != null ? path : uri.getLastPathSegment();
	}

	private static String queryColumn(Context context, Uri uri, String column) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				return index >= 0 ? cursor.getString(index) : null;
			}
		} catch (Exception e) {
			// a provider without this column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
