/*
 * Shows the logged-in user's profile fields and opens an editor for each. Each time the fragment
 * resumes, it reads the User cached in XSCache under "user" and fills the name, email, nickname,
 * gender and signature views; with no cached user, the views are left untouched. Each edit row
 * opens EditInfoActivity_ with the chosen Constants.EditType ordinal in the "type" extra, or opens
 * login when no user is logged in.
 */
package com.dratevan.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.activity.EditInfoActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.User;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;

import java.io.File;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_personal_three)
public class PersonalSettingFragmentThree extends BaseFragment {
    @Bean
    XSRestService service;
    @ViewById
    TextView user_name;
    @ViewById
    ImageView iv_bg;    @ViewById
    TextView user_email;
    @ViewById
    TextView user_gender;
    @ViewById
    TextView user_desc;
    @ViewById
    TextView nick_name;
    @ViewById
    ImageButton back_ib;
    @ViewById
    LinearLayout linear1;
    @ViewById
    ImageView img_have_message;

    /**
     * Runs on every resume, so the fields are refilled each time the fragment comes back into
     * view, for example after an edit screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();

        User user = XSCache.getInstance().get("user", User.class);
        if (user != null) {
            if(!TextUtils.isEmpty(user.member_avatar)) {
                File f = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid, "_icon.jpg"));
            }
            user_name.setText(user.member_name);
            user_email.setText(user.member_email);
            nick_name.setText(user.member_nick);
            user_gender.setText(user.member_sex);
            user_desc.setText(user.member_signature);

        }
    }

    @Click(R.id.user_email_edit)
    void emailEdit() {
        // The enum's ordinal is sent, so the receiver must decode it with the same EditType order;
        // reordering the enum changes every value sent.
        needLogin(EditInfoActivity_.class, Constants.EditType.email.ordinal());
    }

    @Click(R.id.user_gender_edit)
    void genderEdit() {
        needLogin(EditInfoActivity_.class, Constants.EditType.gender.ordinal());
    }

    @Click(R.id.user_desc_edit)
    void descEdit() {
        needLogin(EditInfoActivity_.class, Constants.EditType.desc.ordinal());
    }

    @Click(R.id.user_nick_edit)
    void nickEdit() {
        needLogin(EditInfoActivity_.class, Constants.EditType.nick.ordinal());
    }

    @Click(R.id.user_password_edit)
    void passwordEdit() {
        needLogin(EditInfoActivity_.class, Constants.EditType.password.ordinal());
    }

    /**
     * Unlike PersonalFragmentTwo's version, this one also passes the edit type as an int extra
     * named "type". While logged out, the edit request is dropped and only the login screen opens.
     */
    void needLogin(Class cl, int editType) {
        if (!Constants.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity_.class));
        } else {
            Intent intent = new Intent(getActivity(), cl);
            intent.putExtra("type", editType);
            startActivity(intent);
        }
    }
}
