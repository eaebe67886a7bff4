/*
 * Tests of the points screens: the earned and spent history tabs, the points transfer and the
 * recruit-points list, each run after a member logs in. Lists are found through the activity's
 * fragments and paged with the inherited pullUp, and balances are read back from the stub's
 * members table. The transfer tests fill the form and wait for whatever toast the reply brings.
 * One test wraps the stub's donation route to hold the reply while the button is tapped twice.
 */
package com.tallalia.integralmall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.main.me.IntegralDetails.IntegralDetailsActivity;
import com.tallalia.integralmall.main.me.IntegralDetails.fragment.JifenGetFragment;
import com.tallalia.integralmall.main.me.IntegralDetails.fragment.JifenPutFragment;
import com.tallalia.integralmall.main.me.IntegralTransfer.IntegralTransferActivity;
import com.tallalia.integralmall.main.me.neice.NeiceActivity;
import com.tallalia.integralmall.stub.MallServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Points history, giving points, recruit points. */
public class PointsTest extends MeTestBase {

    /**
     * Both tab fragments use the same list id, so the fragment is matched by class before its view
     * is searched.
     */
    private static PullToRefreshListView list(FragmentActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.jifendetailed_listview);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static long points(MallServer s, String name) {
        // MallServer.num turns the stored point value into a long for comparison.
        return MallServer.num(s.find("members", "member_name", name).get("member_point"));
    }

    @Test
    public void earnedAndSpentTabsPaged() {
        login("zhangsan", "123456");
        IntegralDetailsActivity a = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        ListView got = list(a, JifenGetFragment.class).getRefreshableView();
        PullToRefreshListView put = list(a, JifenPutFragment.class);
        ListView out = put.getRefreshableView();
        // Both tabs load on start. The 5 earned records fit one page, and the spent tab starts
        // with a full page of 6.
        waitFor("both tabs", () -> rows(got) == 5 && rows(out) == 6);
        assertEquals("退款：面部补水护理", rowText(got, 0, R.id.store_and_good_txt));
        assertEquals("获得积分：", rowText(got, 0, R.id.jifentype_txt));
        assertEquals("1000分", rowText(got, 0, R.id.jifen_txt));
        assertEquals("双人牛油火锅套餐", rowText(out, 0, R.id.store_and_good_txt));
        assertEquals("消费积分：", rowText(out, 0, R.id.jifentype_txt));

        pullUp(put);
        // The second spent page adds the last 3, giving 9.
        waitFor("second page", () -> rows(out) == 9);
        assertEquals("转赠给lisi", rowText(out, 8, R.id.store_and_good_txt));
    }

    /** Six more recruit-points records for zhangsan (套餐2..套餐7): seven in all, over two pages. */
    private void recruitLogs() {
        // Point values are 10 times the index, so the newest record, index 7, shows 70.
        for (int i = 2; i <= 7; i++) {
            server.t("recruit_logs").add(MallServer.row("log_id", String.valueOf(i), "member_id", "1",
                    "goods_name", "套餐" + i, "consume", 10L * i, "time", "1741000000", "goods_image", ""));
        }
    }

    private IntegralTransferActivity give(String to, String points, String payPassword) {
        IntegralTransferActivity a = Robolectric.buildActivity(IntegralTransferActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.raccount_edt)).setText(to);
        ((EditText) a.findViewById(R.id.jifen_edt)).setText(points);
        ((EditText) a.findViewById(R.id.paypassword_edt)).setText(payPassword);
        a.findViewById(R.id.confirm_txt).performClick();
        // Any toast means the reply was handled, whether it accepted or refused.
        waitFor("donation reply", () -> ShadowToast.getLatestToast() != null);
        return a;
    }

    @Test
    public void givePoints() {
        login("zhangsan", "123456");
        // The pay password differs from the login password.
        IntegralTransferActivity a = give("lisi", "100", "654321");
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // 100 points moved: 5000 becomes 4900, and the receiver's 200 becomes 300.
        assertEquals(4900, points(server, "zhangsan"));
        assertEquals(300, points(server, "lisi"));
    }

    @Test
    public void givePointsRefused_wrongPayPasswordOrTooFewPoints() {
        login("wangwu", "111111");
        // A wrong pay password is refused.
        IntegralTransferActivity a = give("zhangsan", "10", "654321");
        assertEquals("支付密码有误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A new screen with the right pay password, but asking 100 points against a balance of 30.
        give("zhangsan", "100", "222222");
        assertEquals("积分余额不足", ShadowToast.getTextOfLatestToast());
        // Refusals keep the screen open, and neither balance moves.
        assertTrue(!a.isFinishing());
        assertEquals(30, points(server, "wangwu"));
        assertEquals(5000, points(server, "zhangsan"));
    }

    @Test
    public void recruitPointsPaged() {
        recruitLogs();
        login("zhangsan", "123456");
        NeiceActivity a = Robolectric.buildActivity(NeiceActivity.class).setup().get();
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.jifendetailed_listview);
        ListView lv = p.getRefreshableView();
        // One seeded record plus six added gives seven. Pages of 6 show 6 and then 7, newest
        // first.
        waitFor("first page", () -> rows(lv) == 6);
        assertEquals("套餐7", rowText(lv, 0, R.id.store_and_good_txt));
        assertEquals("70分", rowText(lv, 0, R.id.jifen_txt));
        pullUp(p);
        waitFor("second page", () -> rows(lv) == 7);
        assertEquals("双人牛油火锅套餐", rowText(lv, 6, R.id.store_and_good_txt));
    }

    @Test
    public void failedPagesAreToldAndAskedForAgain() {
        recruitLogs();
        login("zhangsan", "123456");
        IntegralDetailsActivity a = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        PullToRefreshListView get = list(a, JifenGetFragment.class), put = list(a, JifenPutFragment.class);
        ListView out = put.getRefreshableView();
        waitFor("both tabs", () -> rows(get.getRefreshableView()) == 5 && rows(out) == 6);
        network(false);
        pullUp(get);
        pullUp(put);
        // Two failures, one per tab. The count is not reset, so the recruit failure below makes it
        // 3.
        waitFor("both told", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("连接服务器时异常", ShadowToast.getTextOfLatestToast());
        network(true);
        // Only the spent tab is retried, and it still gets page two.
        pullUp(put);
        waitFor("second page", () -> rows(out) == 9);

        NeiceActivity n = Robolectric.buildActivity(NeiceActivity.class).setup().get();
        PullToRefreshListView p = (PullToRefreshListView) n.findViewById(R.id.jifendetailed_listview);
        ListView lv = p.getRefreshableView();
        waitFor("recruit first page", () -> rows(lv) == 6);
        network(false);
        pullUp(p);
        waitFor("recruit told", () -> ShadowToast.shownToastCount() == 3);
        network(true);
        pullUp(p);
        waitFor("recruit second page", () -> rows(lv) == 7);
    }

    /** A finger's tap: a click only if the view is enabled when it is lifted. */
    private static void tap(View v) {
        // performClick ignores the enabled state. Real touch events go through onTouchEvent, which
        // does not click a disabled view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that ACTION_UP posts before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void givePointsOncePerReplyAndToldWhenTheNetworkFails() throws Exception {
        login("zhangsan", "123456");
        network(false);
        // With the network off the transfer fails, shows the error and leaves the screen open for
        // the retry below.
        IntegralTransferActivity a = give("lisi", "100", "654321");
        assertEquals("连接服务器时异常", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        network(true);
        ShadowToast.reset();
        // the reply waits for both taps, so it can't turn the button back on between them
        MallServer.Route donation = route("member", "donation");
        CountDownLatch tapped = new CountDownLatch(1);
        server.route("member", "donation", r -> {
            // Holds the reply, for at most 10 seconds, until both taps are done.
            tapped.await(10, TimeUnit.SECONDS);
            return donation.handle(r);
        });
        View confirm = a.findViewById(R.id.confirm_txt);
        tap(confirm);
        // If the first tap disabled the button, this one does nothing; otherwise it sends a second
        // transfer.
        tap(confirm);
        tapped.countDown();
        waitFor("donation reply", () -> ShadowToast.getLatestToast() != null);
        // Gives any second reply 500 ms to arrive before the balances are checked.
        long end = System.currentTimeMillis() + 500;
        waitFor("other replies", () -> System.currentTimeMillis() > end);
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        // Only one transfer of 100 went through.
        assertEquals(4900, points(server, "zhangsan"));
        assertEquals(300, points(server, "lisi"));
    }
}
