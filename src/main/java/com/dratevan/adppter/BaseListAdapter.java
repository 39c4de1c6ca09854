package com.dratevan.adppter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dratevan.util.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Holds the list, the inflater, the image options and the click listener; subclasses bind rows in
 * getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	/**
	 * @param defaultImageRes image shown while loading or for an empty uri; -1 for none
	 */
	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImageRes) {
		this(context, list);
		options = ImageLoaderUtils.getImageOptions565(placeholder(defaultImageRes));
	}

	/**
	 * Images are drawn with rounded corners of the given radius.
	 */
	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImageRes, int radius) {
		this(context, list);
		options = ImageLoaderUtils.getImageOptionsCircle565(placeholder(defaultImageRes), radius);
	}

	private BaseListAdapter(Context context, ArrayList<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * The image loader takes resource id 0 as "no image"; -1 would be looked up and fail.
	 */
	private static int placeholder(int res) {
		return res == -1 ? 0 : res;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
