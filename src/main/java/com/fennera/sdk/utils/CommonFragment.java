package com.fennera.sdk.utils;

import android.support.v4.app.Fragment;

/** One page of BannerSlideActivity's pager. */
public class CommonFragment extends Fragment {
}
