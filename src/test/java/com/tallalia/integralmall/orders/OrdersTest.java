/*
 * Robolectric tests of the order screens: the four order tabs, pay, cancel, details with exchange
 * codes, comments with pictures, refunds and arbitration, plus the transaction-history date
 * pickers. Screens are started either by clicking Me-tab rows on one shared MainActivity or by
 * intents carrying a tab index. Lists are read after forcing a layout tall enough to create every
 * row. Stub rows are read and edited directly, both to seed extra orders for paging and to check
 * what a screen sent. Lists page by 6 rows here, so tests add copies of orders to reach a second
 * page.
 */
package com.tallalia.integralmall.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.me.MyComment.MycommentActivity;
import com.tallalia.integralmall.main.me.ResetPayPasswordActivity;
import com.tallalia.integralmall.main.me.business.TransactionHistoryActivity;
import com.tallalia.integralmall.main.me.orders.CommentActivity;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.main.me.orders.OrderAdapter;
import com.tallalia.integralmall.main.me.orders.OrderDetailsActivity;
import com.tallalia.integralmall.main.me.orders.applyrefund.ApplyRefundActivity;
import com.tallalia.integralmall.main.me.orders.arbitration.ViewArbitrationActivity;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentAll;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNoEvaluate;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNoExpend;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNotPay;
import com.tallalia.integralmall.main.me.refundlateron.RefundlateronActivity;
import com.tallalia.integralmall.useraction.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My orders: tabs, pay, cancel, exchange codes, comments, refunds, arbitration; the transaction-history dates. */
public class OrdersTest extends MallTestBase {
    /**
     * Holds the picture files handed to the comment screen's picker; the rule deletes the folder
     * after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built on the first fromMe call and reused, so the Me tab is opened once per test.
     */
    private MainActivity main;

    /**
     * Unlike MeTestBase.login, this leaves earlier toasts in place. The wait returns at once while
     * a member id is still set, so tests that switch member clear User.instance first.
     */
    private void login(String name, String pw) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username_edt)).setText(name);
        ((EditText) a.findViewById(R.id.password_edt)).setText(pw);
        a.findViewById(R.id.longin_txt).performClick();
        waitFor("login", () -> User.getInstance().getuId() != null);
    }

    /** Taps a row of the Me tab and starts the screen it opens. */
    private <T extends Activity> T fromMe(int row, Class<T> cls) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.me_re).performClick();
        }
        main.findViewById(row).performClick();
        // Builds the opened screen from its intent, so extras such as the tab index arrive.
        return start(shadowOf(main).getNextStartedActivity(), cls);
    }

    private static <T extends Activity> T start(Intent i, Class<T> cls) {
        // A click that opened some other screen fails here, showing both class names.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private MyordersActivity tab(int index) {
        // The index picks the starting tab: 0 all, 1 not paid, 2 not consumed, 3 not evaluated,
        // matching the fragment classes the tests read from each.
        return start(new Intent(RuntimeEnvironment.getApplication(), MyordersActivity.class).putExtra("index", index), MyordersActivity.class);
    }

    /**
     * Returns the controller so tests can pause, resume, recreate or destroy the screen.
     */
    private static ActivityController<MyordersActivity> controller(int index) {
        return Robolectric.buildActivity(MyordersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyordersActivity.class).putExtra("index", index)).setup();
    }

    /** The list of a tab's fragment, as the activity's fragment manager holds it. */
    private static PullToRefreshListView list(MyordersActivity a, Class<? extends Fragment> cls) {
        // The pager keeps fragments whose views are gone, and only a fragment with a view has a
        // list to return.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.order_listview);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The rows' views, laid out as on a tall screen. */
    private static List<View> rows(ListView lv) {
        lv.requestLayout();
        // A 20000-pixel height makes the list create a child for every row; a screen-sized height
        // would stop at the visible rows.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        List<View> l = new ArrayList<>();
        // Children map to rows from the first one, since the list is laid out from the top.
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount() - lv.getFooterViewsCount(); i++) l.add(lv.getChildAt(i));
        return l;
    }

    private static List<String> texts(ListView lv, int id) {
        List<String> l = new ArrayList<>();
        for (View v : rows(lv)) l.add(((TextView) v.findViewById(id)).getText().toString());
        return l;
    }

    private static List<String> names(PullToRefreshListView p) {
        return texts(p.getRefreshableView(), R.id.productname_txt);
    }

    private static View row(PullToRefreshListView p, String name) {
        for (View v : rows(p.getRefreshableView()))
            if (name.equals(((TextView) v.findViewById(R.id.productname_txt)).getText().toString())) return v;
        throw new AssertionError("no row " + name + " in " + names(p));
    }

    /** Lets the answers arrive, then waits until the list shows n rows. */
    private void shows(PullToRefreshListView p, int n) {
        // Waiting on the row count alone could pass on the old rows before a reload lands, hence
        // the pause first. The list must also have left refreshing.
        idle(300);
        waitFor(n + " rows", () -> names(p).size() == n && !p.isRefreshing());
    }

    private void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    /** A pull from the bottom (load more) or from the top (refresh), released: what the list's touch handling does. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView p, boolean fromBottom) throws Exception {
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode"), l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        mode.setAccessible(true);
        l.setAccessible(true);
        state.setAccessible(true);
        // The refresh listener reads this mode to choose between load more and a reload from page
        // one.
        mode.set(p, fromBottom ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
        // REFRESHING keeps isRefreshing true until the screen completes the pull, which is what
        // shows waits for.
        state.invoke(p, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
        ((PullToRefreshBase.OnRefreshListener<ListView>) l.get(p)).onRefresh(p);
    }

    private void confirm(String what) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails with the given label when no dialog is up.
        assertTrue(what, d != null && d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button posts before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    private Map<String, Object> order(String id) {
        return server.find("orders", "order_id", id);
    }

    /** Adds n more orders to the server, copies of the given one. */
    private void copies(String of, int n) {
        for (int i = 0; i < n; i++) {
            Map<String, Object> o = new LinkedHashMap<>(order(of));
            // Ids follow the table's size: a table of k rows gives the copies 100+k, 101+k and so
            // on, so they never repeat within a test.
            o.put("order_id", String.valueOf(100 + server.t("orders").size()));
            server.t("orders").add(o);
        }
    }

    @Test
    public void tabsListTheMembersOrdersByState() throws Exception {
        login("zhangsan", "123456");
        PullToRefreshListView all = list(fromMe(R.id.order_re, MyordersActivity.class), FragmentAll.class);
        // Page one shows 6 of the member's 7 orders, and load more adds the seventh.
        shows(all, 6);
        assertEquals("2D电影票一张", names(all).get(0));
        pull(all, true);
        shows(all, 7);
        // Seven distinct names, so the second page repeats no row of the first.
        assertEquals(7, new HashSet<>(names(all)).size());
        pull(all, false);
        // A pull from the top reloads from page one, back to 6 rows.
        shows(all, 6);

        PullToRefreshListView p = list(fromMe(R.id.nopay_re, MyordersActivity.class), FragmentNotPay.class);
        shows(p, 2);
        // Each tab keeps only the orders in its state, in the list's order.
        assertEquals(Arrays.asList("洗剪吹套餐", "招牌快餐两荤一素"), names(p));
        p = list(fromMe(R.id.noexpend__re, MyordersActivity.class), FragmentNoExpend.class);
        shows(p, 2);
        assertEquals(Arrays.asList("KTV小包3小时", "双人牛油火锅套餐"), names(p));
        p = list(fromMe(R.id.noevaluate_re, MyordersActivity.class), FragmentNoEvaluate.class);
        shows(p, 1);
        assertEquals("午市单人火锅", names(p).get(0));
    }

    @Test
    public void payFromTheRowMovesTheOrderToNotConsumed() {
        login("zhangsan", "123456");
        PullToRefreshListView p = list(fromMe(R.id.nopay_re, MyordersActivity.class), FragmentNotPay.class);
        shows(p, 2);
        // Pay opens a dialog with a password field, and its positive button sends the payment.
        row(p, "洗剪吹套餐").findViewById(R.id.pay_txt).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_password_edt)).setText("654321");
        confirm("pay dialog");
        toast("支付成功");
        shows(p, 1);
        // State 2 takes the order out of not paid, and one coupon with the order's number is
        // created.
        assertEquals("2", order("2").get("state"));
        assertEquals(1, server.where("coupons", "order_sn", "17414000000002").size());
    }

    @Test
    public void payRefusalsShowTheReason() {
        login("zhangsan", "123456");
        PullToRefreshListView p = list(tab(1), FragmentNotPay.class);
        shows(p, 2);
        row(p, "洗剪吹套餐").findViewById(R.id.pay_txt).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_password_edt)).setText("111111");
        // A wrong pay password is refused, and the order stays in state 1.
        confirm("pay dialog");
        toast("支付密码有误");
        assertEquals("1", order("2").get("state"));

        // Clearing the singleton makes the next login wait for the new member's id.
        User.instance = null;
        login("wangwu", "111111");
        p = list(tab(1), FragmentNotPay.class);
        shows(p, 1);
        row(p, "招牌快餐两荤一素").findViewById(R.id.pay_txt).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_password_edt)).setText("222222");
        confirm("pay dialog");
        // This member's points refusal also leaves the order unpaid.
        toast("你当日积分不足或积分已用完！");
        assertEquals("1", order("12").get("state"));

        User.instance = null;
        login("lisi", "abc123");
        ActivityController<MyordersActivity> c = controller(1);
        MyordersActivity a = c.get();
        PullToRefreshListView notPaid = list(a, FragmentNotPay.class);
        shows(notPaid, 1);
        row(notPaid, "早餐豆浆油条").findViewById(R.id.pay_txt).performClick();
        // This member has no pay password, so the dialog offers to set one and opens the reset
        // screen with the member's phone number.
        confirm("是否设置支付密码?");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("13800000002", i.getStringExtra("phoneNumber"));
        // Pausing the orders screen while the reset screen is in front makes resume run as it
        // would on return.
        c.pause();
        ResetPayPasswordActivity reset = start(i, ResetPayPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.password_edt)).setText("246810");
        ((EditText) reset.findViewById(R.id.againpassword_edt)).setText("246810");
        reset.findViewById(R.id.register_txt).performClick();
        toast("支付密码重置成功");
        // back on the orders, both lists ask for the new pay password
        c.resume();
        // On resume, both the not-paid and all lists refetch the member and learn that a pay
        // password now exists.
        waitFor("user info again", () -> adapter(notPaid).isPayPsd && adapter(list(a, FragmentAll.class)).isPayPsd);
        row(notPaid, "早餐豆浆油条").findViewById(R.id.pay_txt).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_password_edt)).setText("246810");
        confirm("pay dialog");
        toast("支付成功");
    }

    private static OrderAdapter adapter(PullToRefreshListView p) {
        // The list wraps the adapter in a HeaderViewListAdapter for its header and footer.
        return (OrderAdapter) ((HeaderViewListAdapter) p.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void payFromDetailsPaysThisOrderWithTheLastPassword() {
        login("zhangsan", "123456");
        MyordersActivity a = tab(1);
        PullToRefreshListView p = list(a, FragmentNotPay.class);
        shows(p, 2);
        // Passes the row's view and position 1, as a tap on that row would.
        p.getRefreshableView().performItemClick(row(p, "洗剪吹套餐"), 1, 0);
        OrderDetailsActivity d = start(shadowOf(a).getNextStartedActivity(), OrderDetailsActivity.class);
        TextView pay = d.findViewById(R.id.pay_now_txt);
        // The pay button gets its listener only after the member info arrives.
        waitFor("user info", pay::hasOnClickListeners);
        pay.performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_password_edt)).setText("000000");
        // Cancelling the first dialog sends nothing, so the second dialog's password is the one
        // used.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pay.performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_password_edt)).setText("654321");
        confirm("second pay dialog");
        toast("支付成功");
        assertEquals("2", order("2").get("state"));
    }

    @Test
    public void cancelTakesTheOrderOffTheList() {
        login("zhangsan", "123456");
        PullToRefreshListView p = list(tab(1), FragmentNotPay.class);
        shows(p, 2);
        TextView cancel = row(p, "招牌快餐两荤一素").findViewById(R.id.cansal_order_txt);
        // Comparing the colour value checks that the resource was resolved rather than its id
        // passed as a colour.
        assertEquals("grey, not the colour's id", 0xFF757575, cancel.getCurrentTextColor());
        cancel.performClick();
        confirm("cancel dialog");
        toast("订单取消成功");
        shows(p, 1);
        assertEquals("洗剪吹套餐", names(p).get(0));
        // State 3 marks the order cancelled and drops it from not paid.
        assertEquals("3", order("1").get("state"));
    }

    @Test
    public void reloadsAfterLoadMoreStartAtPageOne() throws Exception {
        // Six copies of order 1 and seven of order 6 give the not-paid tab 8 orders and the
        // not-evaluated tab 8.
        copies("1", 6);
        copies("6", 7);
        login("zhangsan", "123456");
        PullToRefreshListView p = list(tab(1), FragmentNotPay.class);
        shows(p, 6);
        pull(p, true);
        // 8 orders: a page of 6, then 2 more.
        shows(p, 8);
        rows(p.getRefreshableView()).get(0).findViewById(R.id.cansal_order_txt).performClick();
        confirm("cancel dialog");
        toast("订单取消成功");
        // Seven remain, and a reload from page one shows 6 of them.
        shows(p, 6);

        MyordersActivity a = tab(3);
        p = list(a, FragmentNoEvaluate.class);
        shows(p, 6);
        pull(p, true);
        shows(p, 8);
        // Order 6 now counts as evaluated, so seven remain for that tab.
        order("6").put("evaluate_state", "10");
        // The broadcast makes the not-evaluated list reload from page one, showing 6.
        a.sendBroadcast(new Intent(CommentActivity.BROADCAST_ACTION)); // what CommentActivity sends on success
        shows(p, 6);
    }

    @Test
    public void detailsShowTheOrderAndItsExchangeCodes() {
        login("zhangsan", "123456");
        MyordersActivity a = fromMe(R.id.noexpend__re, MyordersActivity.class);
        PullToRefreshListView p = list(a, FragmentNoExpend.class);
        shows(p, 2);
        p.getRefreshableView().performItemClick(row(p, "KTV小包3小时"), 1, 0);
        OrderDetailsActivity d = start(shadowOf(a).getNextStartedActivity(), OrderDetailsActivity.class);
        assertEquals("订单号：17402000000004", ((TextView) d.findViewById(R.id.orderid_number_txt)).getText().toString());
        // An order not yet consumed has no pay button.
        assertEquals(View.GONE, d.findViewById(R.id.pay_now_txt).getVisibility());
        ListView codes = d.findViewById(R.id.duihuanquan_listview);
        // The codes arrive with a separate reply after the details.
        waitFor("codes", () -> codes.getAdapter().getCount() == 1);
        assertEquals("031676418916", texts(codes, R.id.duihuanma_txt).get(0));
        assertEquals("未使用", texts(codes, R.id.status_txt).get(0));
    }

    @Test
    public void commentWithAPictureLeavesNotEvaluated() throws Exception {
        login("zhangsan", "123456");
        MyordersActivity a = fromMe(R.id.noevaluate_re, MyordersActivity.class);
        PullToRefreshListView p = list(a, FragmentNoEvaluate.class);
        shows(p, 1);
        row(p, "午市单人火锅").findViewById(R.id.pay_txt).performClick();
        CommentActivity c = start(shadowOf(a).getNextStartedActivity(), CommentActivity.class);
        TextView rating = c.findViewById(R.id.rating_txt);
        // A new comment starts at a score of 4.0.
        assertEquals("4.0分", rating.getText().toString());
        // The label must be laid out wide enough for its whole text.
        assertTrue("the score shows whole beside the stars", rating.getWidth() >= rating.getPaint().measureText("4.0分"));
        ((EditText) c.findViewById(R.id.comment_edit)).setText("味道不错");
        c.findViewById(R.id.add_img).performClick();
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        // The picker asks for content, so any gallery app can answer.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File pic = tmp.newFile("pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A valid 8×8 PNG the screen can decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        assertEquals(1, ((android.view.ViewGroup) c.findViewById(R.id.galleryLinearLayout)).getChildCount());
        c.findViewById(R.id.comfirm_txt).performClick();
        toast("评论成功");
        assertTrue(c.isFinishing());
        // Found by order number, the stored comment carries the text, the default score 4, the
        // order's goods id and one image.
        Map<String, Object> cm = server.find("comments", "order_sn", "17381000000006");
        assertEquals("味道不错", cm.get("comment"));
        assertEquals("4", cm.get("amount_score"));
        assertEquals("8", cm.get("goods_id"));
        assertEquals(1, ((List<?>) cm.get("images")).size());
        // The commented order leaves the not-evaluated list.
        shows(p, 0);
        MycommentActivity m = fromMe(R.id.mycomment_re, MycommentActivity.class);
        TextView count = m.findViewById(R.id.comment_count_txt);
        // The member's comment count is now 3, counting the new one.
        waitFor("my comments", () -> count.getText().toString().equals("当前评价数为：3"));
    }

    @Test
    public void refundFromTheAllTabMovesTheOrderToRefunds() {
        login("zhangsan", "123456");
        MyordersActivity a = fromMe(R.id.order_re, MyordersActivity.class);
        PullToRefreshListView all = list(a, FragmentAll.class);
        shows(all, 6);
        // On a not-consumed row of the all tab, this button asks to refund and then opens the
        // refund form.
        row(all, "KTV小包3小时").findViewById(R.id.cansal_order_txt).performClick();
        confirm("refund dialog");
        ApplyRefundActivity r = start(shadowOf(a).getNextStartedActivity(), ApplyRefundActivity.class);
        RadioGroup reasons = r.findViewById(R.id.reson_radiogroup);
        // Picks the free-text reason, which makes the text field required.
        for (int i = 0; i < reasons.getChildCount(); i++)
            if (((RadioButton) reasons.getChildAt(i)).getText().toString().equals("其他")) reasons.getChildAt(i).performClick();
        // The first choice's text colour is the resolved grey value.
        assertEquals(0xFF757575, ((RadioButton) reasons.getChildAt(0)).getCurrentTextColor());
        r.findViewById(R.id.tijiao_txt).performClick();
        // An empty reason is refused with a toast.
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.freedback_edit)).setText("临时有事");
        r.findViewById(R.id.tijiao_txt).performClick();
        toast("退款成功");
        assertTrue(r.isFinishing());
        // Refund state 6, reason code 0 for the chosen option, and the typed text are stored on
        // the order.
        assertEquals("6", order("4").get("refund_state"));
        assertEquals("0", order("4").get("refund_reason"));
        assertEquals("临时有事", order("4").get("refund_intro"));
        // The all tab reloads on its own after the refund, and the member's six remaining orders
        // fit on page one.
        waitFor("the all tab reloaded", () -> !names(all).contains("KTV小包3小时") && names(all).size() == 6);

        PullToRefreshListView refunds = fromMe(R.id.refund_re, RefundlateronActivity.class).findViewById(R.id.order_listview);
        shows(refunds, 5);
        // The new refund is the fifth and last row.
        assertEquals("KTV小包3小时", names(refunds).get(4));
    }

    /** Opens the refund list from the Me tab; rows are orders 11, 10, 9, 8. */
    private RefundlateronActivity refunds() {
        login("zhangsan", "123456");
        RefundlateronActivity r = fromMe(R.id.refund_re, RefundlateronActivity.class);
        shows(r.findViewById(R.id.order_listview), 4);
        return r;
    }

    @Test
    public void refundsListStatesAndArbitration() throws Exception {
        RefundlateronActivity r = refunds();
        PullToRefreshListView p = r.findViewById(R.id.order_listview);
        assertEquals(Arrays.asList("晚市双人火锅", "面部补水护理", "3D电影双人票", "单人工作餐"), names(p));
        assertEquals("退款成功", ((TextView) row(p, "面部补水护理").findViewById(R.id.Refund_state_txt)).getText().toString());
        assertEquals("退款中", ((TextView) row(p, "单人工作餐").findViewById(R.id.Refund_state_txt)).getText().toString());
        // The point views share a parent, so their joined text shows points and quantity together.
        ViewGroup points = (ViewGroup) row(p, "单人工作餐").findViewById(R.id.num_txt).getParent();
        StringBuilder shown = new StringBuilder();
        for (int k = 0; k < points.getChildCount(); k++) shown.append(((TextView) points.getChildAt(k)).getText());
        assertEquals("120积分数量:1", shown.toString());
        // Load more with only four refunds adds nothing.
        pull(p, true);
        shows(p, 4);

        View failed = row(p, "3D电影双人票");
        assertEquals("退款失败", ((TextView) failed.findViewById(R.id.Refund_state_txt)).getText().toString());
        failed.findViewById(R.id.apply_arbitration_re).performClick();
        confirm("确定申请仲裁？");
        toast("申请仲裁成功");
        // Applying sets the order's arbitration state to 11.
        assertEquals("11", order("9").get("arbitration_state"));

        row(p, "晚市双人火锅").findViewById(R.id.view_arbitration_re).performClick();
        ViewArbitrationActivity v = start(shadowOf(r).getNextStartedActivity(), ViewArbitrationActivity.class);
        // An order under arbitration shows two steps, latest first.
        assertEquals(Arrays.asList("仲裁中", "申请仲裁"), texts(v.findViewById(R.id.result_listview), R.id.result_txt));

        p.getRefreshableView().performItemClick(row(p, "单人工作餐"), 4, 0);
        Intent d = shadowOf(r).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), d.getComponent().getClassName());
        // The details screen is opened in its paid mode.
        assertEquals("Payed", d.getStringExtra("page"));
    }

    @Test
    public void arbitrationRefusedIsNotShownAsRefunded() {
        // Set before the screen loads, so the list already reflects state 13.
        order("11").put("arbitration_state", "13");
        RefundlateronActivity r = refunds();
        row(r.findViewById(R.id.order_listview), "晚市双人火锅").findViewById(R.id.view_arbitration_re).performClick();
        ListView l = start(shadowOf(r).getNextStartedActivity(), ViewArbitrationActivity.class).findViewById(R.id.result_listview);
        assertEquals("仲裁不同意退款", texts(l, R.id.result_txt).get(0));
        // A refused arbitration must not say the money went back to the account.
        assertFalse(texts(l, R.id.decs_txt).get(0).contains("退到你的账户"));
    }

    @Test
    public void transactionHistoryDatePickersFillItsFields() {
        TransactionHistoryActivity t = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        java.util.Calendar now = java.util.Calendar.getInstance();
        EditText start = t.findViewById(R.id.starttime_txt), end = t.findViewById(R.id.endtime_edit);
        // The start date defaults to the first of this month. Calendar months start at 0, hence
        // +1, and the field has no zero padding.
        assertEquals(now.get(java.util.Calendar.YEAR) + "-" + (now.get(java.util.Calendar.MONTH) + 1) + "-1", start.getText().toString());
        start.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, so month 0 shows as 1 in the field.
        d.updateDate(2025, 0, 5);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the date callback the button posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025-1-5", start.getText().toString());
        end.performClick();
        d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2025, 2, 20);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025-3-20", end.getText().toString());
    }

    @Test
    public void arbitrationRowReusedForAnotherResultIsNotChecked() {
        ListView l = Robolectric.buildActivity(ViewArbitrationActivity.class,
                new Intent().putExtra("Arbitration", "13")).setup().get().findViewById(R.id.result_listview);
        View first = l.getAdapter().getView(0, null, l);
        // Row 0 is the current state, 13, and is checked.
        assertTrue(((android.widget.CheckBox) first.findViewById(R.id.checkbox)).isChecked());
        // Passing row 0's view as convertView reuses it for row 2, which must clear the check.
        View reused = l.getAdapter().getView(2, first, l);
        assertEquals("申请仲裁", ((TextView) reused.findViewById(R.id.result_txt)).getText().toString());
        assertFalse(((android.widget.CheckBox) reused.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void refundsFailuresEndThePullAndAreShown() throws Exception {
        // Three copies of order 11 give 7 refunds: a page of 6, then 7.
        copies("11", 3);
        login("zhangsan", "123456");
        PullToRefreshListView p = fromMe(R.id.refund_re, RefundlateronActivity.class).findViewById(R.id.order_listview);
        shows(p, 6);
        network(false);
        pull(p, true);
        toast("连接服务器时异常");
        // The failed load more ends the pull and keeps the page, so the retry loads the seventh
        // row.
        shows(p, 6);
        network(true);
        pull(p, true);
        shows(p, 7);

        network(false);
        ShadowToast.reset();
        row(p, "3D电影双人票").findViewById(R.id.apply_arbitration_re).performClick();
        confirm("确定申请仲裁？");
        toast("连接服务器时异常");
        // A failed application leaves the arbitration state at 0.
        assertEquals("0", order("9").get("arbitration_state"));
    }

    @Test
    public void detailsFailuresCloseTheProgressAndAreShown() {
        login("zhangsan", "123456");
        MyordersActivity a = tab(1);
        PullToRefreshListView p = list(a, FragmentNotPay.class);
        shows(p, 2);
        p.getRefreshableView().performItemClick(row(p, "洗剪吹套餐"), 1, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        OrderDetailsActivity d = start(i, OrderDetailsActivity.class);
        TextView pay = d.findViewById(R.id.pay_now_txt);
        waitFor("user info", pay::hasOnClickListeners);
        network(false);
        pay.performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pay_password_edt)).setText("654321");
        confirm("pay dialog");
        toast("连接服务器时异常");
        // The failed payment leaves the order unpaid.
        assertEquals("1", order("2").get("state"));

        ShadowToast.reset();
        // Opens the details again with the network still off, so their first request fails.
        start(i, OrderDetailsActivity.class);
        // The loading dialog shown while the details load must close on that failure.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        toast("连接服务器时异常");
        waitFor("progress closed", () -> !loading.isShowing());
    }

    /** Picks a picture file in the comment screen, as the gallery answers. */
    private static void pick(CommentActivity c, File f) {
        c.findViewById(R.id.add_img).performClick();
        // Answers the picker with the file's URI, as a gallery would.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void commentPicturesUnreadableAreNotAddedAndDeletingOneOfThreeAllowsAnother() throws Exception {
        login("zhangsan", "123456");
        MyordersActivity a = tab(3);
        PullToRefreshListView p = list(a, FragmentNoEvaluate.class);
        shows(p, 1);
        row(p, "午市单人火锅").findViewById(R.id.pay_txt).performClick();
        ActivityController<CommentActivity> cc = Robolectric.buildActivity(CommentActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        CommentActivity c = cc.get();
        ViewGroup gallery = c.findViewById(R.id.galleryLinearLayout);
        // A file that does not exist is refused with a toast and adds nothing.
        pick(c, new File(tmp.getRoot(), "gone.png"));
        assertEquals("图片有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gallery.getChildCount());

        File pic = tmp.newFile("pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int k = 0; k < 3; k++) {
            // Pause and resume around each pick, as when the gallery covers the screen, must keep
            // the pictures already chosen.
            cc.pause();
            pick(c, pic);
            cc.resume();
        }
        assertEquals(3, gallery.getChildCount());
        // Three pictures hide the add button, and deleting one brings it back.
        assertEquals(View.GONE, c.findViewById(R.id.add_img).getVisibility());
        gallery.getChildAt(0).findViewById(R.id.delect_img).performClick();
        assertEquals(2, gallery.getChildCount());
        assertEquals(View.VISIBLE, c.findViewById(R.id.add_img).getVisibility());
    }

    /** Load more while the network is down, then again once it is back: the failure ends the pull and loses no page. */
    private void loadMoreThroughAFailure(PullToRefreshListView p, int all) throws Exception {
        shows(p, 6);
        ShadowToast.reset();
        network(false);
        pull(p, true);
        waitFor("failure shown", () -> ShadowToast.showedToast("连接服务器时异常"));
        // Still 6: the failed request must not move the page counter.
        shows(p, 6);
        network(true);
        pull(p, true);
        // all is the row count once the second page is in.
        shows(p, all);
    }

    @Test
    public void aFailedLoadMoreEndsThePullAndTheNextOneFetchesTheSamePage() throws Exception {
        // With these copies, the all tab reaches 12 after one load more (two full pages), and each
        // other tab holds 8: 6, then 2.
        copies("1", 6);
        copies("3", 6);
        copies("6", 7);
        login("zhangsan", "123456");
        loadMoreThroughAFailure(list(tab(0), FragmentAll.class), 12);
        loadMoreThroughAFailure(list(tab(1), FragmentNotPay.class), 8);
        loadMoreThroughAFailure(list(tab(2), FragmentNoExpend.class), 8);
        loadMoreThroughAFailure(list(tab(3), FragmentNoEvaluate.class), 8);
    }

    @Test
    public void aReloadWithNothingLeftEmptiesTheAllTab() throws Exception {
        login("lisi", "abc123");
        MyordersActivity a = tab(0);
        PullToRefreshListView all = list(a, FragmentAll.class);
        shows(all, 1);
        // the only order goes into refund: the refund screen tells the lists, the all tab has nothing left to show
        server.find("orders", "order_id", "13").put("refund_state", "6");
        // The refund screen's broadcast action, which the order lists listen for.
        a.sendBroadcast(new Intent("退款"));
        // A reload with no rows tells the user there is no data.
        waitFor("暂无数据", () -> ShadowToast.showedToast("暂无数据"));
        idle(200);
        // the rows the screen still shows can be tapped
        ListView lv = all.getRefreshableView();
        // Taps each row still laid out after the data went away; the test fails if any tap throws.
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount() - lv.getFooterViewsCount(); i++)
            lv.performItemClick(lv.getChildAt(i), i, 0);
        // After that the list is empty.
        shows(all, 0);
    }

    @Test
    public void aRefundAfterLoadMoreReloadsTheNotConsumedTabFromPageOne() throws Exception {
        // Six copies of order 3 give the not-consumed tab 8 orders.
        copies("3", 6);
        login("zhangsan", "123456");
        MyordersActivity a = tab(2);
        PullToRefreshListView p = list(a, FragmentNoExpend.class);
        shows(p, 6);
        pull(p, true);
        shows(p, 8);
        // Order 4 goes to refund, leaving 7, so the reload shows page one: 6 rows without it.
        server.find("orders", "order_id", "4").put("refund_state", "6");
        a.sendBroadcast(new Intent("退款")); // what ApplyRefundActivity sends on success
        shows(p, 6);
        assertFalse(names(p).contains("KTV小包3小时"));
    }

    @Test
    public void goingBackToATabAfterLoadMoreShowsItsFirstPage() throws Exception {
        copies("1", 6);
        copies("3", 6);
        login("zhangsan", "123456");
        for (int t : new int[]{1, 2}) {
            MyordersActivity a = tab(t);
            PullToRefreshListView p = list(a, t == 1 ? FragmentNotPay.class : FragmentNoExpend.class);
            shows(p, 6);
            pull(p, true);
            shows(p, 8);
            ViewPager pager = a.findViewById(R.id.vPager);
            // 3 - t picks the other of tabs 1 and 2 before going back to t.
            pager.setCurrentItem(3 - t);
            pager.setCurrentItem(t);
            // Returning to the tab reloads it from page one.
            shows(p, 6);
        }
    }

    /** The order lists' receivers on the app: one per list whose view exists. */
    private static int receivers(String action) {
        int n = 0;
        // Counts only the order list fragments' receivers, matched by package in the class name.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.getIntentFilter().hasAction(action) && w.getBroadcastReceiver().getClass().getName().contains(".orders.fragment."))
                n++;
        return n;
    }

    @Test
    public void listsDropTheirReceiversWithTheirViews() {
        login("zhangsan", "123456");
        ActivityController<MyordersActivity> c = controller(2);
        // One receiver action serves refunds and one serves comments.
        int refund = receivers("退款"), comment = receivers("fragmentnoEv");
        assertTrue(refund > 0 && comment > 0);
        // what the pager does with a tab's fragment when the user goes far from it and back, here twice
        FragmentManager fm = c.get().getSupportFragmentManager();
        for (int k = 0; k < 2; k++)
            for (Fragment f : fm.getFragments()) {
                // commitNow applies each step at once, so each view is torn down and rebuilt
                // before the next step.
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        // The counts are the same after two rounds, so dropping a view unregisters what the
        // rebuilt view registers again.
        assertEquals(refund, receivers("退款"));
        assertEquals(comment, receivers("fragmentnoEv"));
        // Destroying the activity leaves no list receivers.
        c.pause().stop().destroy();
        assertEquals(0, receivers("退款"));
        assertEquals(0, receivers("fragmentnoEv"));
    }

    @Test
    public void theOrdersScreenSurvivesRecreation() {
        login("zhangsan", "123456");
        ActivityController<MyordersActivity> c = controller(1);
        shows(list(c.get(), FragmentNotPay.class), 2);
        // Recreation rebuilds the activity, and the fragments the manager restores must still load
        // their lists.
        c.recreate();
        MyordersActivity a = c.get();
        shows(list(a, FragmentNotPay.class), 2);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(0);
        // Switching pages shows the other tabs still load after recreation.
        shows(list(a, FragmentAll.class), 6);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(1);
        shows(list(a, FragmentNotPay.class), 2);
    }
}
