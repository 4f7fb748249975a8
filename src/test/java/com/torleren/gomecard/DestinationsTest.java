/*
 * Robolectric tests of the destination list on the main page. The first test switches through the
 * three sort modes via ChooseSortTypeActivity and checks the title, item count and row names after
 * each. It then checks the letter side bar: its labels, that touching a label scrolls the list and
 * shows the letter, and that tapping a row opens the detail page for that destination. The second
 * test runs with the phone qualifiers and checks that the first row shows its price and discount
 * icon on screen.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torleren.gomecard.activites.ChooseSortTypeActivity;
import com.torleren.gomecard.activites.LocationDetailActivity;
import com.torleren.gomecard.views.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DestinationsTest extends HostedTest {

    /**
     * Reads only the rows currently laid out, which can be fewer than the adapter's items.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Robolectric records the started intent instead of starting it, so the sort page is built
     * from that intent; idling the main looper one second lets the chosen sort reach the main
     * page.
     */
    private static void sortBy(MainActivity main, int type) {
        main.findViewById(R.id.toolbar_title).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseSortTypeActivity.class.getName(), choose.getComponent().getClassName());
        ChooseSortTypeActivity sort = Robolectric.buildActivity(ChooseSortTypeActivity.class, choose).setup().get();
        RecyclerView items = (RecyclerView) sort.findViewById(R.id.sort_recyclerView);
        // One row per sort mode; type 1 is by region and type 2 by letter.
        assertEquals(3, items.getChildCount());
        items.getChildAt(type).findViewById(R.id.sort_item_view).performClick();
        // The sort page finishes itself once a mode is chosen.
        assertTrue(sort.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void destinationsSortHotByRegionAndByLetterAndOpen() throws Exception {
        register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling one second runs the delayed loading work that fills the list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        assertEquals("热门排序", title.getText().toString());
        // The adapter reports 8 items, while only 7 rows are laid out and read by names.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("[日本, 英国, 日本, 泰国, 英国, 7天欧洲多国, 澳大利亚]", names(list).toString());

        sortBy(main, 1);
        assertEquals("按地区排序", title.getText().toString());
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("[日本, 泰国, 英国, 7天欧洲多国, 澳大利亚, USA]", names(list).toString());

        sortBy(main, 2);
        assertEquals("按字母排序", title.getText().toString());
        assertEquals(6, list.getAdapter().getItemCount());
        // Only the first five laid-out rows are compared.
        assertEquals("[澳大利亚, 日本, 泰国, USA, 英国]", names(list).subList(0, 5).toString());
        SideBar sideBar = (SideBar) main.findViewById(R.id.sidebar);
        assertEquals(View.VISIBLE, sideBar.getVisibility());
        // SideBar keeps its labels in a private field with no getter, so reflection reads it.
        Field letters = SideBar.class.getDeclaredField("letters");
        letters.setAccessible(true);
        assertArrayEquals(new String[]{"A", "R", "T", "U", "Y", "#"}, (String[]) letters.get(sideBar));

        long now = SystemClock.uptimeMillis();
        // 1.5 label heights down: with 6 labels the bar computes 1.5 and truncates to index 1, the
        // "R" label.
        float y = sideBar.getHeight() * 1.5f / 6;
        // Only ACTION_DOWN is sent, so the letter preview stays visible for the check below.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        ShadowLooper.idleMainLooper();
        // Touching "R" scrolled the list so its first item is at position 1.
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("R", ((TextView) main.findViewById(R.id.letter_show)).getText().toString());

        // After the scroll the first laid-out row is the one tapped, and its destination goes to
        // the detail page as JSON in the "info" extra.
        list.getChildAt(0).findViewById(R.id.location_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("info").contains("\"name\":\"日本\""));
    }

    /** On a phone the whole list fits, so the side bar has nothing to scroll: the rows are checked apart. */
    @Test
    @Config(qualifiers = PHONE)
    public void aDestinationShowsItsPriceOnAPhone() {
        register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View first = ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0);
        // onScreen is inherited from HostedTest and takes both views, the price and the discount
        // icon.
        assertTrue(onScreen(first.findViewById(R.id.min_price), first.findViewById(R.id.discount_icon)));
    }
}
