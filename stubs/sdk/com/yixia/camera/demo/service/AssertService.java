// Stand-in for the VCamera demo's AssertService (com.yixia.camera.demo.service.AssertService),
// which unpacked the recorder's assets; there is no recorder here, so it is an empty Service that
// stops itself.
package com.yixia.camera.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AssertService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
