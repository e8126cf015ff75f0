/*
 * Background service whose creation initializes the MediaPlayerManager singleton. Binding returns
 * a LocalBinder that adds no methods.
 */
package com.zaltatro.shanbao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager;

public class MediaPlayerService extends Service{
    public MediaPlayerService() {
    }

    // 返回一个Binder对象
    @Override
    public IBinder onBind(Intent intent) {
        return  new MediaPlayerService.LocalBinder();
    }

    public class LocalBinder extends Binder {
        public LocalBinder() {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once for each creation of the service, before any binding completes.
        MediaPlayerManager.Companion.getInstance().init() ;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not recreated until it is
        // explicitly started again.
        return START_NOT_STICKY ;
    }

    @Override
    public void onDestroy() {
        Log.e("MediaPlayerService","onDestroy--");
        super.onDestroy();
    }
}
