// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface). Push is a service
// that is not rebuilt: the alias and the stopped state are kept; the start's phone delivers an
// opened notification (its push command) unless push is stopped.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static volatile String alias = "";
    private static volatile boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /** An empty alias clears it. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias == null ? "" : alias;
        if (callback != null) {
            callback.gotResult(0, JPushInterface.alias, null);
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
