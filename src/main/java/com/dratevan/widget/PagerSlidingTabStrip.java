package com.dratevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratevan.util.Utils;

/**
 * Tab strip for a ViewPager: one text tab per page, titled by PagerAdapter.getPageTitle. Tapping a
 * tab selects its page; an underline follows the pager while it scrolls, and the strip scrolls
 * sideways to keep the current tab in sight when the tabs are wider than the screen.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int INDICATOR_COLOR = 0xFFFF6600;
	private static final int TEXT_COLOR = 0xFF666666;

	/** When true the tabs share the strip's width equally instead of taking their text width. */
	protected boolean shouldExpand = false;

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorHeight;
	private final int tabPadding;

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = Utils.dp2px(context, 3);
		tabPadding = Utils.dp2px(context, 12);
		indicatorPaint.setColor(INDICATOR_COLOR);
	}

	/**
	 * Builds the tabs from the pager's adapter and starts following the pager. Page changes are
	 * passed on to the listener given to setOnPageChangeListener.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PageListener());
		PagerAdapter adapter = pager.getAdapter();
		tabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			boolean selected = i == pager.getCurrentItem();
			tab.setSelected(selected);
			tab.setTextColor(selected ? INDICATOR_COLOR : TEXT_COLOR);
		}
	}

	/** Scrolls so that the tab at position, moved on by offset pixels, sits near the left edge. */
	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		int newScrollX = tab.getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 3;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollToChild(currentPosition, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		// While the pager scrolls, the underline slides towards the next tab.
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentPositionOffset > 0f && next != null) {
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Until the pager scrolls (e.g. setCurrentItem before the first layout) the
			// underline is drawn under the selected tab.
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
