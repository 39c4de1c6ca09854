/*
 * Shows the personal menu with a new-message indicator and login-gated links. Once the views are
 * bound, it asks the REST service whether there are new messages. The reply comes back through
 * onEvent tagged "check_is_message", is saved in preferences under "hasNewMessage", and sets
 * whether img_have_message is visible. onResume restores the indicator from that saved value.
 * Every menu row goes through needLogin, which opens the login screen while no user is logged in.
 */
package com.dratevan.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.MyCommentActivity_;
import com.dratevan.activity.MyDownloadActivity_;
import com.dratevan.activity.MyFavActivity_;
import com.dratevan.activity.MyHistoryActivity_;
import com.dratevan.activity.MyMessageActivity_;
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

@EFragment(R.layout.fragment_personal_two)
public class PersonalFragmentTwo extends BaseFragment {
    @ViewById
    TextView user_name;
    @ViewById
    ImageView img_have_message;
    @Bean
    XSRestService service;

    /**
     * The check is asynchronous: its answer arrives later in onEvent, not as a return value here.
     */
    @AfterViews
    void afterViews() {
        service.CheckIsMessages();
    }

    /**
     * Results with any other tag are ignored. The value is saved before the view is updated so
     * onResume can restore the same state later.
     */
    @UiThread
    public void onEvent(Result res) {
        if ("check_is_message".equals(res.tag)) {
            PreferencesUtil.setPreferences(mActivity, "hasNewMessage", res.geIntBody());
            change_msg_state(res.geIntBody());
        }
    }

    /**
     * Any nonzero code shows the indicator, including negatives. For example, 3 gives VISIBLE and
     * 0 gives GONE.
     */
    public void change_msg_state(int code) {
        if (code != 0) {
            img_have_message.setVisibility(View.VISIBLE);
        } else {
            img_have_message.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default 0 hides the indicator until a check result has been stored.
        change_msg_state(PreferencesUtil.getIntPreferences(mActivity, "hasNewMessage", 0));
    }

    @Click(R.id.user_message_layout)
    void openUserMessage() {
        needLogin(MyMessageActivity_.class);
    }

    @Click(R.id.user_comment_layout)
    void openUserComment() {
        needLogin(MyCommentActivity_.class);
    }

    @Click(R.id.user_download_layout)
    void openUserDownload() {
        needLogin(MyDownloadActivity_.class);
    }

    @Click(R.id.user_fav_layout)
    void openUserFav() {
        needLogin(MyFavActivity_.class);
    }

    @Click(R.id.user_history_layout)
    void openUserHistory() {
        needLogin(MyHistoryActivity_.class);
    }

    /**
     * While logged out, the requested activity is dropped and only the login screen opens; the
     * user must tap the row again afterwards.
     */
    void needLogin(Class cl) {
        if (!Constants.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity_.class));
        } else {
            startActivity(new Intent(getActivity(), cl));
        }
    }

}
