package in.shopview.smartsavana;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.Closeable;
import java.net.BindException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import standin.StandIn;

/**
 * The backend stand-in (stubs/server) for tests and the start command. start() brings it up once
 * per JVM with the port, certificate and seed that surefire's argLine names; reset() puts the
 * seed state back; state() is its live state, for assertions; idleUntil() runs the main looper
 * while the app waits for its answers.
 */
public final class Backend {

    /** The running server is kept in the system properties, which every class loader shares. */
    private static final String RUNNING = "standin.server";

    private Backend() {
    }

    public static synchronized StandIn start() {
        // A server started by another class loader sits under the same key but fails instanceof,
        // as its StandIn class is a different one; only this loader's server is reused.
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof StandIn) {
            return (StandIn) running;
        }
        // Refuses to start unless surefire's argLine has set the https proxy to the local host and
        // named a seed file.
        if (!"127.0.0.1".equals(System.getProperty("https.proxyHost")) || System.getProperty("standin.seed") == null) {
            throw new IllegalStateException("This JVM is not routed to the stand-in: run the tests through mvn (surefire's argLine)");
        }
        int port = Integer.getInteger("standin.port", 18443);
        try {
            // Closing the other loader's server frees the port for this one.
            if (running instanceof Closeable) {
                ((Closeable) running).close(); // started by another class loader (another Robolectric sandbox)
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    StandIn server = StandIn.start(port, Path.of(System.getProperty("standin.keystore")),
                            System.getProperty("standin.storepass").toCharArray(), Path.of(System.getProperty("standin.seed")));
                    System.getProperties().put(RUNNING, server);
                    return server;
                } catch (BindException e) {
                    // The port is waited for only when a server was just closed, for up to 30
                    // retries of 100 ms; otherwise another process holds it.
                    if (!(running instanceof Closeable) || attempt == 30) {
                        throw e;
                    }
                    Thread.sleep(100); // the closed server lets go of the port
                }
            }
        } catch (BindException e) {
            throw new IllegalStateException("Port " + port + " is taken by another process (another test run?): "
                    + "give mvn -Dstandin.port=<a free port>", e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() {
        StandIn server = start();
        try {
            server.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject state() {
        return start().state();
    }

    /**
     * Idles the main looper until done holds, for at most 15 s, its clock going on as the time
     * passes (so that frames and short delays run); returns whether it holds.
     */
    public static boolean idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time. Each pass runs 10 ms of looper time, then sleeps 10 ms
        // so network threads can deliver.
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and gives up.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // Runs what the last answer posted before done is read a final time.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
