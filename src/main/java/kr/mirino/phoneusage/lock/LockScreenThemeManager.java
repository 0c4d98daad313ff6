package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The charge lock theme lives on external storage (iconnect/lock/theme), where ChargeScreenLockView
 * reads it; the default one is bundled in assets/lock_theme and copied there.
 */
public class LockScreenThemeManager {

	private static final String ASSET_THEME_PATH = "lock_theme";
	private static final String BACKGROUND_FILE = "background.png";

	private Context mContext;
	private File mThemeDir;

	public LockScreenThemeManager(Context context) {
		mContext = context;
		mThemeDir = new File(Environment.getExternalStorageDirectory(), "iconnect/lock/theme");
	}

	public boolean isThemeExist() {
		return getBackgroundFile().exists();
	}

	public File getBackgroundFile() {
		return new File(mThemeDir, BACKGROUND_FILE);
	}

	/**
	 * Copies every file of the bundled theme, replacing what is there.
	 */
	public void copyDefaultTheme() {
		try {
			for (String name : mContext.getAssets().list(ASSET_THEME_PATH)) {
				FileUtils.copyInputStreamToFile(mContext.getAssets().open(ASSET_THEME_PATH + "/" + name),
						new File(mThemeDir, name));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
