/*
 * Tests the boot and self-update paths under Robolectric, with Backend.start supplying a server
 * whose Store the tests edit before the app reads it. One test sends the boot-completed broadcast
 * to the application and checks which service it starts. Each update test first changes the
 * server's version settings, calls getLoadingUrl and waits for getVersionInfo to be filled,
 * because the main screen and UpdateService both act on that version info. Downloads are checked
 * through Robolectric's shadow of DownloadManager, which records each request it is given.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.service.UpdateService;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndBootTest {

    @Test
    public void bootStartsTheBackgroundService() {
        MyApplication app = MyApplication.getInstance();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric delivers the broadcast through the main looper, so idling it lets the
        // receiver run before the started-service queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TutuService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The app (3.0.4) learns of 3.1.0 at start; the main screen offers it and the APK is downloaded. */
    @Test
    public void anOlderVersionIsOfferedTheUpdateAndDownloadsIt() throws Exception {
        Store store = Backend.start();
        JsonObject version = store.settings.getAsJsonObject("version");
        // A nowversion above the app's own is what the main screen offers as an update; the dialog
        // title below repeats this value.
        version.addProperty("nowversion", "3.1.0");
        version.addProperty("autoupdate", 1);
        MyApplication app = MyApplication.getInstance();
        // Called only for its effect: the request it starts is what fills getVersionInfo, which
        // the next line waits on.
        app.getLoadingUrl();
        Backend.waitFor(() -> app.getVersionInfo() != null);

        ActivityController<TabMainActivity> screen = Robolectric.buildActivity(TabMainActivity.class).setup();
        TabMainActivity main = screen.get();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version 3.1.0", shadowOf(offer).getTitle().toString());
        // Set before the click, so any storage check in the positive button's handler sees
        // external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button starts UpdateService rather than downloading itself; that same intent is then
        // used to run the service.
        Intent update = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());

        // handleIntent runs the service's work on the test thread, so its download request is
        // recorded before the count is read.
        Robolectric.buildIntentService(UpdateService.class, update).handleIntent();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().endsWith("/app/down"));
        screen.destroy();
    }

    /** An update offered without a download address: the update service downloads nothing and does not fail. */
    @Test
    public void anUpdateWithoutADownloadAddressDownloadsNothing() throws Exception {
        Store store = Backend.start();
        JsonObject version = store.settings.getAsJsonObject("version");
        version.addProperty("nowversion", "3.1.0");
        // An empty apkdownurl, with nowversion still newer, is the case where an update exists but
        // has nowhere to be fetched from.
        version.addProperty("apkdownurl", "");
        MyApplication app = MyApplication.getInstance();
        app.getLoadingUrl();
        Backend.waitFor(() -> app.getVersionInfo() != null);

        // The service gets a bare intent with no extras; returning normally and queuing zero
        // requests is the expected outcome.
        Robolectric.buildIntentService(UpdateService.class, new Intent(app, UpdateService.class)).handleIntent();
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
