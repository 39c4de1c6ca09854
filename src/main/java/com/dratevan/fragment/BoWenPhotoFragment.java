/*
 * Shows every image found by AlbumHelper_image in a grid and previews one in the PhotoView: the
 * first image at start, then whichever one is checked. Checked images go into the static list
 * Bimp.tempSelectImg, capped at PublicWay.numImg, and the adapter receives that same list.
 * initData registers a receiver for "data.broadcast.action" and calls init, which builds the
 * adapter, and only then initListener, which attaches to that adapter. Unchecking sends that
 * broadcast, and the receiver, like onResume, redraws the grid from the shared selection;
 * onDestroy unregisters the receiver.
 */
package com.dratevan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dratevan.R;
import com.dratevan.adppter.AlbumGridViewAdapter;
import com.dratevan.view.photo.PhotoView;
import com.dratevan.widget.photo.AlbumHelper_image;
import com.dratevan.widget.photo.AlbumHelper_video;
import com.dratevan.widget.photo.Bimp;
import com.dratevan.widget.photo.ImageBucket;
import com.dratevan.widget.photo.ImageItem;
import com.dratevan.widget.photo.PublicWay;
import com.dratevan.widget.photo.Res;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bowen_photo)
public class BoWenPhotoFragment extends BaseFragment{

	@ViewById
	GridView gv_bowen_one;

	@ViewById
	PhotoView pv_bowen_one;

	private File file;
	/**
	 * 存储图片
	 */
	public static Bitmap bitmap;

	private static final int TAKE_PICTURE = 1;
	private int s;
	private TextView tv;

	private ArrayList<ImageItem> dataList;
	private AlbumHelper_image helper;

	private AlbumHelper_video helper2;
	/**
	 * Every image bucket from the last init; being static, it is shared by all instances and
	 * replaced each time init runs.
	 */
	public static List<ImageBucket> contentList;
	private AlbumGridViewAdapter gridImageAdapter;

	private Context mContext;

	/**
	 * Registered in initData and unregistered in onDestroy; any "data.broadcast.action" broadcast,
	 * including the one sent here on uncheck, redraws the grid.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// 当Broadcast接收到广播时，会执行该方法
		// 第二个参数intent就是已接收到的Intent
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@AfterViews
	void afterViews() {
		initData();

		setData();

		setListener();
	}

	private void setListener() {
	}

	private void setData() {
	}

	private void initData() {
		Res.init(getActivity());
		PublicWay.activityList.add(getActivity());
		mContext = getActivity();
		//注册BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		bitmap = BitmapFactory.decodeResource(getResources(),
				Res.getDrawableID("plugin_camera_no_pictures"));
		init();
		initListener();
	}

	// 初始化数据
	private void init() {
		helper = AlbumHelper_image.getHelper();
		helper.init(getActivity());
		contentList = helper.getImagesBucketList(false);
		dataList = new ArrayList<ImageItem>();
		// Flattens all buckets into one list in bucket order, so a grid position indexes dataList
		// directly; with buckets of 3 and 2 images, position 3 is the first image of the second
		// bucket.
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll( contentList.get(i).imageList);
		}

		gridImageAdapter = new AlbumGridViewAdapter(getActivity(), dataList,
				Bimp.tempSelectImg,Bimp.tempSelectVideo);
		gv_bowen_one.setAdapter(gridImageAdapter);
		// With no images the PhotoView is given no picture.
		if(dataList.size()!=0){
			ImageLoader.getInstance().displayImage("file://"+dataList.get(0).imagePath, pv_bowen_one);
		}
	}
	private void initListener() {

		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
							int position, boolean isChecked, Button chooseBt) {

						// At the cap every tap lands here, whether it checks or unchecks. With
						// PublicWay.numImg at 9 and 9 selected, tapping a selected image removes
						// it, leaving 8, with no broadcast; tapping an unselected one is reverted
						// and shows the limit toast.
						if (Bimp.tempSelectImg.size() >= PublicWay.numImg) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(getActivity(), Res.getString("only_choose_num"),
										200).show();
							}
							return;
						}

						if (isChecked) {
							ImageLoader.getInstance().displayImage("file://"+dataList.get(position).imagePath, pv_bowen_one);
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectImg.add(dataList.get(position));
						} else {
							// Removes the item from the shared list and broadcasts, so the
							// registered receiver refreshes the grid.
							Bimp.tempSelectImg.remove(dataList.get(position));
							Intent intent = new Intent("data.broadcast.action");
							getActivity().sendBroadcast(intent);
							chooseBt.setVisibility(View.GONE);
						}
					}
				});

		gv_bowen_one
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
	}

	/**
	 * Returns whether the item was in the selection and has now been removed.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.tempSelectImg.contains(imageItem)) {
			Bimp.tempSelectImg.remove(imageItem);
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws so checked states follow Bimp.tempSelectImg, a static list that other code can
		// also change; the null check skips this until init has built the adapter.
		if(gridImageAdapter!=null){
			gridImageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销BroadcastReceiver
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
