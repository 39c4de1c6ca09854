/*
 * Fills a list header with an auto-switching banner of ad images and titles, plus two side-by-side
 * recommended video cards. Both image sources are built by putting a fixed site address in front
 * of each item's thumbnail path. Tapping a banner page or a card opens the lesson detail screen
 * with that item's id. Tapping the keyword field opens search. The @ViewById fields must be bound
 * before either init method runs, or they are null.
 */
package com.dratevan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.activity.LessionDetailActivity_;
import com.dratevan.activity.SearchActivity_;
import com.dratevan.rest.model.Ad;
import com.dratevan.rest.model.TuiJianVideo;
import com.dratevan.rest.model.VideoDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_category_header)
public class CategoryDetailHeader extends LinearLayout {
	@ViewById
	TextView left_clock;
	@ViewById
	TextView left_eye;
	@ViewById
	TextView right_title;
	@ViewById
	TextView left_title;
	@ViewById
	TextView right_clock;
	@ViewById
	TextView right_eye;
	@ViewById
	LinearLayout left_content;
	@ViewById
	LinearLayout right_content;
	@ViewById
	ImageView right_image;
	@ViewById
	ImageView left_image;
	@ViewById
	SwitchViewPager image_svp;
	@ViewById
	SwitchViewPagerIndicator image_svpi;
	@ViewById
	TextView title_tv;

	VideoDetail video = null;

	public CategoryDetailHeader(Context context) {
		super(context);
	}

	public CategoryDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null or empty list returns early and leaves any earlier banner as it was. Each ad adds one
	 * image URL and one title at the same index, so pager position n maps to adList.get(n).
	 */
	public void init(final List<Ad> adList) {
		if (adList==null||adList.isEmpty()) {
			return;
		}

		List<String> images = new ArrayList<>();
		List<String> titles = new ArrayList<>();
		for (Ad item : adList) {
			images.add("http://video-site.example/"+item.video_thumb4);
			titles.add(item.video_title);
		}
		image_svp.setTitleTv(title_tv);
		image_svp.setTitleList(titles);

		image_svp.setIndicatorView(image_svpi);
		image_svp.setDrawableUriList(images);//调用这个之前完成以上
		image_svp.setSwitchDurationSeconds(5);
		image_svp.setOnItemClickListener(new SwitchViewPager.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
            	// adList is captured by the listener, so the position is looked up in the list as
            	// it is at click time.
            	openDetail(adList.get(position).vid,adList.get(position).status);
            }
        });
		image_svp.reStartSwitch();
	}

	/**
	 * A null list is ignored. Entry 0 fills the left card and entry 1 the right card, each only
	 * when it exists and is non-null, so a one-item list leaves the right card untouched. The
	 * passed context is held by the click listeners and starts the detail activity.
	 */
	public void init_tuijian(final List<TuiJianVideo> videos ,final Context context) {
		if(videos==null){
			return;
		}
		if(videos.size()>0&&videos.get(0)!=null){
			// The image load is skipped for a null or empty thumbnail path, so the ImageView keeps
			// what it showed before.
			if(!TextUtils.isEmpty(videos.get(0).video_thumb4)){
				ImageLoader.getInstance().displayImage("http://video-site.example/" + videos.get(0).video_thumb4, left_image);
			}
			left_title.setText(videos.get(0).video_title);
			left_eye.setText(String.valueOf(videos.get(0).video_hit_counts));
			left_clock.setText(videos.get(0).video_time);
			left_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LessionDetailActivity_.class);
					// videos is read at click time, so changes made to the list after this call
					// decide which vid opens.
					intent.putExtra("id",videos.get(0).vid);
					context.startActivity(intent);
				}
			});
		}
		if(videos.size()>1&&videos.get(1)!=null){
			if(!TextUtils.isEmpty(videos.get(1).video_thumb4)){
				ImageLoader.getInstance().displayImage("http://video-site.example/" + videos.get(1).video_thumb4, right_image);
			}
			right_title.setText(videos.get(1).video_title);
			right_eye.setText(String.valueOf(videos.get(1).video_hit_counts));
			right_clock.setText(videos.get(1).video_time);
			right_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LessionDetailActivity_.class);
					// This uses the same click-time lookup as the left card, at index 1.
					intent.putExtra("id",videos.get(1).vid);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * getContext() is cast to Activity, so this header must live in an Activity's view tree, or
	 * the click throws ClassCastException.
	 */
	@Click(R.id.keyword_et)
	void keywordClick() {
		getContext().startActivity(new Intent((Activity)getContext(),SearchActivity_.class));
	}
	/**
	 * Opens the lesson detail screen for id, then finishes the hosting Activity, which needs the
	 * same Activity cast as keywordClick.
	 */
	void openDetail(String id,String status) {
		Intent intent = new Intent(getContext(),LessionDetailActivity_.class);
		intent.putExtra("id",id);
		getContext().startActivity(intent);
		((Activity)getContext()).finish();
	}
}
