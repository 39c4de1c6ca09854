/*
 * Binds each ImageItem of the flat list to a recycled cell holding a thumbnail, a ToggleButton and
 * a "chosen" button. It keeps the caller's selected-image and selected-video lists by reference
 * and reads them on every bind. A cell's checked state therefore shows whatever those lists hold
 * at that moment, and notifyDataSetChanged after outside changes redraws it correctly. Toggle taps
 * go to the one registered listener, which does the selecting and may undo the check.
 */
package com.dratevan.adppter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.dratevan.R;
import com.dratevan.widget.photo.BitmapCache;
import com.dratevan.widget.photo.ImageItem;
import com.dratevan.widget.photo.PublicWay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Photo picker grid. Each cell shows a thumbnail (a video frame while PublicWay.type is 2), a
 * toggle over it and a "chosen" mark; a cell is checked while its item is in one of the selected
 * lists. A tap only toggles the button and tells the listener, which keeps the selection.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	/**
	 * toggleButton and chooseBt are passed so the listener can undo the check or change the mark
	 * on that cell. isChecked is the state after the tap.
	 */
	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked,
				Button chooseBt);
	}

	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedImages;
	private ArrayList<ImageItem> selectedVideos;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedImages, ArrayList<ImageItem> selectedVideos) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedImages = selectedImages;
		this.selectedVideos = selectedVideos;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new cell gets its holder stored as its tag, and a recycled cell reuses it. All three views
	 * are set again on every bind, so nothing carries over from the item a recycled cell last
	 * showed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.plugin_camera_select_imageview, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.choosedbt = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		if (PublicWay.type == 2) {
			BitmapCache.displayBmp2(mContext, holder.imageView, "", item.imagePath, null);
		} else {
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.imageView);
		}
		// Membership in either list counts as chosen. setChecked here does not fire the click
		// listener below, so binding never reports a false tap.
		boolean chosen = selectedImages.contains(item) || selectedVideos.contains(item);
		holder.toggleButton.setChecked(chosen);
		holder.choosedbt.setVisibility(chosen ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled cell reports its current position
		// instead of an old one.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// ToggleButton flips its state before calling the click listener, so isChecked
					// is the new state.
					mOnItemClickListener.onItemClick(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.choosedbt);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button choosedbt;
	}
}
