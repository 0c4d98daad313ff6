/*
 * Manages display themes that live as folders under a fixed directory on external storage, each
 * with a theme.ini of key/value settings and image files. The constructor creates the root,
 * checkAndCopyDefaulTheme seeds the base theme from app assets, getThemeList lists the folders
 * newest first with base in slot 0, and applyTheme stores the chosen folder name in a preference.
 * loadWidgetInfo and loadNotyInfo read that name, load its theme.ini into the shared
 * mThemeConfiguration and fill widgetThemeItem for one layout. Read widgetThemeItem only after a
 * load call returns true, because getWidgetItemInfo and the typed getters use the configuration
 * and name the last load set.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.telredex.packet.pts.ThemeStorageItem;
import com.telredex.packet.pts.WidgetThemeItem;
import com.telredex.packet.pts.WidgetThemeItem.WidgetItemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

public class ThemeManager {
    /**
     * Evaluated once when the class loads. Every theme is a direct subfolder of this path, and
     * loadIni, getWidgetItemInfo and both load methods build file paths by appending a theme
     * folder name and a layout subfolder to it.
     */
    public static final String DEFAULT_THEME_PATH = Environment.getExternalStorageDirectory() + "/iconnect/dodolphone/.theme";

    /**
     * These codes and the two NOTY codes form one int space. getWidgetItemInfo maps each code to
     * an image subfolder: 0 to 1_1, 1 to 3_1, 2 to 3_1_4, 3 to noty and 4 to noty_4. Any other
     * value leaves the item's image path unset.
     */
    public final static int WIDGET_TYPE_1 = 0;
    public final static int WIDGET_TYPE_3_1 = 1;
    public final static int WIDGET_TYPE_3_2 = 2;
    
    public final static int NOTY_TYPE_3 = 3;
    public final static int NOTY_TYPE_4 = 4;
    // 위젯 기본 사이즈
    private int DEFAULT_WIDGET_WIDTH = 100;
    /**
     * Both sizes are fixed at 100 and only read back through the two getters below.
     */
    private int DEFAULT_WIDGET_HEIGHT = 100;

    /**
     * Refreshed from the preference at the start of each load call; getWidgetItemInfo builds image
     * paths from it, so it must run after a load call has set this.
     */
    private String mApplyThemeName = null;
    /**
     * Gives access to the assets, the preferences and BitmapHelper.
     */
    public Context mContext;
    /**
     * Holds the pairs of the last loaded theme.ini. Properties.load adds and overwrites entries
     * without clearing old ones, so a key the newly loaded file lacks still returns the earlier
     * theme's value.
     */
    private Properties mThemeConfiguration;

    /**
     * Output of loadWidgetInfo and loadNotyInfo. Each call replaces only the fields its branch
     * assigns, and both methods write the same type3 fields, so whichever call ran last decides
     * their content.
     */
    public WidgetThemeItem widgetThemeItem;

    public ThemeManager(Context context) {
        mContext = context;
        mThemeConfiguration = new Properties();
        widgetThemeItem = new WidgetThemeItem();

        // mkdirs creates any missing parents, which copyFileOrDir relies on because it makes each
        // asset folder with a single-level mkdir under this root.
        File f = new File(DEFAULT_THEME_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public int getDefaultWidgetWidthSize() {
        return DEFAULT_WIDGET_WIDTH;
    }

    public int getDefaultWidgetHeightSize() {
        return DEFAULT_WIDGET_HEIGHT;
    }
    
    /**
     * Copies the bundled base asset tree into the theme root only when the base folder is absent,
     * so an existing base folder is never refreshed, even when incomplete. Exceptions are printed
     * and swallowed.
     */
    public void checkAndCopyDefaulTheme() {
    	File f;
    	String baseTheme = DEFAULT_THEME_PATH;
    	try {
    		f = new File(baseTheme+"/base");
    		if(!f.exists()){
    			copyFileOrDir("base", baseTheme);
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Walks the asset tree depth first. AssetManager.list returns an empty array for a plain file,
     * which is copied. A folder is recreated under targetPath and each child is visited with its
     * relative path extended. For example, path base/1_1 with root R creates R/base/1_1 and then
     * copies base/1_1/bg.png to R/base/1_1/bg.png.
     */
    private void copyFileOrDir(String path, String targetPath) {
        AssetManager assetManager = mContext.getAssets();
        String items[] = null;
        try {
            items = assetManager.list(path);
            if (items.length == 0) {
                copyFile(path, targetPath);
            } else {
            	// The relative asset path is kept, so the layout under targetPath mirrors the
            	// assets. The parent already exists because a folder is created before its
            	// children are visited.
            	String fullPath = targetPath + "/" + path;
            	File dir = new File(fullPath);
            	if (!dir.exists()){
						dir.mkdir();
            	}
            	for (int i = 0; i < items.length; i++) {
                    copyFileOrDir(path + "/" + items[i], targetPath);
                }
            }

        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Streams one asset to targetPath plus the same relative name in 1024-byte chunks. The
     * destination folder must already exist, which copyFileOrDir ensures. Failures are only
     * logged, and nothing written so far is removed.
     */
    private void copyFile(String filename, String targetPath) {
        AssetManager assetManager = mContext.getAssets();
        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open(filename);
            String newFileName = targetPath + "/" + filename;
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of the stream. Only the count actually read is written,
            // so a short last chunk adds no stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Builds one entry per item in the theme root, sorted by newest modification first, with the
     * base folder always moved to index 0 and the rest following in sorted order. Plain files
     * count as well as folders. Returns null when listFiles yields null, as it does when the root
     * is not a readable directory.
     */
    public ThemeStorageItem[] getThemeList() {
        File file = new File(DEFAULT_THEME_PATH);
        File[] files = null;
        if (file != null) {
            files = file.listFiles();
            if (files != null){
            	if(files.length > 1) {
            		  // compare2 reverses the usual order, so items with larger lastModified
            		  // values, the newer ones, come first.
            		  Arrays.sort(files, new Comparator<File>() {
                          @Override
                          public int compare(File arg0, File arg1) {
                              return compare2(arg0.lastModified(), arg1.lastModified());
                          }
                      });
            	  }
            }
        }
        ThemeStorageItem[] items = null;
        	
        if (files != null) {
            items = new ThemeStorageItem[0 + files.length];
            // This is the folder name stored by applyTheme. Null means no theme has been chosen
            // yet, and the base branch then treats base as the applied theme.
            String applyTheme = (String) Pref.load(mContext, "pref_str_apply_theme_name");
            if (files != null) {
            	// Without a base folder no slot is kept, so every entry keeps its own index.
            	int count = new File(file, "base").exists() ? 0 : 1;
                // With a base folder, count starts at 0, so items sorted before base land at i+1
                // and slot 0 stays free. Once base is met, count becomes 1 and later items land at
                // i. For the sorted list [A, base, B], A goes to 1, base to 0 and B to 2.
                for (int i = 0; i < files.length; i++) {
                	String name = files[i].getName();
                	
                	if("base".equals(name)) {
                		items[0] = new ThemeStorageItem();
                        items[0].themeName = files[i].getName();
                        items[0].themePath = files[i].getAbsolutePath();
                        items[0].isBaseTheme = true;
                        // The base theme's title is fixed here rather than read from its
                        // theme.ini.
                        items[0].themeTitle = "기본";
                        if (applyTheme != null){
                        	if( "base".equals(applyTheme)){
                        		items[0].isApplyTheme = true;	
                        	} else {
                        		items[0].isApplyTheme = false;
                        	}
                        } else {
                        	items[0].isApplyTheme = true;
                        }
                        count = 1;
                	}  else {
                		items[i+1-count] = new ThemeStorageItem();
                        items[i+1-count].themeName = files[i].getName();
                        items[i+1-count].themePath = files[i].getAbsolutePath();
                        items[i+1-count].isBaseTheme = false;
                        // A missing or unreadable theme.ini, or a missing TITLE, is ignored and
                        // leaves themeTitle unset.
                        try {
                        	Properties p = new Properties();
                        	String iniPath = items[i+1-count].themePath + "/theme.ini";
                            p.load(new FileInputStream(new File(iniPath)));
                            items[i+1-count].themeTitle = getTitle(p, "TITLE");
                        } catch (Exception e){
                        	
                        }
                        // Only the folder whose name matches the preference gets the flag here.
                        // Other entries are not assigned, so a null preference marks none of them.
                        if (items[i+1-count].themeName.equals(applyTheme)) {
                        	items[i+1-count].isApplyTheme = true;
                        }
                	}
                }
            }
        }

        return items;
    }

    
    
    
    /**
     * Fills the widgetThemeItem fields for one widget layout from the applied theme. Returns false
     * without touching them when its theme.ini cannot be loaded. Unlike loadNotyInfo, it accepts
     * the base theme. A null name is concatenated as the text null, so loadIni then looks for a
     * folder with that name.
     */
    public boolean loadWidgetInfo(int widgetType, int widgetSize, String pref) {
        mApplyThemeName = (String) Pref.load(mContext, "pref_str_apply_theme_name");
        if (loadIni(mApplyThemeName)) {

            String themePath;
            if (widgetType == WIDGET_TYPE_1) {
                // With no item choice from the caller, the choice is read from a preference keyed
                // by widgetSize, for example pref_str_widget_theme_type_1_2 for size 2.
                if (pref == null){
                	pref = (String) Pref.load(mContext, "pref_str_widget_theme_type_1_" + widgetSize);
                }
            	
	            String key_path_data_icon = "DATA_ICON_FILE_NAME_1_1";
	            String key_path_data_bg = "DATA_BG_FILE_NAME_1_1";
	            themePath = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/1_1/";
	            
	            // Picks which of the three image sets the single-item widget shows. Any value
	            // other than data, call or msg, including null, keeps the data keys set just
	            // above.
	            if("data".equals(pref)){
	            	key_path_data_bg = "DATA_BG_FILE_NAME_1_1";
	            	key_path_data_icon = "DATA_ICON_FILE_NAME_1_1";
	            } else if("call".equals(pref)) {
	            	key_path_data_bg = "CALL_BG_FILE_NAME_1_1";
	            	key_path_data_icon = "CALL_ICON_FILE_NAME_1_1";
	            } else if("msg".equals(pref)) {
	            	key_path_data_bg = "MSG_BG_FILE_NAME_1_1";
	            	key_path_data_icon = "MSG_ICON_FILE_NAME_1_1";
	            }
	            
                // The background and icon file names come from theme.ini under the 1_1 folder.
                // Only the icon also gets a position.
                widgetThemeItem.type1BGInfo = getWidgetItemInfo(widgetType, key_path_data_bg, null, null, null, null, null, null);
                widgetThemeItem.type1IconInfo = getWidgetItemInfo(widgetType, key_path_data_icon, null, null, "ICON_POSITION_1_1", null, null, null);
                // For this layout getWidgetItemInfo sets no path when key_path is null, so the
                // bar's image path is assigned right after from a fixed file name.
                widgetThemeItem.type1ProgressBarInfo = getWidgetItemInfo(widgetType, null, "USE_PROGRESS_BAR_1_1", "PROGRESS_BAR_COLOR_1_1", "PROGRESS_BAR_POSITION_1_1", null, null, "PROGRESS_BAR_IN_RECT_1_1");
                widgetThemeItem.type1ProgressBarInfo.path = themePath + "progressbar.png";

                widgetThemeItem.type1TextInfo = getWidgetItemInfo(widgetType, null, null, "FONT_COLOR_1_1", null, "FONT_SIZE_1_1", "ALIGN_TEXT_1_1", "FONT_POSITION_1_1");
            } else if(widgetType == WIDGET_TYPE_3_1) {
                themePath = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/3_1/";
                // The background has no theme.ini key. It is always bg.png in the layout folder,
                // held in a standalone WidgetItemInfo with no position or size.
                widgetThemeItem.type3BGInfo = new WidgetThemeItem().new WidgetItemInfo();
                widgetThemeItem.type3BGInfo.path = themePath + "bg.png";
                
                widgetThemeItem.type3DataBGInfo = getWidgetItemInfo(widgetType, "DATA_BG_FILE_NAME_3_1_1", null, null, "DATA_BG_POSITION_3_1_1", null, null, null);
                widgetThemeItem.type3CallBGInfo = getWidgetItemInfo(widgetType, "CALL_BG_FILE_NAME_3_1_1", null, null, "CALL_BG_POSITION_3_1_1", null, null, null);
                widgetThemeItem.type3MsgBGInfo = getWidgetItemInfo(widgetType, "MSG_BG_FILE_NAME_3_1_1", null, null, "MSG_BG_POSITION_3_1_1", null, null, null);

                widgetThemeItem.type3DataIconInfo = getWidgetItemInfo(widgetType, "DATA_ICON_FILE_NAME_3_1_1", null, null, "DATA_ICON_POSITION_3_1_1", null, null, null);
                widgetThemeItem.type3CallIconInfo = getWidgetItemInfo(widgetType, "CALL_ICON_FILE_NAME_3_1_1", null, null, "CALL_ICON_POSITION_3_1_1", null, null, null);
                widgetThemeItem.type3MsgIconInfo = getWidgetItemInfo(widgetType, "MSG_ICON_FILE_NAME_3_1_1", null, null, "MSG_ICON_POSITION_3_1_1", null, null, null);

                // The three texts share one font-size key and one alignment key, and each has its
                // own color and position key. The color keys end in _3_1 for both three-item
                // layouts.
                widgetThemeItem.type3DataTextInfo = getWidgetItemInfo(widgetType, null, null, "DATA_FONT_COLOR_3_1", null, "FONT_SIZE_3_1_1", "ALIGN_TEXT_3_1_1", "DATA_FONT_POSITION_3_1_1");
                widgetThemeItem.type3CallTextInfo = getWidgetItemInfo(widgetType, null, null, "CALL_FONT_COLOR_3_1", null, "FONT_SIZE_3_1_1", "ALIGN_TEXT_3_1_1", "CALL_FONT_POSITION_3_1_1");
                widgetThemeItem.type3MsgTextInfo = getWidgetItemInfo(widgetType, null, null, "MSG_FONT_COLOR_3_1", null, "FONT_SIZE_3_1_1", "ALIGN_TEXT_3_1_1", "MSG_FONT_POSITION_3_1_1");

                // The three bars share one on/off key and one inner-rectangle key, and differ only
                // in color and position.
                widgetThemeItem.type3DataProgressbarInfo = getWidgetItemInfo(widgetType, null, "USE_PROGRESS_BAR_3_1", "DATA_PROGRESS_BAR_COLOR_3_1", "DATA_PROGRESS_BAR_POSITION_3_1_1", null, null, "PROGRESS_BAR_IN_RECT_3_1_1");
                widgetThemeItem.type3CallProgressbarInfo = getWidgetItemInfo(widgetType, null, "USE_PROGRESS_BAR_3_1", "CALL_PROGRESS_BAR_COLOR_3_1", "CALL_PROGRESS_BAR_POSITION_3_1_1", null, null, "PROGRESS_BAR_IN_RECT_3_1_1");
                widgetThemeItem.type3MsgProgressbarInfo = getWidgetItemInfo(widgetType, null, "USE_PROGRESS_BAR_3_1", "MSG_PROGRESS_BAR_COLOR_3_1", "MSG_PROGRESS_BAR_POSITION_3_1_1", null, null, "PROGRESS_BAR_IN_RECT_3_1_1");

                // With a null key_path getWidgetItemInfo leaves path unset, so each bar uses the
                // single progressbar.png of the layout folder.
                widgetThemeItem.type3DataProgressbarInfo.path = themePath + "progressbar.png";
                widgetThemeItem.type3CallProgressbarInfo.path = themePath + "progressbar.png";
                widgetThemeItem.type3MsgProgressbarInfo.path = themePath + "progressbar.png";
            } else if(widgetType == WIDGET_TYPE_3_2) {
                // This layout reads the 3_1_4 folder and the _3_1_2 keys, and adds a fourth ring
                // item to data, call and msg.
                themePath = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/3_1_4/";
                widgetThemeItem.type3BGInfo = new WidgetThemeItem().new WidgetItemInfo();
                widgetThemeItem.type3BGInfo.path = themePath + "bg.png";
                
                widgetThemeItem.type3DataBGInfo = getWidgetItemInfo(widgetType, "DATA_BG_FILE_NAME_3_1_2", null, null, "DATA_BG_POSITION_3_1_2", null, null, null);
                widgetThemeItem.type3CallBGInfo = getWidgetItemInfo(widgetType, "CALL_BG_FILE_NAME_3_1_2", null, null, "CALL_BG_POSITION_3_1_2", null, null, null);
                widgetThemeItem.type3MsgBGInfo = getWidgetItemInfo(widgetType, "MSG_BG_FILE_NAME_3_1_2", null, null, "MSG_BG_POSITION_3_1_2", null, null, null);
                // The ring fields are written only here and in the noty_4 branch of loadNotyInfo.
                // After a 3_1 load they still hold whatever an earlier call set.
                widgetThemeItem.type3RingBGInfo = getWidgetItemInfo(widgetType, "RING_BG_FILE_NAME_3_1_2", null, null, "RING_BG_POSITION_3_1_2", null, null, null);

                widgetThemeItem.type3DataIconInfo = getWidgetItemInfo(widgetType, "DATA_ICON_FILE_NAME_3_1_2", null, null, "DATA_ICON_POSITION_3_1_2", null, null, null);
                widgetThemeItem.type3CallIconInfo = getWidgetItemInfo(widgetType, "CALL_ICON_FILE_NAME_3_1_2", null, null, "CALL_ICON_POSITION_3_1_2", null, null, null);
                widgetThemeItem.type3MsgIconInfo = getWidgetItemInfo(widgetType, "MSG_ICON_FILE_NAME_3_1_2", null, null, "MSG_ICON_POSITION_3_1_2", null, null, null);
                widgetThemeItem.type3RingIconInfo = getWidgetItemInfo(widgetType, "RING_ICON_FILE_NAME_3_1_2", null, null, "RING_ICON_POSITION_3_1_2", null, null, null);

                widgetThemeItem.type3DataTextInfo = getWidgetItemInfo(widgetType, null, null, "DATA_FONT_COLOR_3_1", null, "FONT_SIZE_3_1_2", "ALIGN_TEXT_3_1_2", "DATA_FONT_POSITION_3_1_2");
                widgetThemeItem.type3CallTextInfo = getWidgetItemInfo(widgetType, null, null, "CALL_FONT_COLOR_3_1", null, "FONT_SIZE_3_1_2", "ALIGN_TEXT_3_1_2", "CALL_FONT_POSITION_3_1_2");
                widgetThemeItem.type3MsgTextInfo = getWidgetItemInfo(widgetType, null, null, "MSG_FONT_COLOR_3_1", null, "FONT_SIZE_3_1_2", "ALIGN_TEXT_3_1_2", "MSG_FONT_POSITION_3_1_2");
                widgetThemeItem.type3RingTextInfo = getWidgetItemInfo(widgetType, null, null, "RING_FONT_COLOR_3_1", null, "FONT_SIZE_3_1_2", "ALIGN_TEXT_3_1_2", "RING_FONT_POSITION_3_1_2");

                widgetThemeItem.type3DataProgressbarInfo = getWidgetItemInfo(widgetType, null, "USE_PROGRESS_BAR_3_1", "DATA_PROGRESS_BAR_COLOR_3_1", "DATA_PROGRESS_BAR_POSITION_3_1_2", null, null, "PROGRESS_BAR_IN_RECT_3_1_2");
                widgetThemeItem.type3CallProgressbarInfo = getWidgetItemInfo(widgetType, null, "USE_PROGRESS_BAR_3_1", "CALL_PROGRESS_BAR_COLOR_3_1", "CALL_PROGRESS_BAR_POSITION_3_1_2", null, null, "PROGRESS_BAR_IN_RECT_3_1_2");
                widgetThemeItem.type3MsgProgressbarInfo = getWidgetItemInfo(widgetType, null, "USE_PROGRESS_BAR_3_1", "MSG_PROGRESS_BAR_COLOR_3_1", "MSG_PROGRESS_BAR_POSITION_3_1_2", null, null, "PROGRESS_BAR_IN_RECT_3_1_2");
                widgetThemeItem.type3RingProgressbarInfo = getWidgetItemInfo(widgetType, null, "USE_PROGRESS_BAR_3_1", "RING_PROGRESS_BAR_COLOR_3_1", "RING_PROGRESS_BAR_POSITION_3_1_2", null, null, "PROGRESS_BAR_IN_RECT_3_1_2");

                widgetThemeItem.type3DataProgressbarInfo.path = themePath + "progressbar.png";
                widgetThemeItem.type3CallProgressbarInfo.path = themePath + "progressbar.png";
                widgetThemeItem.type3MsgProgressbarInfo.path = themePath + "progressbar.png";
                widgetThemeItem.type3RingProgressbarInfo.path = themePath + "progressbar.png";
            }
            // This is also reached for a widgetType outside the three codes, in which case
            // widgetThemeItem was not changed.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one WidgetItemInfo from the current configuration. A null key argument leaves its
     * field at the default, so callers request only the parts an item has. Image file names are
     * joined to DEFAULT_THEME_PATH, the applied theme name and the subfolder chosen by widgetType.
     * Missing settings fall back as follows: position to (0,0), font size to -1, color to fully
     * transparent, the show flag to false and rect to an empty Rect.
     */
    private WidgetItemInfo getWidgetItemInfo(int widgetType, String key_path, String key_showItem, String key_colorCode, String key_position, String key_fontSize, String key_align, String key_rect) {
        // WidgetItemInfo is an inner class, so a throwaway WidgetThemeItem supplies the enclosing
        // instance.
        WidgetThemeItem ii = new WidgetThemeItem();
        WidgetItemInfo info = ii.new WidgetItemInfo();
        if (widgetType == WIDGET_TYPE_1) {
            if (key_path != null) {
                String value = getString(key_path);
                if (value != null){
                    // With theme folder sky and the value icon.png, this yields
                    // DEFAULT_THEME_PATH/sky/1_1/icon.png.
                    info.path = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/1_1/" + value;
                }
            }
        } else if (widgetType == WIDGET_TYPE_3_1) {
            // Unlike the type 1 branch, this does not check key_path for null. get returns null
            // for a null key, so the path stays unset all the same.
            String value = getString(key_path);
            if (value != null){
                info.path = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/3_1/" + value;
            }
        } else if (widgetType == WIDGET_TYPE_3_2) {
            String value = getString(key_path);
            if (value != null){
                info.path = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/3_1_4/" + value;
            }
        } else if (widgetType == NOTY_TYPE_3) {
            String value = getString(key_path);
            if (value != null){
                info.path = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/noty/" + value;
            }
        } else if (widgetType == NOTY_TYPE_4) {
            String value = getString(key_path);
            if (value != null){
                info.path = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/noty_4/" + value;
            }
        }
        if (key_position != null) {
            info.startPoint = getPoint(key_position);
        }
        if (key_fontSize != null) {
            info.fontSize = getInt(key_fontSize);
        }
        if (key_align != null) {
            info.fontStyle = getString(key_align);
        }
        if (key_colorCode != null) {
            info.colorCode = getColor(key_colorCode);
        }
        if (key_showItem != null) {
            info.isShowItem = getBoolean(key_showItem);
        }
        if (key_rect != null) {
            Rect rect = getRect(key_rect);
            info.rect = rect;
        }

        return info;
    }
    
    
    /**
     * Fills the type3 fields of widgetThemeItem for the notification layout. These are the same
     * fields the three-item widgets use, so this overwrites what loadWidgetInfo put there. Returns
     * false without changes when no theme is chosen, when base is chosen, or when theme.ini cannot
     * be loaded. isShowRingValue selects the four-item noty_4 layout with a ring instead of the
     * three-item noty layout.
     */
    public boolean loadNotyInfo(boolean isShowRingValue){
    	mApplyThemeName = (String) Pref.load(mContext, "pref_str_apply_theme_name");
        // The checks run left to right, so for a null or base name loadIni is never called and
        // mThemeConfiguration keeps its content.
        if (mApplyThemeName != null && !"base".equals(mApplyThemeName) && loadIni(mApplyThemeName)) {

        	String themePath;
        	if(!isShowRingValue){
				themePath = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/noty/";
		        widgetThemeItem.type3BGInfo = new WidgetThemeItem().new WidgetItemInfo();
		        widgetThemeItem.type3BGInfo.path = themePath + "bg.png";
		
		        widgetThemeItem.type3DataBGInfo = getWidgetItemInfo(NOTY_TYPE_3, "DATA_BG_FILE_NAME_NOTY_3", null, null, "DATA_BG_POSITION_NOTY_3", null, null, null);
		        widgetThemeItem.type3CallBGInfo = getWidgetItemInfo(NOTY_TYPE_3, "CALL_BG_FILE_NAME_NOTY_3", null, null, "CALL_BG_POSITION_NOTY_3", null, null, null);
		        widgetThemeItem.type3MsgBGInfo = getWidgetItemInfo(NOTY_TYPE_3, "MSG_BG_FILE_NAME_NOTY_3", null, null, "MSG_BG_POSITION_NOTY_3", null, null, null);
		
		        widgetThemeItem.type3DataIconInfo = getWidgetItemInfo(NOTY_TYPE_3, "DATA_ICON_FILE_NAME_NOTY_3", null, null, "DATA_ICON_POSITION_NOTY_3", null, null, null);
		        widgetThemeItem.type3CallIconInfo = getWidgetItemInfo(NOTY_TYPE_3, "CALL_ICON_FILE_NAME_NOTY_3", null, null, "CALL_ICON_POSITION_NOTY_3", null, null, null);
		        widgetThemeItem.type3MsgIconInfo = getWidgetItemInfo(NOTY_TYPE_3, "MSG_ICON_FILE_NAME_NOTY_3", null, null, "MSG_ICON_POSITION_NOTY_3", null, null, null);
		
		        // The color keys end in _NOTY and are shared by both notification layouts. The
		        // size, alignment and position keys carry the layout suffix.
		        widgetThemeItem.type3DataTextInfo = getWidgetItemInfo(NOTY_TYPE_3, null, null, "DATA_FONT_COLOR_NOTY", null, "FONT_SIZE_NOTY_3", "ALIGN_TEXT_NOTY_3", "DATA_FONT_POSITION_NOTY_3");
		        widgetThemeItem.type3CallTextInfo = getWidgetItemInfo(NOTY_TYPE_3, null, null, "CALL_FONT_COLOR_NOTY", null, "FONT_SIZE_NOTY_3", "ALIGN_TEXT_NOTY_3", "CALL_FONT_POSITION_NOTY_3");
		        widgetThemeItem.type3MsgTextInfo = getWidgetItemInfo(NOTY_TYPE_3, null, null, "MSG_FONT_COLOR_NOTY", null, "FONT_SIZE_NOTY_3", "ALIGN_TEXT_NOTY_3", "MSG_FONT_POSITION_NOTY_3");
		
		        widgetThemeItem.type3DataProgressbarInfo = getWidgetItemInfo(NOTY_TYPE_3, null, "USE_PROGRESS_BAR_NOTY", "DATA_PROGRESS_BAR_COLOR_NOTY", "DATA_PROGRESS_BAR_POSITION_NOTY_3", null, null, "PROGRESS_BAR_IN_RECT_NOTY_3");
		        widgetThemeItem.type3CallProgressbarInfo = getWidgetItemInfo(NOTY_TYPE_3, null, "USE_PROGRESS_BAR_NOTY", "CALL_PROGRESS_BAR_COLOR_NOTY", "CALL_PROGRESS_BAR_POSITION_NOTY_3", null, null, "PROGRESS_BAR_IN_RECT_NOTY_3");
		        widgetThemeItem.type3MsgProgressbarInfo = getWidgetItemInfo(NOTY_TYPE_3, null, "USE_PROGRESS_BAR_NOTY", "MSG_PROGRESS_BAR_COLOR_NOTY", "MSG_PROGRESS_BAR_POSITION_NOTY_3", null, null, "PROGRESS_BAR_IN_RECT_NOTY_3");
		
		        // The bar items are requested without a file-name key, so their image is the fixed
		        // progressbar.png of the layout folder.
		        widgetThemeItem.type3DataProgressbarInfo.path = themePath + "progressbar.png";
		        widgetThemeItem.type3CallProgressbarInfo.path = themePath + "progressbar.png";
		        widgetThemeItem.type3MsgProgressbarInfo.path = themePath + "progressbar.png";
        	} else {
        		themePath = DEFAULT_THEME_PATH + "/" + mApplyThemeName + "/noty_4/";
				widgetThemeItem.type3BGInfo = new WidgetThemeItem().new WidgetItemInfo();
				widgetThemeItem.type3BGInfo.path = themePath + "bg.png";
				
				widgetThemeItem.type3DataBGInfo = getWidgetItemInfo(NOTY_TYPE_4, "DATA_BG_FILE_NAME_NOTY_4", null, null, "DATA_BG_POSITION_NOTY_4", null, null, null);
				widgetThemeItem.type3CallBGInfo = getWidgetItemInfo(NOTY_TYPE_4, "CALL_BG_FILE_NAME_NOTY_4", null, null, "CALL_BG_POSITION_NOTY_4", null, null, null);
				widgetThemeItem.type3MsgBGInfo = getWidgetItemInfo(NOTY_TYPE_4, "MSG_BG_FILE_NAME_NOTY_4", null, null, "MSG_BG_POSITION_NOTY_4", null, null, null);
				widgetThemeItem.type3RingBGInfo = getWidgetItemInfo(NOTY_TYPE_4, "RING_BG_FILE_NAME_NOTY_4", null, null, "RING_BG_POSITION_NOTY_4", null, null, null);

				widgetThemeItem.type3DataIconInfo = getWidgetItemInfo(NOTY_TYPE_4, "DATA_ICON_FILE_NAME_NOTY_4", null, null, "DATA_ICON_POSITION_NOTY_4", null, null, null);
				widgetThemeItem.type3CallIconInfo = getWidgetItemInfo(NOTY_TYPE_4, "CALL_ICON_FILE_NAME_NOTY_4", null, null, "CALL_ICON_POSITION_NOTY_4", null, null, null);
				widgetThemeItem.type3MsgIconInfo = getWidgetItemInfo(NOTY_TYPE_4, "MSG_ICON_FILE_NAME_NOTY_4", null, null, "MSG_ICON_POSITION_NOTY_4", null, null, null);
				widgetThemeItem.type3RingIconInfo = getWidgetItemInfo(NOTY_TYPE_4, "RING_ICON_FILE_NAME_NOTY_4", null, null, "RING_ICON_POSITION_NOTY_4", null, null, null);

				widgetThemeItem.type3DataTextInfo = getWidgetItemInfo(NOTY_TYPE_4, null, null, "DATA_FONT_COLOR_NOTY", null, "FONT_SIZE_NOTY_4", "ALIGN_TEXT_NOTY_4", "DATA_FONT_POSITION_NOTY_4");
				widgetThemeItem.type3CallTextInfo = getWidgetItemInfo(NOTY_TYPE_4, null, null, "CALL_FONT_COLOR_NOTY", null, "FONT_SIZE_NOTY_4", "ALIGN_TEXT_NOTY_4", "CALL_FONT_POSITION_NOTY_4");
				widgetThemeItem.type3MsgTextInfo = getWidgetItemInfo(NOTY_TYPE_4, null, null, "MSG_FONT_COLOR_NOTY", null, "FONT_SIZE_NOTY_4", "ALIGN_TEXT_NOTY_4", "MSG_FONT_POSITION_NOTY_4");
				widgetThemeItem.type3RingTextInfo = getWidgetItemInfo(NOTY_TYPE_4, null, null, "RING_FONT_COLOR_NOTY", null, "FONT_SIZE_NOTY_4", "ALIGN_TEXT_NOTY_4", "RING_FONT_POSITION_NOTY_4");


				widgetThemeItem.type3DataProgressbarInfo = getWidgetItemInfo(NOTY_TYPE_4, null, "USE_PROGRESS_BAR_NOTY", "DATA_PROGRESS_BAR_COLOR_NOTY", "DATA_PROGRESS_BAR_POSITION_NOTY_4", null, null, "PROGRESS_BAR_IN_RECT_NOTY_4");
				widgetThemeItem.type3CallProgressbarInfo = getWidgetItemInfo(NOTY_TYPE_4, null, "USE_PROGRESS_BAR_NOTY", "CALL_PROGRESS_BAR_COLOR_NOTY", "CALL_PROGRESS_BAR_POSITION_NOTY_4", null, null, "PROGRESS_BAR_IN_RECT_NOTY_4");
				widgetThemeItem.type3MsgProgressbarInfo = getWidgetItemInfo(NOTY_TYPE_4, null, "USE_PROGRESS_BAR_NOTY", "MSG_PROGRESS_BAR_COLOR_NOTY", "MSG_PROGRESS_BAR_POSITION_NOTY_4", null, null, "PROGRESS_BAR_IN_RECT_NOTY_4");
				widgetThemeItem.type3RingProgressbarInfo = getWidgetItemInfo(NOTY_TYPE_4, null, "USE_PROGRESS_BAR_NOTY", "RING_PROGRESS_BAR_COLOR_NOTY", "RING_PROGRESS_BAR_POSITION_NOTY_4", null, null, "PROGRESS_BAR_IN_RECT_NOTY_4");

				widgetThemeItem.type3DataProgressbarInfo.path = themePath + "progressbar.png";
				widgetThemeItem.type3CallProgressbarInfo.path = themePath + "progressbar.png";
				widgetThemeItem.type3MsgProgressbarInfo.path = themePath + "progressbar.png";
				widgetThemeItem.type3RingProgressbarInfo.path = themePath + "progressbar.png";
        	}
            return true;
        } else {
            return false;
        }
	}

    /**
     * The parameter is a theme folder name, not a full path. Settings from
     * DEFAULT_THEME_PATH/name/theme.ini are added on top of the current configuration. Any
     * exception yields false; with a missing file this happens before anything is read.
     */
    public boolean loadIni(String themePath) {
        try {
        	String iniPath = DEFAULT_THEME_PATH + "/" + themePath + "/theme.ini";
            mThemeConfiguration.load(new FileInputStream(new File(iniPath)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Orders longs in descending order for the theme list sort. Comparing 200 with 100 returns -1,
     * so the 200 item sorts first. Equal values return 0.
     */
    public int compare2(long longLHS, long longRHS) {
        if (longLHS > longRHS) {
            return -1;
        } else if (longLHS == longRHS) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Only stores the folder name. Nothing is reloaded here, so the new theme takes effect at the
     * next loadWidgetInfo, loadNotyInfo or getThemeList call.
     */
    public void applyTheme(String name) {
        Pref.save(mContext, "pref_str_apply_theme_name", name);
    }

    /**
     * Takes a full path, such as a ThemeStorageItem themePath, and removes it with everything
     * below it when it exists. The applied-theme preference is not touched.
     */
    public void deleteTheme(String themePath){
        File f = new File(themePath);
        if(f.exists())
        	deleteRecursive(f);
    }

    /**
     * Children are deleted before their folder because File.delete removes only empty directories.
     * The boolean results of delete are not checked.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    /**
     * Parses an x,y pair: 12,30 gives Point(12, 30), and since get strips spaces, 12, 30 works
     * too. A missing key, or a value without exactly two parts, gives (0,0). A non-numeric part
     * throws NumberFormatException to the caller.
     */
    public Point getPoint(String key) {
        Point p = new Point();
        if (key != null) {
            String value = get(key);
            if (value != null) {
                String[] splite = value.split(",");
                if (splite != null && splite.length == 2) {
                    p.x = Integer.valueOf(splite[0]);
                    p.y = Integer.valueOf(splite[1]);
                }
            }
        }

        return p;
    }

    /**
     * Parses left,top,right,bottom: 4,6,96,20 gives a Rect from (4,6) to (96,20). Any other part
     * count leaves an empty Rect, and a non-numeric part throws NumberFormatException.
     */
    public Rect getRect(String key) {
        Rect rect = new Rect();
        if (key != null) {
            String value = get(key);
            if (value != null) {
                String[] splite = value.split(",");
                if (splite != null && splite.length == 4) {
                    rect.left = Integer.valueOf(splite[0]);
                    rect.top = Integer.valueOf(splite[1]);
                    rect.right = Integer.valueOf(splite[2]);
                    rect.bottom = Integer.valueOf(splite[3]);
                }
            }
        }

        return rect;
    }

    /**
     * Boolean.valueOf returns true only for true in any letter case, so a missing key and any
     * other text both give false.
     */
    public boolean getBoolean(String key) {
        String value = get(key);
        if (value == null) {
            return false;
        }
        return Boolean.valueOf(value);
    }

    /**
     * Returns -1 for a missing or empty key. A non-numeric value throws NumberFormatException.
     */
    public int getInt(String key) {
        String value = get(key);
        if (value == null) {
            return -1;
        }
        return Integer.valueOf(value);
    }

    public int getColor(String key) {
        String value = get(key);
        return stringToColorCode(value);
    }

    public String getString(String key) {
        return get(key);
    }

    /**
     * Reads from a separately loaded Properties rather than the shared configuration.
     * Properties.load on a stream decodes bytes as ISO-8859-1, so re-encoding them as ISO-8859-1
     * and decoding as UTF-8 restores UTF-8 text written in theme.ini. Spaces are removed, and an
     * empty value gives null. A missing key makes value null, and the NullPointerException it
     * causes is caught and returns null.
     */
    public String getTitle(Properties properties, String key) {
        if (key == null) {
            return null;
        } else {
            try {
                String value = properties.getProperty(key);
                String title = new String(value.getBytes("ISO-8859-1"), "UTF-8");
                if (title.equals("")) {
                    return null;
                } else {
                    title = title.replace(" ", "");
                    return title;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
    /**
     * Accepts AARRGGBB or RRGGBB hex, with or without #. For example, 80FF0000 gives alpha 128,
     * red 255, green 0 and blue 0, and FF0000 gives the same red fully opaque. Null gives 0, fully
     * transparent. Any other length keeps -1, which as an ARGB int is opaque white. Non-hex digits
     * throw NumberFormatException.
     */
    private int stringToColorCode(String value2) {
        int color = -1;
        String value;
        if (value2 == null) {
            color = Color.argb(0, 0, 0, 0);
        } else {
            value = value2.replace("#", "");
            if (value.length() == 8) {
                int a = Integer.parseInt(value.substring(0, 2), 16);
                int red = Integer.parseInt(value.substring(2, 4), 16);
                int green = Integer.parseInt(value.substring(4, 6), 16);
                int blue = Integer.parseInt(value.substring(6, 8), 16);

                color = Color.argb(a, red, green, blue);

            } else if (value.length() == 6) {
                int red = Integer.parseInt(value.substring(0, 2), 16);
                int green = Integer.parseInt(value.substring(2, 4), 16);
                int blue = Integer.parseInt(value.substring(4, 6), 16);

                color = Color.argb(255, red, green, blue);
            }
        }
        return color;
    }
    /**
     * All typed getters look values up through this method. For a missing key, getProperty returns
     * null, value.equals then throws, and the catch returns null, the same result as an empty
     * value. Every space is removed from the value, so image file names read this way cannot
     * contain spaces.
     */
    private String get(String key) {
        if (key == null) {
            return null;
        } else {
            try {
                String value = mThemeConfiguration.getProperty(key);
                if (value.equals("")) {
                    return null;
                } else {
                    value = value.replace(" ", "");
                    return value;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Bitmap 파일 관련
     * */

    public Bitmap getBitmapFromFile(String path) {
    	// Decoding is left to BitmapHelper, and a null from it is passed on as null.
    	Bitmap bmp = BitmapHelper.bitmapFromOriginalFile(mContext, path);
        if (bmp == null) {
            return null;
        } else {
            return bmp;
        }
    }

    public Drawable getDrawableFromFile(String path) {
        Bitmap bitmap = getBitmapFromFile(path);
        if (bitmap == null) {
            return null;
        }
        // Reached only with a decoded bitmap, which BitmapHelper wraps using the app context.
        return BitmapHelper.bitmaoTodrawable(mContext, bitmap);
    }
}
