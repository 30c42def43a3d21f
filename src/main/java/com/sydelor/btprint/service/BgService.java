/*
 * Keeps the app running as a foreground service on API 26 and above. onCreate registers a
 * low-importance notification channel and promotes the service with a notification built from that
 * channel under id 1. Each later start promotes it again with the same notification. Below API 26
 * it runs as a plain started service, and it cannot be bound.
 */
package com.sydelor.btprint.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sydelor.btprint.R;
import com.sydelor.btprint.utils.AppContext;

public class BgService extends Service {
    /**
     * Channel id shared by the NotificationChannel and the Notification.Builder, so the
     * notification is posted on the channel created just before it.
     */
    public static final String CHANNEL_ID_STRING = "service_01";
    private Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);// 获取状态通知栏管理
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_LOW lets the ongoing notification appear without sound.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_STRING, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING);
            notification = builder.build();// 获取构建好的Notification
            //设置为前台
            startForeground(1, notification);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (Build.VERSION.SDK_INT >= 26) {
            // The notification is built only on API 26+, and this call sits behind the same check,
            // so it never receives an unbuilt notification.
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation calls onStart, which is how every start request reaches the
        // re-promotion above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bindService call gets no binder, so the service can only be
        // started.
        return null;
    }
}
