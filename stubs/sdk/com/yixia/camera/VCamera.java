// Stand-in for the VCamera recording SDK (com.yixia.camera.VCamera), which is native. The project
// never records, so nothing reads its settings: they are taken and dropped.
package com.yixia.camera;

import android.content.Context;

public class VCamera {
    public static void setVideoCachePath(String path) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void initialize(Context context) {
    }
}
