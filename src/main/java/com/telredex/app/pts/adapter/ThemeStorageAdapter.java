/*
 * Shows the themes that ThemeManager reports as list rows, each with a preview, a title and apply
 * and delete buttons. Applying a theme saves its name in preferences, refreshes the usage
 * notification and every widget provider, and then reloads the list. Deleting a theme asks
 * ThemeManager to remove its folder and then reloads the list. The mThemeItems array is the shared
 * state: reloadData replaces it, getCount reads its length and getView indexes into it.
 */
package com.telredex.app.pts.adapter;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.R;
import com.telredex.packet.pts.ThemeStorageItem;

import kr.mirino.phoneusage.BitmapHelper;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.ThemeManager;
import kr.mirino.phoneusage.appwidget.ThemeUsageAppwidgetProvider11;
import kr.mirino.phoneusage.appwidget.ThemeUsageAppwidgetProvider31;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider11;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider21;
import kr.mirino.phoneusage.appwidget.UsageAppWidgetProvider31;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationService;

public class ThemeStorageAdapter extends BaseAdapter {
	private Context mContext;
	private ThemeManager mThemeManager;

	/**
	 * This is a snapshot of the theme list and may be null. It is replaced as a whole, never
	 * edited in place, so the rows only change after a reload.
	 */
	private ThemeStorageItem[] mThemeItems;

	public ThemeStorageAdapter(Context context) {
		mContext = context;
		mThemeManager = new ThemeManager(mContext);
		mThemeItems = mThemeManager.getThemeList();
	}

	/**
	 * The list is read again so that the isApplyTheme flags and any deleted themes are current.
	 * The ListView is then told to redraw its rows.
	 */
	public void reloadData() {
		mThemeItems = mThemeManager.getThemeList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to index a missing array.
		return mThemeItems != null ? mThemeItems.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once and cached in a tag. A
		// recycled row reads the same holder back from its tag.
		if (convertView == null) {
			ret = LayoutInflater.from(mContext).inflate(R.layout.theme_storage_item, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) ret.findViewById(R.id.thumb);
			holder.title = (TextView) ret.findViewById(R.id.title);
			holder.btnApply = (Button) ret.findViewById(R.id.button_apply);
			holder.btnDelete = (Button) ret.findViewById(R.id.button_delete);
			ret.setTag(holder);
		} else {
			ret = convertView;
			holder = (ViewHolder) ret.getTag();
		}

		final ThemeStorageItem item = mThemeItems[position];
		// The preview image is read from preview.png inside the theme's folder. When it cannot be
		// loaded, the thumbnail is left as it was.
		Bitmap bmp = BitmapHelper.bitmapFromOriginalFile(mContext, item.themePath + "/preview.png");
		if (bmp != null) {
			holder.thumb.setImageBitmap(bmp);
		}

		// The base theme can never be deleted, so its delete button is hidden.
		if (item.isBaseTheme) {
			holder.btnDelete.setVisibility(View.GONE);
		} else {
			holder.btnDelete.setVisibility(View.VISIBLE);
		}

		holder.title.setText(item.themeTitle);

		// The selected state marks the row of the theme that is currently applied.
		if (item.isApplyTheme) {
			holder.btnApply.setText(mContext.getResources().getText(R.string.theme_already_set));
			holder.btnApply.setSelected(true);
		} else {
			holder.btnApply.setText(mContext.getResources().getText(R.string.theme_setting));
			holder.btnApply.setSelected(false);
		}

		// The listeners are set again on every bind so that they capture this row's item and not
		// the one a recycled view showed before.
		holder.btnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.isApplyTheme) {
					Toast.makeText(mContext, R.string.theme_toast_already_set, Toast.LENGTH_SHORT).show();
				} else {
					if (item.isBaseTheme) {
						// The base theme is stored as a null name rather than under its own name.
						Pref.save(mContext, "pref_str_apply_theme_name", null);
					} else {
						Pref.save(mContext, "pref_str_apply_theme_name", item.themeName);
					}

					// The preference is saved first so that the widgets and the notification
					// redraw with the new theme. reloadData then moves the applied flag to this
					// row.
					updateAllWidget();
					reloadData();
				}
			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The applied theme is refused with a toast. The base theme is also checked here,
				// even though its delete button is hidden.
				if (item.isApplyTheme) {
					Toast.makeText(mContext, R.string.theme_toast_delete_fail, Toast.LENGTH_SHORT).show();
				} else {
					if (!item.isBaseTheme) {
						mThemeManager.deleteTheme(item.themePath);
						reloadData();
					}
				}
			}
		});

		return ret;
	}

	private class ViewHolder {
		public ImageView thumb;
		public TextView title;
		public Button btnApply;
		public Button btnDelete;
	}

	// Asks the given widget provider to refresh all of its widget instances.
	public void updateWidget(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// The ids are looked up for this provider's component, so the broadcast covers every
		// placed instance, or an empty array when none are placed.
		int []appWidgetIds = AppWidgetManager.getInstance(mContext).getAppWidgetIds(new ComponentName(mContext, cls));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The notification is rebuilt from the plan adapter and shown again, and then an update
	 * broadcast is sent to each of the six widget providers.
	 */
	public void updateAllWidget() {
		Notification noti = PlanAdapter.getAdapter(mContext).getNotification(mContext);
		NotificationService.showNotification(mContext, noti);

		updateWidget(UsageAppWidgetProvider.class);
		updateWidget(UsageAppWidgetProvider11.class);
		updateWidget(UsageAppWidgetProvider21.class);
		updateWidget(UsageAppWidgetProvider31.class);
		updateWidget(ThemeUsageAppwidgetProvider11.class);
		updateWidget(ThemeUsageAppwidgetProvider31.class);
	}
}
