// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager): push is not rebuilt, so
// registering does nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context) {
    }
}
