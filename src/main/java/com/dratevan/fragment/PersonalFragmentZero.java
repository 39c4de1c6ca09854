/*
 * Shows a paged, pull-to-refresh list of notifications with an empty-state view. afterViews builds
 * the list and adapter, asks for the page at offset 0 and installs the pull listeners. Pulling
 * down clears the list and reloads from 0. Pulling up moves the offset forward by 15 and asks for
 * the next page. Replies tagged "getpoNotification" or "nogetpoNotification" reach onEvent. There
 * the parsed items are appended to mList, the same ArrayList the adapter reads, so notifying the
 * adapter is enough to show them. Tapping a row's avatar opens that user's page, and tapping the
 * row opens a screen chosen by its atype.
 */
package com.dratevan.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.activity.TextActivity_;
import com.dratevan.activity.TextHuaTiActivity_;
import com.dratevan.activity.UserActivity_;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Notification;
import com.dratevan.rest.model.Result;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.kymjs.emoji.helper.InputHelper;

@EFragment(R.layout.fragment_personal_zero)
public class PersonalFragmentZero extends BaseFragment {
    @ViewById
    PullToRefreshListView ptrl_person_zero;
    /**
     * The adapter keeps this exact list object, so it must be changed in place, never reassigned,
     * or the adapter would keep showing the old one.
     */
    private ArrayList<Notification> mList;
    private MyAdapter mAdapter;

    @Bean
    XSRestService service;
    @ViewById
    LinearLayout ll_person_zero;
    /**
     * Start index sent with each request. For example, two pull-ups give 15 and then 30, and a
     * pull-down sets it back to 0.
     */
    private int offset = 0;

    @AfterViews
    void afterViews() {
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        ptrl_person_zero
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Clearing first and resetting the offset to 0 makes the refreshed first
                        // page replace the list instead of being appended to it.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        offset = 0;
                        service.getpoNotification(offset);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The offset moves before the request and is never rolled back, so each
                        // pull-up goes 15 further whatever the previous page returned.
                        offset = offset + 15;
                        service.getpoNotification(offset);
                    }
                });
    }

    private void setData() {

    }

    /**
     * The adapter is attached before the first request so a reply always has an adapter to notify.
     */
    private void initData() {
        mList = new ArrayList<Notification>();

        mAdapter = new MyAdapter(mList);
        ptrl_person_zero.setAdapter(mAdapter);

        service.getpoNotification(offset);
    }

    @UiThread
    public void onEvent(Result res) {
        if ("getpoNotification".equals(res.tag) || "nogetpoNotification".equals(res.tag)) {
            Log.e("====", res.statusNum + "");
            Log.e("====", res.error + "");
            Log.e("====", res.data + "");

            // On null data, or a list that is null or empty, mList is left as it is and the
            // empty-state view is shown.
            if (res.data != null) {
                // "" + res.data turns the payload into its string form for JsonUtils to parse into
                // Notification objects.
                List<Notification> list = JsonUtils.getListObject("" + res.data, Notification.class);
                if (list == null || list.size() == 0) {
                    ll_person_zero.setVisibility(View.VISIBLE);
                } else {
                    ll_person_zero.setVisibility(View.GONE);
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                ll_person_zero.setVisibility(View.VISIBLE);
            }

            // The "no" tag always shows the empty-state view, even if items were just added above.
            // The error toast appears only when the result is not a success.
            if ("nogetpoNotification".equals(res.tag)) {
                ll_person_zero.setVisibility(View.VISIBLE);
                if (!res.isSuccess())
                    showToast("" + res.error);
            }

            // Runs for both tags, so the pull spinner stops whether the load worked or not.
            ptrl_person_zero.onRefreshComplete();
        }
    }


    /**
     * Reads the same list object as the fragment, so items the fragment appends appear here after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<Notification> mList;

        public MyAdapter(ArrayList<Notification> mList) {
            this.mList = mList;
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
            // The position doubles as the id, so ids are not stable once the list is cleared and
            // refilled.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is recycled. Its five child lookups are cached in
            // a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zero_fragment_list_item, null);
                holder = new ViewHolder();
                holder.mCircleImageViewLogo = (CircleImageView) convertView.findViewById(R.id.icon);
                holder.mTextViewName = (TextView) convertView.findViewById(R.id.name);
                holder.mTextViewZan = (TextView) convertView.findViewById(R.id.zan);
                holder.mTextViewData = (TextView) convertView.findViewById(R.id.data);
                holder.mTextViewXiangxi = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry skips binding entirely.
            final Notification content = mList.get(position);
            if (content != null) {
                ImageLoader.getInstance().displayImage(content.getMember_avatar(), holder.mCircleImageViewLogo);
                holder.mTextViewName.setText(content.getMember_nick());
                holder.mTextViewData.setText(content.getTimeAgo());

                holder.mTextViewZan.setText(ImageLoaderUtils.getString(content.getOperation(),"你",content.getType()));
                // Empty content clears the text so a recycled row does not keep the previous
                // item's content.
                if(!TextUtils.isEmpty(content.getContent()))
                    InputHelper.input(holder.mTextViewXiangxi, content.getContent());
                else
                    holder.mTextViewXiangxi.setText("");


                // Listeners are set again on every bind because recycled views carry the previous
                // row's listeners.
                holder.mCircleImageViewLogo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UserActivity_.intent(getActivity()).id(mList.get(position).getMid()).start();
                    }
                });

                // Opens a screen chosen by atype: "2" opens TextHuaTiActivity_ with status "0";
                // "1" opens TextActivity_ with type "1" and status "0"; "3" opens TextActivity_
                // with type "2" and status "1". Any other value does nothing. Each passes the
                // item's ids as "id".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(content.getAtype())) {
                            Intent intent = new Intent(getActivity(), TextHuaTiActivity_.class);
                            intent.putExtra("status", "0");
                            intent.putExtra("id", content.getIds());
                            startActivity(intent);
                        } else if ("4".equals(content.getAtype())) {
                            // Type 4 opens nothing.
                        } else if ("1".equals(content.getAtype())) {
                            Intent intent = new Intent(getActivity(), TextActivity_.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("status", "0");
                            intent.putExtra("id", content.getIds());
                            startActivity(intent);
                        } else if ("3".equals(content.getAtype())) {
                            Intent intent = new Intent(getActivity(), TextActivity_.class);
                            intent.putExtra("type", "2");
                            intent.putExtra("status", "1");
                            intent.putExtra("id", content.getIds());
                            startActivity(intent);
                        }
                    }
                });

            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {
        CircleImageView mCircleImageViewLogo;
        TextView mTextViewName;
        TextView mTextViewZan;
        TextView mTextViewData;
        TextView mTextViewXiangxi;
    }
}
