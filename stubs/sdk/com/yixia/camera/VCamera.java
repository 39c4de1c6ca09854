// Stand-in for the VCamera recording SDK (com.yixia.camera.VCamera), which is native. The project
// never records, so this only keeps its settings.
package com.yixia.camera;

import android.content.Context;

public class VCamera {
    private static String videoCachePath;
    private static boolean debugMode;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initialize(Context context) {
    }
}
