/*
 * A ViewPager carousel that shows images either from an array of drawable resource ids or from a
 * list of URI strings, which are prefixed with mUrlHead and loaded by Universal Image Loader.
 * Setting a source marks which one is active, removes the current pages and calls notifyRefresh,
 * which installs the adapter and page listener once, sizes the indicator and starts
 * auto-switching. Switching is driven by a Handler: startSwitch posts mSwitchTask after the
 * interval, the task sends a message, and handleMessage moves to the next page with wrap-around
 * and calls startSwitch again. Touching a page pauses switching and reports short taps as clicks,
 * and each page selection updates the indicator and, when set, a title TextView from mTitleList.
 */
package com.dratevan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SwitchViewPager extends ViewPager {
    /**
     * Image set on each page before its real image is applied or loaded.
     */
    private int mDefultDrawable = 0;
    private int mSwitchDurationSeconds = 0;
    /**
     * Selects which source every page count, index and image lookup reads.
     */
    private boolean isDrawableRes = false;
    private String mUrlHead = "";
    private List<String> mDrawableUriList;
    private int[] mDrawableResArray;
    private SwitchViewPagerIndicator mIndicatorView;
    private ViewGroup.LayoutParams mItemViewParams;
    private OnItemTouchListener mOnItemTouchListener;
    private OnItemClickListener mOnItemClickListener;
    private List<String> mTitleList;
    private TextView tv;

    public SwitchViewPager(Context context) {
        super(context);
        init();
    }

    public SwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchViewPager);
        // An interval of 0 disables auto-switching.
        mDefultDrawable = a.getResourceId(R.styleable.SwitchViewPager_defaultDrawable, mDefultDrawable);
        mSwitchDurationSeconds = a.getInt(R.styleable.SwitchViewPager_switchDuration, 0);
        init();
    }

    /**
     * One layout-params object and one touch listener are shared by all pages.
     */
    private void init() {
        mItemViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mOnItemTouchListener = new OnItemTouchListener();
    }


    /**
     * The adapter and page listener are created only once, so later refreshes reuse them; the
     * indicator count follows the active source.
     */
    private void initPagerAndIndicator() {
        if (getAdapter() == null) {
            final SwitchViewAdapter adapter = new SwitchViewAdapter();
            setAdapter(adapter);
            setOnPageChangeListener(new SwitchPageChangeListener());
        }
        if (mIndicatorView != null) {
            mIndicatorView.setCount(this.isDrawableRes ? mDrawableResArray.length : mDrawableUriList.size());
        }
        startSwitch();
    }

    /**
     * Since getItemPosition returns POSITION_NONE, notifying the adapter rebuilds every page with
     * the new default image.
     */
    public void setDefultDrawable(int resId) {
        this.mDefultDrawable = resId;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getDefultDrawable() {
        return mDefultDrawable;
    }

    public void setTitleTv(TextView tv){
        this.tv = tv;
    }

    public void setIndicatorView(SwitchViewPagerIndicator indicatorView) {
        this.mIndicatorView = indicatorView;
    }

    public void setDrawableUriList(List<String> drawableUriList) {
        isDrawableRes = false;
        this.mDrawableUriList = drawableUriList;
        removeAllViews();
        notifyRefresh();
    }

    /**
     * Titles are looked up by page position, so the list must be as long as the active source once
     * setTitleTv has given a TextView.
     */
    public void setTitleList(List<String> titleList){
        this.mTitleList = titleList;
    }

    public void setDrawableResArray(int[] drawableResArray) {
        isDrawableRes = true;
        this.mDrawableResArray = drawableResArray;
        removeAllViews();
        notifyRefresh();
    }

    public void notifyRefresh() {
        // With no source set, the indicators are cleared and a pending switch is cancelled.
        if ((mDrawableUriList == null) && (mDrawableResArray == null)) {
            if (mIndicatorView != null)
                mIndicatorView.clearIndicators();
            mHandler.removeCallbacksAndMessages(null);
        } else {
            initPagerAndIndicator();
        }
        if (getAdapter() != null)
            getAdapter().notifyDataSetChanged();
    }

    public List<String> getDrawableUriList() {
        return mDrawableUriList;
    }

    public int[] getDrawableResArray() {
        return mDrawableResArray;
    }

    /**
     * Does nothing when the active source is empty; otherwise it goes back to the first page and
     * restarts the timer.
     */
    public void reStartSwitch() {
        if (this.isDrawableRes ? ((mDrawableResArray == null) || (mDrawableResArray.length <= 0)) : ((mDrawableUriList == null) || (mDrawableUriList.size() <= 0))) {
            return;
        }
        setCurrentItem(0);
        if (mIndicatorView != null)
            mIndicatorView.swicthToIndex(0);
        startSwitch();
    }

    /**
     * The new interval takes effect at once; 0 clears the pending switch and schedules none.
     */
    public void setSwitchDurationSeconds(int switchDurationSeconds) {
        this.mSwitchDurationSeconds = switchDurationSeconds;
        startSwitch();
    }

    public int getSwitchDurationSeconds() {
        return mSwitchDurationSeconds;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setUrlHead(String urlHead) {
        this.mUrlHead = urlHead;
    }

    public String getUrlHead() {
        return mUrlHead;
    }

    /**
     * With 3 pages and the current item 2, (2 + 1) % 3 = 0 wraps back to the first page before the
     * next step is scheduled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setCurrentItem((getCurrentItem() + 1) % (isDrawableRes ? mDrawableResArray.length : mDrawableUriList.size()));
            startSwitch();
        };
    };
    /**
     * Runs on the same Handler as the messages, so one removeCallbacksAndMessages(null) cancels
     * both the delayed task and a sent message.
     */
    private Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            mHandler.obtainMessage().sendToTarget();
        }
    };

    private void startSwitch() {
        // Clears any pending step so that only one switch is ever scheduled, and none is left
        // for an empty source or an interval of 0.
        mHandler.removeCallbacksAndMessages(null);
        if (this.isDrawableRes ? ((mDrawableResArray == null) || (mDrawableResArray.length <= 0)) : ((mDrawableUriList == null) || (mDrawableUriList.size() <= 0))) {
            return;
        }
        // The title is refreshed each time a switch is scheduled, with the index taken modulo the
        // page count.
        if(tv != null){
            tv.setText(mTitleList.get(getCurrentItem() % (this.isDrawableRes ? mDrawableResArray.length : mDrawableUriList.size())));
        }
        if (mSwitchDurationSeconds == 0)
            return;
        // For example, 3 seconds gives a 3000 ms delay.
        mHandler.postDelayed(mSwitchTask, mSwitchDurationSeconds * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public static interface OnItemClickListener {
        public void onItemClick(int index);
    }

    private final class SwitchPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mIndicatorView != null)
                mIndicatorView.swicthToIndex(position);
            if(tv != null){
                tv.setText(mTitleList.get(position));
            }
        }

    }

    /**
     * A press cancels the pending switch, a move keeps it cancelled, and lifting or cancelling the
     * touch schedules switching again; the event is always consumed.
     */
    private final class OnItemTouchListener implements View.OnTouchListener {
        private long mLastTouchDownTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored so that ACTION_UP can measure how long the press lasted.
                    mLastTouchDownTime = System.currentTimeMillis();
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mHandler.removeCallbacks(mSwitchTask);
                    break;
                case MotionEvent.ACTION_UP:
                    // a short press counts as a click
                    if ((System.currentTimeMillis() - mLastTouchDownTime <= 400) && (mOnItemClickListener != null))
                        mOnItemClickListener.onItemClick(getCurrentItem());
                    startSwitch();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    startSwitch();
                    break;
            }
            return true;
        }
    }

    private final class SwitchViewAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // A source cleared to null shows no pages.
            if (isDrawableRes ? mDrawableResArray == null : mDrawableUriList == null)
                return 0;
            return isDrawableRes ? mDrawableResArray.length : mDrawableUriList.size();
        }

        /**
         * The pages are removed when a new source is set, so none keeps its position and every
         * shown page is built again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageIv = new ImageView(getContext());
            imageIv.setOnTouchListener(mOnItemTouchListener);
            imageIv.setScaleType(ImageView.ScaleType.FIT_XY);
            imageIv.setLayoutParams(mItemViewParams);
            imageIv.setImageResource(mDefultDrawable);
            if (isDrawableRes) {
                imageIv.setImageResource(mDrawableResArray[position]);
            } else {
                ImageLoader.getInstance().displayImage(mUrlHead + mDrawableUriList.get(position), imageIv);//网络图片加载
            }
            ((ViewPager) container).addView(imageIv);
            return imageIv;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
