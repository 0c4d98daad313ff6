package kr.mirino.phoneusage.appwidget;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * AssetManager.list as the platform answers it: the folder's own entries, a subfolder once by its
 * name (Robolectric lists every file below the folder by its relative path, so the default theme's
 * copy from assets/base could not make its subfolders).
 */
@Implements(AssetManager.class)
public class ListAssetsAsPlatform extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
		if (all == null) {
			return null;
		}
		Set<String> children = new LinkedHashSet<>();
		for (String entry : all) {
			int slash = entry.indexOf('/');
			children.add(slash < 0 ? entry : entry.substring(0, slash));
		}
		return children.toArray(new String[0]);
	}
}
