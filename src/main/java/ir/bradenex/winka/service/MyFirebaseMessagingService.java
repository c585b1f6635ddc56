/*
 * Handles Firebase Cloud Messaging messages by showing either an in-app toast or a system
 * notification. When MainApplication.isActive() is true, work moves to the main thread. There, a
 * "type" field in the data picks a toast, and a "page" field with no type gives a notification.
 * When the app is not active, every message becomes a notification. showNotification fills title
 * and body from the notification payload or the data map, can attach a picture downloaded from
 * "picture_url", creates the notification channel on Android O and later, and posts the
 * notification under a random id.
 */
package ir.bradenex.winka.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.SplashActivity;

import app.model.CommonUtilsKt;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Declared final so the posted Runnable can read it.
        final Map<String, String> data = remoteMessage.getData();

        Log.i("Here", "data:" + data.toString());

        try {
            if (MainApplication.isActive()) {
                // Toasts must be shown on the main looper, while Firebase delivers messages on a
                // background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // Only "public", "item approved" and "item disapproved" produce a toast. A
                        // message with any other type shows nothing, and so does a message with no
                        // type and no "page" key.
                        String type = data.get("type");
                        if (type != null) {
                            if (type.equals("public"))
                                CommonUtilsKt.showToast("\u0634\u0645\u0627 \u06cc\u06a9 \u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0631\u062f\u06cc\u062f\n" +
                                        "\u0628\u0631\u0627\u06cc \u0645\u0634\u0627\u0647\u062f\u0647 \"\u067e\u06cc\u0627\u0645\" \u0628\u0647 \u0628\u062e\u0634 \u067e\u06cc\u0627\u0645 \u0647\u0627 \u0645\u0631\u0627\u062c\u0639\u0647 \u06a9\u0646\u06cc\u062f", getApplicationContext());
                            else if (type.equals("item disapproved") || type.equals("item approved")) {
                                // If the "title" key is missing, string concatenation inserts the
                                // text null into the toast.
                                CommonUtilsKt.showToast("\u06a9\u0627\u0631\u062a \"" + data.get("title") + "\"" + " \u062a\u0639\u06cc\u06cc\u0646 \u0648\u0636\u0639\u06cc\u062a \u0634\u062f\n" +
                                        "\u0628\u0631\u0627\u06cc \u0645\u0634\u0627\u0647\u062f\u0647 \u0628\u0647 \u0628\u062e\u0634 \u06a9\u0627\u0631\u062a \u0647\u0627\u06cc \u0645\u0646 \u0645\u0631\u0627\u062c\u0639\u0647 \u06a9\u0646\u06cc\u062f", getApplicationContext());
                            }

                        } else if (data.containsKey("page"))
                            showNotification(notification, data);

                    }
                });
            } else {
                // Runs on the delivery thread, so the picture download below blocks that thread
                // rather than the main one.
                showNotification(notification, data);
            }
        } catch (Throwable e) {
            // This only catches errors thrown while deciding and posting; the Runnable runs later,
            // outside this try block.
            CommonUtilsKt.logDebug("Throwable  in FCM ", "" + e.getMessage());
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The new token is only logged here and is not stored or sent anywhere in this code.
        Log.i("FCM", "fcm-token: " + token);
    }

    public final void showNotification(RemoteMessage.Notification notification, Map<String, String> data) {


        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);


        Intent intent = new Intent(this, SplashActivity.class);

        String title = "";
        String message = "";
        String type = "";

        // Title and message come from the data map only when it has a "page" key; otherwise both
        // stay empty. A missing "title" or "message" key leaves them null.
        if (data != null) {
            if (data.containsKey("page")) {
                type = data.get("page");
                if (type != null)
                    intent.putExtra("page", type);

                title = data.get("title");
                message = data.get("message");

            }
        }

        // CLEAR_TOP brings an existing SplashActivity to the front instead of stacking a new one
        // on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All notifications use request code 0, so they share one PendingIntent, and
        // FLAG_UPDATE_CURRENT gives it the newest "page" extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A notification payload's title overrides the one taken from the data map.
        if (notification != null)
            title = notification.getTitle();

        // This channel id must match the one registered below, or Android O and later will not
        // show the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id");
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(notification == null ? message : notification.getBody());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentInfo(title);
        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        notificationBuilder.setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 1000, 300);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

        // Any failure while downloading or decoding the picture is only logged, and the
        // notification is still posted without the large picture.
        try {
            String pictureUrl = data.get("picture_url");
            if (pictureUrl != null && !"".equals(pictureUrl)) {
                URL url = new URL(pictureUrl);
                InputStream pictureStream = ((URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection())).getInputStream();
                Bitmap bigPicture = BitmapFactory.decodeStream(pictureStream);
                pictureStream.close();
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bigPicture);
                bigPictureStyle.setSummaryText(notification != null ? notification.getBody() : message);
                notificationBuilder.setStyle(bigPictureStyle);
            }
        } catch (Throwable e) {

            e.printStackTrace();
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "channel_id";
            String channelDescription = "channel description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists does not reset settings the user changed,
            // so running this on every message is harmless.
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, "channel_name", importance);
            mChannel.setDescription(channelDescription);
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            mChannel.enableVibration(true);
            // The first value is a delay: wait 100 ms, vibrate 200, pause 300, vibrate 400, pause
            // 500, all in milliseconds.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(mChannel);
        }

        Random rand = new Random();

        // nextInt(17) returns 0 to 16, so ids range from 28 to 44; a draw of 5 gives id 33. A
        // repeated id replaces the earlier notification.
        int requestCode = rand.nextInt(17) + 28;

        notificationManager.notify(requestCode, notificationBuilder.build());

    }


}
