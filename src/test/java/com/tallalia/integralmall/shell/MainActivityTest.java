/*
 * Exercises MainActivity and its five tab fragments under Robolectric against the stub server.
 * Covered are tab switching by hide and show, the automatic login from the "user" preferences, and
 * the location fix that feeds the like and seller lists. Also covered are the home sections and
 * links, paging through failed pulls, category filters, feature links and the double-back exit.
 * Helpers find views inside fragments by class, unwrap header-wrapped adapters and fire pull-up
 * refreshes through the library's listener fields. start() drains the main looper so fragment
 * transactions have run, and server replies are awaited with waitFor.
 */
package com.tallalia.integralmall.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.SellerEntity;
import com.tallalia.integralmall.main.BusinessFragment;
import com.tallalia.integralmall.main.MallFragment;
import com.tallalia.integralmall.main.MeFragment;
import com.tallalia.integralmall.main.NearbyFragment;
import com.tallalia.integralmall.main.Pengchangfragment;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.home.freedinnermore.FreedinnerActivity;
import com.tallalia.integralmall.main.home.share.ShareActivity;
import com.tallalia.integralmall.main.home.timespanmore.MalltimeSpanActivity;
import com.tallalia.integralmall.msg.MsgTypeActivity;
import com.tallalia.integralmall.searcher.SearchActivity;
import com.tallalia.integralmall.test.DES3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** MainActivity: the five tabs, automatic login, position, home tab, sellers tab, pengchang tab, leaving. */
public class MainActivityTest extends MallTestBase {
    /**
     * Fixed position for the tests. The 695米 distance to store 3 asserted below follows from it.
     */
    static final double LAT = 30.2741, LNG = 120.1551;

    MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work posted to the main looper during setup, such as committed fragment
        // transactions, so getFragments() is complete before a test reads it.
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View view(MainActivity a, Class<? extends Fragment> c, int id) {
        // Matches the exact class among the fragments the manager holds and looks the id up in
        // that fragment's view. Fails if the fragment was never added.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getClass() == c) return f.getView().findViewById(id);
        throw new AssertionError(c + " not added");
    }

    static Adapter rows(View list) {
        // Lists may be pull-to-refresh wrappers or plain AdapterViews. A ListView with headers or
        // footers wraps its adapter in HeaderViewListAdapter, and unwrapping it makes positions
        // count from the first data item.
        Adapter ad = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView().getAdapter()
                : ((AdapterView<?>) list).getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    static String text(View list, int row, int id) {
        // Builds a fresh row (convertView null) at data position row and reads one TextView from
        // it. The cast requires the list view itself to be a ViewGroup.
        return ((TextView) rows(list).getView(row, null, (ViewGroup) list).findViewById(id)).getText().toString();
    }

    static int count(View list) {
        // Zero while the list has no adapter yet, so waits can poll it before the first reply
        // arrives.
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    /** The end of a pull-up gesture: the library hands it to the view's refresh listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pullUp(PullToRefreshBase v) throws Exception {
        // A view holds either the plain listener or the two-direction listener2. The plain one
        // gets onRefresh if set; otherwise listener2 gets the pull-up callback.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener"), f2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        f2.setAccessible(true);
        if (f.get(v) != null) ((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
        else ((PullToRefreshBase.OnRefreshListener2) f2.get(v)).onPullUpToRefresh(v);
    }

    Intent next(MainActivity a) {
        // Consumes the oldest started intent not yet read, so repeated calls see each start in
        // turn.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startsOnHomeTabAndEachTabShowsItsFragmentAndMarksItself() {
        setPosition(LAT, LNG);
        MainActivity a = start();
        int[] tabs = {R.id.pengchang_re, R.id.business_re, R.id.nearby_re, R.id.me_re, R.id.mall_re};
        int[] txts = {R.id.pengchang_txt, R.id.business_txt, R.id.nearby_txt, R.id.me_txt, R.id.mall_txt};
        int[] imgs = {R.id.pengchang_img, R.id.business_img, R.id.nearby_img, R.id.me_img, R.id.mall_img};
        // The selected icon expected for each tab, in the same order as tabs.
        int[] icons = {R.drawable.tab_pengchang_h, R.drawable.b_ic_merchant, R.drawable.tab_fujin_h, R.drawable.b_ic_my, R.drawable.b_ic_thehomepage};
        // Each tab has its own highlight colour, and every other tab's label must be huise_font.
        int[] colors = {R.color.blu, R.color.blu, R.color.blu_font, R.color.blu_font, R.color.redyellow};
        List<Class<?>> frags = Arrays.asList(Pengchangfragment.class, BusinessFragment.class, NearbyFragment.class, MeFragment.class, MallFragment.class);
        // Before any click, the home (Mall) fragment is the one shown.
        assertShown(a, MallFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            idle();
            assertShown(a, frags.get(i));
            assertEquals(icons[i], shadowOf(((ImageView) a.findViewById(imgs[i])).getDrawable()).getCreatedFromResId());
            // Every label is rechecked after each click, so a highlight left on an earlier tab
            // fails the test.
            for (int j = 0; j < tabs.length; j++)
                assertEquals(a.getResources().getColor(i == j ? colors[i] : R.color.huise_font), ((TextView) a.findViewById(txts[j])).getCurrentTextColor());
        }
    }

    static void assertShown(MainActivity a, Class<?> shown) {
        // All five fragments are added once and switched by hiding. Exactly the expected one is
        // visible, and the class name labels a failure.
        assertEquals(5, a.getSupportFragmentManager().getFragments().size());
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            assertEquals(f.getClass().getSimpleName(), f.getClass() != shown, f.isHidden());
    }

    static void saveLogin(String name, String password) {
        // commit() writes synchronously, so the values are in place when MainActivity starts and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("member_name", name).putString("password", password).commit();
    }

    @Test
    public void savedMemberLogsInByItselfAndTheMeTabShowsThem() {
        saveLogin("zhangsan", "123456");
        MainActivity a = start();
        // Member id "1" is set only after the server accepts the stored name and password.
        waitFor("the automatic login", () -> "1".equals(User.getInstance().getuId()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.me_re).performClick();
        TextView points = (TextView) view(a, MeFragment.class, R.id.jifen_txt);
        // The points arrive through a separate request after the Me tab opens, hence a wait of
        // their own.
        waitFor("the points", () -> points.getText().toString().startsWith("5000"));
        assertEquals("张三", ((TextView) view(a, MeFragment.class, R.id.mphone_nnumb_txt)).getText().toString());
    }

    @Test
    public void wrongSavedPasswordIsToldAndNobodyIsLoggedIn() {
        saveLogin("zhangsan", "654321");
        start();
        waitFor("the login reply", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the id null, unlike the empty string a logout leaves.
        assertNull(User.getInstance().getuId());
    }

    @Test
    public void firstFixIsStoredAndLoadsTheLikeListAndTheSellers() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity a = start();
        // GPS is on: the start leaves it as it is (the toggle would turn it off)
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            assertFalse(String.valueOf(i.getComponent()).contains("SettingsAppWidgetProvider"));
        View likes = view(a, MallFragment.class, R.id.like_gridview), sellers = view(a, BusinessFragment.class, R.id.seller_listview);
        // No position is stored until a fix arrives; setPosition delivers the first one.
        assertNull(User.getInstance().getLocation());
        setPosition(LAT, LNG);
        // Both lists wait for the stored fix: ten likes on the first page and five sellers.
        waitFor("the like list and the sellers", () -> count(likes) == 10 && count(sellers) == 5);
        assertEquals(LAT, User.getInstance().getLocation().getLatitude(), 1e-6);
        assertEquals(LNG, User.getInstance().getLocation().getLongitude(), 1e-6);
        // nearest first: the KTV (store 3) is 695 m away
        assertEquals("武林量贩KTV", text(likes, 0, R.id.store_name_txt));
        assertEquals("695米", text(likes, 0, R.id.Distance_txt));
    }

    @Test
    public void failedFixLoadsNoLikeListAndTheNextFixDoes() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity a = start();
        View likes = view(a, MallFragment.class, R.id.like_gridview);
        // a failed fix (no permission, no signal) comes without coordinates
        setPosition(0, 0);
        // the next fix comes after the location interval (2 s)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Only this fix, with real coordinates, may load the like list. Distances worked from (0,
        // 0) would not give 695米 to store 3.
        setPosition(LAT, LNG);
        waitFor("the like list", () -> count(likes) == 10);
        assertEquals("武林量贩KTV", text(likes, 0, R.id.store_name_txt));
        assertEquals("695米", text(likes, 0, R.id.Distance_txt));
    }

    @Test
    public void homeTabShowsTheServersSectionsAndItsEntriesOpenTheirScreens() throws Exception {
        setPosition(LAT, LNG);
        MainActivity a = start();
        View likes = view(a, MallFragment.class, R.id.like_gridview);
        LinearLayout bawang = (LinearLayout) view(a, MallFragment.class, R.id.bawangcan_lin);
        // Each section comes from its own reply, so all are awaited together: ten likes, three
        // categories, one 霸王餐 entry, and two entries in each of xinashi_lin and zhuangjifen.
        waitFor("the home sections", () -> count(likes) == 10 && count(view(a, MallFragment.class, R.id.tool_gridview)) == 3
                && bawang.getChildCount() == 1 && ((LinearLayout) view(a, MallFragment.class, R.id.xinashi_lin)).getChildCount() == 2
                && ((LinearLayout) view(a, MallFragment.class, R.id.zhuangjifen)).getChildCount() == 2);
        assertEquals(3, ((android.support.v4.view.ViewPager) view(a, MallFragment.class, R.id.vp)).getAdapter().getCount());
        ViewGroup categories = (ViewGroup) view(a, MallFragment.class, R.id.tool_gridview);
        // The category pictures arrive separately from their rows, hence a separate wait on the
        // first icon.
        waitFor("the categories' pictures", () -> ((ImageView) categories.getChildAt(0).findViewById(R.id.icon_img)).getDrawable() != null);
        // 猜你喜欢 is paged: pulling up brings the last 3 of the 13 goods
        pullUp((PullToRefreshBase<?>) view(a, MallFragment.class, R.id.scrollview));
        waitFor("the second page", () -> count(likes) == 13);

        int[] entries = {R.id.more_txt, R.id.xsmore_txt, R.id.share_more_txt, R.id.search_img, R.id.msg_img};
        Class<?>[] screens = {FreedinnerActivity.class, MalltimeSpanActivity.class, ShareActivity.class, SearchActivity.class, MsgTypeActivity.class};
        // Each entry starts exactly one activity, and next() consumes it so the following check
        // sees its own start.
        for (int i = 0; i < entries.length; i++) {
            view(a, MallFragment.class, entries[i]).performClick();
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
        ListView likeList = (ListView) likes;
        // Position 2 picks the third goods, whose product id must be "1".
        likeList.performItemClick(likeList.getChildAt(2), 2, 2);
        Intent goods = next(a);
        assertEquals(ConvertActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("双人牛油火锅套餐", text(likes, 2, R.id.goods_name_txt));
        assertEquals("1", goods.getStringExtra("pId"));
        // The single 霸王餐 entry passes its activity type as an extra.
        bawang.getChildAt(0).performClick();
        assertEquals("霸王餐", next(a).getStringExtra("activityType"));
        // a category opens the nearby tab filtered by it
        AdapterView<?> tools = (AdapterView<?>) view(a, MallFragment.class, R.id.tool_gridview);
        // Category 0, 美食, switches to the nearby tab instead of starting an activity, hence idle()
        // before checking which fragment shows.
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        idle();
        assertShown(a, NearbyFragment.class);
        assertEquals("美食", ((TextView) view(a, NearbyFragment.class, R.id.alltype_text)).getText().toString());
    }

    @Test
    public void likesAndSellersPullsThatFailAskForTheSamePageAgain() throws Exception {
        List<Map<String, Object>> stores = server.tables.get("stores");
        // Copies of the first store. Their ids repeat, which does not matter because only row
        // counts are checked.
        for (int i = 6; i <= 8; i++) stores.add(new LinkedHashMap<>(stores.get(0))); // 8 sellers, 2 pages
        setPosition(LAT, LNG);
        MainActivity a = start();
        View likes = view(a, MallFragment.class, R.id.like_gridview), sellers = view(a, BusinessFragment.class, R.id.seller_listview);
        a.findViewById(R.id.business_re).performClick();
        waitFor("the like list and the sellers", () -> count(likes) == 10 && count(sellers) == 6);
        // The like list pages through the home scroll view's pull, and its second page brings the
        // total to 13.
        failedPullThenAgain((PullToRefreshBase<?>) view(a, MallFragment.class, R.id.scrollview), likes, 13);
        failedPullThenAgain((PullToRefreshBase<?>) sellers, sellers, 8);
    }

    /** A pull-up that fails, then one that brings the list's second page: n rows in all. */
    private void failedPullThenAgain(PullToRefreshBase<?> v, View list, int n) throws Exception {
        network(false);
        v.setRefreshing(false); // the user pulls up
        pullUp(v);
        // The failed pull must still end the refreshing state; otherwise this wait fails.
        waitFor("the failed pull to end", () -> !v.isRefreshing());
        network(true);
        pullUp(v);
        // With the network back, the next pull must bring page two, so the failed attempt did not
        // use that page up.
        waitFor("the second page", () -> count(list) == n);
    }

    static List<String> storeIds(View sellers) {
        List<String> l = new ArrayList<>();
        // Reads the SellerEntity behind each row, headers unwrapped, in display order.
        for (int i = 0; i < count(sellers); i++) l.add(((SellerEntity) rows(sellers).getItem(i)).getStoreId());
        return l;
    }

    @Test
    public void sellersTabListsTheSellersNearestFirstAndFiltersByCategory() {
        setPosition(LAT, LNG);
        MainActivity a = start();
        View sellers = view(a, BusinessFragment.class, R.id.seller_listview);
        a.findViewById(R.id.business_re).performClick();
        waitFor("the sellers", () -> count(sellers) == 5);
        // Nearest first from LAT/LNG, with store 3 the closest.
        assertEquals(Arrays.asList("3", "1", "2", "5", "4"), storeIds(sellers));
        view(a, BusinessFragment.class, R.id.re).performClick();
        // The category list lives in a PopupWindow, not in the activity's views, so it is taken
        // from the latest pop-up shown.
        ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popu_lisview);
        waitFor("the categories", () -> categories.getAdapter().getCount() == 4);
        // Position 1 is 美食, after 全部分类 at 0, and it keeps stores 1 and 2.
        categories.performItemClick(null, 1, 1);
        waitFor("the 美食 sellers", () -> count(sellers) == 2);
        assertEquals(Arrays.asList("1", "2"), storeIds(sellers));
        assertEquals("美食", ((TextView) view(a, BusinessFragment.class, R.id.alltype_text)).getText().toString());
    }

    @Test
    public void pengchangTabShowsTheFeaturesAndOpensTheirLinkWithTheMembersToken() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.pengchang_re).performClick();
        ListView features = (ListView) view(a, Pengchangfragment.class, R.id.pengchang_listview);
        waitFor("the features", () -> count(features) == 2);
        assertEquals("周末美食节", text(features, 0, R.id.title_txt1));
        // With no member logged in, the feature's link opens as it stands.
        features.performItemClick(null, 0, 0);
        assertEquals("http://www.shop.example/feature/1", next(a).getDataString());
        User.getInstance().setuId("1");
        User.getInstance().setUsername("zhangsan");
        // With a member, the link gets the index.php path and a token made by DES3.encode of the
        // user name.
        features.performItemClick(null, 0, 0);
        Intent link = next(a);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.shop.example/feature/1/index.php?act=index&op=index&token=" + DES3.encode("zhangsan"), link.getDataString());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesTheApp() throws Exception {
        MainActivity a = start();
        a.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // 1.5 s lies inside the three-second window, so the second press counts as the repeat.
        Thread.sleep(1500);
        assertFalse("one press alone leaves", a.isFinishing());
        a.onBackPressed();
        waitFor("the app to close", a::isFinishing);
        // Leaving clears the shared User instance.
        assertNull(User.instance);
        // the counting thread keeps clearing the user for the rest of its 3 s: let it rest before the next test logs in
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread counter = (Thread) field.get(a);
        // WAITING means the exit thread is parked and no longer clearing the user.
        waitFor("the exit counter to rest", () -> counter.getState() == Thread.State.WAITING);
    }
}
