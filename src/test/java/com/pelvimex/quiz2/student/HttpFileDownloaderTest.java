/*
 * Tests HttpFileDownloader against a JDK HttpServer on a free local port. The start helper resets
 * the result fields, starts a download and records progress, the finished file or failure from
 * callbacks. The progress and finished callbacks must arrive on the main looper. The download
 * helper waits for either result. The tests cover a named file, a file named after the URL and
 * reused on a second request, a missing URL, a cancelled download and a response that breaks off.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.*;

import android.os.Looper;

import com.pelvimex.quiz2.student.utility.HttpFileDownloader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpFileDownloaderTest {
    /**
     * 25000 zero bytes serve as the reply body.
     */
    private final byte[] body = new byte[25000];
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private HttpServer server;
    /**
     * Counts handler hits on the server's thread, to show when a download reused a file instead of
     * asking again.
     */
    private int requests;
    private String progress;
    private File finished;
    private boolean failed;

    private HttpFileDownloader download(String path, String name) throws Exception {
        HttpFileDownloader d = start(path, name);
        TestSupport.waitFor(() -> finished != null || failed);
        return d;
    }

    private HttpFileDownloader start(String path, String name) {
        finished = null;
        failed = false;
        HttpFileDownloader d = new HttpFileDownloader(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + path, dir.getPath(), name,
                new HttpFileDownloader.HttpFileDownloaderResponseHandler() {
                    public void onProgressing(long s, long t) {
                        // Progress and finished results must be delivered on the main thread; the
                        // failure callback is not checked for this.
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        progress = s + "/" + t;
                    }

                    public void onDownloadFinished(File file) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        finished = file;
                    }

                    public void onDownloadFailed() {
                        failed = true;
                    }
                });
        d.download();
        return d;
    }

    @Test
    public void downloadsReusesUrlNamedFileFailsAndCancels() throws Exception {
        // Port 0 lets the system choose a free port, which start reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f/a.bin", ex -> {
            requests++;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        download("/f/a.bin", "named.bin");
        assertEquals(new File(dir, "named.bin"), finished);
        assertArrayEquals(body, Files.readAllBytes(finished.toPath()));
        // The last progress report is bytes received over total, here 25000/25000.
        assertEquals("25000/25000", progress);

        // With no name the file takes the URL's last segment, a.bin. The second call finds it and
        // makes no request, so only two requests were made in all.
        download("/f/a.bin", null);
        download("/f/a.bin", null);
        assertEquals(new File(dir, "a.bin"), finished);
        assertEquals(2, requests);

        // No context serves /missing.bin, so the server replies 404 and the download fails.
        HttpFileDownloader d = download("/missing.bin", "m.bin");
        server.stop(0);
        assertTrue(failed);
        // A file of that name is written after the failure; cancel then deletes it.
        Files.write(new File(dir, "m.bin").toPath(), body);
        d.cancel();
        assertFalse(new File(dir, "m.bin").exists());
    }

    @Test
    public void cancelledOrBrokenDownloadFailsAndKeepsNoFile() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The slow handler blocks on the latch, so handlers need their own threads.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/slow.bin", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body, 0, 10240);
            ex.getResponseBody().flush();
            try {
                // Holds the body after 10240 bytes until the test has cancelled.
                go.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ex.getResponseBody().write(body, 10240, body.length - 10240);
            ex.close();
        });
        // The first reply breaks off after 5000 bytes
        server.createContext("/b/c.bin", ex -> {
            // The first request sends length 0, which means a chunked body, then throws after 5000
            // bytes so the reply ends early.
            boolean broken = ++requests == 1;
            ex.sendResponseHeaders(200, broken ? 0 : body.length);
            ex.getResponseBody().write(body, 0, broken ? 5000 : body.length);
            ex.getResponseBody().flush();
            if (broken) {
                throw new IOException("broken off");
            }
            ex.close();
        });
        server.start();
        HttpFileDownloader d = start("/slow.bin", "slow.bin");
        TestSupport.waitFor(() -> progress != null);
        // Cancelling mid-body ends in the failure callback and leaves no slow.bin.
        d.cancel();
        go.countDown();
        TestSupport.waitFor(() -> finished != null || failed);
        assertTrue(failed);
        assertFalse(new File(dir, "slow.bin").exists());

        download("/b/c.bin", null);
        assertTrue(failed);
        // The broken first attempt left no reusable a-style file: the retry makes a second request
        // and gets the full body.
        download("/b/c.bin", null);
        assertEquals(2, requests);
        assertArrayEquals(body, Files.readAllBytes(finished.toPath()));
    }
}
