/*
 * Feeds a ViewPager with the root views of BasePager objects and titles from a second list, both
 * supplied by the caller. Positions wrap modulo each list's size, and a page view is detached from
 * its old parent before being added.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velvetro.smartfanmi.base.BasePager;

import java.util.List;

public class RoomViewPagerAdapter extends PagerAdapter {
	
	private static final String TAG = RoomViewPagerAdapter.class.getSimpleName();
	private List<BasePager> pagers;
	private List<String> list_Title;
	
	public RoomViewPagerAdapter(List<BasePager> pagers,List<String> list_Title) {
		this.pagers = pagers;
		this.list_Title = list_Title;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Example: with 3 titles, position 4 shows title 1; an empty title list makes the modulo
		// throw ArithmeticException.
		return list_Title.get(position % list_Title.size());
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		//移除传入的页面对象本身(pagers 可能已被替换或变小)
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 5 pages, position 7 maps to page 2; a negative remainder is shifted back
		// into range.
		int newPosition = position % pagers.size();
		if(newPosition < 0){
			newPosition += pagers.size();
		}
		ViewParent parent = pagers.get(newPosition).getRootView().getParent();
		// A view that already has a parent cannot be added again, so it is taken off its old
		// parent first.
		if(parent != null){
			ViewGroup vp = (ViewGroup) parent;
			vp.removeView(pagers.get(newPosition).getRootView());
		}
		container.addView(pagers.get(newPosition).getRootView());
		return pagers.get(newPosition).getRootView();
	}	
	
	/**
	 * 设置数据源
	 * 
	 * @param pagers
	 * @param list_Title
	 */
	public void setPagerListAndTitleList(List<BasePager> pagers, List<String> list_Title){
		// The pager only sees the new lists after notifyDataSetChanged is called.
		this.pagers = pagers;
		this.list_Title = list_Title;
	}
	
	@Override
	public int getItemPosition(Object object) {
		//返回POSITION_NONE，每次调用notifyDataSetChanged()时所有页面都会重新创建
		return POSITION_NONE;
	}
}
