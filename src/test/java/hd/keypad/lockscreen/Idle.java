package hd.keypad.lockscreen;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while background work (loaders, downloads) finishes. */
public final class Idle {

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The stub app server, reached through the proxy setting. */
    public static AppServer server() throws IOException {
        return AppServer.startAsProxy(new File(System.getProperty("stubs.dir"), "data"));
    }
}
