/*
 * Robolectric tests run SellerDetailsActivity against the stubbed MallServer. They cover store
 * info, goods, introduction, paged comments with retry, favourite toggling, the call and map
 * buttons, recreation and unreadable replies. open builds the screen for a store id and returns
 * only after the store name from the info reply is on screen, which later taps rely on.
 * commentsTab adds cloned comments to the server data and switches to the comments tab, so the
 * paging tests start from a known first page of 10. Routes are replaced per test to make one
 * request fail or return text that is not the expected data.
 */
package com.tallalia.integralmall.main.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tallalia.integralmall.ListTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.convert.ConfirmorderActivity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.map.MapActivity;
import com.tallalia.integralmall.stub.MallServer;
import com.tallalia.integralmall.useraction.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SellerDetailsActivityTest extends ListTestBase {

    /**
     * Waiting on the name text makes every later tap act on a screen whose info reply is already
     * applied.
     */
    private SellerDetailsActivity open(String storeId, String name) {
        SellerDetailsActivity a = Robolectric.buildActivity(SellerDetailsActivity.class,
                new Intent().putExtra("storeId", storeId)).setup().get();
        waitFor("store info", () -> text(a, R.id.seller_name_txt).equals(name));
        return a;
    }

    private static String text(SellerDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int favourites() {
        // The favorites table may not exist before the first favourite is added; the count is 0
        // then.
        return server.tables.get("favorites") == null ? 0 : server.tables.get("favorites").size();
    }

    /**
     * User 1 keeps no favourite of store 2, so the first collect tap must add exactly one row and
     * the second must remove it again.
     */
    @Test
    public void storePageShowsInfoGoodsIntroductionCommentsAndKeepsAFavourite() {
        User.getInstance().setuId("1"); // zhangsan, who keeps no favourite of store 2
        SellerDetailsActivity a = open("2", "西溪快餐");
        ListView goods = a.findViewById(R.id.like_gridview);
        waitFor("store goods", () -> goods.getAdapter().getCount() == 3);
        tap(goods, 0);
        assertEquals(ConvertActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The exchange button lives in the row view, so a freshly bound row is taken from the
        // adapter and its button clicked.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.exchange_now_txt).performClick();
        assertEquals(ConfirmorderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.introduce_txt).performClick();
        assertEquals("现炒快餐，十五分钟上桌。", text(a, R.id._txt));
        a.findViewById(R.id.activity_txt).performClick();
        ListView comments = a.findViewById(R.id.mycomment_listview);
        // The comments adapter is only set once that tab has loaded, so null is checked before the
        // count.
        waitFor("store comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        int before = favourites();
        a.findViewById(R.id.collect_re).performClick();
        waitFor("favourite on", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, favourites());
        a.findViewById(R.id.collect_re).performClick();
        waitFor("favourite off", () -> "已经删除收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, favourites());
        a.findViewById(R.id.call_img).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler start the call before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-87000002", call.getDataString());
    }

    /**
     * Store 1's point must reach the map screen, whose walk button hands it on as a geo URI
     * starting with the store's coordinates.
     */
    @Test
    public void mapButtonHandsTheStoresPointToTheMapApp() {
        SellerDetailsActivity a = open("1", "湖滨老火锅");
        a.findViewById(R.id.positicon_re).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        MapActivity m = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        m.findViewById(R.id.walk_txt).performClick();
        Intent route = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString(), route.getDataString().startsWith("geo:30.259,120.165?"));
    }

    /** The store page's comments tab, with n more comments than the data has, showing its first page. */
    private SellerDetailsActivity commentsTab(int n) {
        List<Map<String, Object>> comments = server.tables.get("comments");
        for (int i = 0; i < n; i++) {
            // LinkedHashMap keeps comment 0's column order; only comment_id differs, from 100 on.
            Map<String, Object> c = new LinkedHashMap<>(comments.get(0));
            c.put("comment_id", String.valueOf(100 + i));
            comments.add(c);
        }
        SellerDetailsActivity a = open("1", "湖滨老火锅");
        a.findViewById(R.id.activity_txt).performClick();
        ListView list = a.findViewById(R.id.mycomment_listview);
        // The first page is 10 rows however many comments exist.
        waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        return a;
    }

    /**
     * Store 1 already has 2 comments, so 25 more make 27. Pages of 10 then give 10, 20 and finally
     * 27.
     */
    @Test
    public void commentsLoadPageAfterPage() throws Exception {
        SellerDetailsActivity a = commentsTab(25);
        ListView list = a.findViewById(R.id.mycomment_listview);
        PullToRefreshScrollView scr = a.findViewById(R.id.seller_scr);
        pull(scr, true);
        waitFor("page 2", () -> list.getAdapter().getCount() == 20);
        pull(scr, true);
        waitFor("page 3", () -> list.getAdapter().getCount() == 27);
    }

    /**
     * With 15 added the total is 17. The failed pull must leave the 10 rows shown and keep asking
     * for page 2, which then brings the count to 17.
     */
    @Test
    public void failedCommentsPageIsShownAndAskedForAgain() throws Exception {
        SellerDetailsActivity a = commentsTab(15);
        ListView list = a.findViewById(R.id.mycomment_listview);
        PullToRefreshScrollView scr = a.findViewById(R.id.seller_scr);
        network(false);
        pull(scr, true);
        waitFor("failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getAdapter().getCount());
        network(true);
        pull(scr, true);
        waitFor("page 2", () -> list.getAdapter().getCount() == 17);
    }

    /**
     * The first comments request fails because the network goes off just after storeInfo answers.
     * The pull after recovery must therefore ask for page 1 and show the store's 2 comments
     * instead of moving on to page 2.
     */
    @Test
    public void commentsWhoseFirstLoadFailedComeFromPage1OnThePull() throws Exception {
        MallServer.Route info = route("seller", "storeInfo");
        server.route("seller", "storeInfo", r -> {
            // The usual storeInfo handler still answers, so open sees the store name before later
            // requests fail.
            Object reply = info.handle(r);
            network(false); // the store's reply goes out, the requests after it fail
            return reply;
        });
        SellerDetailsActivity a = open("1", "湖滨老火锅");
        waitFor("failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        a.findViewById(R.id.activity_txt).performClick();
        pull(a.findViewById(R.id.seller_scr), true);
        ListView list = a.findViewById(R.id.mycomment_listview);
        waitFor("page 1, the store's 2 comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    /**
     * A blank uId counts as logged out: the favourite tap must open login and leave the favorites
     * table unchanged.
     */
    @Test
    public void loggedOutFavouriteTapAsksForLogin() {
        User.getInstance().setuId(""); // what logging out leaves
        SellerDetailsActivity a = open("1", "湖滨老火锅");
        int before = favourites();
        a.findViewById(R.id.collect_re).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, favourites());
    }

    /**
     * After recreate the controller holds a new instance, which must load the store info again by
     * itself.
     */
    @Test
    public void storePageSurvivesRecreation() {
        ActivityController<SellerDetailsActivity> c = Robolectric.buildActivity(SellerDetailsActivity.class,
                new Intent().putExtra("storeId", "1")).setup();
        waitFor("store info", () -> text(c.get(), R.id.seller_name_txt).equals("湖滨老火锅"));
        c.recreate();
        SellerDetailsActivity a = c.get();
        waitFor("store info again", () -> text(a, R.id.seller_name_txt).equals("湖滨老火锅"));
    }

    /**
     * Both a failed request and an HTML reply must hide the progress dialog and leave the map and
     * call buttons starting nothing. The map tap before any reply checks the same with no data at
     * all.
     */
    @Test
    public void failedOrUnreadableDetailsCloseTheProgressAndLeaveMapAndCallIdle() {
        network(false);
        SellerDetailsActivity a = Robolectric.buildActivity(SellerDetailsActivity.class,
                new Intent().putExtra("storeId", "1")).setup().get();
        a.findViewById(R.id.positicon_re).performClick(); // before any reply
        waitFor("failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.myProgressDialog.progressDialog.isShowing());
        a.findViewById(R.id.positicon_re).performClick();
        a.findViewById(R.id.call_img).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        network(true);
        // An HTML page instead of the expected data makes the info reply unreadable, so the store
        // name must stay empty.
        server.route("seller", "storeInfo", r -> "<html>502 Bad Gateway</html>");
        SellerDetailsActivity b = Robolectric.buildActivity(SellerDetailsActivity.class,
                new Intent().putExtra("storeId", "1")).setup().get();
        waitFor("reply handled", () -> !b.myProgressDialog.progressDialog.isShowing());
        b.findViewById(R.id.positicon_re).performClick();
        assertNull(shadowOf(b).getNextStartedActivity());
        assertEquals("", text(b, R.id.seller_name_txt));
    }

    /**
     * Opening store 1 also requests its comments; an unreadable reply there must end in the 无评论数据
     * toast.
     */
    @Test
    public void unreadableCommentsReplySaysThereAreNone() {
        server.route("home", "comment", r -> "<html>502 Bad Gateway</html>");
        open("1", "湖滨老火锅");
        waitFor("comments reply handled", () -> "无评论数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
