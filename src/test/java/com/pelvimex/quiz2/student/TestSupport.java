package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pelvimex.quiz2.student.model.db.Account;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import quizserver.QuizServer;

/** Shared by the tests: the stand-in server, a fresh Realm file per test, waiting for the app. */
public final class TestSupport {
    private static int sRealmCount;

    private TestSupport() {
    }

    // pom.xml's HTTPS proxy (a closed port), put back when a server stops
    private static final String PROXY_HOST = System.getProperty("https.proxyHost");
    private static final String PROXY_PORT = System.getProperty("https.proxyPort");

    /** Starts the server on fresh seed data and points the JVM's HTTPS proxy at it. */
    public static QuizServer startServer() throws IOException {
        return startServer(new File("stubs/quizserver/seed.json"));
    }

    public static QuizServer startServer(File seed) throws IOException {
        QuizServer server = QuizServer.start(0, seed);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static void stopServer(QuizServer server) {
        if (server != null) {
            server.stop();
        }
        restore("https.proxyHost", PROXY_HOST);
        restore("https.proxyPort", PROXY_PORT);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** The app configures Realm once per JVM, so each test gets its own empty file. */
    public static void freshRealm() {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("test-" + (++sRealmCount) + ".realm").build());
    }

    /** Stores a seeded child as the default account, as a successful login does. */
    public static void storeDefaultAccount(String userId, String childCode, String password) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Account account = new Account();
        account.setUserId(userId);
        account.setChildCode(childCode);
        account.setPassword(password);
        account.setDefault(true);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
        realm.close();
    }

    /** Per test: a fresh Realm with child c1001 as the default account, and the server. */
    public static class LoggedIn extends ExternalResource {
        public QuizServer server;

        @Override
        protected void before() throws Throwable {
            freshRealm();
            storeDefaultAccount("c1001", "1001", "123456");
            server = startServer();
        }

        @Override
        protected void after() {
            stopServer(server);
        }
    }

    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }
}
