package com.tallalia.integralmall.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.main.home.freedinnermore.FreedinnerActivity;
import com.tallalia.integralmall.main.home.freedinnermore.OverlordMeal;
import com.tallalia.integralmall.stub.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The free-dinner countdowns: FreedinnerActivity's, slot 4's (Fragment4) and the older OverlordMeal's. */
public class FreedinnerCountdownTest extends MallTestBase {
    /** Seconds of the day of the clock the last answer sent. */
    private volatile int sent;

    @Test
    public void zoneCountdownShowsTheTimeLeftAndTakesAnHourOnlyWhenTheMinutesWereZero() throws Exception {
        slots("00:00", "00:01", "23:58", "23:59"); // slot 2 is running
        FreedinnerActivity a = Robolectric.buildActivity(FreedinnerActivity.class).setup().get();
        waitFor("the countdown", () -> "抢购中".equals(text(a, R.id.qianggou_txt1)));
        assertEquals(get(a, "julihour") + "", text(a, R.id.hours_txt));
        assertEquals(get(a, "juliminute") + "", text(a, R.id.minute_txt));
        String hours = text(a, R.id.hours_txt);
        set(a, "julihour", 1);
        set(a, "juliminute", 1);
        set(a, "i", 1); // 1:01:01 left
        waitFor("a minute taken", () -> get(a, "juliminute") != 1);
        waitFor("the minutes shown", () -> (get(a, "juliminute") + "").equals(text(a, R.id.minute_txt)));
        assertEquals("0", text(a, R.id.minute_txt)); // 1:00:59 left
        assertEquals(1, get(a, "julihour"));
        assertEquals(hours, text(a, R.id.hours_txt));
    }

    @Test
    public void afterASlotEndsTheZoneCountsOnFromTheTimeLeft() throws Exception {
        AtomicInteger curr = new AtomicInteger(1);
        rules(curr, 30);
        slots("00:00", "00:01", "23:58", "23:59");
        FreedinnerActivity a = Robolectric.buildActivity(FreedinnerActivity.class).setup().get();
        waitFor("slot 1 running", () -> "抢购中".equals(text(a, R.id.qianggou_txt)));
        curr.set(2); // slot 2 has begun: 23:58 is next
        endCountdown(a);
        waitFor("slot 2 running", () -> "抢购中".equals(text(a, R.id.qianggou_txt1)));
        pump(1500);
        int left = 23 * 3600 + 58 * 60 - sent;
        int shown = get(a, "julihour") * 3600 + get(a, "juliminute") * 60 + get(a, "i");
        assertTrue(shown + " shown, " + left + " left", shown <= left && shown >= left - 4);
    }

    @Test
    public void countdownThreadsEndWhenTheScreensClose() {
        slots("00:00", "00:01", "00:02", "00:03"); // slot 4 is running
        int before = timers("FreedinnerActivity$") + timers("Fragment4$") + timers("OverlordMeal$");
        ActivityController<FreedinnerActivity> zone = Robolectric.buildActivity(FreedinnerActivity.class).setup();
        waitFor("the four slots' goods", () -> count(zone.get(), 0) == 1 && count(zone.get(), 1) == 1 && count(zone.get(), 2) == 1 && count(zone.get(), 3) == 1);
        oldShape(new AtomicInteger(1), "00:01");
        ActivityController<OverlordMeal> old = Robolectric.buildActivity(OverlordMeal.class).setup();
        waitFor("three countdowns", () -> timers("FreedinnerActivity$") + timers("Fragment4$") + timers("OverlordMeal$") == before + 3);
        zone.pause().stop().destroy();
        old.pause().stop().destroy();
        waitFor("the countdowns ended", () -> timers("FreedinnerActivity$") + timers("Fragment4$") + timers("OverlordMeal$") == before);
    }

    @Test
    public void slotFourGoesBackToItsFirstPageWhenItsCountdownEnds() throws Exception {
        slots("00:00", "00:01", "00:02", "00:03"); // slot 4 is running
        HomeListsTest.copies(server, "9", 6);
        FreedinnerActivity a = Robolectric.buildActivity(FreedinnerActivity.class).setup().get();
        waitFor("slot 4's first page", () -> count(a) == 6);
        pullUp(a);
        waitFor("slot 4's second page", () -> count(a) == 7);
        endCountdown(frag4(a));
        waitFor("page 1 again", () -> count(a) == 6);
    }

    @Test
    public void slotFourPullThatFailsEndsAndAsksForTheSamePageAgain() {
        slots("00:00", "00:01", "00:02", "00:03");
        HomeListsTest.copies(server, "9", 6);
        FreedinnerActivity a = Robolectric.buildActivity(FreedinnerActivity.class).setup().get();
        waitFor("slot 4's first page", () -> count(a) == 6);
        network(false);
        pullUp(a);
        waitFor("the pull ended", () -> !list(a).isRefreshing());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        network(true);
        pullUp(a);
        waitFor("slot 4's second page", () -> count(a) == 7);
    }

    @Test
    public void slotFourCountdownStartedAtSecond59NeverGoesBelowZero() throws Exception {
        rules(new AtomicInteger(4), 59);
        slots("00:00", "00:01", "00:02", "00:03");
        FreedinnerActivity a = Robolectric.buildActivity(FreedinnerActivity.class).setup().get();
        waitFor("slot 4 running", () -> "抢购中".equals(text(a, R.id.qianggou_txt3)));
        pump(2500);
        TextView s = (TextView) frag4(a).getView().findViewById(R.id.second_txt);
        assertTrue(s.getText().toString(), get(frag4(a), "i") >= 0 && !s.getText().toString().startsWith("-"));
    }

    @Test
    public void olderZoneCountdownGoesOnAfterAnEmptyPageOrAFailedPull() throws Exception {
        AtomicInteger count = new AtomicInteger(1);
        List<String> pages = oldShape(count, "00:01");
        OverlordMeal a = Robolectric.buildActivity(OverlordMeal.class).setup().get();
        waitFor("the countdown", () -> get(a, "julihour") > 0 && text(a, R.id.hours_txt).equals(get(a, "julihour") + ""));
        count.set(0);
        pullUp(a);
        waitFor("the empty page", () -> pages.size() == 2 && !pull(a).isRefreshing());
        ticks(a);
        network(false);
        pullUp(a);
        waitFor("the failed pull ended", () -> !pull(a).isRefreshing());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        ticks(a);
        network(true);
        pullUp(a);
        waitFor("the next page asked again", () -> pages.size() == 3);
        assertEquals("[1, 2, 3]", pages.toString());
    }

    @Test
    public void olderZoneCountsOnFromTheTimeLeftAfterASlotEnds() throws Exception {
        List<String> pages = oldShape(new AtomicInteger(1), "00:01", 30);
        OverlordMeal a = Robolectric.buildActivity(OverlordMeal.class).setup().get();
        waitFor("the countdown", () -> get(a, "julihour") > 0);
        endCountdown(a);
        waitFor("the reload", () -> pages.size() == 2);
        pump(1500);
        int left = 23 * 3600 + 58 * 60 - sent;
        int shown = get(a, "julihour") * 3600 + get(a, "juliminute") * 60 + get(a, "i");
        assertTrue(shown + " shown, " + left + " left", shown <= left && shown >= left - 4);
    }

    /** The day's four free-dinner slots, "HH:mm". */
    private void slots(String... times) {
        for (Map<String, Object> a : server.tables.get("activities"))
            if ("bawang".equals(a.get("act"))) a.put("activity_type", times[Integer.parseInt((String) a.get("activity_id")) - 1]);
    }

    /** bwc_act answers with slot curr running and a server clock at second s of the present minute. */
    private void rules(AtomicInteger curr, int s) {
        server.route("home", "bwc_act", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : server.tables.get("activities"))
                if ("bawang".equals(a.get("act"))) l.add(MallServer.row("activity_id", a.get("activity_id"), "activity_type", a.get("activity_type")));
            long now = System.currentTimeMillis() / 1000;
            sent = clock(now - now % 60 + s);
            return MallServer.reply(1, "", MallServer.row("curr_activity_id", curr.get(), "curr_time", String.valueOf(now - now % 60 + s), "list", l));
        });
    }

    private List<String> oldShape(AtomicInteger count, String selected) {
        return oldShape(count, selected, -1);
    }

    /**
     * bawang_list answers in OverlordMeal's shape: slots 00:00, 00:01, 23:58, 23:59 with the given one selected, the
     * clock (at second s of the present minute, or the present second) and count; the pages asked for are listed.
     */
    private List<String> oldShape(AtomicInteger count, String selected, int s) {
        List<String> pages = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.route("home", "bawang_list", r -> {
            pages.add(r.get("p"));
            Calendar c = Calendar.getInstance();
            List<Map<String, Object>> spans = new ArrayList<>();
            for (String t : new String[]{"00:00", "00:01", "23:58", "23:59"}) spans.add(MallServer.row("ActivityTimeSpan", t));
            String cur = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + (s < 0 ? c.get(Calendar.SECOND) : s);
            sent = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + (s < 0 ? c.get(Calendar.SECOND) : s);
            return MallServer.reply(1, "", MallServer.row("SelectTime", selected, "CurDate", cur, "IsBuy", "true",
                    "count", String.valueOf(count.get()), "TimeSpanList", spans, "GoodsList", new ArrayList<>()));
        });
        return pages;
    }

    /** Seconds of the day of a unix time. */
    private static int clock(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /** Live countdown threads whose task is an inner class of the named class ("Name$"). */
    private static int timers(String inner) {
        int n = 0;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (!e.getKey().isAlive()) continue;
            for (StackTraceElement f : e.getValue())
                if (f.getClassName().contains("." + inner) && f.getMethodName().equals("run")) {
                    n++;
                    break;
                }
        }
        return n;
    }

    /** The seconds shown go on changing (twice, a tick posted before the pause being left behind). */
    private void ticks(OverlordMeal a) {
        for (int k = 0; k < 2; k++) {
            String s = text(a, R.id.second_txt);
            waitFor("the countdown going on", () -> !text(a, R.id.second_txt).equals(s));
        }
    }

    private void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("time passing", () -> System.currentTimeMillis() >= end);
    }

    private static Fragment frag4(FreedinnerActivity a) {
        return a.getSupportFragmentManager().getFragments().get(3);
    }

    private static PullToRefreshListView list(FreedinnerActivity a) {
        return (PullToRefreshListView) frag4(a).getView().findViewById(R.id.seller_listview);
    }

    private static int count(FreedinnerActivity a) {
        return count(a, 3);
    }

    private static int count(FreedinnerActivity a, int k) {
        ListView lv = ((PullToRefreshListView) a.getSupportFragmentManager().getFragments().get(k).getView()
                .findViewById(R.id.seller_listview)).getRefreshableView();
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void pullUp(FreedinnerActivity a) {
        ListView lv = list(a).getRefreshableView();
        lv.setSelection(lv.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(list(a), -600);
    }

    private static PullToRefreshBase<?> pull(OverlordMeal a) {
        return (PullToRefreshBase<?>) a.findViewById(R.id.scrollview);
    }

    private static void pullUp(OverlordMeal a) {
        View v = pull(a);
        ((android.widget.ScrollView) pull(a).getRefreshableView()).scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(v, -600);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Object o, String name, int v) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(o, v);
    }

    /** Lets a countdown reach 0:0:0 within a second, as if the slot's time had run out. */
    private static void endCountdown(Object o) throws Exception {
        set(o, "julihour", 0);
        set(o, "juliminute", 0);
        set(o, "i", 1);
    }
}
