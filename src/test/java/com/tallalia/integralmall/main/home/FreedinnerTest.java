/*
 * Exercises the free-dinner zone and the older OverlordMeal screen against the stub server.
 * slots() rewrites the four slot times in the activities table, and picking them around the real
 * clock decides which slot is running. The zone, its four fragments and OverlordMeal each run a
 * countdown thread over the int fields julihour, juliminute and i. The tests read and write these
 * by reflection, and set() waits for a tick first so the thread does not overwrite the new values.
 * Every screen opened through screen() is kept in screens and destroyed after the test. rules()
 * and oldShape() replace server routes to fix the clock they send and store it in sent for
 * comparison.
 */
package com.tallalia.integralmall.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.home.freedinnermore.FreedinnerActivity;
import com.tallalia.integralmall.main.home.freedinnermore.OverlordMeal;
import com.tallalia.integralmall.stub.MallServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The home tab's 霸王餐 entry: FreedinnerActivity with its four slot tabs (Fragment1..4), their lists and countdowns, and
 * the older zone, OverlordMeal. */
public class FreedinnerTest extends MallTestBase {
    /**
     * Only slots 1 to 3 have a tab here, so show() takes k from 0 to 2 only.
     */
    private static final int[] TABS = {R.id.time_re1, R.id.time_re2, R.id.time_re3};
    /**
     * Indexed like TABS. firstPages() adds six copies of each, giving every slot seven goods, one
     * more than a first page holds.
     */
    private static final String[] GOODS = {"6", "7", "8"}; // the free goods of slots 1..3

    /** Seconds of the day of the clock the last answer sent. */
    private volatile int sent;
    /**
     * Filled by screen(), emptied of live screens by closeScreens().
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Test
    public void showsTheDaysSlotsAndOpensAGoodsOfTheRunningSlot() throws Exception {
        slots("00:00", "00:01", "23:58", "23:59"); // slot 2 is running; no position yet
        // Six copies of goods 7 give slot 2 seven goods: a first page of 6 and one more on page 2.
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
        // Scrolling to the last row before dragging upward makes the pull load page 2 (7 rows).
        // Dragging downward from the top later refreshes it back to page 1 (6 rows).
        rows(a, 1).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(list, -600);
        waitFor("pulled up for more", () -> count(a, 1) == 7);
        rows(a, 1).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(list, 600);
        waitFor("pulled down to refresh", () -> count(a, 1) == 6);
        // Position 1 is the first goods row after the header. The intent must name the running
        // slot's act_id, 2.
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
        // The times change first, and goods 7 gets one more copy, so the reload shows slot 2 with
        // two goods. Only then are the zone's and slot 1's countdowns run out.
        slots("00:00", "00:01", "23:58", "23:59"); // now slot 2 has begun
        HomeListsTest.copies(server, "7", 1);
        endCountdown(a);
        endCountdown(frag(a, 0));
        waitFor("slot 2 running", () -> "抢购中".equals(text(a, R.id.qianggou_txt1)));
        waitFor("slot 2's goods reloaded once", () -> count(a, 1) == 2);
        // After the switch, slot 1 reads as ended and slot 2's fragment is the one shown.
        assertEquals("已经结束", text(a, R.id.qianggou_txt));
        assertTrue(frag(a, 1).isVisible());
        assertFalse(frag(a, 0).isVisible());
    }

    @Test
    public void aFailedPullUpSaysSoAndTheNextPullUpGetsPage2() throws Exception {
        FreedinnerActivity a = firstPages();
        // The same check runs for each of the three tabs: a pull with the network off must end
        // with the error toast and no refresh still running. After a reset of the toasts, the next
        // pull must bring page 2.
        for (int k = 0; k < 3; k++) {
            // A final copy of k for the lambda.
            final int f = k;
            show(a, k);
            network(false);
            pullUp(a, k);
            waitFor("the failure shown", () -> ShadowToast.showedToast("连接服务器时异常"));
            assertFalse(list(a, k).isRefreshing());
            network(true);
            ShadowToast.reset();
            pullUp(a, k);
            waitFor("slot " + (k + 1) + "'s page 2", () -> count(a, f) == 7);
        }
    }

    @Test
    public void theCountdownEndAfterAPullUpReloadsPage1() throws Exception {
        FreedinnerActivity a = firstPages();
        for (int k = 0; k < 3; k++) {
            final int f = k;
            show(a, k);
            pullUp(a, k);
            waitFor("slot " + (k + 1) + "'s page 2", () -> count(a, f) == 7);
            set(frag(a, k), 0, 0, 1); // its time has run out
            // Running out the fragment's countdown makes it reload its first page, so the 7 rows
            // go back to 6.
            waitFor("slot " + (k + 1) + "'s page 1 again", () -> count(a, f) == 6);
        }
    }

    @Test
    public void theCountdownsOfEndedSlotsStopAtZero() throws Exception {
        slots("00:00", "00:01", "00:02", "00:03"); // slots 1..3 have ended
        FreedinnerActivity a = open();
        waitFor("slot 4's goods", () -> count(a, 3) == 1);
        // About three ticks pass. The ended slots' seconds must stay at 0 and not go negative.
        pump(3000);
        for (int k = 0; k < 3; k++) {
            assertEquals("slot " + (k + 1), 0, field(frag(a, k), "i"));
            assertEquals("0", ((TextView) frag(a, k).getView().findViewById(R.id.second_txt)).getText().toString());
        }
        set(frag(a, 3), 0, 0, 0); // as slot 4 starts when it is over: no seconds set
        pump(3000);
        assertEquals("slot 4", 0, field(frag(a, 3), "i"));
    }

    @Test
    public void aMinuteRunOutWithHoursLeftTakesOneMinute() throws Exception {
        slots("00:00", "23:57", "23:58", "23:59"); // slot 1 running, 2 and 3 to come
        FreedinnerActivity a = open();
        waitFor("slot 1's goods", () -> count(a, 0) == 1);
        for (int k = 0; k < 3; k++) set(frag(a, k), 1, 1, 1); // 1 h 1 min 1 s left
        // About two ticks: 1:01:01 becomes 1:01:00 and then 1:00:59, so the hour stays 1 and the
        // minutes go to 0.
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
        // Running out the zone's own countdown makes it reload and mark slot 2 as running.
        waitFor("slot 2 running", () -> "抢购中".equals(((TextView) a.findViewById(R.id.qianggou_txt1)).getText().toString()));
        pump(1500);
        Fragment f = frag(a, 1);
        TextView juli = f.getView().findViewById(R.id.juli_txt);
        assertEquals("距离结束", juli.getText().toString());
        // The partial minute is held in i, hence the minus one. At 10:20 it gives 1438 - 620 - 1 =
        // 817 minutes, that is 13 hours and 37 minutes.
        int left = 23 * 60 + 58 - (field(f, "curHours") * 60 + field(f, "curmunite")) - 1; // whole minutes to 23:58
        assertEquals(left / 60, field(f, "julihour"));
        assertEquals(left % 60, field(f, "juliminute"));
        // i must be a real remainder of the current minute, neither zero nor a full 59.
        assertTrue(field(f, "i") > 0 && field(f, "i") < 59);
    }

    @Test
    public void zoneCountdownShowsTheTimeLeftAndTakesAnHourOnlyWhenTheMinutesWereZero() throws Exception {
        slots("00:00", "00:01", "23:58", "23:59"); // slot 2 is running
        // Opened directly, with no intent, rather than from the home tab.
        FreedinnerActivity a = screen(FreedinnerActivity.class, null);
        waitFor("the countdown", () -> "抢购中".equals(text(a, R.id.qianggou_txt1)));
        assertEquals(field(a, "julihour") + "", text(a, R.id.hours_txt));
        assertEquals(field(a, "juliminute") + "", text(a, R.id.minute_txt));
        String hours = text(a, R.id.hours_txt);
        set(a, 1, 1, 1); // 1:01:01 left
        // From 1:01:01 the seconds run out and a minute is taken, so the screen must show 0
        // minutes with the hours unchanged.
        waitFor("a minute taken", () -> field(a, "juliminute") != 1);
        waitFor("the minutes shown", () -> (field(a, "juliminute") + "").equals(text(a, R.id.minute_txt)));
        assertEquals("0", text(a, R.id.minute_txt)); // 1:00:59 left
        assertEquals(1, field(a, "julihour"));
        assertEquals(hours, text(a, R.id.hours_txt));
    }

    @Test
    public void afterASlotEndsTheZoneCountsOnFromTheTimeLeft() throws Exception {
        // The slot id the bwc_act route reports as running, changed by the test. The route's clock
        // stands at second 30.
        AtomicInteger curr = new AtomicInteger(1);
        rules(curr, 30);
        slots("00:00", "00:01", "23:58", "23:59");
        FreedinnerActivity a = screen(FreedinnerActivity.class, null);
        waitFor("slot 1 running", () -> "抢购中".equals(text(a, R.id.qianggou_txt)));
        curr.set(2); // slot 2 has begun: 23:58 is next
        endCountdown(a);
        waitFor("slot 2 running", () -> "抢购中".equals(text(a, R.id.qianggou_txt1)));
        pump(1500);
        // Seconds from the clock the answer sent to 23:58. For example, a sent clock of 36030
        // (10:00:30) leaves 86280 - 36030 = 50250. What is shown may lag by up to 4 seconds for
        // the ticks since then.
        int left = 23 * 3600 + 58 * 60 - sent;
        int shown = field(a, "julihour") * 3600 + field(a, "juliminute") * 60 + field(a, "i");
        assertTrue(shown + " shown, " + left + " left", shown <= left && shown >= left - 4);
    }

    @Test
    public void countdownThreadsEndWhenTheScreensClose() {
        slots("00:00", "00:01", "00:02", "00:03"); // slot 4 is running
        // Threads are counted by a run frame in an inner class of these screens, so threads left
        // from other tests only add to the baseline.
        int before = timers("FreedinnerActivity$") + timers("Fragment4$") + timers("OverlordMeal$");
        ActivityController<FreedinnerActivity> zone = Robolectric.buildActivity(FreedinnerActivity.class).setup();
        // Each of the four slots has one goods once everything has loaded.
        waitFor("the four slots' goods", () -> count(zone.get(), 0) == 1 && count(zone.get(), 1) == 1 && count(zone.get(), 2) == 1 && count(zone.get(), 3) == 1);
        oldShape(new AtomicInteger(1), "00:01");
        ActivityController<OverlordMeal> old = Robolectric.buildActivity(OverlordMeal.class).setup();
        // Opening both screens adds three countdown threads to the baseline.
        waitFor("three countdowns", () -> timers("FreedinnerActivity$") + timers("Fragment4$") + timers("OverlordMeal$") == before + 3);
        // Destroying the screens must let all three threads end.
        zone.pause().stop().destroy();
        old.pause().stop().destroy();
        waitFor("the countdowns ended", () -> timers("FreedinnerActivity$") + timers("Fragment4$") + timers("OverlordMeal$") == before);
    }

    @Test
    public void slotFourGoesBackToItsFirstPageWhenItsCountdownEnds() throws Exception {
        slots("00:00", "00:01", "00:02", "00:03"); // slot 4 is running
        // Six copies of goods 9 give slot 4 a first page of 6 and one goods on page 2.
        HomeListsTest.copies(server, "9", 6);
        FreedinnerActivity a = screen(FreedinnerActivity.class, null);
        waitFor("slot 4's first page", () -> count(a, 3) == 6);
        pullUp(a, 3);
        waitFor("slot 4's second page", () -> count(a, 3) == 7);
        // Running out slot 4's countdown drops page 2 and reloads the first page.
        endCountdown(frag(a, 3));
        waitFor("page 1 again", () -> count(a, 3) == 6);
    }

    @Test
    public void slotFourPullThatFailsEndsAndAsksForTheSamePageAgain() {
        slots("00:00", "00:01", "00:02", "00:03");
        HomeListsTest.copies(server, "9", 6);
        FreedinnerActivity a = screen(FreedinnerActivity.class, null);
        waitFor("slot 4's first page", () -> count(a, 3) == 6);
        network(false);
        // The failed pull must end its refresh and show the error toast. The next pull then gets
        // page 2, so the failure did not move the page on.
        pullUp(a, 3);
        waitFor("the pull ended", () -> !list(a, 3).isRefreshing());
        assertEquals("连接服务器时异常", ShadowToast.getTextOfLatestToast());
        network(true);
        pullUp(a, 3);
        waitFor("slot 4's second page", () -> count(a, 3) == 7);
    }

    @Test
    public void slotFourCountdownStartedAtSecond59NeverGoesBelowZero() throws Exception {
        // The clock sent stands at second 59 with slot 4 running. After two ticks the seconds must
        // still be zero or more.
        rules(new AtomicInteger(4), 59);
        slots("00:00", "00:01", "00:02", "00:03");
        FreedinnerActivity a = screen(FreedinnerActivity.class, null);
        waitFor("slot 4 running", () -> "抢购中".equals(text(a, R.id.qianggou_txt3)));
        pump(2500);
        TextView s = (TextView) frag(a, 3).getView().findViewById(R.id.second_txt);
        assertTrue(s.getText().toString(), field(frag(a, 3), "i") >= 0 && !s.getText().toString().startsWith("-"));
    }

    @Test
    public void olderZoneCountdownGoesOnAfterAnEmptyPageOrAFailedPull() throws Exception {
        // count is the total the bawang_list route reports. pages lists each page requested.
        AtomicInteger count = new AtomicInteger(1);
        List<String> pages = oldShape(count, "00:01");
        OverlordMeal a = screen(OverlordMeal.class, null);
        waitFor("the countdown", () -> field(a, "julihour") > 0 && text(a, R.id.hours_txt).equals(field(a, "julihour") + ""));
        // With a count of 0 the next pull brings an empty page. ticks() then checks that the
        // countdown keeps going.
        count.set(0);
        pullUp(a);
        waitFor("the empty page", () -> pages.size() == 2 && !pull(a).isRefreshing());
        ticks(a);
        // With the network off the pull never reaches the route, so it is not listed. After that
        // the countdown must still be running.
        network(false);
        pullUp(a);
        waitFor("the failed pull ended", () -> !pull(a).isRefreshing());
        assertEquals("连接服务器时异常", ShadowToast.getTextOfLatestToast());
        ticks(a);
        network(true);
        pullUp(a);
        // The pull after the failure asks for page 3, so the list reads 1, 2, 3.
        waitFor("the next page asked again", () -> pages.size() == 3);
        assertEquals("[1, 2, 3]", pages.toString());
    }

    @Test
    public void olderZoneCountsOnFromTheTimeLeftAfterASlotEnds() throws Exception {
        // The clock sent stands at second 30 of the present minute, so sent can be compared as in
        // the zone test.
        List<String> pages = oldShape(new AtomicInteger(1), "00:01", 30);
        OverlordMeal a = screen(OverlordMeal.class, null);
        waitFor("the countdown", () -> field(a, "julihour") > 0);
        // Running out the countdown makes OverlordMeal ask for its list again, which the route
        // records as a second page.
        endCountdown(a);
        waitFor("the reload", () -> pages.size() == 2);
        pump(1500);
        int left = 23 * 3600 + 58 * 60 - sent;
        int shown = field(a, "julihour") * 3600 + field(a, "juliminute") * 60 + field(a, "i");
        assertTrue(shown + " shown, " + left + " left", shown <= left && shown >= left - 4);
    }

    /**
     * Reaches the zone as a user would, through the home screen's more_txt, and builds the intent
     * it started. The home screen itself is not added to screens.
     */
    private FreedinnerActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more_txt).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        return screen(FreedinnerActivity.class, i);
    }

    /**
     * Every screen built here is closed by closeScreens() after the test.
     */
    private <T extends Activity> T screen(Class<T> cls, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        screens.add(c);
        return c.get();
    }

    /** The screens close: their countdowns end with them and reload nothing into the next test. */
    @After
    public void closeScreens() {
        // Each controller goes through pause, stop and destroy, in that order, like a screen being
        // closed.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    /** Slot 1 running, 2 and 3 to come, each with 7 goods: the zone opened, showing their first pages. */
    private FreedinnerActivity firstPages() {
        // Slot 1 is running; 2 and 3 start within the last minutes of the day.
        slots("00:00", "23:57", "23:58", "23:59");
        for (String g : GOODS) HomeListsTest.copies(server, g, 6);
        FreedinnerActivity a = open();
        waitFor("the first pages", () -> count(a, 0) == 6 && count(a, 1) == 6 && count(a, 2) == 6);
        return a;
    }

    /** The day's four free-dinner slots, "HH:mm". */
    private void slots(String... times) {
        // Only the "bawang" rows change: activity_id 1 to 4 picks the time from times by its
        // position. Fewer than four times, or another id, would throw.
        for (Map<String, Object> a : server.tables.get("activities"))
            if ("bawang".equals(a.get("act"))) a.put("activity_type", times[Integer.parseInt((String) a.get("activity_id")) - 1]);
    }

    /** The user taps slot k's tab. */
    private static void show(FreedinnerActivity a, int k) {
        a.findViewById(TABS[k]).performClick();
        // Runs the work the tab click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user scrolls slot k's list to its end and pulls it up. */
    private static void pullUp(FreedinnerActivity a, int k) {
        // Row 6 is the end of a six-row first page. Idling lets the list lay out before the drag.
        rows(a, k).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(list(a, k), -600);
    }

    private void pump(long ms) {
        // Real time has to pass because the countdown threads tick on the wall clock. Waiting
        // through waitFor lets its polling go on in the meantime.
        long end = System.currentTimeMillis() + ms;
        waitFor("time to pass", () -> System.currentTimeMillis() >= end);
    }

    private static Fragment frag(FreedinnerActivity a, int k) {
        // The fragments are taken in the manager's order, so index k stands for slot k + 1.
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
        // The pull-to-refresh list adds a header and a footer, which are left out of the goods
        // count.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField looks only at the object's own class, not at its superclasses. Reflection
     * failures are rethrown unchecked.
     */
    private static int field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets a countdown to h hours, m minutes and s seconds left, as if its time had run down so far: just after one of
     * its ticks, while its thread sleeps, so that no tick under way writes over them.
     */
    private void set(Object o, int h, int m, int s) throws Exception {
        int before = field(o, "i");
        // A change of i to a positive value shows that a tick has just happened. The countdown
        // must be ticking, or this never holds.
        waitFor("a tick", () -> field(o, "i") != before && field(o, "i") > 0);
        String[] names = {"julihour", "juliminute", "i"};
        int[] values = {h, m, s};
        for (int k = 0; k < 3; k++) {
            Field f = o.getClass().getDeclaredField(names[k]);
            f.setAccessible(true);
            f.setInt(o, values[k]);
        }
    }

    /** Lets a countdown reach 0:0:0 within a second, as if the slot's time had run out. */
    private void endCountdown(Object o) throws Exception {
        set(o, 0, 0, 1);
    }

    /** bwc_act answers with slot curr running and a server clock at second s of the present minute. */
    private void rules(AtomicInteger curr, int s) {
        // Replaces the bwc_act route. The slot list comes from the activities table, so times set
        // by slots() apply. The clock is the present minute plus s: at unix time 125 with s = 30,
        // it sends 125 - 5 + 30 = 150.
        server.route("home", "bwc_act", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : server.tables.get("activities"))
                if ("bawang".equals(a.get("act"))) l.add(MallServer.row("activity_id", a.get("activity_id"), "activity_type", a.get("activity_type")));
            long now = System.currentTimeMillis() / 1000;
            // sent holds seconds of the day in the local time zone, for comparison with what the
            // screen shows.
            sent = clock(now - now % 60 + s);
            return MallServer.reply(1, "", MallServer.row("curr_activity_id", curr.get(), "curr_time", String.valueOf(now - now % 60 + s), "list", l));
        });
    }

    private List<String> oldShape(AtomicInteger count, String selected) {
        // -1 means the route sends the present second instead of a fixed one.
        return oldShape(count, selected, -1);
    }

    /**
     * bawang_list answers in OverlordMeal's shape: slots 00:00, 00:01, 23:58, 23:59 with the given one selected, the
     * clock (at second s of the present minute, or the present second) and count; the pages asked for are listed.
     */
    private List<String> oldShape(AtomicInteger count, String selected, int s) {
        // A copy-on-write list, because the route adds to it while the test thread reads it.
        List<String> pages = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.route("home", "bawang_list", r -> {
            // The requested page is recorded before the answer is built.
            pages.add(r.get("p"));
            Calendar c = Calendar.getInstance();
            List<Map<String, Object>> spans = new ArrayList<>();
            for (String t : new String[]{"00:00", "00:01", "23:58", "23:59"}) spans.add(MallServer.row("ActivityTimeSpan", t));
            // The clock string is not zero-padded, for example "9:5:30", and uses the same second
            // as sent.
            String cur = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + (s < 0 ? c.get(Calendar.SECOND) : s);
            sent = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + (s < 0 ? c.get(Calendar.SECOND) : s);
            // GoodsList is always empty, and count comes from the AtomicInteger at the time of the
            // request.
            return MallServer.reply(1, "", MallServer.row("SelectTime", selected, "CurDate", cur, "IsBuy", "true",
                    "count", String.valueOf(count.get()), "TimeSpanList", spans, "GoodsList", new ArrayList<>()));
        });
        return pages;
    }

    /** Seconds of the day of a unix time. */
    private static int clock(long t) {
        // Local time zone, matching the Calendar values oldShape() sends.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /** Live countdown threads whose task is an inner class of the named class ("Name$"). */
    private static int timers(String inner) {
        // Each thread is counted at most once, because of the break. The leading dot keeps
        // "Fragment4$" from matching a class whose name merely ends with it.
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
            // Takes the seconds shown, then waits until they differ.
            String s = text(a, R.id.second_txt);
            waitFor("the countdown going on", () -> !text(a, R.id.second_txt).equals(s));
        }
    }

    private static PullToRefreshBase<?> pull(OverlordMeal a) {
        // OverlordMeal's pull-to-refresh view is the one with the scrollview id.
        return (PullToRefreshBase<?>) a.findViewById(R.id.scrollview);
    }

    private static void pullUp(OverlordMeal a) {
        View v = pull(a);
        ((android.widget.ScrollView) pull(a).getRefreshableView()).scrollTo(0, 100000);
        // The scroll to the bottom is laid out before dragging upward, so the drag loads the next
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        HomeListsTest.drag(v, -600);
    }
}
