package com.dratevan.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The personal page's tab strip: a fixed row of equal-width tabs, with the underline following
 * the pager. The tab images and their message badges (iv_item2, iv_item3) belong to the
 * activity's layout, so the strip shows only the adapter's page titles and never asks an
 * IconTabProvider for icons: PersonalActivity's ViewpagerAdpter is built without any.
 */
public class PagerSlidingTabStrip_Personal extends PagerSlidingTabStrip {

	/** Implemented by pager adapters that can give an icon per page. */
	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	public PagerSlidingTabStrip_Personal(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip_Personal(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip_Personal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		shouldExpand = true;
	}
}
