// Stand-in for Mob ShareSDK's entry point (cn.sharesdk.framework.ShareSDK). The sign-in and share
// service is not rebuilt: Platform reports a plain result to its listener (see Platform).
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** System property naming the settings file of the sign-in account (id, name, profile_image_url, token). */
    private static final String ACCOUNT_PROPERTY = "sharesdk.account";
    private static final String DEFAULT_ACCOUNT_FILE = "stubs/sharesdk-account.properties";

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static Properties testAccount;

    public static void initSDK(Context context) {
    }

    /** One kept instance per name, so the listener and the account stay; null for an unknown name. */
    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    public static void logDemoEvent(int event, Platform platform) {
    }

    /**
     * Tests only: the account that sign-in reports instead of the settings file's. An empty
     * Properties makes sign-in fail; null goes back to the file.
     */
    public static synchronized void setTestAccount(Properties account) {
        testAccount = account;
    }

    /** The account to sign in with: the test's, else the settings file's (empty when there is none). */
    static synchronized Properties account() {
        if (testAccount != null) {
            return testAccount;
        }
        Properties account = new Properties();
        File file = accountFile();
        try {
            Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                account.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w("ShareSDK", "no account settings at " + file.getAbsolutePath() + ": " + e);
        }
        return account;
    }

    static File accountFile() {
        return new File(System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT_FILE));
    }
}
