/*
 * Shows the notice menu with a pull-to-refresh scroll view and the new-notice indicator
 * img_have_notice. On start, and on every pull in either direction, it calls check_is_smessage. In
 * onEvent, a successful reply whose data is not "0" switches the indicator to the selected
 * drawable, and a "check_is_smessage2" reply switches it to drawable g. onResume also selects it
 * when the saved preference "check_is_smessage" is nonzero. The three item rows open
 * NoticeContentActivity_ with type "1", "2" or "3", or open login when no user is logged in.
 */
package com.dratevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dratevan.R;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.NoticeContentActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.util.PreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_notice)
public class PersonalNoticeFragmentOne extends BaseFragment {

    /**
     * Set in onAttach. item1 uses it when writing preferences.
     */
    private Activity mActivity;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @ViewById
    ImageView img_have_notice;
    @Bean
    XSRestService service;
    @ViewById
    PullToRefreshScrollView ptrs_notice_activity;// 加载下拉刷新

    @AfterViews
    void afterViews() {
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        ptrs_notice_activity
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        service.check_is_smessage();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        service.check_is_smessage();
                    }
                });
    }

    private void setData() {
    }

    private void initData() {
        service.check_is_smessage();
    }

    @UiThread
    public void onEvent(Result res) {
        if ("check_is_smessage".equals(res.tag)) {
            // The data is compared as a string, so a numeric 0 and "0" both count as no messages,
            // while null becomes "null" and turns the indicator on. No branch here turns it back
            // off.
            if (res != null && res.isSuccess())
                if (!"0".equals("" + res.data))// 如果消息数量不为空
                    img_have_notice.setImageResource(R.drawable.ic_indicator_selected);
        }

        // Only this reply resets the drawable; it follows the request sent from item1.
        if ("check_is_smessage2".equals(res.tag)) {
            img_have_notice.setImageResource(R.drawable.g);
        }

        // Runs for every Result, whatever its tag, so any event ends the pull spinner.
        ptrs_notice_activity.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This can only turn the indicator on, never off. A zero count leaves whatever drawable
        // was already set.
        int messageCount = PreferencesUtil.getIntPreferences(getActivity(), "check_is_smessage", 0);
        if (messageCount != 0) {
            img_have_notice.setImageResource(R.drawable.ic_indicator_selected);
        }

    }

    @Click(R.id.item1)
    void item1() {
        if (!Constants.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity_.class));
        } else {
            Intent intent = new Intent(getActivity(), NoticeContentActivity_.class);
            intent.putExtra("type", "1");
            // The saved count is set to 0 before the activity starts, so onResume on return does
            // not turn the indicator back on from the old value.
            service.check_is_smessage2();
            PreferencesUtil.setPreferences(mActivity, "check_is_smessage", 0);
            startActivity(intent);
        }
    }

    @Click(R.id.item2)
    void item2() {
        if (!Constants.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity_.class));
        } else {
            Intent intent = new Intent(getActivity(), NoticeContentActivity_.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    }

    @Click(R.id.item3)
    void item3() {
        if (!Constants.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity_.class));
        } else {
            Intent intent = new Intent(getActivity(), NoticeContentActivity_.class);
            intent.putExtra("type", "3");
            startActivity(intent);
        }


    }
}
