package com.velvetro.smartfanmi.ui.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * Type of the room pager adapter that SceneFragment2 and ConfigurationRoomsFragment hand out
 * through getAdapter; neither ever creates one (both use RoomViewPagerAdapter), so it has no
 * members of its own.
 */
public abstract class MyPagerAdapter extends PagerAdapter {
}
