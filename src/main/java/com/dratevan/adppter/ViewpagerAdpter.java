/*
 * Serves a list of fragments to a ViewPager, with optional page titles and optional tab icons for
 * PagerSlidingTabStrip_Personal. Each constructor fills a different mix of the three fields, so
 * only what was supplied may be asked for.
 */
package com.dratevan.adppter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dratevan.widget.PagerSlidingTabStrip_Personal;

import java.util.List;

public class ViewpagerAdpter extends FragmentPagerAdapter implements PagerSlidingTabStrip_Personal.IconTabProvider{
	
	private List<Fragment> mListFragment;
	private List<String> mListTitle;
	private int icons[];

	
	/**
	 * Leaves mListFragment null, so getCount and getItem fail until setmListFragment is called.
	 */
	public ViewpagerAdpter(FragmentManager fm){
		super(fm);
	}
	public ViewpagerAdpter(FragmentManager fm,List<Fragment> mListFragment){
		super(fm);
		this.mListFragment = mListFragment;
	}
	public ViewpagerAdpter(FragmentManager fm,List<Fragment> mListFragment,List<String> mListTitle){
		super(fm);
		this.mListFragment = mListFragment;
		this.mListTitle = mListTitle;
	}
	public ViewpagerAdpter(FragmentManager fm,List<Fragment> mListFragment,int icons[]){
		super(fm);
		this.mListFragment = mListFragment;
		this.icons = icons;
	}
	public List<Fragment> getmListFragment(){
		return mListFragment;
	}
	public void setmListFragment(List<Fragment> mListFragment){
		this.mListFragment = mListFragment;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		// Returns null for every position when no titles were supplied.
		return (mListTitle!=null) ? mListTitle.get(position) : null;
	}
	
	@Override
	public Fragment getItem(int position) {
		return mListFragment.get(position);
	}

	@Override
	public int getCount() {
		return mListFragment.size();
	}
	//返回标签页的图标
	@Override
	public int getPageIconResId(int position) {
		 // icons is set only by the icon constructor; after any other constructor this throws
		 // NullPointerException.
		 return icons[position];
	}
	
}
