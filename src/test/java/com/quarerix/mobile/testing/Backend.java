package com.quarerix.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.quarerix.mobile.TutuService;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.utils.PlaySound;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;
import server.Store;

/**
 * The replacement backend for tests: {@link #start()} runs a fresh server from the seed
 * (stubs/server/seed.json) and makes it the app's HTTP proxy; {@link #waitFor} runs the main
 * looper until loopj's callbacks have done their work.
 */
public class Backend {

    /** Fresh server and store; the app's request client (and sound player) made anew for this app. */
    public static Store start() throws Exception {
        int port = ReplacementServer.start("stubs/server/seed.json");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        dropRequestsInFlight();
        Field instance = QGHttpRequest.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The sound player keeps the app it was made for: made anew for this one too.
        Field sounds = PlaySound.class.getDeclaredField("instance");
        sounds.setAccessible(true);
        sounds.set(null, null);
        return ReplacementServer.store();
    }

    /**
     * The last test's requests still in flight are dropped (loopj cancels on another thread), and
     * their threads are let end: their answers would reach this app.
     */
    static void dropRequestsInFlight() throws Exception {
        Field instance = QGHttpRequest.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            client().cancelAllRequests(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) client().getThreadPool();
            for (int i = 0; i < 1500 && pool.getTaskCount() != pool.getCompletedTaskCount(); i++) {
                Thread.sleep(20);
            }
        }
    }

    /** Idles the main looper until done holds; fails after 30 s (a busy machine can be slow). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1500) {
                throw new AssertionError("no answer from the replacement backend");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Idles the main looper until the app has no request in flight and nothing left to run. */
    public static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) client().getThreadPool();
        waitFor(() -> pool.getTaskCount() == pool.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the syncs the screens asked for by broadcast, as the host starts the service. */
    public static void runSync() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(MyApplication.getInstance()).getNextStartedService()) != null; ) {
            if (TutuService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(TutuService.class, i).create().startCommand(0, 1);
            }
        }
    }

    /** The app's request client. */
    private static AsyncHttpClient client() throws Exception {
        Field client = QGHttpRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        return (AsyncHttpClient) client.get(QGHttpRequest.getInstance());
    }

    /** Logs a seeded user in (session cookie and current user), as a login does. */
    public static UserInfo login(String phone, String password) throws Exception {
        final UserInfo[] user = new UserInfo[1];
        MyApplication app = MyApplication.getInstance();
        QGHttpRequest.getInstance().loginRequest(app, phone, password, new QGHttpHandler<UserInfo>(app) {
            @Override
            public void onGetDataSuccess(UserInfo data) {
                user[0] = data;
            }
        });
        waitFor(() -> user[0] != null);
        app.setUserinfo(user[0]);
        return user[0];
    }
}
