/*
 * Tests ConvertActivity, the goods details screen, and the screens it opens, against the
 * replacement server. open builds the activity for a goods id and waits until its progress dialog
 * closes, which marks the details request as handled. The helpers read a TextView, a started
 * activity's class, a row of a server table and a member's points. The tests cover filling the
 * page, rows that ignore taps without details, request failures, a comma decimal locale,
 * favourites, share rewards over WeChat and QQ, the graphic details page, and paged comments in
 * both DiscussActivity and FragmentDiscuss.
 */
package com.tallalia.integralmall.main.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.BaseGoodsDetailed;
import com.tallalia.integralmall.entity.GoodCommentEntity;
import com.tallalia.integralmall.entity.GoodEntity;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.map.MapActivity;
import com.tallalia.integralmall.stub.MallServer;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Goods details (ConvertActivity), favourite, share points, graphic details and comments. */
public class GoodsDetailsTest extends MallTestBase {

    private ConvertActivity open(String pId, String isShare) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConvertActivity.class).putExtra("pId", pId);
        // IsShare is added only when given, so null leaves the extra out entirely.
        if (isShare != null) i.putExtra("IsShare", isShare);
        ConvertActivity a = Robolectric.buildActivity(ConvertActivity.class, i).setup().get();
        // The dialog closes once the details answer has been handled, whether it succeeded or
        // failed, so open returns in both cases.
        waitFor("goods details", () -> !a.myProgressDialog.progressDialog.isShowing());
        return a;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Static so that AddressTest can import it.
     */
    static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Finds a member's row for one item id in a table, comparing member_id and _id as strings
     * through MallServer.str. It returns null when there is no match.
     */
    private Map<String, Object> row(String table, String memberId, String id) {
        for (Map<String, Object> r : server.t(table))
            if (memberId.equals(MallServer.str(r.get("member_id"))) && id.equals(MallServer.str(r.get("_id")))) return r;
        return null;
    }

    private long points(String memberId) {
        // If the member row is missing, find returns null and this throws NullPointerException.
        return MallServer.num(server.find("members", "member_id", memberId).get("member_point"));
    }

    @Test
    public void detailsFillThePageAndRowsOpenTheirScreens() throws Exception {
        ConvertActivity a = open("1", null);
        // Writing goodsDetails to an object stream fails the test with NotSerializableException if
        // any part of it cannot be serialized, and the screens receive it as an extra.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(a.goodsDetails);
        View v = a.getWindow().getDecorView();
        assertEquals("双人牛油火锅套餐", text(v, R.id.name_txt));
        assertEquals("800积分", text(v, R.id.fen_txt));
        assertEquals("￥168", text(v, R.id.rmb_txt));
        assertEquals("已售36", text(v, R.id.yishou_txt));
        assertEquals("湖滨老火锅", text(v, R.id.storename_txt));
        assertEquals("杭州市上城区湖滨路12号", text(v, R.id.storeadress_txt));
        assertEquals("已有(2)个人评价", text(v, R.id.yipingjia_txt));
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.come_instore_txt).performClick();
        // Each click starts one screen, and getNextStartedActivity takes them off in order, so
        // every assertion checks the screen the click just before it opened.
        Intent i = sa.getNextStartedActivity();
        assertEquals(SellerDetailsActivity.class.getName(), screen(i));
        assertEquals("1", i.getSerializableExtra("storeId"));
        a.findViewById(R.id.positicon_re).performClick();
        i = sa.getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), screen(i));
        assertEquals("120.1650", i.getStringExtra("lng"));
        a.findViewById(R.id.tuwen_re).performClick();
        assertEquals("1", sa.getNextStartedActivity().getStringExtra("goodId"));
        a.findViewById(R.id.discuss_re).performClick();
        assertEquals(DiscussActivity.class.getName(), screen(sa.getNextStartedActivity()));
    }

    @Test
    public void rowsDoNothingWithoutDetails() {
        User.getInstance().setuId("1");
        // Goods 999 has no details. Every row, the share pop-up and each of its three cells must
        // then start no screen.
        ConvertActivity a = open("999", "true");
        for (int id : new int[]{R.id.positicon_re, R.id.come_instore_txt, R.id.convert_call_img, R.id.tuwen_re, R.id.convert_now_txt})
            a.findViewById(id).performClick();
        a.findViewById(R.id.share_re).performClick();
        for (int cell = 0; cell < 3; cell++)
            a.share_grid.performItemClick(null, cell, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void detailsRequestFailureClosesTheDialog() {
        // The details request fails with the network down. open still returns because the dialog
        // also closes on failure.
        network(false);
        ConvertActivity a = open("1", null);
        assertEquals("连接服务器时异常", ShadowToast.getTextOfLatestToast());
        // an error page instead of the details leaves the page empty
        a.iHttpResult.gethttpresult("<html>502 Bad Gateway</html>", 502);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.detailed);
    }

    @Test
    public void gradeShownWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        // German number formatting uses a comma. The grade must still read as a digit, a dot and a
        // digit, and parse to within half a star of the rating bar.
        Locale.setDefault(Locale.GERMANY);
        try {
            ConvertActivity a = open("1", null);
            String grade = text(a.getWindow().getDecorView(), R.id.rating_txt);
            assertTrue(grade, grade.matches("\\d?\\.\\d分"));
            assertEquals(Float.parseFloat(grade.replace("分", "")), a.ratingBar.getRating(), 0.5f);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void favouriteAndRemoveIt() {
        ConvertActivity out = open("2", null);
        // Without a user id, the favourite row opens login instead of calling the server.
        out.findViewById(R.id.collect_re).performClick();
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(out).getNextStartedActivity()));

        User.getInstance().setuId("1");
        ConvertActivity a = open("2", null);
        // The same row toggles: the first tap adds a goods favourite for member 1 and goods 2, and
        // the second tap removes it.
        a.findViewById(R.id.collect_re).performClick();
        waitFor("收藏成功", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("goods", row("favorites", "1", "2").get("fav_type"));
        a.findViewById(R.id.collect_re).performClick();
        waitFor("已经删除收藏", () -> "已经删除收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row("favorites", "1", "2"));
    }

    private void weChatReplies(int errCode) {
        // Building WXEntryActivity with this error code extra reproduces WeChat's reply to the
        // app. 0 gives the success toast; the other tests pass -2 and -4 for the cancel and deny
        // toasts.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", errCode)).setup();
    }

    @Test
    public void shareEarnsPointsThroughWeChatAndQQ() {
        User.getInstance().setuId("1");
        long before = points("1");
        ConvertActivity a = open("12", "true");
        a.findViewById(R.id.share_re).performClick();
        // Cells 0 and 1 of the share grid go through WeChat and cell 2 through QQ. Each successful
        // first share of a goods adds 10 points and records a shares row.
        a.share_grid.performItemClick(null, 0, 0);
        weChatReplies(0);
        assertTrue(ShadowToast.showedToast("分享成功"));
        waitFor("WeChat share points", () -> "10积分已经添加到你的账户了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 10, points("1"));
        // The shares row keeps the goods' detail page address as site.
        assertEquals("http://www.shop.example/index.php?act=goods&op=detail&goods_id=12", row("shares", "1", "12").get("site"));

        ConvertActivity q = open("13", "true");
        q.findViewById(R.id.share_re).performClick();
        q.share_grid.performItemClick(null, 2, 0);
        // The QQ result arrives through onActivityResult with error code 0 and a ret 0 response.
        // The reward for goods 13 brings the total gain to 20.
        q.onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("key_error_code", 0).putExtra("key_response", "{\"ret\":0}"));
        waitFor("QQ share points", () -> row("shares", "1", "13") != null);
        assertEquals(before + 20, points("1"));
    }

    @Test
    public void weChatThumbnailIsTheGoodsOwnPicture() {
        User.getInstance().setuId("1");
        ConvertActivity first = open("1", "true");
        // Opening goods 1 first and waiting for its bitmap means a picture has already been
        // loaded. Goods 12's picture then gets another address, and its WeChat share must carry no
        // bitmap rather than reuse goods 1's.
        waitFor("picture", () -> first.bitmap != null);
        server.find("goods", "goods_id", "12").put("goods_pic", "http://mall.example/img/none.png");
        ConvertActivity a = open("12", "true");
        a.findViewById(R.id.share_re).performClick();
        a.share_grid.performItemClick(null, 0, 0);
        assertNull(ReflectionHelpers.getField(a.weChatShare, "bitmap"));
    }

    @Test
    public void shareRewardOnlyOnceAndCancelOrDenyToasts() {
        User.getInstance().setuId("1");
        ConvertActivity a = open("1", "true");
        a.findViewById(R.id.share_re).performClick();
        // Goods 1 already counts as shared by member 1, so a successful reply brings the
        // already-shared toast and no points. The cancel and deny codes only toast.
        a.share_grid.performItemClick(null, 1, 0);
        long before = points("1");
        weChatReplies(0);
        waitFor("already shared", () -> "您已经分享过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, points("1"));
        weChatReplies(-2);
        assertTrue(ShadowToast.showedToast("分享取消"));
        weChatReplies(-4);
        assertTrue(ShadowToast.showedToast("分享被拒绝"));
    }

    @Test
    public void graphicDetailsAndPagedComments() {
        TuwenActivity t = Robolectric.buildActivity(TuwenActivity.class, new Intent().putExtra("goodId", "1")).setup().get();
        // The graphic details page loads the goods' special page, keyed by the goods id, into its
        // WebView.
        assertEquals("http://www.shop.example/index.php?act=moble_special_page&key=goods&val=1",
                shadowOf((WebView) t.findViewById(R.id.tuwen_webview)).getLastLoadedUrl());

        // Ten extra comments for goods 1, each with a picture, make twelve in all. The first page
        // holds ten, and a pull from the end loads the last two.
        for (int i = 0; i < 10; i++)
            server.t("comments").add(MallServer.row("comment_id", "" + (100 + i), "member_name", "13800000001", "goods_id", "1",
                    "store_id", "1", "comment", "好" + i, "amount_score", "3", "add_time", "1739000000",
                    "imgs", "http://mall.example/upload/c" + i + ".jpg"));
        ConvertActivity a = open("1", null);
        a.findViewById(R.id.discuss_re).performClick();
        DiscussActivity d = Robolectric.buildActivity(DiscussActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor("page 1", () -> d.list.size() == 10);
        // Here the pull direction is set through setMode, not through the private field that pull
        // below writes.
        d.mycomment_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PullToRefreshBase.OnRefreshListener pullUp = ReflectionHelpers.getField(d.mycomment_listview, "mOnRefreshListener");
        pullUp.onRefresh(d.mycomment_listview);
        waitFor("page 2", () -> d.list.size() == 12);
        View first = d.adapter.getView(0, null, d.mycomment_listview.getRefreshableView());
        // The comment added last, id 109, comes first. The member's phone shows only its first two
        // and last two digits.
        assertEquals("13*******01", text(first, R.id.phonenumber_txt));
        assertEquals("好9", text(first, R.id.comment_txt));
        // The loader's key for the view starts with the picture address and may carry a size
        // suffix, hence startsWith.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) first.findViewById(R.id.photo_img))
                .startsWith("http://mall.example/upload/c9.jpg"));
    }

    /**
     * Does the same as ListTestBase.pull, using ReflectionHelpers, for DiscussActivity's comment
     * list.
     */
    private static void pull(DiscussActivity d, boolean fromEnd) {
        ReflectionHelpers.setField(d.mycomment_listview, "mCurrentMode",
                fromEnd ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
        PullToRefreshBase.OnRefreshListener l = ReflectionHelpers.getField(d.mycomment_listview, "mOnRefreshListener");
        l.onRefresh(d.mycomment_listview);
    }

    @Test
    public void commentsKeepTheirPageThroughFailuresAndOddAnswers() {
        for (int i = 0; i < 10; i++)
            server.t("comments").add(MallServer.row("comment_id", "" + (100 + i), "member_name", "13800000001", "goods_id", "1",
                    "store_id", "1", "comment", "好" + i, "amount_score", "3", "add_time", "1739000000", "imgs", ""));
        // DiscussActivity takes the goods as a serializable extra, and a GoodEntity holding only
        // goods_id is enough for its requests.
        GoodEntity g = GsonUtils.GsonToBean("{\"goods_id\":\"1\"}", GoodEntity.class);
        DiscussActivity d = Robolectric.buildActivity(DiscussActivity.class, new Intent().putExtra("detailed", g)).setup().get();
        waitFor("page 1", () -> d.list.size() == 10);

        network(false);
        // With the network down the next page fails: the failure toast shows and the ten rows
        // stay.
        pull(d, true);
        waitFor("failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, d.list.size());
        network(true);
        pull(d, true);
        waitFor("page 2", () -> d.list.size() == 12);

        // a body that is not JSON (an error page) changes nothing
        d.Result.gethttpresult("<html>502 Bad Gateway</html>", 502);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, d.list.size());

        // the goods' comments are gone: a pull down empties the list, and the ListView is told
        server.t("comments").removeIf(c -> "1".equals(MallServer.str(c.get("goods_id"))));
        pull(d, false);
        waitFor("无数据", () -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
        ListView lv = d.mycomment_listview.getRefreshableView();
        assertEquals(0, d.list.size());
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
    }

    @Test
    public void discussFragmentListsTheGoodsComments() {
        User.getInstance().setuId("1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentDiscuss f = new FragmentDiscuss();
        // commitNow attaches the fragment synchronously, so getDiscussData can be called right
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.getDiscussData(GsonUtils.GsonToBean("{\"goods_id\":\"1\"}", BaseGoodsDetailed.class));
        Set<String> goods = new HashSet<>(), shown = new HashSet<>();
        // The expected set comes from the server's own comments for goods 1, so the fragment must
        // show exactly those texts, however many there are.
        for (Map<String, Object> r : server.where("comments", "goods_id", "1")) goods.add(MallServer.str(r.get("comment")));
        waitFor("comments", () -> f.CommentContentList.size() == goods.size());
        for (GoodCommentEntity.DataBean c : f.CommentContentList) shown.add(c.getComment());
        assertEquals(goods, shown);
    }
}
