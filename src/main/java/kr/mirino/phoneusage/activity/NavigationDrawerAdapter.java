/*
 * Backs the navigation drawer with a fixed array of items in display order, each category header
 * followed by its entries. getView uses one row layout for both kinds and picks between an
 * icon-and-title row and a header label through isCategory.
 */
package kr.mirino.phoneusage.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.mirino.phoneusage.R;

public class NavigationDrawerAdapter extends BaseAdapter {

	private NavigationDrawerItem[] list;
	private FragmentSupportActivity mainActivity;

	public NavigationDrawerAdapter(FragmentSupportActivity mainActivity) {
		this.mainActivity = mainActivity;

		// The array order is the on-screen order, and getItem indexes it directly by position.
		this.list	= new NavigationDrawerItem[] {
				new NavigationDrawerItem(NavigationDrawerItem.CATEGORY_USAGE),
				new NavigationDrawerItem(NavigationDrawerItem.MENU_DATA_USAGE),
				new NavigationDrawerItem(NavigationDrawerItem.MENU_CALL_USAGE),
				new NavigationDrawerItem(NavigationDrawerItem.MENU_MSG_USAGE),
				new NavigationDrawerItem(NavigationDrawerItem.CATEGORY_RERPORT),
				new NavigationDrawerItem(NavigationDrawerItem.MENU_RERPORT),
				new NavigationDrawerItem(NavigationDrawerItem.CATEGORY_SETTING),
				new NavigationDrawerItem(NavigationDrawerItem.MENU_SETTING),
		};
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public NavigationDrawerItem getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must identify rows by position or getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// One layout serves headers and items, so both branches below reset both parts'
		// visibility; without that, a recycled row would keep stale views.
		LinearLayout ll = (LinearLayout) convertView;
		if(ll==null) {
			ll = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.navigation_item, null);
		}
		
		NavigationDrawerItem item = getItem(position);
		int iconResId = item.getIconResId();
		
		if(!item.isCategory()) {
			ll.findViewById(R.id.item).setVisibility(View.VISIBLE);
			ll.findViewById(android.R.id.text2).setVisibility(View.GONE);
			
			((TextView) ll.findViewById(android.R.id.text1)).setText(item.getTitle(mainActivity));
			// getIconResId returns -1 for entries without an icon, and that hides the icon view.
			if(iconResId > 0) {
				((ImageView) ll.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
				((ImageView) ll.findViewById(R.id.icon)).setImageResource(iconResId);
			} else {
				((ImageView) ll.findViewById(R.id.icon)).setVisibility(View.GONE);
			}
		} else {
			ll.findViewById(R.id.item).setVisibility(View.GONE);
			ll.findViewById(android.R.id.text2).setVisibility(View.VISIBLE);
			((TextView) ll.findViewById(android.R.id.text2)).setText(item.getTitle(mainActivity));
		}
		
		return ll;
	}
}
