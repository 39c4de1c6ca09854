// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform). Nothing is sent anywhere:
// showUser completes with the account of the settings file (system property sharesdk.account,
// default stubs/sharesdk-account.properties) or fails when none is set; share logs what would be
// shared and completes, unless the platform reports an error of its own (shareError). Results are
// posted to the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Properties;

public class Platform {
    private static final String TAG = "ShareSDK";
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub, so the setting changes nothing; in ShareSDK, true turns off single
     * sign-on through the platform's own client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Only the token is cleared in this stub; ShareSDK's removeAccount drops the whole stored
     * account from the platform's database.
     */
    public void removeAccount() {
        db.token = null;
    }

    /**
     * The cookie flag is ignored in this stub; ShareSDK also clears the platform's web cookies
     * when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        removeAccount();
    }

    /** The sign-in: completes with the configured account's profile, or fails when none is set. */
    public void showUser(String account) {
        Properties settings = ShareSDK.account();
        String id = settings.getProperty("id", "").trim();
        if (TextUtils.isEmpty(id)) {
            report(ACTION_USER_INFOR, null, new IllegalStateException("no " + name + " account set in "
                    + ShareSDK.accountFile().getAbsolutePath()));
            return;
        }
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", id);
        user.put("name", settings.getProperty("name", "").trim());
        user.put("profile_image_url", settings.getProperty("profile_image_url", "").trim());
        db.token = settings.getProperty("token", "").trim();
        Log.i(TAG, name + " signed in as " + user.get("name") + " (" + id + ")");
        report(ACTION_USER_INFOR, user, null);
    }

    public void share(ShareParams params) {
        Throwable error = shareError();
        Log.i(TAG, name + (error == null ? " shared " : " could not share ") + params);
        report(ACTION_SHARE, new HashMap<String, Object>(), error);
    }

    /** What this platform's share reports instead of success, or null. */
    protected Throwable shareError() {
        return null;
    }

    /**
     * This stub only ever reports onComplete or onError; ShareSDK also calls onCancel when the
     * user cancels.
     */
    private void report(final int action, final HashMap<String, Object> result, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    l.onError(Platform.this, action, error);
                } else {
                    l.onComplete(Platform.this, action, result);
                }
            }
        });
    }

    public static class ShareParams {
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;
        private String title;
        private String titleUrl;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "{shareType=" + shareType + ", title=" + title + ", text=" + text + ", url=" + url
                    + ", titleUrl=" + titleUrl + ", imageUrl=" + imageUrl + ", imagePath=" + imagePath + "}";
        }
    }
}
