/*
 * Robolectric tests drive the home tab's flash-sale and share-and-earn screens and the 碰场 tab of
 * MainActivity against the stubbed MallServer. They check row counts, row labels and the intents a
 * tap starts. Each test seeds or reroutes the server's tables first. It then opens a screen
 * through open, which clicks the home entry and builds the started activity from the exact intent
 * it received. drag and waitFor stand in for the user's pull and for asynchronous replies, and
 * network(false) makes loads fail so that the retry path can be checked.
 */
package com.tallalia.integralmall.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.home.share.ShareActivity;
import com.tallalia.integralmall.main.home.timespanmore.MalltimeSpanActivity;
import com.tallalia.integralmall.stub.MallServer;
import com.tallalia.integralmall.test.DES3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The home tab's 限时抢购 and 赚积分 lists, and the 碰场 tab's links. */
public class HomeListsTest extends MallTestBase {

    @Test
    public void flashSaleListsNearbyGoodsPageByPage() {
        setPosition(30.3175, 120.1150); // 2502 m north of store 4
        copies(server, "10", 5); // 6 sales at store 4, then goods 11 further away
        // Ordering all 5 of goods 11 in the flash sale right now is why row 6 must read 抢光了
        // further down.
        server.tables.get("orders").add(MallServer.row("goods_id", "11", "act_type", "5", "goods_num", "5", "state", "1", "add_time", MallServer.now()));
        MalltimeSpanActivity a = (MalltimeSpanActivity) open(R.id.xsmore_txt, MalltimeSpanActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.qianggou_listview);
        // Page 1 holds the six rows at store 4, goods 10 and its copies 100 to 104; goods 11 only
        // arrives with the next page.
        waitFor("page 1", () -> lv.getCount() == 6);
        // 2502 m is shown in km rounded to one decimal; the share list below formats the same kind
        // of value differently.
        assertEquals("2.5km", text(lv, 0, R.id.Distance_txt));
        assertEquals("450积分/抢", text(lv, 0, R.id.selled_txt));
        PullToRefreshScrollView sv = (PullToRefreshScrollView) a.findViewById(R.id.scrollview);
        // The inner view is scrolled to its bottom first so that the upward drag reaches the
        // pull-up end and asks for the next page.
        sv.getRefreshableView().scrollTo(0, 100000);
        drag(sv, -600);
        waitFor("page 2", () -> lv.getCount() == 7);
        assertEquals("抢光了", text(lv, 6, R.id.selled_txt)); // goods 11: all 5 ordered
        // Row 0 is goods 10, so the convert screen must get 10 as pId and 5 as act_id.
        lv.performItemClick(null, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("10", i.getStringExtra("pId"));
        assertEquals("5", i.getStringExtra("act_id"));
    }

    /**
     * The first load fails with the network off. A pull after recovery must fetch page 1 (6 rows).
     * A failed load-more must end its spinner and leave the page unchanged, so the next pull still
     * gets page 2 (7 rows).
     */
    @Test
    public void flashSaleLoadOrPullThatFailsEndsAndAsksForTheSamePageAgain() {
        setPosition(30.3175, 120.1150);
        copies(server, "10", 5);
        server.tables.get("orders").add(MallServer.row("goods_id", "11", "act_type", "5", "goods_num", "5", "state", "1", "add_time", MallServer.now()));
        network(false);
        MalltimeSpanActivity a = (MalltimeSpanActivity) open(R.id.xsmore_txt, MalltimeSpanActivity.class);
        waitFor("the first load's failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that the later check on the latest toast can only see the failure of the
        // load-more pull.
        ShadowToast.reset();
        network(true);
        ListView lv = (ListView) a.findViewById(R.id.qianggou_listview);
        PullToRefreshScrollView sv = (PullToRefreshScrollView) a.findViewById(R.id.scrollview);
        drag(sv, -600);
        waitFor("page 1", () -> lv.getCount() == 6);
        network(false);
        sv.getRefreshableView().scrollTo(0, 100000);
        drag(sv, -600);
        // Waiting for refreshing to stop proves that a failed pull ends its spinner.
        waitFor("the pull ended", () -> !sv.isRefreshing());
        assertEquals("连接服务器时异常", ShadowToast.getTextOfLatestToast());
        network(true);
        sv.getRefreshableView().scrollTo(0, 100000);
        drag(sv, -600);
        waitFor("page 2", () -> lv.getCount() == 7);
    }

    /**
     * With the network off, the progress dialog must already be closed once the failure toast
     * shows, and the list must stay empty.
     */
    @Test
    public void shareAndEarnThatFailsToLoadClosesItsDialog() {
        network(false);
        ShareActivity a = (ShareActivity) open(R.id.share_more_txt, ShareActivity.class);
        waitFor("the failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) a.findViewById(R.id.share_listview)).getCount());
    }

    @Test
    public void shareAndEarnOpensTheGoodsWithItsShareButton() {
        setPosition(30.2877, 120.1620); // 1301 m north of store 3
        copies(server, "12", 10); // 12 share goods, more than a page of the server's
        ShareActivity a = (ShareActivity) open(R.id.share_more_txt, ShareActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.share_listview);
        // Reaching 12 rows needs more than one server page, so the screen must keep loading until
        // every share goods is in.
        waitFor("every share goods", () -> lv.getCount() == 12);
        assertEquals("赚/20积分", text(lv, 0, R.id.selled_txt));
        // Here distance reads in 千米 with one decimal: 1301 m becomes 1.3.
        assertEquals("1.3千米", text(lv, 0, R.id.Distance_txt));
        lv.performItemClick(null, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("12", i.getStringExtra("pId"));
        // Building the convert screen from the tapped intent checks that a share goods shows its
        // share block there.
        ConvertActivity c = Robolectric.buildActivity(ConvertActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, c.findViewById(R.id.share_re).getVisibility());
    }

    /**
     * Credentials saved in the user preferences make MainActivity log in by itself. The first
     * feature's link must then carry the member name, encoded by DES3, as its token.
     */
    @Test
    public void pengchangLinkCarriesTheMembersToken() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("member_name", "zhangsan").putString("password", "123456").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the login reply has set the member id before the tab is opened.
        waitFor("login", () -> User.getInstance().getuId() != null);
        main.findViewById(R.id.pengchang_re).performClick();
        ListView lv = (ListView) main.findViewById(R.id.pengchang_listview);
        waitFor("features", () -> lv.getCount() == 2);
        lv.performItemClick(null, 0, 0);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://www.shop.example/feature/1/index.php?act=index&op=index&token=" + DES3.encode("zhangsan"), i.getDataString());
    }

    /**
     * A feature_list reply with code 0 and no data must leave the tab empty rather than break when
     * the tab is shown.
     */
    @Test
    public void pengchangTabSurvivesAReplyWithoutData() {
        AtomicBoolean asked = new AtomicBoolean();
        server.route("home", "feature_list", r -> {
            asked.set(true);
            return MallServer.row("code", 0, "msg", "暂无活动");
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the features asked for", asked::get);
        // One simulated second lets the main looper run the reply's handling before the tab is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.pengchang_re).performClick();
        assertEquals(0, ((ListView) main.findViewById(R.id.pengchang_listview)).getCount());
    }

    /** Opens the home tab's entry and the screen it starts. */
    private Activity open(int entry, Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // Building from the received intent keeps the extras the screen reads.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** n more goods like goods id, ids 100 on. */
    static void copies(MallServer server, String id, int n) {
        Map<String, Object> g = server.find("goods", "goods_id", id);
        for (int k = 0; k < n; k++) {
            // A shallow copy of the source row keeps every other field, such as its store, and
            // only goods_id changes; with n 5 the ids are 100 to 104.
            Map<String, Object> c = new HashMap<>(g);
            c.put("goods_id", String.valueOf(100 + k));
            server.tables.get("goods").add(c);
        }
    }

    private static String text(ListView lv, int row, int id) {
        // A fresh row view with no convertView is bound, so the text comes from the adapter's data
        // even when that row is not laid out.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    /** The user drags a pull-to-refresh view by dy px (up when negative) and lets go. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // Starting 10 px from the bottom for an upward drag, or 10 px from the top for a downward
        // one, keeps every point inside the view.
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 10 : 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twelve moves 10 ms apart each cover a twelfth of dy. For -600 that is 50 px a step; dy *
        // k is an int product divided before it is added to y.
        for (int k = 1; k <= 12; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + dy * k / 12, 0));
        }
        // The release comes at 200 ms, at the full distance.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One simulated second lets the release animation and the load it starts run on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
