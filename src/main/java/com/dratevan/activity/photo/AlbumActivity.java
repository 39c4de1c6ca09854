/*
 * Shows one grid of every item on the device, and keeps the shared static selection state in Bimp
 * as cells are toggled. onCreate loads image or video buckets according to PublicWay.type,
 * flattens them, and wires the adapter's callback so Bimp.tempSelectBitmap and Bimp.max change
 * together, within the PublicWay.num limit. onResume refreshes the grid and the count because
 * other screens change the same lists. "Done" saves a cover frame for a chosen video, then goes
 * back or opens a composer.
 */
package com.dratevan.activity.photo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.dratevan.R;
import com.dratevan.activity.CenterActivity_;
import com.dratevan.activity.CreateBoWenActivity_;
import com.dratevan.adppter.AlbumGridViewAdapter;
import com.dratevan.app.BaseActivity;
import com.dratevan.util.Utils;
import com.dratevan.widget.photo.AlbumHelper_image;
import com.dratevan.widget.photo.AlbumHelper_video;
import com.dratevan.widget.photo.Bimp;
import com.dratevan.widget.photo.ImageBucket;
import com.dratevan.widget.photo.ImageItem;
import com.dratevan.widget.photo.PublicWay;
import com.dratevan.widget.photo.Res;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos (PublicWay.type 1) or a video (type 2) from the device into
 * Bimp.tempSelectBitmap, at most PublicWay.num. Extra "activity" 1 means a composer is open below,
 * so "done" goes back to it; 0 opens the composer that Bimp.activity names.
 */
public class AlbumActivity extends BaseActivity {
	private GridView gv_album;
	private Button bt_album_done;
	private ArrayList<ImageItem> dataList;
	private AlbumGridViewAdapter gridImageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		Res.init(this);
		// The activity adds itself to the shared PublicWay.activityList.
		PublicWay.activityList.add(this);
		gv_album = (GridView) findViewById(R.id.gv_album);
		bt_album_done = (Button) findViewById(R.id.bt_album_done);

		// All buckets are flattened into one grid, as in BoWenPhotoFragment.
		List<ImageBucket> contentList;
		if (PublicWay.type == 2) {
			AlbumHelper_video helper = AlbumHelper_video.getHelper();
			helper.init(this);
			// Both helpers need init with a Context before they return their buckets.
			contentList = helper.getImagesBucketList(false);
		} else {
			AlbumHelper_image helper = AlbumHelper_image.getHelper();
			helper.init(this);
			contentList = helper.getImagesBucketList(false);
		}
		dataList = new ArrayList<ImageItem>();
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectImg,
				Bimp.tempSelectVideo);
		gv_album.setAdapter(gridImageAdapter);
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked,
					Button chooseBt) {
				ImageItem item = dataList.get(position);
				// The limit is checked against tempSelectBitmap's size. With PublicWay.num 9 and 9
				// items chosen, a new check is undone and the toast reads "最多选择9张图片".
				if (isChecked && Bimp.tempSelectBitmap.size() >= PublicWay.num) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					showToast("最多选择" + PublicWay.num + (PublicWay.type == 2 ? "个视频" : "张图片"));
					return;
				}
				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					// max goes up with every add. On an uncheck it goes down only if remove
					// actually found the item, so a missing item leaves the count unchanged.
					Bimp.tempSelectBitmap.add(item);
					Bimp.max++;
				} else {
					chooseBt.setVisibility(View.GONE);
					if (Bimp.tempSelectBitmap.remove(item)) {
						Bimp.max--;
					}
				}
				updateDone();
			}
		});
		findViewById(R.id.back_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_album_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A composer or the gallery may have changed the selection meanwhile.
		gridImageAdapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		// For example, 3 chosen out of a limit of 9 reads "完成(3/9)".
		bt_album_done.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
	}

	private void done() {
		// The cover is written before the next screen opens, so Bimp.tempSelectVideoImg is ready
		// there. Only the first chosen video is used.
		if (PublicWay.type == 2 && Bimp.tempSelectVideo.size() != 0) {
			saveVideoImg(Bimp.tempSelectVideo.get(0).getImagePath());
		}
		// Extra "activity" 1 means the composer is still open underneath, so finishing returns to
		// it. Otherwise Bimp.activity 2 opens CreateBoWenActivity_, and any other value opens
		// CenterActivity_.
		if (getIntent().getIntExtra("activity", 0) == 1) {
			finish();
		} else if (Bimp.activity == 2) {
			startActivity(CreateBoWenActivity_.class);
		} else {
			startActivity(CenterActivity_.class);
		}
	}

	/**
	 * Writes a frame of the video to a file for Bimp.tempSelectVideoImg, the cover that is
	 * uploaded with the video.
	 */
	private void saveVideoImg(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoPath);
		// getFrameAtTime with no argument returns a representative frame chosen by the retriever.
		// The retriever is released before the bitmap is saved.
		Bitmap bitmap = retriever.getFrameAtTime();
		retriever.release();
		if (bitmap == null) {
			return;
		}
		// Every video writes to the same file name, so a later choice overwrites the earlier
		// cover.
		File file = new File(Utils.getImagesDir(), "video_cover.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The path is stored only after the PNG has been written and closed. On an
			// IOException, Bimp.tempSelectVideoImg keeps its old value.
			Bimp.tempSelectVideoImg = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
