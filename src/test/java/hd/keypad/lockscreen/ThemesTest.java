/*
 * Robolectric tests of wallpaper themes, run against the AppServer that Idle.server returns before
 * each test and that is stopped after it. The first test follows ThemesActivity from its grid to a
 * downloaded file and a stored themePath. The second test points the HTTP proxy at a closed port
 * and checks that WallpaperListLoader reports the failure through onReset.
 */
package hd.keypad.lockscreen;

import android.preference.PreferenceManager;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.services.receivers.AdListCallback;
import com.services.receivers.WallpaperListLoader;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = Idle.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bundledAndServerWallpapersAreListedDownloadedAndApplied() throws Exception {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        GridView grid = themes.findViewById(R.id.gridView1);
        Idle.until(() -> grid.getAdapter().getCount() == 5); // two bundled, three on the server
        assertEquals("file:///android_asset/BackGround/wallpaper0.jpg", themes.themes.get(0).imageUrl);
        // Index 2 is the first wallpaper from the server, since the two bundled ones come first.
        assertFalse(themes.themes.get(2).highlighted);

        // The first click downloads the wallpaper into files/BackGround and highlights it, while
        // the activity stays open; a second click on the highlighted item stores its path and
        // finishes.
        shadowOf(grid).performItemClick(2);
        Idle.until(() -> themes.themes.get(2).highlighted);
        File stored = new File(themes.getFilesDir(), "BackGround/forest.jpg");
        assertTrue(stored.length() > 0);
        assertFalse(themes.isFinishing());

        shadowOf(grid).performItemClick(2);
        assertEquals(stored.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(themes).getString("themePath", null));
        assertTrue(themes.isFinishing());
    }

    @Test
    public void aListRequestThatFailsIsReported() throws Exception {
        // Binds a free port and closes it at once, so the proxy port names a port that no one
        // listens on and the list request fails; tearDown's stop clears the property.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // A one-element array, because the anonymous callback can only change state through an
        // effectively final variable.
        boolean[] reset = {false};
        new WallpaperListLoader(RuntimeEnvironment.getApplication(), new AdListCallback() {
            public void onItemsLoaded(ArrayList<?> items, boolean isRecyclerView) {
            }

            public void onReset() {
                reset[0] = true;
            }
        }).execute();
        Idle.until(() -> reset[0]);
    }
}
