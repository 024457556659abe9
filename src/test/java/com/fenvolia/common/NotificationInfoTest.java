/*
 * Posts notifications through NotificationInfo and reads them back from Robolectric's notification
 * manager by title, checking the chosen style, actions, text lines and picture handling.
 * notifyAutomaticType posts on the app's own thread, so post polls find until the title appears.
 * find scans all posted notifications and compares their EXTRA_TITLE text. The picture test runs a
 * local HTTP server from ImageGetterTasksTest and stops it in finally, so the server is stopped
 * even when an assertion fails.
 */
package com.fenvolia.common;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.services.ServiceDeletePicture;
import com.fenvolia.common.web.ImageGetterTasksTest;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.common8.NotificationInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * NotificationInfo's styles reach the notification manager; a picture is downloaded, cached and
 * deleted on dismiss unless the caller handles the dismiss.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Posts as the app does (on its own thread) and returns the notification with that title. */
    private Notification post(NotificationInfo info, String title) {
        info.setTitle(title).notifyAutomaticType();
        waitFor(title, () -> find(title) != null);
        return find(title);
    }

    private Notification find(String title) {
        // String.valueOf turns a missing title into "null", so a notification without a title
        // never matches and never throws here.
        for (Notification n : shadowOf(manager).getAllNotifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                return n;
        return null;
    }

    @Test
    public void bigTextInboxAndActionsArePosted() throws Exception {
        // The assertion expects BigTextStyle for this long text, and the label set for action 1
        // must come back as the first action's title.
        Notification big = post(new NotificationInfo(app).setText("A text well over thirty characters, so it expands")
                .setAction1(new Intent("test.OPEN")).setAction1Label("Open"), "Big");
        assertEquals(Notification.BigTextStyle.class.getName(), big.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Open", big.actions[0].title.toString());

        Notification inbox = post(new NotificationInfo(app).setTexts(new String[]{"one", "two", "three"}).setTitleExpanded("All three"), "Inbox");
        assertEquals(Notification.InboxStyle.class.getName(), inbox.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(3, inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertEquals("All three", inbox.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());

        // Setting action 4 is the case the test expects to produce MediaStyle.
        Notification media = post(new NotificationInfo(app).setText("Play").setAction4(new Intent("test.PLAY")), "Media");
        assertEquals(Notification.MediaStyle.class.getName(), media.extras.getString(Notification.EXTRA_TEMPLATE));
        // recoverBuilder rebuilds a builder from the posted notification and createContentView
        // lays it out; the test only passes if that layout does not throw.
        Notification.Builder.recoverBuilder(app, media).createContentView(); // as the status bar lays it out
    }

    @Test
    public void notificationWithoutTextsIsPosted() {
        // Every optional argument is null, false or 0, and the texts array is null, so this covers
        // posting with no texts at all.
        NotificationInfo info = new NotificationInfo(app, null, null, null, null, null, null, false, R.drawable.ic_launcher, null, false,
                null, null, null, null, null, null, null, false, 0, null, null, null, null, null, false, (String[]) null);
        // A missing text would read as "null", so the expected "" means the posted text extra
        // holds an empty char sequence.
        assertEquals("", String.valueOf(post(info, "No texts").extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void pictureIsDownloadedCachedAndDeletedOnDismiss() throws Exception {
        HttpServer server = ImageGetterTasksTest.serve();
        try {
            String url = ImageGetterTasksTest.url(server);
            Notification picture = post(new NotificationInfo(app).setText("Look").setPictureUrl(url), "Picture");
            assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
            // The cache file name comes from the URL through FileImage.getUrlFileName, so the same
            // URL always maps to the same file.
            File cached = ImageManager.getCacheFile(app, FileImage.getUrlFileName(url));
            assertTrue(cached.exists());

            // Sending the delete intent acts as a dismissal. Robolectric only records the started
            // service, so the test builds ServiceDeletePicture from that intent and runs one start
            // command itself.
            picture.deleteIntent.send();
            Intent delete = shadowOf(app).getNextStartedService();
            assertEquals(ServiceDeletePicture.class.getName(), delete.getComponent().getClassName());
            Robolectric.buildService(ServiceDeletePicture.class, delete).create().startCommand(0, 1);
            assertFalse(cached.exists());

            PendingIntent own = PendingIntent.getBroadcast(app, 0, new Intent("test.DISMISSED"), PendingIntent.FLAG_IMMUTABLE);
            // When the caller supplies its own delete PendingIntent, the posted notification
            // carries exactly that intent instead of the picture-deleting service.
            assertEquals(own, post(new NotificationInfo(app).setText("Look").setPictureUrl(url).setActionDeletePending(own), "Own dismiss").deleteIntent);
        } finally {
            server.stop(0);
        }
    }
}
