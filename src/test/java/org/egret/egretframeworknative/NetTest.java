package org.egret.egretframeworknative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannolia.game.androidtv.greedsnake.base.AppTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.egret.egretframeworknative.egretjni.net.DownloadHelper;
import org.egret.egretframeworknative.egretjni.net.HttpRequestQueue;
import org.egret.egretframeworknative.egretjni.net.NativeHttpRequestHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Downloads and HTTP requests, made as the native engine makes them, against a server on
 * 127.0.0.1. The shadows stand in for the native engine and record what it is told.
 */
@Config(shadows = { NetTest.ShadowDownloadHelper.class, NetTest.ShadowNativeHttpRequestHelper.class })
public class NetTest extends AppTest {

    static final List<String> nativeCalls = new CopyOnWriteArrayList<>();

    @Implements(DownloadHelper.class)
    public static class ShadowDownloadHelper {
        @Implementation
        protected static void nativeDownloadResult(int requestId, boolean success) {
            nativeCalls.add("download " + requestId + " " + success);
        }

        @Implementation
        protected static void nativeRequestResult(int requestId, boolean success, int code) {
            nativeCalls.add("result " + requestId + " " + success + " " + code);
        }

        @Implementation
        protected static void nativeGettedData(int requestId, byte[] data, int size, int total) {
            nativeCalls.add("data " + requestId + " " + new String(data, 0, size, StandardCharsets.UTF_8));
        }

        @Implementation
        protected static void nativeUnzipStep(int requestId, String file, String step) {
            nativeCalls.add("unzipStep " + requestId + " " + step);
        }

        @Implementation
        protected static void nativeUnzipResult(int requestId, String file, boolean success, boolean complete) {
            nativeCalls.add("unzip " + requestId + " " + success + " " + complete);
        }
    }

    @Implements(NativeHttpRequestHelper.class)
    public static class ShadowNativeHttpRequestHelper {
        @Implementation
        protected static void nativeRequestResult(int requestId, boolean success, int code) {
            ShadowDownloadHelper.nativeRequestResult(requestId, success, code);
        }

        @Implementation
        protected static void nativeGettedData(int requestId, byte[] data, int size, int total) {
            ShadowDownloadHelper.nativeGettedData(requestId, data, size, total);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /** Every request the server saw: its path and query, method, Content-Length, X-Test header and body. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final CountDownLatch gate = new CountDownLatch(1);

    private static void respond(HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void startServer() throws Exception {
        nativeCalls.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            requests.add(path + " " + exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Length") + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                if (path.startsWith("/slow")) {
                    gate.await();
                }
                if (path.equals("/missing")) {
                    respond(exchange, 404, new byte[0]);
                } else if (path.equals("/game.zip")) {
                    ByteArrayOutputStream zip = new ByteArrayOutputStream();
                    try (ZipOutputStream out = new ZipOutputStream(zip)) {
                        out.putNextEntry(new ZipEntry("assets/a.txt"));
                        out.write("inside".getBytes(StandardCharsets.UTF_8));
                    }
                    respond(exchange, 200, zip.toByteArray());
                } else if (path.startsWith("/gzip")) {
                    ByteArrayOutputStream gzip = new ByteArrayOutputStream();
                    try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
                        out.write("unzipped text".getBytes(StandardCharsets.UTF_8));
                    }
                    byte[] body = gzip.toByteArray();
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                    // "/gzip-cut" ends its body before the gzip trailer.
                    respond(exchange, 200, Arrays.copyOf(body, path.equals("/gzip") ? body.length : body.length - 4));
                } else {
                    respond(exchange, 200, ("body of " + path).getBytes(StandardCharsets.UTF_8));
                }
            } catch (InterruptedException e) {
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        gate.countDown();
        server.stop(0);
    }

    private static void waitForNative(String call) throws InterruptedException {
        waitFor(() -> nativeCalls.contains(call));
    }

    private List<String> requested(String prefix) {
        List<String> seen = new ArrayList<>();
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                seen.add(request);
            }
        }
        return seen;
    }

    private File fileWith(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadReplacesTheFileThroughATempFile() throws Exception {
        File out = fileWith("file.txt", "old");
        DownloadHelper.download(1, base + "/file.txt", out.getPath());
        waitForNative("download 1 true");
        assertEquals(Arrays.asList("data 1 body of /file.txt", "result 1 true 200", "download 1 true"), nativeCalls);
        assertEquals("body of /file.txt", read(out));
        assertEquals(Arrays.asList("file.txt"), Arrays.asList(folder.getRoot().list()));
    }

    @Test
    public void aSecondDownloadOfTheSameUrlSharesTheFirstRequest() throws Exception {
        String out = new File(folder.getRoot(), "slow.txt").getPath();
        DownloadHelper.download(1, base + "/slow", out);
        waitFor(() -> requests.size() == 1);
        DownloadHelper.download(2, base + "/slow", out);
        gate.countDown();
        waitForNative("download 1 true");
        waitForNative("download 2 true");
        assertTrue(nativeCalls.containsAll(Arrays.asList("data 2 body of /slow", "result 2 true 200")));
        assertEquals(1, requests.size());
        assertEquals("body of /slow", read(new File(out)));
    }

    @Test
    public void aZipDownloadIsUnzippedIntoItsFolder() throws Exception {
        File dir = new File(folder.getRoot(), "game");
        DownloadHelper.download(3, base + "/game.zip", new File(dir, "game.zip").getPath());
        waitForNative("download 3 true");
        assertEquals("inside", read(new File(dir, "assets/a.txt")));
        assertTrue(nativeCalls.containsAll(Arrays.asList("unzipStep 3 assets/a.txt", "unzip 3 true true")));

        DownloadHelper.download(6, base + "/bad.zip", new File(dir, "bad.zip").getPath());
        waitForNative("download 6 false");
        DownloadHelper.download(7, base + "/bad.zip", new File(dir, "bad.zip").getPath());
        waitForNative("download 7 false");
        assertTrue(nativeCalls.contains("unzip 6 false false"));
        assertEquals(2, requested("/bad.zip").size());
    }

    @Test
    public void aFailedDownloadKeepsTheOldFileAndFreesTheUrl() throws Exception {
        File out = fileWith("file.txt", "old");
        DownloadHelper.download(4, base + "/missing", out.getPath());
        waitForNative("download 4 false");
        assertTrue(nativeCalls.contains("result 4 false 404"));
        DownloadHelper.download(5, base + "/missing", out.getPath());
        waitForNative("download 5 false");
        assertEquals(2, requests.size());
        assertEquals("old", read(out));
        assertEquals(Arrays.asList("file.txt"), Arrays.asList(folder.getRoot().list()));
    }

    @Test
    public void anHttpRequestHandsItsBodyAndResultToTheEngine() throws Exception {
        NativeHttpRequestHelper.addHttpRequest(10, base + "/data", "", "GET", "");
        waitForNative("result 10 true 200");
        assertEquals(Arrays.asList("data 10 body of /data", "result 10 true 200"), nativeCalls);
    }

    @Test
    public void postSendsItsBodyWithItsUtf8LengthAndTheGivenHeaders() throws Exception {
        NativeHttpRequestHelper.addHttpRequest(11, base + "/post", "é=ü", "POST", "{\"X-Test\":\"yes\"}");
        waitForNative("result 11 true 200");
        NativeHttpRequestHelper.addHttpRequest(12, base + "/bad-header", "", "GET", "not json");
        waitForNative("result 12 true 200");
        assertEquals(Arrays.asList("/post POST 5 yes é=ü", "/bad-header GET null null "), requests);
        assertTrue(logs("JAVA_HttpWrapper").contains("error 3001: fails to parse http header json string"));
    }

    @Test
    public void gzipBodiesAreDecodedAndOtherCodesThan200Fail() throws Exception {
        NativeHttpRequestHelper.addHttpRequest(13, base + "/gzip", "", "GET", "");
        NativeHttpRequestHelper.addHttpRequest(14, base + "/missing", "", "GET", "");
        NativeHttpRequestHelper.addHttpRequest(15, base + "/gzip-cut", "", "GET", "");
        waitForNative("result 13 true 200");
        waitForNative("result 14 false 404");
        waitForNative("result 15 false 200");
        assertFalse(nativeCalls.contains("result 15 true 200"));
        assertTrue(nativeCalls.contains("data 13 unzipped text"));
    }

    private void requestSlow(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            NativeHttpRequestHelper.addHttpRequest(i, base + "/slow?" + i, "", "GET", "");
        }
        waitFor(() -> requests.size() == 8);
        Thread.sleep(300);
        assertEquals(8, requests.size());
    }

    @Test
    public void requestsStartInOrderWithAtMostEightInFlight() throws Exception {
        for (int i = 0; i < 8; i++) {
            HttpRequestQueue.enqueue(base + "/no-listener", "", "GET", null, "");
        }
        requestSlow(10);
        HashSet<String> first = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            first.add("/slow?" + i + " GET null null ");
        }
        assertEquals(first, new HashSet<>(requests));
        gate.countDown();
        waitFor(() -> nativeCalls.contains("result 8 true 200") && nativeCalls.contains("result 9 true 200"));
        assertEquals(10, requests.size());
    }

    @Test
    public void destroyCancelsWhatIsPendingAndCutsWhatIsInFlight() throws Exception {
        requestSlow(9);
        HttpRequestQueue.destroy();
        gate.countDown();
        waitFor(() -> nativeCalls.size() == 8);
        Thread.sleep(300);
        for (int i = 0; i < 8; i++) {
            assertTrue(nativeCalls.contains("result " + i + " false 0"));
        }
        assertEquals(8, nativeCalls.size());
        assertEquals(8, requests.size());
    }

    @Test
    public void nothingIsRequestedOnceTheEngineHasStopped() throws Exception {
        script("android_quit", "");
        DownloadHelper.download(1, base + "/file.txt", new File(folder.getRoot(), "file.txt").getPath());
        NativeHttpRequestHelper.addHttpRequest(2, base + "/data", "", "GET", "");
        Thread.sleep(300);
        assertEquals(Arrays.asList(), requests);
        assertFalse(new File(folder.getRoot(), "file.txt").exists());
    }
}
