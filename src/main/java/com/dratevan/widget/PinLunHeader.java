/*
 * Fills a comment header view from one ExplorePl item. It sets the text and counts, and shows the
 * item's images either in one large ImageView or across up to six smaller slots, each marked with
 * a red "GIF" badge. init dereferences the bound view fields directly, so it must run only after
 * the layout has been inflated and bound. It stores the item so that onClick can later open
 * ShowGifActivity_, and every image it shows uses this view as its click listener.
 */
package com.dratevan.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.dratevan.R;
import com.dratevan.activity.ShowGifActivity_;
import com.dratevan.rest.model.ExplorePl;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.activity_pinlun_head)
public class PinLunHeader extends RelativeLayout implements View.OnClickListener{
	/**
	 * Set by init and read by onClick. It stays null if init never ran or was given null.
	 */
	ExplorePl pinlun=null;
	int count=0;
	/**
	 * Kept so that badges and the started activity use the context this view was created with.
	 */
	Context mContext;
	@ViewById TextView clock;//时间
	@ViewById ImageView img_right1;
	@ViewById ImageView img_left3;
	@ViewById LinearLayout video_recommend_1;
	@ViewById LinearLayout video_recommend_5;
	@ViewById ImageView img_left2;
	@ViewById LinearLayout video_recommend_6;
	@ViewById LinearLayout video_recommend_2;
	@ViewById LinearLayout video_recommend_3;
	@ViewById TextView pinlun_count;//评论数量
	@ViewById LinearLayout video_recommend_4;
	@ViewById ImageView img_right2;
	@ViewById TextView comment_tv;//评论
	@ViewById ImageView img_left1;
	@ViewById TextView content;//内容
	@ViewById ImageView img_right3;
	@ViewById TextView title_tv;//标题
	@ViewById ImageView image;//图片显示
	@ViewById TextView fav_tv;//喜欢
	
	public PinLunHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public PinLunHeader(Context context) {
		super(context);
		mContext=context;
	}
	/**
	 * Returns at once on null and leaves every view unchanged. Otherwise the image branch is
	 * chosen by how many paths path_jt holds.
	 */
	public void init(ExplorePl item) {
		if (item==null) {
			return;
		}
		pinlun=item;
		content.setText(item.content);
		// get(0) runs before any size check, so path_jt must hold at least one entry. If the first
		// entry is empty, the whole image section is skipped, but the text and counts below are
		// still set.
		if (!TextUtils.isEmpty(item.path_jt.get(0))) {
			// With a single image, the large image view is used and all six slot containers are
			// hidden.
			if (item.path_jt.size()==1) {//一张图的情况
				image.setVisibility(VISIBLE);
				video_recommend_1.setVisibility(GONE);
				video_recommend_2.setVisibility(GONE);
				video_recommend_3.setVisibility(GONE);
				video_recommend_4.setVisibility(GONE);
				video_recommend_5.setVisibility(GONE);
				video_recommend_6.setVisibility(GONE);
				setImageText(image);
				// Each path is appended to a fixed host prefix, and ImageLoader loads the result
				// into the view.
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(0), image);
				image.setOnClickListener(this);
			}else if (item.path_jt.size()==2) {
				image.setVisibility(GONE);
				video_recommend_1.setVisibility(VISIBLE);
				video_recommend_2.setVisibility(VISIBLE);
				video_recommend_3.setVisibility(GONE);
				video_recommend_4.setVisibility(GONE);
				video_recommend_5.setVisibility(GONE);
				video_recommend_6.setVisibility(GONE);
				setImageText(img_left1);
				setImageText(img_right1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(0), img_left1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(1), img_right1);
				img_left1.setOnClickListener(this);
				img_right1.setOnClickListener(this);
			}else if (item.path_jt.size()==3) {
				image.setVisibility(GONE);
				video_recommend_1.setVisibility(VISIBLE);
				video_recommend_2.setVisibility(VISIBLE);
				video_recommend_3.setVisibility(VISIBLE);
				// With three paths, slots 1 to 3 are shown and slot 4 is set INVISIBLE rather than
				// GONE, so it still takes up its space in the layout. Five paths do the same with
				// slot 6.
				video_recommend_4.setVisibility(INVISIBLE);
				video_recommend_5.setVisibility(GONE);
				video_recommend_6.setVisibility(GONE);
				setImageText(img_left1);
				setImageText(img_right1);
				setImageText(img_left2);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(0), img_left1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(1), img_right1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(2), img_left2);
				img_left1.setOnClickListener(this);
				img_right1.setOnClickListener(this);
				img_left2.setOnClickListener(this);
			}else if (item.path_jt.size()==4) {
				image.setVisibility(GONE);
				video_recommend_1.setVisibility(VISIBLE);
				video_recommend_2.setVisibility(VISIBLE);
				video_recommend_3.setVisibility(VISIBLE);
				video_recommend_4.setVisibility(VISIBLE);
				video_recommend_5.setVisibility(GONE);
				video_recommend_6.setVisibility(GONE);
				setImageText(img_left1);
				setImageText(img_right1);
				setImageText(img_left2);
				setImageText(img_right2);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(0), img_left1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(1), img_right1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(2), img_left2);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(3), img_right2);
				img_left1.setOnClickListener(this);
				img_right1.setOnClickListener(this);
				img_left2.setOnClickListener(this);
				img_right2.setOnClickListener(this);
			}else if (item.path_jt.size()==5) {
				image.setVisibility(GONE);
				video_recommend_1.setVisibility(VISIBLE);
				video_recommend_2.setVisibility(VISIBLE);
				video_recommend_3.setVisibility(VISIBLE);
				video_recommend_4.setVisibility(VISIBLE);
				video_recommend_5.setVisibility(VISIBLE);
				video_recommend_6.setVisibility(INVISIBLE);
				setImageText(img_left1);
				setImageText(img_right1);
				setImageText(img_left2);
				setImageText(img_right2);
				setImageText(img_left3);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(0), img_left1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(1), img_right1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(2), img_left2);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(3), img_right2);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(4), img_left3);
				img_left1.setOnClickListener(this);
				img_right1.setOnClickListener(this);
				img_left2.setOnClickListener(this);
				img_right2.setOnClickListener(this);
				img_left3.setOnClickListener(this);
			}else if (item.path_jt.size()==6) {
				image.setVisibility(GONE);
				video_recommend_1.setVisibility(VISIBLE);
				video_recommend_2.setVisibility(VISIBLE);
				video_recommend_3.setVisibility(VISIBLE);
				video_recommend_4.setVisibility(VISIBLE);
				video_recommend_5.setVisibility(VISIBLE);
				video_recommend_6.setVisibility(VISIBLE);
				setImageText(img_left1);
				setImageText(img_right1);
				setImageText(img_left2);
				setImageText(img_right2);
				setImageText(img_left3);
				setImageText(img_right3);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(0), img_left1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(1), img_right1);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(2), img_left2);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(3), img_right2);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(4), img_left3);
				ImageLoader.getInstance().displayImage("http://www.video-host.example"+item.path_jt.get(5), img_right3);
				img_left1.setOnClickListener(this);
				img_right1.setOnClickListener(this);
				img_left2.setOnClickListener(this);
				img_right2.setOnClickListener(this);
				img_left3.setOnClickListener(this);
				img_right3.setOnClickListener(this);
			}
		}
		// These lines run for every non-null item, whatever its images. For example,
		// comment_counts 12 shows "12" here and "(12条)" in pinlun_count.
		fav_tv.setText(String.valueOf(item.praise_counts));
		comment_tv.setText(String.valueOf(item.comment_counts));
		clock.setText(item.date);
		pinlun_count.setText("(" + item.comment_counts + "条)");
	}
	/**
	 * Attaches a new BadgeView to the given image each time it is called, showing red "GIF" text
	 * at the image's bottom-right corner.
	 */
	public void setImageText(ImageView img){
		BadgeView badge=new BadgeView(mContext);
		badge.setTargetView(img);
		badge.setBackgroundColor(Color.RED);
		badge.setText("GIF");
		badge.setBadgeGravity(Gravity.BOTTOM|Gravity.RIGHT);
	}
	@Override
	public void onClick(View v) {
		// All seven image ids lead to the same action. It opens ShowGifActivity_ with the whole
		// item's path field, not the tapped image's path_jt entry, so it needs pinlun to have been
		// set by init.
		switch (v.getId()) {
		case R.id.image:
		case R.id.img_left1:
		case R.id.img_right1:
		case R.id.img_left2:
		case R.id.img_right2:
		case R.id.img_left3:	
		case R.id.img_right3:	
			ShowGifActivity_.intent(mContext).img(pinlun.path).start();
			break;
		default:
			break;
		}
	}
}
