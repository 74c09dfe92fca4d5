/*
 * Pages a fixed set of prebuilt views in a ViewPager, with each page titled from a parallel list
 * of strings. The page count comes from titleContainer, so viewContainter needs a view at every
 * title index. Each page's key object is the view itself.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Panel40AAdapter extends PagerAdapter {
    private List<String> titleContainer;
    private ArrayList<View> viewContainter;


    /**
     * Both lists are kept by reference; title i names view i.
     */
    public Panel40AAdapter(List<String> titleContainer, ArrayList<View> viewContainter) {
        this.titleContainer = titleContainer;
        this.viewContainter = viewContainter;
    }

    @Override
    public int getCount() {
        return titleContainer.size();
    }

    //初始化条目
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewContainter.get(position));
        // Returning the view as the page key is what lets isViewFromObject match pages by
        // identity.
        return viewContainter.get(position);
    }

    //设置标题
    @Override
    public CharSequence getPageTitle(int position) {
        return titleContainer.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position rather than by the passed key, relying on both being the
        // same view.
        container.removeView(viewContainter.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default reports every page as unchanged, so notifyDataSetChanged does not
        // rebuild pages already created.
        return super.getItemPosition(object);
    }

    /**
     *    判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
