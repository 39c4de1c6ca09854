/*
 * Pages through Bimp.tempSelectImg at full size, starting at the intent's "ID" index. The adapter
 * reads the shared list live, so a delete removes the entry and rebuilds the pages. It also sends
 * "data.broadcast.action", and the screen closes when nothing is left.
 */
package com.dratevan.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.view.photo.PhotoView;
import com.dratevan.widget.photo.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen preview of the selected images (Bimp.tempSelectImg), opened at extra "ID". 删除
 * takes the current one out of the selection; the composers refresh on resume.
 */
public class GalleryActivity extends BaseActivity {
	private ViewPager vp_gallery;
	private TextView tv_gallery_num;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
		tv_gallery_num = (TextView) findViewById(R.id.tv_gallery_num);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				// The adapter reads the shared list on each call, so its count follows any
				// removal.
				return Bimp.tempSelectImg.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// Pages are rebuilt after a delete.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(GalleryActivity.this);
				ImageLoader.getInstance().displayImage(
						"file://" + Bimp.tempSelectImg.get(position).getImagePath(), photoView);
				container.addView(photoView);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		vp_gallery.setAdapter(adapter);
		vp_gallery.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNum();
			}
		});
		// The page counter is set directly here, because selecting the page already shown fires no
		// page-change callback.
		vp_gallery.setCurrentItem(getIntent().getIntExtra("ID", 0));
		updateNum();
		findViewById(R.id.back_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
	}

	private void updateNum() {
		// With page index 1 current out of 4 images, this shows "2/4".
		tv_gallery_num.setText((vp_gallery.getCurrentItem() + 1) + "/" + Bimp.tempSelectImg.size());
	}

	private void delete() {
		// The current page's item is removed and Bimp.max drops by one, so the two stay in step
		// with AlbumActivity's count.
		Bimp.tempSelectImg.remove(vp_gallery.getCurrentItem());
		Bimp.max--;
		// This notifies any receivers registered for this action that the selection changed.
		sendBroadcast(new Intent("data.broadcast.action"));
		// Deleting the last image closes the preview, so the pager is never left with no pages.
		if (Bimp.tempSelectImg.size() == 0) {
			finish();
		} else {
			adapter.notifyDataSetChanged();
			updateNum();
		}
	}
}
