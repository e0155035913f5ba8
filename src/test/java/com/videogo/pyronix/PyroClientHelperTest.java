/*
 * Stands up the JDK HttpServer on a free loopback port, and records each request as its path, a
 * space and its URL-decoded body. AppConfig.baseUrl points at that server for one test and is
 * restored afterwards. The test calls unregisterGcm and expects exactly one post to
 * /pushregister.php, carrying a regId parameter and an unregistered event.
 */
package com.videogo.pyronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;

/**
 * Push (un)registration for panel alarms goes to the server the app's base-URL setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class PyroClientHelperTest {
    private final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<String>();
    private HttpServer server;
    private String oldBaseUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                // The body is decoded so the JSON quotes appear literally for the contains check.
                posts.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                // A length of -1 sends the 200 status with no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        // baseUrl is static and shared, so the old value is saved for tearDown.
        oldBaseUrl = AppConfig.baseUrl;
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        AppConfig.baseUrl = oldBaseUrl;
        server.stop(0);
    }

    @Test
    public void unregisteringPanelPushGoesToTheConfiguredServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new PyroClientHelper().unregisterGcm(context);
        // Waits up to ten seconds; a null here fails the test on the startsWith call.
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertTrue(post, post.startsWith("/pushregister.php regId="));
        assertTrue(post, post.contains("\"event\":\"unregistered\""));
        // A second request, such as a retry or duplicate, would fail the test.
        assertEquals(0, posts.size());
    }
}
