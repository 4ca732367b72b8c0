/*
 * Base class for the browser tests. Each test gets a fresh local HTTP server on a free port, plus
 * helpers that open the browser the way the app does, make a page call the video bridge, and run
 * the main looper while downloads go on in other threads. The server answers every path except
 * /missing.mp4 with the 20000 bytes of VIDEO. /stalled.mp4 sends half of them and then holds the
 * connection until stopServer opens the latch or 20 seconds pass. Tests must call openBrowser
 * first, because tapVideo and catchVideo use the browser field it sets.
 */
package com.CK.Facebook.VideoDownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;

import com.CK.Facebook.VideoDownloader.activities.FbBrowesActivity;
import com.CK.Facebook.VideoDownloader.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the browser as a user reaches it from MainActivity, with videos served on 127.0.0.1:
 * /video.mp4 whole, /stalled.mp4 half until the test ends, /missing.mp4 as a 404.
 */
public abstract class BrowserFixture {
    /**
     * Filled with i mod 256 in startServer, so a saved file can be compared with it byte for byte.
     */
    static final byte[] VIDEO = new byte[20000];
    /**
     * Awaited by each /stalled.mp4 handler and counted down in stopServer, so the server can stop
     * without waiting out the 20 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    ActivityController<MainActivity> main;
    /**
     * Time in microseconds at which the fake video gets a frame; a test sets it to 0 to leave no
     * frame at 2 seconds.
     */
    long frameTime = 2000000;
    FbBrowesActivity browser;

    /** Stands for the device's media scanner, which Robolectric's never answers. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers at once with the first path and a file URI for it, so code that waits on the
            // scan goes on.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < VIDEO.length; i++)
            VIDEO[i] = (byte) i;
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets a stalled response hold one thread while other requests are still
        // served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/missing.mp4")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The declared length is always the full 20000 bytes, so a stalled response falls
                // short of it.
                exchange.sendResponseHeaders(200, VIDEO.length);
                OutputStream body = exchange.getResponseBody();
                boolean stalled = path.equals("/stalled.mp4");
                body.write(VIDEO, 0, stalled ? VIDEO.length / 2 : VIDEO.length);
                body.flush();
                if (stalled)
                    try {
                        release.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Released before the stop, so any stalled handler returns.
        release.countDown();
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Starts the app and taps its browse button, as a user does. */
    FbBrowesActivity openBrowser() {
        // setup() runs create, start and resume, so the browse button exists and can be clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_browse).performClick();
        // The browser is built from the exact intent MainActivity started, extras included.
        browser = Robolectric.buildActivity(FbBrowesActivity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
        return browser;
    }

    /** The page at pageUrl calls the bridge's processVideo(url[, videoID]). */
    void tapVideo(String pageUrl, String... args) throws Exception {
        String url = args[0];
        // onPageStarted runs first so the browser knows which host the page is on; DownloadTest
        // shows that a host other than facebook.com leads to no dialog.
        shadowOf(browser.webView).getWebViewClient().onPageStarted(browser.webView, pageUrl, null);
        // Registers a duration of 125000 ms and a 4 by 4 frame under the video URL, so the
        // browser's metadata reads give 02:05.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addFrame(url, frameTime, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Object bridge = shadowOf(browser.webView).getJavascriptInterface("FBDownloader");
        // One String parameter type per argument selects either the one-argument or the
        // two-argument processVideo overload.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method processVideo = bridge.getClass().getMethod("processVideo", types);
        processVideo.setAccessible(true);
        processVideo.invoke(bridge, (Object[]) args);
    }

    /** Catches the video on a facebook.com page and waits for the file-name dialog. */
    Dialog catchVideo(String... args) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        tapVideo("https://m.facebook.com/", args);
        // Waits for a new dialog instance rather than any dialog, because the latest dialog is
        // still the one from the previous catch.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds, while downloads go on in other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of about 10 ms, so roughly 10 seconds, before the assert fails
        // the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
