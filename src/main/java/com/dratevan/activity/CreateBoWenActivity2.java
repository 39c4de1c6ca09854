/*
 * Shows a tabbed pager of four BoWenPhotoFragment_ pages, with title i paired by index with
 * fragment i. initData must run before setData, because the adapter is built from the two lists
 * that initData fills.
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.dratevan.R;
import com.dratevan.adppter.ViewpagerAdpter;
import com.dratevan.app.BaseActivity;
import com.dratevan.fragment.BoWenPhotoFragment_;
import com.dratevan.widget.IndexViewPager;
import com.dratevan.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_create_bowen2)
public class CreateBoWenActivity2 extends BaseActivity {

    @ViewById
    PagerSlidingTabStrip psts_create_activity_tab;// 显示
    @ViewById
    IndexViewPager vp_create_activity_content;

    private ViewpagerAdpter mAdapter;
    private List<String> mListTitle;
    private List<Fragment> mListFragment;

    @SuppressLint("NewApi")
    @AfterViews
    void afterViews() {
        initData();
        setData();
        setListener();
    }

    private void setListener() {

    }

    private void setData() {

        mAdapter = new ViewpagerAdpter(getSupportFragmentManager(), mListFragment, mListTitle);
        vp_create_activity_content.setAdapter(mAdapter);
        psts_create_activity_tab.setViewPager(vp_create_activity_content);
        // A limit of 4 exceeds the three neighbours any of the four pages has, so every page stays
        // alive while swiping.
        vp_create_activity_content.setOffscreenPageLimit(4);

    }

    private void initData() {
        setTitle();
        setFragment();
    }

    private void setFragment() {
        mListFragment = new ArrayList<>();
        mListFragment.add(new BoWenPhotoFragment_());
        mListFragment.add(new BoWenPhotoFragment_());
        mListFragment.add(new BoWenPhotoFragment_());
        mListFragment.add(new BoWenPhotoFragment_());
    }

    private void setTitle() {
        mListTitle = new ArrayList<>();
        mListTitle.add("图库");
        mListTitle.add("视频库");
        mListTitle.add("照片");
        mListTitle.add("视频");
    }
}
