/*
 * Shows a pageable list of videos found for a keyword passed in as the "keywords" extra, with the
 * keyword as the screen title. afterViews requests the first page at offset lim and sets up a
 * pull-to-refresh list that works in both directions: pulling up moves lim forward by 12, pulling
 * down moves it back by 12 with a floor of 0, and each pull sends a new VideoSearch. onEvent runs
 * on the UI thread and handles Result objects tagged video_search_list; the shared up flag, set by
 * the last pull, decides whether their items are appended to mList or replace it. MainAdapter
 * draws mList, and tapping a row opens a lesson detail screen or the login screen.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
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

@EActivity(R.layout.activity_teach_all)
public class CategoryTeachDataActivity extends BaseActivity {
    @ViewById
    TextView title_tv;
    @ViewById
    PullToRefreshListView main_list;
    @ViewById
    LinearLayout linear1;
    @Bean
    XSRestService service;
    /**
     * Search keyword from the launching intent; it is sent with every search and shown as the
     * title.
     */
    @Extra("keywords")
    String keyword;

    /**
     * A pull-down reply that carries no body makes this an empty list.
     */
    List<VideoItem> mList = new ArrayList<>();
    /**
     * Set by each pull and read by onEvent. It starts true, so the reply to the first request is
     * appended to the empty mList.
     */
    boolean up = true;
    MainAdapter adapter = new MainAdapter();
    /**
     * Offset sent as a string with each search, moved in steps of 12; two pull-ups give 12 then
     * 24, and a pull-down after that gives 12 again.
     */
    private int lim = 0;

    @AfterViews
    void afterViews() {
        service.VideoSearch(keyword, String.valueOf(lim));
        title_tv.setText(keyword);

        main_list.setMode(PullToRefreshBase.Mode.BOTH);
        notifyDataSetChanged();
        main_list.setAdapter(adapter);
        main_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                up = false;
                // A pull-down steps back one page: from 12 this gives 0, and from 0 it gives -12,
                // which the check below clamps to 0.
                lim = lim - 12;
                if (lim < 0) {
                    lim = 0;
                }
                service.VideoSearch(keyword, String.valueOf(lim));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                up = true;
                // lim is raised before the reply arrives, so the next pull-down counts back from
                // this new offset.
                lim = lim + 12;
                service.VideoSearch(keyword, String.valueOf(lim));
            }
        });
    }

    void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @UiThread
    public void onEvent(Result res) {
        // Results with any other tag are ignored and leave the refresh indicator running.
        if ("video_search_list".equals(res.tag)) {
            // Ends the pull indicator for either direction before the data is applied.
            main_list.onRefreshComplete();
            if (up) {
                ArrayList<VideoItem> list = res.getListBody(VideoItem.class);
                // On a pull-up, a missing or empty page adds nothing and the earlier items stay.
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
            } else {
                // A reply with no body leaves an empty list, which getCount reports as 0 items.
                ArrayList<VideoItem> list = res.getListBody(VideoItem.class);
                mList = list != null ? list : new ArrayList<VideoItem>();
            }
            notifyDataSetChanged();
        }
    }


    @Click({R.id.back_rl, R.id.back_iv})
    void back() {
        onBackPressed();
    }

    /**
     * Reads the activity's mList field on every call, so when onEvent replaces mList, the change
     * shows at the next notifyDataSetChanged.
     */
    private class MainAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? 0 : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            // The first use of a row inflates it and caches its child views in a ViewHolder tag,
            // and recycled rows take the holder back from that tag.
            if (convertView == null) {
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
            if (mList != null) {
                final VideoItem item = (VideoItem) getItem(position);
                // The thumbnail is requested only when video_thumb4 is non-empty; otherwise the
                // image view is left untouched.
                if (!TextUtils.isEmpty(item.video_thumb4)) {
                    ImageLoader.getInstance().displayImage("http://videohost.example/" + item.video_thumb4, vHolder.left_image);
                }
                vHolder.right_title.setText(item.video_title);
                // Appending an empty string turns video_update_time into text whatever its type.
                vHolder.right_time.setText(item.video_update_time + "");
                vHolder.right_clock.setText(item.video_time);
                vHolder.right_eye.setText(item.video_hit_counts);

                // Items with status "1" need a logged-in user: a guest gets a toast and the login
                // screen, and anyone else gets LessionDetailActivity_ with the item's vid as the
                // "id" extra.
                vHolder.left_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.status.equals("1") && !isLogin()) {
                            showToast("需要登陆");
                            LoginActivity_.intent(CategoryTeachDataActivity.this).start();
                        } else {
                            Intent intent = new Intent(CategoryTeachDataActivity.this, LessionDetailActivity_.class);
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
                            LoginActivity_.intent(CategoryTeachDataActivity.this).start();
                        } else {
                            Intent intent = new Intent(CategoryTeachDataActivity.this, LessionDetailActivity_.class);
                            intent.putExtra("id", item.vid);
                            startActivity(intent);
                        }
                    }
                });
            }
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
