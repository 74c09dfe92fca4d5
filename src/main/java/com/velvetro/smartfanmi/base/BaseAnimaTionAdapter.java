/*
 * Base list adapter that plays a supplied animation on each item view it hands out while the bound
 * ListView scrolls toward later items. Subclasses build rows in buildView, and getView wraps that
 * call and starts the animation when the scroll-down flag is set. bindView attaches the scroll
 * listener, which compares the first visible position and its top offset between callbacks to set
 * that flag, and clears the flag when scrolling goes idle. Without bindView the flag stays false
 * and no animation runs.
 */
package com.velvetro.smartfanmi.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class BaseAnimaTionAdapter extends BaseAdapter {

    /**
     * A single instance is shared by every row that gets animated.
     */
    private AnimationSet animationSet;
    private ListView mListView;

    /**
     * Only the scroll listener sets this, and that listener is attached in bindView, so
     * cancelAnimation never runs before mListView is assigned.
     */
    private boolean isScrollDown;
    private int mFirstPosition;
    private int mFirstTop;

    /**
     * update animation
     *
     * @param animationSet animation
     */
    public void setAnimatorSet(AnimationSet animationSet) {
        this.animationSet = animationSet;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = buildView(position, convertView, parent);
        if (isScrollDown) {
            //向下滚动时为当前item设置动画
            if (null != animationSet) {
                // The shared AnimationSet is cleared from every attached row before it starts on
                // this view.
                cancelAnimation();
                v.startAnimation(animationSet);
            }
        }
        return v;
    }

    /**
     * build item view
     *
     * @param position position
     * @param convertView view
     * @param parent parent
     * @return view
     */
    public abstract View buildView(int position, View convertView, ViewGroup parent);

    /**
     * binding listview
     *
     * @param listView listview
     */
    public void bindView(ListView listView) {
        mListView = listView;
        listView.setOnScrollListener(mOnScrollListener);
    }

    /**
     * cancel all animation
     */
    private void cancelAnimation() {
        final int count = mListView.getChildCount();
        for (int i = 0; i < count; i++) {
            View rv = mListView.getChildAt(i);
            rv.clearAnimation();
        }
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                isScrollDown = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // An empty list has no child, so the stored position and offset stay as they were.
            View firstChild = view.getChildAt(0);
            if (firstChild == null) {
                return;
            }

            int firstTop = firstChild.getTop();
            // For example, the first position moving from 3 to 4 counts as down, and so does
            // position 3 with its top moving from -10 to -25, because the content has moved up.
            isScrollDown = firstVisibleItem > mFirstPosition || mFirstTop > firstTop;

            // Kept for the next onScroll call to compare against.
            mFirstTop = firstTop;
            mFirstPosition = firstVisibleItem;
        }
    };
}
