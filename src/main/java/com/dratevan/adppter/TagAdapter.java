/*
 * Binds each string of mList to a reused text row and sends taps to onTagClick with the row's
 * position. getCount, getItem and getItemId read mList directly, so the list must be non-null
 * before the grid first asks for its count.
 */
package com.dratevan.adppter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.activity.ExploreActivity_;

import java.util.ArrayList;

/**
 * Grid of tags. Tapping a tag searches it, as tags are elsewhere; subclasses change that in
 * onTagClick (HuaTiTagActivity deletes the tag).
 */
public class TagAdapter extends BaseAdapter{

	/**
	 * Kept as passed, not copied, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> mList;
	private Context mContext;
	
	public TagAdapter(ArrayList<String> mList, Context context) {
		super();
		this.mList = mList;
		this.mContext = context;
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
		// The id is just the position, so a tag's id changes when tags before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// The holder rides in the row's view tag, so a recycled convertView skips inflation and
		// findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.textview_search, null);
			holder = new ViewHolder();
			holder.mTextViewTag = (TextView) convertView.findViewById(R.id.tv_search_item);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList!=null) {
			// Null or empty strings are not set, so the TextView keeps the text it already had.
			if (!TextUtils.isEmpty(mList.get(position))) {
				holder.mTextViewTag.setText(mList.get(position));
			}
			// A fresh listener is set on every bind, so a recycled row reports the position it now
			// shows, not the one it was built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onTagClick(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * position is fixed when the row is bound.
	 */
	protected void onTagClick(int position) {
		ExploreActivity_.intent(mContext).k(mList.get(position)).start();
	}

	class ViewHolder{
		/**
		 * The single TextView of the textview_search row.
		 */
		TextView mTextViewTag;
	}
}
