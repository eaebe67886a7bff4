package com.tallalia.integralmall.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.main.home.freedinnermore.FreedinnerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalTime;
import java.util.Map;

/** The free-dinner zone's first three slot tabs (Fragment1..3): their lists and countdowns. */
public class FreedinnerFragmentsTest extends MallTestBase {
    private static final int[] TABS = {R.id.time_re1, R.id.time_re2, R.id.time_re3};
    private static final String[] GOODS = {"6", "7", "8"}; // the free goods of slots 1..3

    @Test
    public void aFailedPullUpSaysSoAndTheNextPullUpGetsPage2() throws Exception {
        slots("00:00", "23:57", "23:58", "23:59");
        for (String g : GOODS) HomeListsTest.copies(server, g, 6);
        FreedinnerActivity a = open();
        waitFor("the first pages", () -> count(a, 0) == 6 && count(a, 1) == 6 && count(a, 2) == 6);
        for (int k = 0; k < 3; k++) {
            final int f = k;
            show(a, k);
            network(false);
            pullUp(a, k);
            waitFor("the failure shown", () -> ShadowToast.showedToast("网络异常，请检查网络"));
            assertFalse(list(a, k).isRefreshing());
            network(true);
            ShadowToast.reset();
            pullUp(a, k);
            waitFor("slot " + (k + 1) + "'s page 2", () -> count(a, f) == 7);
        }
    }

    @Test
    public void theCountdownEndAfterAPullUpReloadsPage1() throws Exception {
        slots("00:00", "23:57", "23:58", "23:59");
        for (String g : GOODS) HomeListsTest.copies(server, g, 6);
        FreedinnerActivity a = open();
        waitFor("the first pages", () -> count(a, 0) == 6 && count(a, 1) == 6 && count(a, 2) == 6);
        for (int k = 0; k < 3; k++) {
            final int f = k;
            show(a, k);
            pullUp(a, k);
            waitFor("slot " + (k + 1) + "'s page 2", () -> count(a, f) == 7);
            set(frag(a, k), 0, 0, 1); // its time has run out
            waitFor("slot " + (k + 1) + "'s page 1 again", () -> count(a, f) == 6);
        }
    }

    @Test
    public void theCountdownsOfEndedSlotsStopAtZero() throws Exception {
        slots("00:00", "00:01", "00:02", "00:03"); // slots 1..3 have ended
        FreedinnerActivity a = open();
        waitFor("slot 4's goods", () -> count(a, 3) == 1);
        pump(3000);
        for (int k = 0; k < 3; k++) {
            assertEquals("slot " + (k + 1), 0, field(frag(a, k), "i"));
            assertEquals("0", ((TextView) frag(a, k).getView().findViewById(R.id.second_txt)).getText().toString());
        }
    }

    @Test
    public void aMinuteRunOutWithHoursLeftTakesOneMinute() throws Exception {
        slots("00:00", "23:57", "23:58", "23:59"); // slot 1 running, 2 and 3 to come
        FreedinnerActivity a = open();
        waitFor("slot 1's goods", () -> count(a, 0) == 1);
        for (int k = 0; k < 3; k++) set(frag(a, k), 1, 1, 1); // 1 h 1 min 1 s left
        pump(2500);
        for (int k = 0; k < 3; k++) {
            assertEquals("slot " + (k + 1) + " hours", 1, field(frag(a, k), "julihour"));
            assertEquals("slot " + (k + 1) + " minutes", 0, field(frag(a, k), "juliminute"));
        }
    }

    @Test
    public void afterTheSlotChangesTheNextSlotCountsOnFromTheNewTime() throws Exception {
        slots("00:00", "23:57", "23:58", "23:59"); // slot 1 running
        FreedinnerActivity a = open();
        waitFor("slot 1's goods", () -> count(a, 0) == 1);
        while (LocalTime.now().getSecond() > 45) pump(500); // the new countdown's first minute has some seconds left
        slots("00:00", "00:01", "23:58", "23:59"); // now slot 2 has begun
        set(frag(a, 0), 0, 0, 1);
        set(frag(a, 1), 0, 0, 1);
        pump(2500); // both have come to 0:0:0 and wait for the reload
        set(a, 0, 0, 1);
        waitFor("slot 2 running", () -> "抢购中".equals(((TextView) a.findViewById(R.id.qianggou_txt1)).getText().toString()));
        pump(1500);
        Fragment f = frag(a, 1);
        TextView juli = f.getView().findViewById(R.id.juli_txt);
        assertEquals("距离结束", juli.getText().toString());
        int left = 23 * 60 + 58 - (field(f, "curHours") * 60 + field(f, "curmunite")) - 1; // whole minutes to 23:58
        assertEquals(left / 60, field(f, "julihour"));
        assertEquals(left % 60, field(f, "juliminute"));
        assertTrue(field(f, "i") > 0 && field(f, "i") < 59);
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

    /** The user taps slot k's tab. */
    private static void show(FreedinnerActivity a, int k) {
        a.findViewById(TABS[k]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user scrolls slot k's list to its end and pulls it up. */
    private static void pullUp(FreedinnerActivity a, int k) {
        rows(a, k).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(list(a, k), -600);
    }

    private void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("time to pass", () -> System.currentTimeMillis() >= end);
    }

    private static Fragment frag(FreedinnerActivity a, int k) {
        return a.getSupportFragmentManager().getFragments().get(k);
    }

    private static PullToRefreshListView list(FreedinnerActivity a, int k) {
        return (PullToRefreshListView) frag(a, k).getView().findViewById(R.id.seller_listview);
    }

    private static ListView rows(FreedinnerActivity a, int k) {
        return list(a, k).getRefreshableView();
    }

    private static int count(FreedinnerActivity a, int k) {
        ListView lv = rows(a, k);
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** Sets a countdown to h hours, m minutes and s seconds left, as if its time had run down so far. */
    private static void set(Object o, int h, int m, int s) throws Exception {
        String[] names = {"julihour", "juliminute", "i"};
        int[] values = {h, m, s};
        for (int k = 0; k < 3; k++) {
            Field f = o.getClass().getDeclaredField(names[k]);
            f.setAccessible(true);
            f.setInt(o, values[k]);
        }
    }
}
