/*
 * Before each test a local HttpServer starts serving one 64x32 PNG, and after each test it stops.
 * The test runs each getter task on its own thread and checks one result per task: a plain bitmap
 * requested at 16x16, a cached bitmap at full size whose cache file must exist, and a content URI
 * for that cached file.
 */
package com.fenvolia.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The three image getter tasks deliver the picture a tiny local web server serves. */
@RunWith(RobolectricTestRunner.class)
public class ImageGetterTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String url;

    /** Serves a 64x32 PNG at /pic.png on 127.0.0.1, on an ephemeral port. */
    public static HttpServer serve() throws Exception {
        // The PNG is encoded once into memory, so every request writes the same bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is why url() reads the real port from
        // getAddress() after creation.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            // The declared length equals png.size(), so the client knows where the body ends.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
    }

    @Before
    public void setUp() throws Exception {
        server = serve();
        url = url(server);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * get() waits at most 20 seconds and throws TimeoutException if the task hangs. A failure
     * inside the task comes back wrapped in ExecutionException.
     */
    private static <T> T run(FutureTask<T> task) throws Exception {
        new Thread(task).start();
        return task.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void tasksDeliverBitmapCachedBitmapAndContentUri() throws Exception {
        ImageGetterTask.ImageGetterArguments plain = new ImageGetterTask.ImageGetterArguments();
        plain.context = app;
        plain.url = url;
        plain.width = plain.height = 16;
        // The served image is 64 wide, but the plain getter is expected to return the requested
        // 16.
        assertEquals(16, run(new ImageGetterTask(new ImageGetterTask.ImageGetter(plain))).getWidth());

        CacheImageBitmapGetterTask.ImageGetterArguments cached = new CacheImageBitmapGetterTask.ImageGetterArguments();
        cached.context = app;
        cached.url = url;
        cached.fileName = "pic";
        // No size is set, so the full width of 64 is expected, along with a cache file named after
        // fileName.
        assertEquals(64, run(new CacheImageBitmapGetterTask(new CacheImageBitmapGetterTask.ImageGetter(cached))).getWidth());
        assertTrue(ImageManager.getCacheFile(app, "pic").exists());

        ImageContentGetterTask.ImageGetterArguments content = new ImageContentGetterTask.ImageGetterArguments();
        content.context = app;
        content.url = url;
        content.fileName = "pic";
        Uri uri = run(new ImageContentGetterTask(new ImageContentGetterTask.ImageGetter(content)));
        // The URI is built from the same fileName "pic" under the cache path of the provider's
        // authority.
        assertEquals("content://com.fenvolia.autovera.fileprovider/cache/pic", uri.toString());
    }
}
