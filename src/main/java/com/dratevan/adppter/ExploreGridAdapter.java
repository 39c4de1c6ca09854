/*
 * Fills a GridView with square cells, one for each relative image path. A new cell gets
 * CENTER_CROP and a height equal to the grid's column width. Every bind loads the path under a
 * fixed media host into the cell.
 */
package com.dratevan.adppter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Square image cells for a post's pictures. The paths are host-relative, as in
 * ExploreListAdapter's single-image row.
 */
public class ExploreGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList;

	public ExploreGridAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is an ImageView that already has its size and scale type, so only the
		// image is loaded again.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The height is the grid's column width, so each cell is square. Only a GridView
			// parent works, because of the cast.
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, ((GridView) parent).getColumnWidth()));
		}
		// Each path is added straight after the host with no separator, so paths are expected to
		// start with "/".
		ImageLoader.getInstance().displayImage(
				"http://www.media.example" + mList.get(position), imageView);
		return imageView;
	}
}
