/*
 * Starts AppServer on the data folder under the stubs.dir property and asks the package manager
 * for the app's launcher activity. It builds that activity with Robolectric and steps the main
 * looper until the home list and pager are filled. It then draws the decor view at the configured
 * 480x800dp screen into a PNG under target.dir and prints every visible text. The finally block
 * stops the server, which also clears the proxy properties that other tests would otherwise
 * inherit.
 */
package hd.keypad.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app as a launcher would, with the stub server behind
 * the proxy setting, saves a picture of the home screen and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.startAsProxy(new File(System.getProperty("stubs.dir"), "data"));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            // Uses the first launcher match; an app with none throws IndexOutOfBoundsException
            // here.
            String name = found.get(0).activityInfo.name;
            // Makes the intent explicit, so the built activity receives the same intent a launcher
            // would send it.
            launcher.setClassName(RuntimeEnvironment.getApplication(), name);
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(name), launcher).setup().get();
            View root = activity.getWindow().getDecorView();
            // Up to 100 rounds of 100 ms real sleep, about ten seconds, because loading happens on
            // other threads and only posts back to the main looper; if the screen never loads, the
            // picture is still taken.
            for (int i = 0; i < 100 && !loaded(root); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < 20; i++) { // lets Glide put the images in
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The decor view already has its size here, because setup laid it out at the
            // configured screen qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("target.dir"), "screen-home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static boolean loaded(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        ViewPager pager = root.findViewById(R.id.viewpager);
        // Both adapters must be ready: the list needs at least one item and the pager needs an
        // adapter; a list with no adapter yet throws NullPointerException.
        return list.getAdapter().getItemCount() > 0 && pager.getAdapter() != null;
    }

    private static void printTexts(View v) {
        // Depth first, in child order; a TextView is printed only if it is shown and non-empty,
        // and its own children are not searched.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
