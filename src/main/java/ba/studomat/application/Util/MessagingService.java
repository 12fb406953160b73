package ba.studomat.application.Util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ba.studomat.application.Activity.LoadingActivity;
import ba.studomat.application.Activity.SinglePostDetailActivitiy;
import ba.studomat.application.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;

/**
 * Service for handling push notifications and displaying them when they arrive
 */
public class MessagingService extends FirebaseMessagingService {

    /**
     * Received remote message and converts into notification
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Title and body come from the data payload, so both are null when their keys are missing.
        // A null body throws in sendNotification, and the catch below only logs it.
        try {
            Logger.i("got notification");
            String messageTitle = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("body");
            String postId = "0";
            try {
                postId = remoteMessage.getData().get("id");
            } catch (Exception e) {

            }
            // Messages without a post id open the app's start screen
            if (postId == null) {
                // "0" is the marker sendNotification checks to open LoadingActivity instead of a
                // post.
                postId = "0";
            }


            SharedPreferences mPreferences = getSharedPreferences(SingletonApp.APP_PREFS, Context.MODE_PRIVATE);
            // The setting defaults to true, so users who never changed it get notifications.
            boolean notificationSetting = mPreferences.getBoolean("notification", true);
            if (notificationSetting) {
                Logger.i("Notifications ON");
                sendNotification(messageTitle, message, postId);
            } else {
                Logger.i("Notifications OFF");
            }

        } catch (Exception ex) {
            // Any failure, such as a non-numeric id, drops the message after logging it.
            Logger.e(ex.getMessage());
        }
    }

    /**
     * Builds and shows the notification; it opens the post when a post id is given
     *
     * @param messageTitle
     * @param message
     * @param postId
     */
    private void sendNotification(String messageTitle, String message, String postId) {



        Intent intent;
        // Any id other than "0" must parse as an int, or Integer.valueOf throws.
        if(!postId.equals("0")) {
            intent = new Intent(this, SinglePostDetailActivitiy.class);
            intent.putExtra("id", Integer.valueOf(postId));
        }else {
            intent = new Intent(this, LoadingActivity.class);
        }
        // If the target activity is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_UPDATE_CURRENT gives it the
        // newest message's extras. Auto-cancel removes the notification on that tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_notif);

        // The summary is at most the first 30 characters. A 45-character body is cut to 30, and a
        // 12-character body stays whole.
        String bigText = message.length() > 30 ? message.substring(0, 30) : message;

        // The builder and the channel must use the same id, or on Oreo and later the notification
        // is not shown.
        final String CHANNEL_ID = "studomat";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message)
                        .setSummaryText(bigText))
                .setContentTitle(messageTitle)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW channels make no sound, so setSound has no effect on Oreo and later.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManagerCompat.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new notification replaces the one before.
        notificationManagerCompat.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Logs the newly generated token
     *
     * @param token
     */
    @Override
    public void onNewToken(String token) {
        // The token is only logged here, not stored or sent.
        Log.i("TOKEN: ", token);
    }

}
