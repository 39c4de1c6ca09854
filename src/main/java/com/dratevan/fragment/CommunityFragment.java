/*
 * Shows the community tab: on each resume it refreshes the personal avatar from the cached user,
 * and its clickable entries send logged-out users to the login screen with a toast, otherwise to
 * the topic or personal screen. The view hooks run once after layout inflation, while the avatar
 * is reloaded every time the fragment resumes.
 */
package com.dratevan.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.activity.HuaTiActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.PersonalActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.model.User;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_community)
public class CommunityFragment extends BaseFragment {
    @ViewById
    CircleImageView iv_community_fragment_personal;

    @AfterViews
    void afterViews() {

        initData();

        setData();

        setListener();

    }

    // 设置监听
    private void setListener() {

    }

    //给控件set数据
    private void setData() {

    }

    //初始化数据
    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here instead of in afterViews means a changed login or avatar appears when the
        // user comes back to this tab. A local icon file is preferred over the avatar URL. With no
        // cached user or an empty avatar URL, the default drawable is shown.
        User user = XSCache.getInstance().get("user", User.class);
        if (user != null && !TextUtils.isEmpty(user.member_avatar)) {
            // The path is built from the photo directory, the user's mid and the _icon.jpg suffix.
            File file = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid, "_icon.jpg"));
            if (Utils.fileIsExists(file)) {
                iv_community_fragment_personal.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            } else {
                ImageLoader.getInstance().displayImage(user.member_avatar, iv_community_fragment_personal);
            }
        } else {
            iv_community_fragment_personal.setImageResource(R.drawable.home_icon_06);
        }
    }

    //点击事件
    @Click(R.id.ll_community_fragment_huati)
    void openHuaTi() {
        if (!Constants.isLogin()) {
            Toast.makeText(getActivity(), "需要登陆", Toast.LENGTH_SHORT).show();
            LoginActivity_.intent(getActivity()).start();
        } else {
            startActivity(new Intent(getActivity(), HuaTiActivity_.class));
        }
    }

    //点击事件
    @Click(R.id.ll_community_fragment_fensi)
    void openFenSi() {
        // Only the logged-out case does anything; a tap from a logged-in user has no effect.
        if (!Constants.isLogin()) {
            Toast.makeText(getActivity(), "需要登陆", Toast.LENGTH_SHORT).show();
            LoginActivity_.intent(getActivity()).start();
        }
    }

    @Click(R.id.iv_community_fragment_personal)
    void openPersonal() {
        if (!Constants.isLogin()) {
            Toast.makeText(getActivity(), "需要登陆", Toast.LENGTH_SHORT).show();
            LoginActivity_.intent(getActivity()).start();
        } else {
            startActivity(new Intent(getActivity(), PersonalActivity_.class));
        }
    }
}
