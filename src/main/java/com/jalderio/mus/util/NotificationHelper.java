/*
 * Posts a notification with the given title and text on a default-importance channel, creating
 * that channel first, since Android O and later need one.
 */
package com.jalderio.mus.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {
    private static final String CHANNEL_ID = "game";

    public static void SendNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not change its importance, so repeated calls
        // keep the first settings.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build();
        // With the fixed id 1, each new notification replaces the last one still shown.
        manager.notify(1, notification);
    }
}
