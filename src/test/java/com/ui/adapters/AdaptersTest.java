/*
 * Unit tests for the notification, theme-grid and ad adapters, using hand-built items and plain
 * FrameLayout parents rather than a running screen. The notification adapter reports row clicks
 * and dismissals through callbacks, which record into the clicked and removed lists. The
 * theme-grid test reuses one cell across two items to check that the download hint is reset on
 * each bind. The ad tests check that a tap on a pager page or on a featured row starts a VIEW
 * intent for that ad's link.
 */
package com.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.adapters.notification.NotificationAdapter;
import com.services.receivers.AdItem;
import com.services.receivers.AppItem;
import com.services.receivers.ItemCallback;
import com.services.receivers.StringCallback;
import com.services.receivers.WallpaperItem;

import java.util.ArrayList;
import java.util.Arrays;

import hd.keypad.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Filled by the ItemCallback when a row is clicked.
     */
    private final ArrayList<AppItem> clicked = new ArrayList<>();
    /**
     * Filled by the StringCallback with the package of each dismissed row.
     */
    private final ArrayList<String> removed = new ArrayList<>();

    @Test
    public void notificationRowsDismissMoveAndClick() {
        AppItem a = new AppItem("A", "text a", "pkg.a", null);
        AppItem b = new AppItem("B", "text b", "pkg.b", null);
        AppItem c = new AppItem("C", "text c", "pkg.c", null);
        ArrayList<AppItem> list = new ArrayList<>(Arrays.asList(a, b, c));
        NotificationAdapter adapter = new NotificationAdapter(app, list,
                new ItemCallback() {
                    public void onResult(AppItem item) { clicked.add(item); }
                },
                new StringCallback() {
                    public void onValue(String key) { removed.add(key); }
                });

        // Moving index 0 to index 2 turns [a, b, c] into [b, c, a]: the item is taken out and
        // inserted at the target, rather than swapped, which would give [c, b, a].
        adapter.onItemMove(0, 2);
        assertEquals(Arrays.asList(b, c, a), list);

        // Dismissing index 1 removes c, the middle item after the move, and reports its package.
        adapter.onItemDismiss(1);
        assertEquals(Arrays.asList(b, a), list);
        assertEquals(Arrays.asList("pkg.c"), removed);

        // Raw type: the holder class is private to the adapter's package.
        RecyclerView.Adapter raw = adapter;
        RecyclerView.ViewHolder holder = raw.onCreateViewHolder(new FrameLayout(app), 0);
        // After the move and the dismiss, position 1 holds a, so the click must report a.
        raw.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals(Arrays.asList(a), clicked);
    }

    @Test
    public void downloadHintOnlyForItemsNotStored() {
        ArrayList<WallpaperItem> list = new ArrayList<>();
        // The third argument marks the asset item as stored and the remote item as not stored.
        list.add(new WallpaperItem("file:///android_asset/BackGround/1.jpg", null, true));
        list.add(new WallpaperItem("http://example.com/w.jpg", "http://example.com/t.jpg", false));
        ThemeAdapter adapter = new ThemeAdapter(app, list);
        FrameLayout parent = new FrameLayout(app);

        // A null convertView makes the adapter inflate a fresh cell.
        View cell = adapter.getView(0, null, parent);
        assertEquals(View.GONE, cell.findViewById(R.id.theme_download).getVisibility());
        // The same cell reused for the item that still needs a download.
        assertSame(cell, adapter.getView(1, cell, parent));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.theme_download).getVisibility());
    }

    @Test
    public void adTapsOpenTheirLinks() {
        ArrayList<AdItem> ads = new ArrayList<>();
        // Arguments are title, image URL, link and an empty fourth value; the tap must open the
        // third.
        ads.add(new AdItem("One", "http://example.com/1.png", "http://example.com/one", ""));

        ThemePagerAdapter pager = new ThemePagerAdapter(app, ads);
        View page = (View) pager.instantiateItem(new FrameLayout(app), 0);
        page.performClick();
        assertLink("http://example.com/one", shadowOf(app).getNextStartedActivity());

        // Starts empty; updateItems replaces the contents with the two ads, so the count is 2.
        ThemeAdapter2 featured = new ThemeAdapter2(app, new ArrayList<AdItem>());
        ads.add(new AdItem("Two", "http://example.com/2.png", "http://example.com/two", ""));
        featured.updateItems(ads);
        assertEquals(2, featured.getItemCount());
        ThemeAdapter2.Holder holder = featured.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding position 1 ties the holder to the second ad and its link.
        featured.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertLink("http://example.com/two", shadowOf(app).getNextStartedActivity());
    }

    /**
     * Checks the intent is a VIEW action whose data is exactly the given link.
     */
    private static void assertLink(String link, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }
}
