/*
 * Draws a row of page dots, one ImageView per page, with the selected bitmap at the current index
 * and the normal bitmap everywhere else. The XML constructors read the drawables and spacing from
 * attributes. After that, setCount, swicthToIndex and the drawable setters store state and rebuild
 * every child through resetIndicators. Nothing is drawn until setCount gives more than one page.
 */
package com.dratevan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratevan.R;
import com.dratevan.util.Utils;

public class SwitchViewPagerIndicator extends LinearLayout{
	/**
	 * Default spacing. From XML it passes through Utils.dp2px, but the one-argument constructor
	 * keeps this raw value.
	 */
	private static int DEFULT_INDICATOR_SPACING = 5;
	
	private int mNormalDrawable = R.drawable.ic_indicator_normal;
	private int mSelectedDrawable = R.drawable.ic_indicator_selected;
	private int mIndicatorSpacing = DEFULT_INDICATOR_SPACING;
	private int mCount = 0;
	private int mIndex = 0;
	
	private Bitmap mNormalBitmap;
	private Bitmap mSelectedBitmap;
	/**
	 * One WRAP_CONTENT params object that is shared by every dot view.
	 */
	private ViewGroup.LayoutParams mIndicatorParams;
	
	public SwitchViewPagerIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchViewPagerIndicator);
		init(ta);
	}

	public SwitchViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchViewPagerIndicator);
		init(ta);
	}

	public SwitchViewPagerIndicator(Context context) {
		super(context);
		init(null);
	}
	
	/**
	 * A null array comes from the code-only constructor and keeps the field defaults. In both
	 * cases orientation, gravity and both bitmaps are set here.
	 */
	private void init(TypedArray ta){
		if(ta!=null){
			mNormalDrawable = ta.getResourceId(R.styleable.SwitchViewPagerIndicator_normalDrawable, R.drawable.ic_indicator_normal);
			mSelectedDrawable = ta.getResourceId(R.styleable.SwitchViewPagerIndicator_selectedDrawable, R.drawable.ic_indicator_selected);
			mIndicatorSpacing = Utils.dp2px(getContext(), ta.getInt(R.styleable.SwitchViewPagerIndicator_spacing, DEFULT_INDICATOR_SPACING));
		}
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		mIndicatorParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both bitmaps are decoded here, and again by their setters, and reused by every redraw.
		mNormalBitmap = BitmapFactory.decodeResource(getResources(), mNormalDrawable);
		mSelectedBitmap = BitmapFactory.decodeResource(getResources(), mSelectedDrawable);
	}
	
	public void swicthToIndex(int index){
		if(index<0 || index>mCount){
			throw new IllegalArgumentException();
		}
		// Stores the index, then rebuilds every dot instead of swapping just two bitmaps.
		mIndex = index;
		resetIndicators();
	}
	
	/**
	 * Sets count and index to zero and drops the views directly, without running a rebuild.
	 */
	public void clearIndicators(){
		mCount = 0;
		mIndex = 0;
		this.removeAllViews();
	}
	
	private void resetIndicators(){
		this.removeAllViews();
		// Zero or one page shows no dots, so a single page has no indicator.
		if(mCount<=1){
			return;
		}
		
		for(int i=0; i<mCount; i++){
			ImageView indicatorIv = new ImageView(getContext());
			indicatorIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			indicatorIv.setImageBitmap(mIndex==i?mSelectedBitmap:mNormalBitmap);
			// Right padding on every dot but the last puts spacing only between dots. With mCount
			// 3 and mIndex 1, dots 0 and 1 get padding, dot 1 shows the selected bitmap and dot 2
			// has no padding.
			if(i!=mCount-1){
				indicatorIv.setPadding(0, 0, mIndicatorSpacing, 0);
			}
			indicatorIv.setLayoutParams(mIndicatorParams);
			this.addView(indicatorIv);
		}
	}
	
	public void setCount(int count){
		mCount = count;
		resetIndicators();
	}
	
	public int getCount(){
		return mCount;
	}
	
	public void setNormalDrawable(int normalDrawable){
		mNormalDrawable = normalDrawable;
		// Decodes the new resource straight away, so the rebuild below already uses it.
		mNormalBitmap = BitmapFactory.decodeResource(getResources(), mNormalDrawable);
		resetIndicators();
	}
	
	public int getNormalDrawable(){
		return mNormalDrawable;
	}
	
	public void setSelectedDrawable(int selectedDrawable){
		mSelectedDrawable = selectedDrawable;
		mSelectedBitmap = BitmapFactory.decodeResource(getResources(), mSelectedDrawable);
		resetIndicators();
	}
	
	public int getSelectedDrawable(){
		return mSelectedDrawable;
	}
	
	public void setHorizontalSpacing(int horizontalSpacing){
		// Only stored. Dots already shown keep their padding until the next setCount, index or
		// drawable change rebuilds them.
		mIndicatorSpacing = horizontalSpacing;
	}
	
	public int getHorizontalSpacing(){
		return mIndicatorSpacing;
	}

}
