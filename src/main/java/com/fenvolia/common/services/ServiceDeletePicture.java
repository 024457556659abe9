package com.fenvolia.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolia.common.web.ImageManager;

/**
 * Deletes the cached picture whose file name is in the DELETE_IMAGE extra (sent when a picture
 * notification is dismissed), then stops.
 */
public class ServiceDeletePicture extends Service {
    public static final String DELETE_IMAGE = "com.fenvolia.common.services.DELETE_IMAGE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String fileName = intent != null ? intent.getStringExtra(DELETE_IMAGE) : null;
        if (fileName != null)
            ImageManager.getCacheFile(this, fileName).delete();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
