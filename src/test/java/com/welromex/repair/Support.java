/*
 * Shared helpers for the Robolectric tests: a backend run as a child java process, waits that step
 * the main looper, and readers for what the app started or the backend printed. startBackend must
 * run before a screen talks to the network, since it sets repair.api.url; after startup a daemon
 * thread copies each backend output line into console, which consoleCode searches. await underlies
 * awaitToast, consoleCode and nextStarted, so each of them can block for up to ten seconds and
 * then fail with an AssertionError.
 */
package com.welromex.repair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the backend stand-in as a child process, and waiting on the main looper. */
public final class Support {

    /**
     * Written by the pump thread while test code reads it, hence the copy-on-write list; it is
     * never cleared, so lines from an earlier backend run stay searchable.
     */
    private static final List<String> console = new CopyOnWriteArrayList<>();
    private static Process backend;
    /**
     * Passed as the server's port argument: "0" on the first start, then the port parsed from the
     * listening line.
     */
    private static String port = "0";

    /**
     * Starts stubs/server once and points the app at it through the repair.api.url setting; a
     * restart takes the same port.
     */
    public static synchronized void startBackend() throws Exception {
        // A second call while the process is up does nothing, so every test may call it in its
        // setup.
        if (backend != null) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the single-file source RepairServer.java with the java of this JVM; stderr is
        // merged so the read loop below sees both streams.
        backend = new ProcessBuilder(java, "stubs/server/RepairServer.java", port, "stubs/server")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(backend.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Echoes startup output until the listening line; if the stream ends first, line is left
        // null.
        while ((line = reader.readLine()) != null && !line.startsWith("repair backend listening on ")) {
            System.out.println(line);
        }
        if (line == null) throw new IllegalStateException("the backend stand-in did not start");
        String url = line.substring("repair backend listening on ".length());
        System.setProperty("repair.api.url", url);
        port = url.replaceAll(".*:(\\d+)/$", "$1");
        // The output must keep being read after startup; otherwise the child could block on a full
        // pipe.
        Thread pump = new Thread(() -> reader.lines().forEach(console::add));
        pump.setDaemon(true);
        pump.start();
    }

    public static synchronized void stopBackend() {
        // Nulling backend lets the next startBackend launch a new process on the saved port.
        if (backend != null) backend.destroy();
        backend = null;
    }

    /** The newest code the backend printed for phone, as "<label> <phone>: <code>". */
    public static String consoleCode(String label, String phone) {
        String code = null;
        // Quoting makes label and phone match literally; the code is the run of word characters
        // after the colon, e.g. "SMS to 13800000001: 4821" gives "4821".
        Pattern pattern = Pattern.compile(Pattern.quote(label + " " + phone + ": ") + "(\\w+)");
        // Waits until some line matches; the loop then keeps the last match, so the newest code
        // for a phone wins over earlier ones.
        await(() -> console.stream().anyMatch(l -> pattern.matcher(l).find()));
        for (String line : console) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) code = matcher.group(1);
        }
        return code;
    }

    /** Runs the main looper until condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Steps the looper clock by 20 ms and runs what falls due, so even a condition that is
            // already true costs one step; await(() -> true) is used that way to pump the looper
            // once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // The deadline is wall-clock time, not looper time.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                // The real-time pause lets network and pump threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void awaitToast(String text) {
        // Only the latest toast counts: an older matching toast followed by another does not
        // satisfy it, while a matching toast left over from earlier satisfies it at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs what the click posted for now, without advancing the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops a process-wide singleton, as a fresh process would start without it. */
    public static void reset(Class<?> singleton, String field) throws Exception {
        Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        // Setting with a null target works only on a static field.
        instance.set(null, null);
    }

    /** The next screen of that class the app started; the ones started before it are passed over. */
    public static Intent nextStarted(Activity activity, Class<? extends Activity> screen) {
        ShadowActivity shadow = shadowOf(activity);
        await(() -> {
            Intent next;
            // Drops queued starts of other classes or with no component until the wanted one is at
            // the head; it is removed only after the wait succeeds.
            while ((next = shadow.peekNextStartedActivity()) != null
                    && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()))) {
                shadow.getNextStartedActivity();
            }
            return next != null;
        });
        return shadow.getNextStartedActivity();
    }

    public static String url(Intent intent) {
        // A null intent, as from an empty start queue, gives null.
        return intent == null ? null : intent.getStringExtra("url");
    }

    private Support() {
    }
}
