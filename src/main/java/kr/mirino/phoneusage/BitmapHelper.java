package kr.mirino.phoneusage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public class BitmapHelper {

	/**
	 * Decodes the file at its full size; null when it is missing or is no image.
	 */
	public static Bitmap bitmapFromOriginalFile(Context context, String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Drawable bitmaoTodrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
