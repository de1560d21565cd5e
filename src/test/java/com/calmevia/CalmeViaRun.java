/*
 * Test base that runs the SDK inside the emulated game against a local HTTP server. The server
 * records each request body and answers with a chosen code after a chosen delay. The server and
 * the emulator start once per class. Before each test the record stores and server settings are
 * reset, and after it every SDK run started in the test is killed. Each start loads the SDK's
 * classes anew, so static state begins empty while RMS persists, as across real restarts; tests
 * read results through stored and wait on them with waitFor.
 */
package com.calmevia;

import static org.junit.Assert.assertTrue;

import garmevo.java2megames.bowling.Emulator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The SDK in the game's MIDlet, in MicroEmulator with no window, sending its packages
 * to the test's own HTTP server on this machine.
 */
public abstract class CalmeViaRun {
    /**
     * Application id passed to OnApplicationStart; the tests check that uploads carry it.
     */
    static final String KEY = "5a3c9e2b7d41";
    static final String PACKAGE_0 = "CalmeViaPackage0.cpck";
    static HttpServer server;
    /**
     * HTTP status the server answers with, reset to 200 before each test.
     */
    static int answer;
    /**
     * Milliseconds the server waits before answering, reset to 0 before each test.
     */
    static long delay;
    static final Vector<String> received = new Vector<String>();
    /**
     * Each SDK class loaded in the current test, kept so killApplications can stop its heartbeat.
     */
    private final Vector<Class<?>> started = new Vector<Class<?>>();

    @BeforeClass
    public static void startServerAndEmulator() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the descriptor is
        // written.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                received.addElement(read(exchange.getRequestBody()));
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                }
                // A length of -1 sends no response body; only the status code reaches the SDK.
                exchange.sendResponseHeaders(answer, -1);
                exchange.close();
            }
        });
        server.start();
        File jad = File.createTempFile("bowling", ".jad");
        String descriptor = new String(Files.readAllBytes(Paths.get("bowling.jad")), "UTF-8");
        // The trailing slash is kept because the SDK appends the package file name to this URL.
        descriptor = descriptor.replaceAll("CalmeVia-URL: .*", "CalmeVia-URL: http://localhost:" + server.getAddress().getPort() + "/");
        Files.write(jad.toPath(), descriptor.getBytes("UTF-8"));
        Emulator.start(jad.getPath());
    }

    @Before
    public void newDevice() throws Exception {
        Emulator.clearRecordStores();
        received.clear();
        answer = 200;
        delay = 0;
    }

    @After
    public void killApplications() throws Exception {
        for (Class<?> sdk : started) {
            kill(sdk);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            bytes.write(b);
        }
        return bytes.toString("UTF-8");
    }

    /** The SDK's classes as a new run of the application loads them, with the record stores kept. */
    Class<?> fresh() throws Exception {
        // Child-first for com.calmevia classes only: they are loaded from target/classes by this
        // loader, so their statics start new. The emulator and RMS classes come from the parent
        // and are shared.
        ClassLoader loader = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, getClass().getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.calmevia.")) {
                    return super.loadClass(name, resolve);
                }
                // findLoadedClass returns the copy this loader has already defined, because
                // defining a class twice in one loader fails.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        Class<?> sdk = loader.loadClass("com.calmevia.CalmeVia");
        started.addElement(sdk);
        return sdk;
    }

    Class<?> start() throws Throwable {
        Class<?> sdk = fresh();
        call(sdk, "OnApplicationStart", KEY, Emulator.midlet);
        return sdk;
    }

    /** Stops the run's heartbeat, as when the application is killed. */
    static void kill(Class<?> sdk) throws Exception {
        Method setRunning = sdk.getClassLoader().loadClass("com.calmevia.CoreHeartbeatHeartbeat").getDeclaredMethod("setRunning", boolean.class);
        setRunning.setAccessible(true);
        // The method is static, so the receiver is null; the test then waits 300 ms before going
        // on.
        setRunning.invoke(null, false);
        Thread.sleep(300);
    }

    static Object call(Class<?> sdk, String name, Object... args) throws Throwable {
        for (Method method : sdk.getMethods()) {
            // Methods are matched by name and argument count only, and each is invoked as static
            // with a null receiver.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    // Unwrapped so that tests can catch the SDK's own exception.
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** What the SDK keeps in RMS under a name, null when nothing is kept. */
    static String stored(String name) throws Exception {
        try {
            // Uses the "f." prefix that the SDK's package files carry in RMS, as its deleteFile
            // shows.
            RecordStore store = RecordStore.openRecordStore("f." + name, false);
            String text = new String(store.getRecord(1), "UTF-8");
            store.closeRecordStore();
            return text;
        } catch (RecordStoreNotFoundException e) {
            return null;
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms and fails with "waited in vain" after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("waited in vain", System.currentTimeMillis() < end);
        }
    }

    /** A run that records the game in use and is killed, then the next start. */
    void startAgainAfterAKill() throws Throwable {
        Class<?> first = start();
        // Waits until the first run has stored a foreground value other than "-1", so the killed
        // run leaves that state for the next start.
        waitFor(() -> stored("prefs_foreground") != null && !"-1".equals(stored("prefs_foreground")));
        kill(first);
        start();
    }
}
