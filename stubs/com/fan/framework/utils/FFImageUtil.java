// Stand-in for the app's base framework com.fan.framework (not served): decoding local pictures.
package com.fan.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class FFImageUtil {

	/** Decodes the file at path, sampled down to about maxW x maxH (-1: full size). Null when it cannot be read. */
	public static Bitmap bitmapFromPath(String path, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		while (maxW > 0 && maxH > 0 && opts.outWidth / (opts.inSampleSize * 2) >= maxW
				&& opts.outHeight / (opts.inSampleSize * 2) >= maxH) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Turns bmp, decoded from path, upright by the file's EXIF orientation. */
	public static Bitmap loadBitmap(String path, Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int degrees = 0;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (Exception e) {
			FFLogUtil.e("FFImageUtil", e);
		}
		if (degrees == 0) {
			return bmp;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}
}
