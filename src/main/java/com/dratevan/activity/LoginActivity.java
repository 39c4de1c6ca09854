/*
 * Signs a member in, either with username and password or through Sina Weibo authorization via
 * ShareSDK, and closes once a login succeeds. Both paths end in service.login: account login uses
 * type 1 and Weibo login type 2. The answers come back through the onEvent overloads: a User with
 * a mid means success, a Result tagged login means failure, and one tagged sinaLogin hands the
 * Weibo profile to CompleteInfoActivity. Weibo callbacks reach handleMessage through UIHandler
 * with an arg1 code: 0 for error, 1 for success and 2 for cancel.
 */
package com.dratevan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.mob.tools.utils.UIHandler;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.XSCache;

import java.util.HashMap;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    @ViewById
    EditText username_et;
    @ViewById
    EditText password_et;

    @ViewById
    ImageView iv_new_contact;

    @ViewById
    View login_bt;
    @ViewById
    ImageButton back_ib;

    @Bean
    XSRestService service;

    private HashMap<String, Object> user;

    /**
     * Sends the account login only when both fields are filled, behind a loading indicator. The
     * message check goes out right after, without waiting for the login answer.
     */
    @Click(R.id.login_bt)
    void doLogin() {
        if (isInputAllRight()) {
            showLoading("正在登录...", false);
            // Type 1 is account login, so the four Weibo fields are null.
            service.login(new User(username_et.getText().toString(), password_et
                    .getText().toString()), null, null, null, null, 1);
            service.CheckMessages();
        }
    }

    // 新浪登陆
    private void authorize() {
        ShareSDK.initSDK(this);
        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        // Dropping any stored Weibo authorization makes each tap authorize again. showUser(null)
        // then asks for the authorized member's own profile, which arrives in onComplete.
        weibo.removeAccount(true);
        weibo.setPlatformActionListener(this);
        weibo.SSOSetting(true);
        weibo.showUser(null);
    }

    // 检查输入
    boolean isInputAllRight() {
        // Checks the username, then the password. The first empty one gets focus and a hint, and
        // the method returns false.
        if (TextUtils.isEmpty(username_et.getText())) {
            username_et.requestFocus();
            showDarkToast("请输入用户名");
            return false;
        }
        if (TextUtils.isEmpty(password_et.getText())) {
            password_et.requestFocus();
            showDarkToast("请输入密码");
            return false;
        }
        return true;
    }

    @Click(R.id.back_ib)
    void backs() {
        onBackPressed();
    }

    @Click(R.id.rigister_bt)
    void toRigister() {
        // Offers registration by phone or by email in a small dialog; each choice opens its screen
        // and closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        View view = LayoutInflater.from(this).inflate(
                R.layout.login_activity_rigister, null);
        Button button1 = (Button) view.findViewById(R.id.button1);
        Button button2 = (Button) view.findViewById(R.id.button2);
        // 使用手机号注册
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisterSMSActivity_.class);
                dialog.dismiss();
            }
        });
        // 使用邮箱注册
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisterActivity_.class);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        dialog.show();

    }

    @Click(R.id.weibo_login_bt)
    void weiboLogin() {
        authorize();
    }

    // 忘记密码
    @Click(R.id.forget_psd)
    void Forgetpsd() {
        startActivity(ForgetPsdActivity_.class);
    }

    // 登录下的设置
    @Click(R.id.login_set_rl)
    void Set() {
        startActivity(SettingActivity_.class);
    }

    // 进入会员下载列表
    @Click({ R.id.login_current_head_iv, R.id.login_mine_band_name_current_tv })
    void openUserDownload() {
        startActivity(new Intent(this, MyDownloadActivity_.class));
    }

    /**
     * A cached user means a login already happened, so the screen finishes, though the username is
     * still filled from that user. The password is cleared on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        User user = XSCache.getInstance().get("user", User.class);
        if (null != user) {
            finish();
        }
        if (user != null && !TextUtils.isEmpty(user.member_name)) {
            username_et.setText(user.member_name);
        }
        username_et.requestFocus();
        password_et.setText("");
    }

    @UiThread
    public void onEvent(User user) {
        // The empty User that registering and profile edits post as a signal is no login.
        if (user.mid == null) return;
        Log.e("test", "chenggong");
        // onResume and the splash screen read this cache entry, and the member id becomes the push
        // alias.
        XSCache.getInstance().put("user", user);
        JPushInterface.setAlias(this, user.mid, null);
        login_bt.setClickable(true);
        dismissLoading();
        finish();
    }

    @UiThread
    public void onEvent(Result res) {
        if ("login".equals(res.tag)) {
            login_bt.setClickable(true);
            dismissLoading();
            // A null data shows a fixed wrong-name-or-password message; otherwise it shows the
            // server's text.
            showDialog(res.data == null ? "用户名不存在或密码输入错误" : res
                    .getStringBody());
        } else if (!"check_messages".equals(res.tag) && "sinaLogin".equals(res.tag)) {
            // Request code 1 matches onActivityResult, which closes this screen when completion
            // returns RESULT_OK.
            CompleteInfoActivity_.intent(this).extra("user", user)
                    .startForResult(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result keeps the login screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The ShareSDK callbacks leave views alone. Each packs a code into arg1 and its data into obj,
     * then passes it to handleMessage through UIHandler.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> userInfos) {
        Message msg = new Message();
        msg.arg1 = 1;

        // Adds the access token to the profile map so case 1 can send it with the login.
        userInfos.put("token", platform.getDb().getToken());
        msg.obj = userInfos;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 0;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    /**
     * Handles the Weibo outcome by the arg1 code set in the three callbacks.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.arg1) {
        case 0: {

            // Wechat client exceptions, matched by simple class name, get their own message; any
            // other error shows a general Weibo failure toast.
            String expName = msg.obj.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(expName) ||
                    "WechatTimelineNotSupportedException".equals(expName)) {
                showToast(getResources().getString(R.string.wechat_client_inavailable));
            } else {
                showToast("新浪登录失败");
            }
        }
            break;
        case 1: {

            showToast("新浪登录成功");
            user = (HashMap<String, Object>) msg.obj;
            // The profile map must hold id, name, profile_image_url and token, since a missing key
            // throws when toString is called.
            String id = user.get("id").toString();
            String name = user.get("name").toString();
            String profile_image_url = user.get("profile_image_url").toString();
            String token = user.get("token").toString();

            String info = "ID: " + id + ";\n用户名： " + name + ";\n用户头像地址：" + profile_image_url;
            System.out.println("用户资料: " + info);

            // Type 2 is Weibo login: it sends no User, and the Weibo id, name, avatar URL and
            // token instead.
            service.login(null, id, name, profile_image_url, token, 2);

        }
            break;
        case 2: {
            // 取消授权
            showToast("新浪登录终止");
        }
            break;
        }
        return false;
    }
}
