package elrero.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** Test helper: a fresh folder of host files served by the stand-in server, and waiting for the app. */
public final class Served {
    public final Path root;

    public Served() throws Exception {
        root = Files.createTempDirectory("served");
        StubServer.start(root);
    }

    /** Serves body at http(s)://hostAndPath, e.g. "series.example/mos1/story/a8". */
    public Served put(String hostAndPath, String body) throws Exception {
        return put(hostAndPath, body.getBytes(StandardCharsets.UTF_8));
    }

    public Served put(String hostAndPath, byte[] body) throws Exception {
        Path file = root.resolve(hostAndPath);
        Files.createDirectories(file.getParent());
        Files.write(file, body);
        return this;
    }

    /** Runs the main looper until done holds, while background work runs on its own threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The app's background tasks started and not yet done, once countTasks() has run. */
    public static final AtomicInteger running = new AtomicInteger();
    /** While set, a task started from then on waits for it before it runs. */
    public static volatile CountDownLatch gate;

    /** Runs the app's AsyncTasks one after another, as the app does, and counts them for settle(). */
    public static void countTasks() {
        gate = null;
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            CountDownLatch held = gate;
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    if (held != null) held.await();
                    task.run();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Waits until the counted tasks are done and the main looper has nothing left. */
    public static void settle() throws InterruptedException {
        waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
