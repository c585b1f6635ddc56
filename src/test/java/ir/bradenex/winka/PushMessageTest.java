/*
 * Drives the push-message service directly with built RemoteMessage data and an optional
 * notification payload, then checks whether the app answers with a toast or a posted system
 * notification. Each receive creates a fresh service, hands it one message and idles the main
 * looper, so whatever it posts is visible to the assertions. Foreground state is set first, either
 * by a resumed or paused CashdeskActivity or by MainApplication.markActive and markInactive, and
 * only then is the message received. Notifications are read through the shadow
 * NotificationManager, and their content intent is unwrapped to see which activity opens and with
 * what page extra.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import ir.bradenex.winka.activity.CashdeskActivity;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.service.MyFirebaseMessagingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PushMessageTest extends AppTest {
    /**
     * Prefix the foreground toast must start with; startsWith lets any trailing text through.
     */
    static final String NEW_MESSAGE = "شما یک پیام جدید دریافت کردید";

    @Test
    public void aTypedMessageInTheForegroundIsAToastOtherwiseANotificationOpensSplashAtItsPage() {
        // Signing in gives the service a current user, and the cashdesk screen set up next keeps
        // the app in the foreground.
        signIn(1, "token-ali-0001");
        ActivityController<CashdeskActivity> screen = Robolectric.buildActivity(CashdeskActivity.class).setup();
        receive(data("type", "public"), null);
        assertTrue(latestToast(), latestToast().startsWith(NEW_MESSAGE));
        // A foreground message with a type yields a toast and no notification.
        assertTrue(notifications().isEmpty());

        // Pausing the only activity puts the app in the background, so the next message, which has
        // no type, must become a notification.
        screen.pause();
        receive(data("page", "my_cards", "title", "Card approved", "message", "Your card won"), null);
        Notification posted = onlyNotification();
        assertEquals("Card approved", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your card won", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the Intent inside the PendingIntent, so the splash is shown to be
        // the entry point and the page travels with it.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("my_cards", open.getStringExtra("page"));
    }

    @Test
    public void notificationPayloadsForegroundTypesAndPages() {
        // In the background a notification payload gives title and body; no page, no extra.
        MainApplication.markInactive();
        // The notification payload wins over the data title, which is why "ignored" must never
        // show.
        receive(data("title", "ignored"), new RemoteMessage.Notification("Payload title", "Payload body"));
        Notification posted = onlyNotification();
        assertEquals("Payload title", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Payload body", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(shadowOf(posted.contentIntent).getSavedIntent().hasExtra("page"));
        // Clears posted notifications so the later onlyNotification check counts from zero.
        manager().cancelAll();

        MainApplication.markActive();
        receive(data("type", "item approved", "title", "Red Lions win"), null);
        assertTrue(latestToast(), latestToast().startsWith("کارت \"Red Lions win\" تعیین وضعیت شد"));
        // The count is taken here so the next two messages can be shown to add no toast.
        int toasts = ShadowToast.shownToastCount();
        // An unknown type with a page, and below it a payload with no page, are both dropped in
        // the foreground.
        receive(data("type", "something else", "page", "shop"), null);
        receive(data("title", "no page"), new RemoteMessage.Notification("T", "B"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(notifications().isEmpty());

        // Without a type, a page makes a notification even in the foreground.
        receive(data("page", "messages", "title", "Hello", "message", "Body"), null);
        assertEquals("messages", shadowOf(onlyNotification().contentIntent).getSavedIntent().getStringExtra("page"));
    }

    /**
     * The service comes from Robolectric.setupService, so it is created the way the system would
     * create it before onMessageReceived runs.
     */
    private static void receive(Map<String, String> data, RemoteMessage.Notification notification) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data, notification));
        // Idling runs the toasts and notifications the service posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pairs alternating arguments, so data("type", "public") gives {type=public}; a later
     * duplicate key replaces the earlier one, and an odd count throws on the last key.
     */
    private static Map<String, String> data(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    private static String latestToast() {
        // Reads the toast's text from the R.id.text view inside its custom view; with no toast
        // shown yet getLatestToast returns null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static NotificationManager manager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /**
     * Fails unless exactly one notification is posted, then returns it.
     */
    private static Notification onlyNotification() {
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
