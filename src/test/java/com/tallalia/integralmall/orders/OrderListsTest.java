package com.tallalia.integralmall.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentAll;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNoEvaluate;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNoExpend;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNotPay;
import com.tallalia.integralmall.useraction.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My orders' four tab lists: paging through failures, reloads, their receivers, re-creation. */
public class OrderListsTest extends MallTestBase {

    private void login(String name, String pw) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username_edt)).setText(name);
        ((EditText) a.findViewById(R.id.password_edt)).setText(pw);
        a.findViewById(R.id.longin_txt).performClick();
        waitFor("login", () -> User.getInstance().getuId() != null);
    }

    private static ActivityController<MyordersActivity> tab(int index) {
        return Robolectric.buildActivity(MyordersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyordersActivity.class).putExtra("index", index)).setup();
    }

    /** The list of a tab's fragment, as the activity's fragment manager holds it. */
    private static PullToRefreshListView list(MyordersActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.order_listview);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static List<String> names(PullToRefreshListView p) {
        ListView lv = p.getRefreshableView();
        lv.requestLayout();
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        List<String> l = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount() - lv.getFooterViewsCount(); i++)
            l.add(((TextView) lv.getChildAt(i).findViewById(R.id.productname_txt)).getText().toString());
        return l;
    }

    private void shows(PullToRefreshListView p, int n) {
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
        mode.set(p, fromBottom ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
        state.invoke(p, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
        ((PullToRefreshBase.OnRefreshListener<ListView>) l.get(p)).onRefresh(p);
    }

    /** Adds n more orders to the server, copies of the given one. */
    private void copies(String of, int n) {
        for (int i = 0; i < n; i++) {
            Map<String, Object> o = new LinkedHashMap<>(server.find("orders", "order_id", of));
            o.put("order_id", String.valueOf(100 + server.t("orders").size()));
            server.t("orders").add(o);
        }
    }

    /** Load more while the network is down, then again once it is back: the failure ends the pull and loses no page. */
    private void loadMoreThroughAFailure(PullToRefreshListView p, int all) throws Exception {
        shows(p, 6);
        ShadowToast.reset();
        network(false);
        pull(p, true);
        waitFor("failure shown", () -> ShadowToast.showedToast("加载失败，请检查网络"));
        shows(p, 6);
        network(true);
        pull(p, true);
        shows(p, all);
    }

    @Test
    public void aFailedLoadMoreEndsThePullAndTheNextOneFetchesTheSamePage() throws Exception {
        copies("1", 6);
        copies("3", 6);
        copies("6", 7);
        login("zhangsan", "123456");
        loadMoreThroughAFailure(list(tab(0).get(), FragmentAll.class), 12);
        loadMoreThroughAFailure(list(tab(1).get(), FragmentNotPay.class), 8);
        loadMoreThroughAFailure(list(tab(2).get(), FragmentNoExpend.class), 8);
        loadMoreThroughAFailure(list(tab(3).get(), FragmentNoEvaluate.class), 8);
    }

    @Test
    public void aReloadWithNothingLeftEmptiesTheAllTab() throws Exception {
        login("lisi", "abc123");
        MyordersActivity a = tab(0).get();
        PullToRefreshListView all = list(a, FragmentAll.class);
        shows(all, 1);
        // the only order goes into refund: the refund screen tells the lists, the all tab has nothing left to show
        server.find("orders", "order_id", "13").put("refund_state", "6");
        a.sendBroadcast(new Intent("退款"));
        waitFor("暂无数据", () -> ShadowToast.showedToast("暂无数据"));
        idle(200);
        // the rows the screen still shows can be tapped
        ListView lv = all.getRefreshableView();
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount() - lv.getFooterViewsCount(); i++)
            lv.performItemClick(lv.getChildAt(i), i, 0);
        shows(all, 0);
    }

    @Test
    public void aRefundAfterLoadMoreReloadsTheNotConsumedTabFromPageOne() throws Exception {
        copies("3", 6);
        login("zhangsan", "123456");
        MyordersActivity a = tab(2).get();
        PullToRefreshListView p = list(a, FragmentNoExpend.class);
        shows(p, 6);
        pull(p, true);
        shows(p, 8);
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
            MyordersActivity a = tab(t).get();
            PullToRefreshListView p = list(a, t == 1 ? FragmentNotPay.class : FragmentNoExpend.class);
            shows(p, 6);
            pull(p, true);
            shows(p, 8);
            ViewPager pager = a.findViewById(R.id.vPager);
            pager.setCurrentItem(3 - t);
            pager.setCurrentItem(t);
            shows(p, 6);
        }
    }

    /** The order lists' receivers on the app: one per list whose view exists. */
    private static int receivers(String action) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.getIntentFilter().hasAction(action) && w.getBroadcastReceiver().getClass().getName().contains(".orders.fragment."))
                n++;
        return n;
    }

    @Test
    public void listsDropTheirReceiversWithTheirViews() {
        login("zhangsan", "123456");
        ActivityController<MyordersActivity> c = tab(2);
        int refund = receivers("退款"), comment = receivers("fragmentnoEv");
        assertTrue(refund > 0 && comment > 0);
        // what the pager does with a tab's fragment when the user goes far from it and back, here twice
        FragmentManager fm = c.get().getSupportFragmentManager();
        for (int k = 0; k < 2; k++)
            for (Fragment f : fm.getFragments()) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        assertEquals(refund, receivers("退款"));
        assertEquals(comment, receivers("fragmentnoEv"));
        c.pause().stop().destroy();
        assertEquals(0, receivers("退款"));
        assertEquals(0, receivers("fragmentnoEv"));
    }

    @Test
    public void theOrdersScreenSurvivesRecreation() {
        login("zhangsan", "123456");
        ActivityController<MyordersActivity> c = tab(1);
        shows(list(c.get(), FragmentNotPay.class), 2);
        c.recreate();
        MyordersActivity a = c.get();
        shows(list(a, FragmentNotPay.class), 2);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(0);
        shows(list(a, FragmentAll.class), 6);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(1);
        shows(list(a, FragmentNotPay.class), 2);
    }
}
