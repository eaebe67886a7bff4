/*
 * Drives the points purchase through Robolectric screens against the stub server. Each helper
 * builds the next screen from the intent the previous one started, so order() and payScreen()
 * chain ConfirmorderActivity to BuildOrderActivity to PaycomfirmActivity. pay() then opens the
 * password dialog, types the password and presses its pay button. The tests check both the text on
 * screen and the rows of the server's orders and members tables, so they rest on the data seeded
 * for members 1, 2 and 3 and on the goods ids used. build() keeps the newest controller in last,
 * so a test can take it right after opening a pay screen and later pause or resume that screen.
 */
package com.tallalia.integralmall.main.convert;

import static com.tallalia.integralmall.main.convert.GoodsDetailsTest.screen;
import static com.tallalia.integralmall.main.convert.GoodsDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.GoodEntity;
import com.tallalia.integralmall.entity.Order;
import com.tallalia.integralmall.main.me.ResetPayPasswordActivity;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.stub.MallServer;
import com.tallalia.integralmall.utils.GsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Buying with points: ConvertActivity -> ConfirmorderActivity -> BuildOrderActivity -> PaycomfirmActivity. */
public class PurchaseTest extends MallTestBase {

    /**
     * getNextStartedActivity hands out a started intent only once, so this polls until one shows
     * up. The one-element array carries it out of the lambda, and a second call waits for a newer
     * start.
     */
    private Intent started(Activity a) {
        Intent[] i = new Intent[1];
        waitFor("next screen", () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /** The controller of the screen build() made last. */
    private ActivityController<?> last;

    /**
     * setup() takes the screen through create, start and resume. The controller goes into last,
     * which every call overwrites, so it must be read straight after the build it belongs to.
     */
    private <T extends Activity> T build(Class<T> c, Intent i) {
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        last = a;
        return a.get();
    }

    /**
     * Reads the stub server's member row, so tests can check points and passwords as the server
     * holds them after the app's calls (member_point comes back as a Long).
     */
    private Map<String, Object> member(String id) {
        return server.find("members", "member_id", id);
    }

    /** Confirms an order of the goods from ConfirmorderActivity and gives the BuildOrderActivity it opens. */
    private BuildOrderActivity order(String goodsJson, String quantity) {
        // The goods are given as JSON holding only id, points and storage, and reach the screen as
        // the "detailed" extra.
        GoodEntity g = GsonUtils.GsonToBean(goodsJson, GoodEntity.class);
        ConfirmorderActivity c = build(ConfirmorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmorderActivity.class).putExtra("detailed", g));
        // The quantity is written straight into the field rather than reached by add and lessen
        // taps.
        c.tool_number_txt.setText(quantity);
        c.comfirm_txt.performClick();
        return build(BuildOrderActivity.class, started(c));
    }

    private PaycomfirmActivity payScreen(BuildOrderActivity b) {
        b.comfirm_txt.performClick();
        PaycomfirmActivity p = build(PaycomfirmActivity.class, started(b));
        // The confirm button becoming visible marks the user info answer as arrived. Later taps on
        // it rely on that info.
        waitFor("user info", () -> p.comfirm_txt.getVisibility() == View.VISIBLE);
        return p;
    }

    private void pay(PaycomfirmActivity p, String password) {
        // Order matters: the first click opens alldialog, and only then are its password field and
        // pay button used.
        p.comfirm_txt.performClick();
        p.password_edt.setText(password);
        p.alldialog.getAlertDialog().findViewById(R.id.pay_txt).performClick();
    }

    @Test
    public void buyFromGoodsDetailsAndPayWithPoints() {
        User.getInstance().setuId("1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConvertActivity.class).putExtra("pId", "1");
        ConvertActivity a = build(ConvertActivity.class, i);
        waitFor("goods details", () -> a.detailed != null);
        a.findViewById(R.id.convert_now_txt).performClick();
        ConfirmorderActivity c = build(ConfirmorderActivity.class, started(a));
        // One add makes the quantity 2 and shows 1600, so the goods cost 800 a unit. The lessen
        // tap brings it back to 1 before confirming, hence goods_num "1" and a subtotal of 800.
        c.add_txt.performClick();
        assertEquals("1600", c.jifen_txt.getText().toString());
        c.lessen_txt.performClick();
        c.comfirm_txt.performClick();
        BuildOrderActivity b = build(BuildOrderActivity.class, started(c));
        assertEquals("积分小计    800", b.orderpoint_txt.getText().toString());
        // The order's server row. The later state checks read this same map after each payment
        // attempt.
        Map<String, Object> o = server.find("orders", "order_sn", b.order.getData().getOrder_sn());
        assertEquals("1", o.get("goods_num"));

        PaycomfirmActivity p = payScreen(b);
        assertEquals("800", p.order_piont_txt.getText().toString());
        // A wrong password first: the expected toast appears and the order state stays "1".
        pay(p, "000000");
        waitFor("wrong password", () -> "支付密码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", o.get("state"));
        // With the right password the orders screen opens on index 2, and the order state becomes
        // "2".
        pay(p, "654321");
        Intent orders = started(p);
        assertEquals(MyordersActivity.class.getName(), screen(orders));
        assertEquals(2, orders.getIntExtra("index", 0));
        assertEquals("2", o.get("state"));
        // 300 recruit points first, the rest from member_point
        assertEquals(4500L, member("1").get("member_point"));
    }

    @Test
    public void payNeedsPayPasswordAndEnoughPoints() {
        User.getInstance().setuId("2");
        // Member 2 starts without a pay password, so tapping confirm asks whether to set one.
        PaycomfirmActivity noPassword = payScreen(order("{\"goods_id\":\"2\",\"goods_points\":\"150\",\"goods_storage\":200}", "1"));
        ActivityController<?> payController = last;
        noPassword.comfirm_txt.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否设置支付密码?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ResetPayPasswordActivity.class.getName(), screen(started(noPassword)));
        // the member sets one there; back on the pay screen, the next tap asks for it
        payController.pause();
        // The password is stored while the screen is paused. Resuming it makes the screen fetch
        // the user info again, and ispayPsd turning true shows that the new password was seen.
        member("2").put("pay_password", MallServer.md5("246810"));
        payController.resume();
        waitFor("user info again", () -> noPassword.ispayPsd);
        pay(noPassword, "246810");
        assertEquals(MyordersActivity.class.getName(), screen(started(noPassword)));

        User.getInstance().setuId("1");
        // Three units at 2000 points come to 6000. The confirm button ends up unclickable, and a
        // dialog reports the balance as too low.
        PaycomfirmActivity tooDear = payScreen(order("{\"goods_id\":\"12\",\"goods_points\":\"2000\",\"goods_storage\":10}", "3"));
        waitFor("VIP points", () -> !tooDear.comfirm_txt.isClickable());
        assertEquals("积分余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        User.getInstance().setuId("3");
        BuildOrderActivity b = order("{\"goods_id\":\"2\",\"goods_points\":\"150\",\"goods_storage\":200}", "1");
        PaycomfirmActivity p = payScreen(b);
        pay(p, "222222");
        // The toast for the server's -3 answer. Member 3's 30 points must be left unchanged.
        waitFor("-3", () -> " 您的积分不足或当天积分已用完！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30L, member("3").get("member_point"));
        // no answer: the progress dialog must not lock the screen
        server.stop();
        pay(p, "222222");
        waitFor("dialog closed", () -> !p.myProgressDialog.progressDialog.isShowing());
        assertEquals("连接服务器时异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderPayScreenReadsThePointsObject() {
        User.getInstance().setuId("1");
        // PayActivity gets an order whose data carries points. The balance line must settle on a
        // positive whole number followed by 分.
        Order order = GsonUtils.GsonToBean("{\"code\":1,\"data\":{\"order_id\":\"1\",\"points\":800}}", Order.class);
        PayActivity p = build(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order", order));
        waitFor("points", () -> text(p.getWindow().getDecorView(), R.id.userCurPoint_txt).endsWith("分"));
        assertTrue(text(p.getWindow().getDecorView(), R.id.userCurPoint_txt).matches("[1-9]\\d*分"));
    }

    @Test
    public void orderRefusedBeyondStock() {
        User.getInstance().setuId("1");
        // With storage 0, one add tap brings up the stock dialog. Confirming then gets the stock
        // toast from the server, and the screen stays open.
        GoodEntity g = GsonUtils.GsonToBean("{\"goods_id\":\"4\",\"goods_points\":\"400\",\"goods_storage\":0}", GoodEntity.class);
        ConfirmorderActivity c = build(ConfirmorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmorderActivity.class).putExtra("detailed", g));
        c.add_txt.performClick();
        assertEquals("超出了库存量", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        c.comfirm_txt.performClick();
        waitFor("stock", () -> "商品库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
    }

    /** As the free-dinner and flash-sale lists open their goods. */
    private BuildOrderActivity activityOrder(String pId, String actId, String button) {
        // The same extras the activity lists put into the intent: activity type, act_id and pId.
        // The button text is checked before it is tapped.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConvertActivity.class)
                .putExtra("activityType", "霸王餐").putExtra("act_id", actId).putExtra("pId", pId);
        ConvertActivity a = build(ConvertActivity.class, i);
        waitFor("goods details", () -> a.detailed != null);
        assertEquals(button, text(a.getWindow().getDecorView(), R.id.convert_now_txt));
        a.findViewById(R.id.convert_now_txt).performClick();
        ConfirmorderActivity c = build(ConfirmorderActivity.class, started(a));
        c.comfirm_txt.performClick();
        return build(BuildOrderActivity.class, started(c));
    }

    @Test
    public void freeDinnerCostsNoPointsAndFlashSaleItsDiscount() {
        User.getInstance().setuId("3");
        // Goods 6 under act 1 costs 0 points. After paying, the order is in state "2" and member 3
        // still has 30 points.
        BuildOrderActivity b = activityOrder("6", "1", "0积分/兑");
        assertEquals("积分小计    0", b.orderpoint_txt.getText().toString());
        PaycomfirmActivity p = payScreen(b);
        pay(p, "222222");
        assertEquals(MyordersActivity.class.getName(), screen(started(p)));
        assertEquals("2", server.find("orders", "order_sn", b.order.getData().getOrder_sn()).get("state"));
        assertEquals(30L, member("3").get("member_point"));

        User.getInstance().setuId("1");
        // Goods 10 under act 5 shows a subtotal of 450 for member 1, though its button also reads
        // 0 points.
        assertEquals("积分小计    450", activityOrder("10", "5", "0积分/兑").orderpoint_txt.getText().toString());
    }
}
