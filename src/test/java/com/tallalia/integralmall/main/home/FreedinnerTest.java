package com.tallalia.integralmall.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.home.freedinnermore.FreedinnerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/** The home tab's 霸王餐 entry: FreedinnerActivity with its four slot tabs (Fragment1..4). */
public class FreedinnerTest extends MallTestBase {

    @Test
    public void showsTheDaysSlotsAndOpensAGoodsOfTheRunningSlot() throws Exception {
        slots("00:00", "00:01", "23:58", "23:59"); // slot 2 is running; no position yet
        HomeListsTest.copies(server, "7", 6);
        FreedinnerActivity a = open();
        waitFor("slot 2's first page", () -> count(a, 1) == 6);
        assertEquals("00:01", text(a, R.id.time_txt1));
        assertEquals("已经结束", text(a, R.id.qianggou_txt));
        assertEquals("抢购中", text(a, R.id.qianggou_txt1));
        assertEquals("即将抢购", text(a, R.id.qianggou_txt2));
        assertTrue(frag(a, 1).isVisible());
        assertFalse(frag(a, 0).isVisible());
        assertEquals("距离结束", ((TextView) frag(a, 1).getView().findViewById(R.id.juli_txt)).getText().toString());
        // the countdown to slot 3 carries its minutes into hours, so that it can come to 0:0:0
        assertTrue(field(a, "julihour") >= 0 && field(a, "juliminute") < 60);
        View list = frag(a, 1).getView().findViewById(R.id.seller_listview);
        rows(a, 1).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(list, -600);
        waitFor("pulled up for more", () -> count(a, 1) == 7);
        rows(a, 1).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(list, 600);
        waitFor("pulled down to refresh", () -> count(a, 1) == 6);
        rows(a, 1).performItemClick(null, 1, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("霸王餐", i.getStringExtra("activityType"));
        assertEquals("7", i.getStringExtra("pId"));
        assertEquals("2", i.getStringExtra("act_id"));
    }

    @Test
    public void whenTheSlotEndsTheScreenMovesOnToTheNextSlot() throws Exception {
        slots("00:00", "23:57", "23:58", "23:59"); // slot 1 is running
        FreedinnerActivity a = open();
        waitFor("slot 1's goods", () -> count(a, 0) == 1 && count(a, 1) == 1);
        slots("00:00", "00:01", "23:58", "23:59"); // now slot 2 has begun
        HomeListsTest.copies(server, "7", 1);
        endCountdown(a);
        endCountdown(frag(a, 0));
        waitFor("slot 2 running", () -> "抢购中".equals(text(a, R.id.qianggou_txt1)));
        waitFor("slot 2's goods reloaded once", () -> count(a, 1) == 2);
        assertEquals("已经结束", text(a, R.id.qianggou_txt));
        assertTrue(frag(a, 1).isVisible());
        assertFalse(frag(a, 0).isVisible());
    }

    private FreedinnerActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more_txt).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FreedinnerActivity.class, i).setup().get();
    }

    /** The day's four free-dinner slots, "HH:mm". */
    private void slots(String... times) {
        for (Map<String, Object> a : server.tables.get("activities"))
            if ("bawang".equals(a.get("act"))) a.put("activity_type", times[Integer.parseInt((String) a.get("activity_id")) - 1]);
    }

    private static Fragment frag(FreedinnerActivity a, int k) {
        return a.getSupportFragmentManager().getFragments().get(k);
    }

    private static ListView rows(FreedinnerActivity a, int k) {
        return ((PullToRefreshListView) frag(a, k).getView().findViewById(R.id.seller_listview)).getRefreshableView();
    }

    private static int count(FreedinnerActivity a, int k) {
        ListView lv = rows(a, k);
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String text(FreedinnerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** Lets a countdown reach 0:0:0 within a second, as if the slot's time had run out. */
    private static void endCountdown(Object o) throws Exception {
        for (String name : new String[]{"julihour", "juliminute", "i"}) {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(o, name.equals("i") ? 1 : 0);
        }
    }
}
