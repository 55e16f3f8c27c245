package elrero.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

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
}
