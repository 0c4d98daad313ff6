/*
 * Supplies the two pages of the main pager: MainFragment at position 0 and SettingsFragment at
 * position 1.
 */
package kr.mirino.phoneusage.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.ui.fragment.MainFragment;
import kr.mirino.phoneusage.activity.ui.fragment.SettingsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private static final int FRAGMENT_COUNT = 2;

    public static final int FRAGMENT_MAIN = 0;
    public static final int FRAGMENT_SETTINGS = 1;

    /**
     * Holds the latest MainFragment that getItem created; it is replaced each time the pager asks
     * for position 0 again.
     */
    private MainFragment mainFragment;

    public MainPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than the two constants returns null; getCount limits the pager to
        // positions 0 and 1.
        Fragment fragment = null;
        switch (position) {
            case FRAGMENT_MAIN: {
                Cons.log("Fragment return new Item");
                mainFragment = new MainFragment();
                fragment = mainFragment;
                break;
            }

            case FRAGMENT_SETTINGS:
                fragment = new SettingsFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }
}
