package kr.mirino.phoneusage.appwidget;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Bitmap.asShared as the platform does it: a mutable bitmap handed to RemoteViews is shared as an
 * immutable copy and stays drawable (Robolectric's legacy bitmap turns the bitmap itself
 * immutable, which the widgets' one reused drawing bitmap cannot take).
 */
@Implements(Bitmap.class)
public class ShareBitmapAsCopy extends ShadowLegacyBitmap {
	@Implementation
	@Override
	protected Bitmap asShared() {
		return realBitmap.isMutable() ? realBitmap.copy(realBitmap.getConfig(), false) : realBitmap;
	}
}
