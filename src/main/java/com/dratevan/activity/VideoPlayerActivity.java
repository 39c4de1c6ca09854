package com.dratevan.activity;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.fragment.VideoPlayerFragment;
import com.dratevan.fragment.VideoPlayerFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Plays one video in VideoPlayerFragment. "bool" "1" means videoUrl is a bare name on the
 * download server; otherwise it is a full address or a local file.
 */
@EActivity(R.layout.activity_video_player)
public class VideoPlayerActivity extends BaseActivity {

	@Extra("videoUrl")
	String videoUrl;
	@Extra("bool")
	String bool;

	@AfterViews
	void afterViews() {
		VideoPlayerFragment fragment = VideoPlayerFragment_.builder().build();
		if ("1".equals(bool)) {
			fragment.setVidePath(Constants.DOWNLOAD_URL + videoUrl + Constants.MP4_URL);
		} else {
			fragment.setVidePath(videoUrl);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_video_player, fragment).commit();
	}

	@Click(R.id.back_ib)
	void back() {
		finish();
	}
}
