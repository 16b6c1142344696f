package com.zalnonia.weekreport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the camera app the internal temp_photo.jpg (getFilesDir()), the avatar's temp file;
 * PersonalSettingActivity passes CONTENT_URI as the camera's EXTRA_OUTPUT and then reads
 * the same file.
 */
public class InternalStorageContentProvider extends ContentProvider {

	/** Must match android:authorities of the provider in AndroidManifest.xml. */
	public static final Uri CONTENT_URI = Uri.parse("content://com.zalnonia.weekreport/");

	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	public boolean onCreate() {
		try {
			// The camera app can only write into a file that exists.
			File photo = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
			if (!photo.exists()) {
				photo.createNewFile();
			}
			return true;
		} catch (IOException e) {
			Log.e("InternalStorageContentProvider", "cannot create " + TEMP_PHOTO_FILE_NAME, e);
			return false;
		}
	}

	@Override
	public String getType(Uri uri) {
		// Every uri of this provider stands for the one JPEG file.
		return "image/jpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File photo = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
		if (photo.exists()) {
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_WRITE);
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
