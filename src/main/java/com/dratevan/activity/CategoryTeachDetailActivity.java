/*
 * Shows teaching videos by category, with a grid of category names above a pageable video list.
 * afterViews asks only for the category list, and when the reply tagged categoryteach arrives,
 * onEvent fills the grid and requests the first page of videos for vidSelect. The selection starts
 * as "1" or the "cat" extra, and tapping a grid cell switches it and reloads from offset 0. Pulls
 * on the list move the offset lim by 12 and request again, and replies tagged teachvideolist are
 * appended to mList or replace it according to the shared up flag. Tapping a video opens its
 * detail screen or the login screen.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Category;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.VideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_category_teach_detail)
public class CategoryTeachDetailActivity extends BaseActivity {

    @ViewById
    GridView grid_category_view;

    @ViewById
    LinearLayout linear1;
    @ViewById
    PullToRefreshListView main_list;
    @Bean
    XSRestService service;
    /**
     * Optional category id from the launching intent; when present it replaces the default
     * selection.
     */
    @Extra("cat")
    String cat;

    List<VideoItem> mList = new ArrayList<>();
    /**
     * Filled from categoryteach replies and drawn by CategoryAdapter as grid cells.
     */
    List<Category> categoryList = new ArrayList<>();
    MainAdapter adapter = new MainAdapter();
    /**
     * True after a pull-up. A pull-down or a category switch sets it to false, so the next video
     * reply replaces mList.
     */
    boolean up = true;
    /**
     * ttid of the chosen category; it is sent with every video request and marks the red cell in
     * the grid.
     */
    private String vidSelect = "1";
    /**
     * Offset of the current video page, moved in steps of 12 and reset to 0 when the category
     * changes.
     */
    private int lim = 0;

    @AfterViews
    void afterViews() {
        // No video request is sent here; the first one comes from onEvent after the category reply
        // has been handled.
        service.getTeachCateList();
        // Without the extra the selection stays "1".
        if (cat != null) {
            vidSelect = cat;
        }
        main_list.setMode(PullToRefreshBase.Mode.BOTH);
        notifyDataSetChanged();
        main_list.setAdapter(adapter);
        main_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                up = false;
                // Steps back one page: 24 becomes 12, and 0 becomes -12, which the check below
                // clamps to 0.
                lim = lim - 12;
                if (lim < 0) {
                    lim = 0;
                }
                service.getTeachCateVideoList(vidSelect, String.valueOf(lim));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                up = true;
                // Raises the offset by one page of 12 before asking for it.
                lim = lim + 12;
                service.getTeachCateVideoList(vidSelect, String.valueOf(lim));
            }
        });
    }

    void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Click({R.id.back_rl, R.id.back_iv})
    void back() {
        onBackPressed();
    }

    @UiThread
    public void onEvent(Result res) {
        // A null category body leaves the grid without an adapter and sends no video request.
        if ("categoryteach".equals(res.tag)) {
            ArrayList<Category> list = res.getListBody(Category.class);
            if (list != null) {
                categoryList.addAll(res.getListBody(Category.class));
                // The new adapter reads categoryList and vidSelect each time it draws a cell.
                grid_category_view.setAdapter(new CategoryAdapter());
                // Sends the request for the selected category at the current offset, which is 0
                // unless a pull has already moved it.
                service.getTeachCateVideoList(vidSelect, String.valueOf(lim));
            }
        }
        // Checked separately from the category tag; a result matches at most one of the two.
        if ("teachvideolist".equals(res.tag)) {
            ArrayList<VideoItem> list = res.getListBody(VideoItem.class);
            // Every reply ends the refresh; a null body leaves mList as it is.
            main_list.onRefreshComplete();
            if (list != null) {
                // With up true the page is added after the current items; otherwise mList is
                // replaced by the reply's own list.
                if (up) {
                    mList.addAll(res.getListBody(VideoItem.class));
                } else {
                    mList = res.getListBody(VideoItem.class);
                }
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Builds a new single-line TextView for every cell and does not recycle convertView.
     */
    private class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return "jjjjj";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Category category = categoryList.get(position);
            android.widget.AbsListView.LayoutParams param = new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            TextView view = new TextView(CategoryTeachDetailActivity.this);
            view.setText(category.type_name);
            view.setMaxLines(1);
            // The cell whose ttid equals vidSelect is drawn red, and all other cells are grey.
            if (vidSelect.equals(category.ttid)) {
                view.setTextColor(Color.rgb(255, 0, 0));
            } else {
                view.setTextColor(Color.rgb(149, 149, 149));
            }
            // The single-argument setTextSize uses scaled pixels, so this is 16 sp.
            view.setTextSize(16);
            view.setLayoutParams(param);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching category starts again at the first page. Because up is set to
                    // false, the reply replaces the video list.
                    vidSelect = category.ttid;
                    lim = 0;
                    notifyDataSetChanged();
                    up = false;
                    service.getTeachCateVideoList(vidSelect, String.valueOf(lim));
                }
            });
            return view;
        }
    }

    /**
     * Draws the video rows from mList and reads the field on every call, so the list that onEvent
     * assigns is picked up at the next refresh.
     */
    private class MainAdapter extends BaseAdapter {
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
            ViewHolder vHolder;
            if (convertView == null) {
                // The first use of a row inflates common_list_lv_item and stores a ViewHolder as
                // its tag, and recycled rows read the holder back.
                convertView = getLayoutInflater().inflate(R.layout.common_list_lv_item, parent, false);
                vHolder = new ViewHolder();
                vHolder.left_image = (ImageView) convertView.findViewById(R.id.left_image);
                vHolder.right_title = (TextView) convertView.findViewById(R.id.right_title);
                vHolder.right_time = (TextView) convertView.findViewById(R.id.right_time);
                vHolder.right_clock = (TextView) convertView.findViewById(R.id.right_clock);
                vHolder.right_eye = (TextView) convertView.findViewById(R.id.right_eye);
                vHolder.right_content = convertView.findViewById(R.id.right_content);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            final VideoItem item = (VideoItem) getItem(position);
            // The thumbnail is loaded only when video_thumb4 is non-empty; otherwise the image
            // view is not changed.
            if (!TextUtils.isEmpty(item.video_thumb4)) {
                ImageLoader.getInstance().displayImage("http://videohost.example/" + item.video_thumb4, vHolder.left_image);
            }
            vHolder.right_title.setText(item.video_title);
            // Appending an empty string turns video_update_time into text whatever its type.
            vHolder.right_time.setText(item.video_update_time + "");
            vHolder.right_clock.setText(item.video_time);
            vHolder.right_eye.setText(item.video_hit_counts);

            // Items with status "1" need a logged-in user: a guest sees a toast and is sent to
            // login, and anyone else opens LessionDetailActivity_ with vid as the "id" extra.
            vHolder.left_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.status.equals("1") && !isLogin()) {
                        showToast("需要登陆");
                        LoginActivity_.intent(CategoryTeachDetailActivity.this).start();
                    } else {
                        Intent intent = new Intent(CategoryTeachDetailActivity.this, LessionDetailActivity_.class);
                        intent.putExtra("id", item.vid);
                        startActivity(intent);
                    }
                }
            });
            // Same rule as the image click, bound to the row's text area.
            vHolder.right_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.status.equals("1") && !isLogin()) {
                        showToast("需要登陆");
                        LoginActivity_.intent(CategoryTeachDetailActivity.this).start();
                    } else {
                        Intent intent = new Intent(CategoryTeachDetailActivity.this, LessionDetailActivity_.class);
                        intent.putExtra("id", item.vid);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Keeps the row's child views so that findViewById runs only once for each inflated row.
         */
        private class ViewHolder {
            ImageView left_image;
            TextView right_title;
            TextView right_time;
            TextView right_clock;
            TextView right_eye;
            View right_content;
        }
    }
}
