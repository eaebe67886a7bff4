/*
 * Static, stateless helpers that turn a Bitmap into PNG bytes, a Uri into a filesystem path, and a
 * File into its length in bytes.
 */
package com.tallalia.integralmall.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class UFile {

	public static byte[] bitmapTobytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality 100; the returned array holds the
		// whole encoded image.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/** Uri 转成文件路径 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		String path = null;
		// A Uri with no scheme is treated like a file Uri, so a bare path comes back unchanged
		// from getPath.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// For a content Uri the path is read from the media DATA column of the first row. Any
			// other scheme, a null cursor, no rows or a missing column leaves path null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				// This runs whether or not a row was found, so the cursor is closed on every
				// branch that opened it.
				cursor.close();
			}
		}
		return path;
	}

	/** 文件大小(字节) */
	public static long getFileSize(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		// The channel size is the file length in bytes, and the finally block closes the stream
		// even if size throws. A missing file fails earlier, in the constructor, with
		// FileNotFoundException.
		try {
			return fis.getChannel().size();
		} finally {
			fis.close();
		}
	}
}
