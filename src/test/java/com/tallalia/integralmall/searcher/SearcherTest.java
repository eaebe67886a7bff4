/*
 * Drives the search screens end to end under Robolectric against the stub server. The keyword
 * screen hands its text to a goods or store result list, and those lists and the seller list are
 * checked as they page, filter by category, points range and sort order, and open detail, order,
 * login and map screens. Each test builds an activity from an intent and waits for the
 * asynchronous reply to reach the rows. It then acts on views or pop-ups and reads the next
 * started intent from the shadow. Tests needing a second page add three stores, and
 * network(false/true) makes pulls fail between loads.
 */
package com.tallalia.integralmall.searcher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.ListTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.convert.ConfirmorderActivity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.seller.SearchListActivity;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.map.MapActivity;
import com.tallalia.integralmall.useraction.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearcherTest extends ListTestBase {

    /**
     * Runs before every test, so each activity below starts from the same setup that the address
     * header and result assertions expect.
     */
    @Before
    public void here() {
        standHere();
    }

    private <T extends Activity> T open(Class<T> c, String productName) {
        // Both result screens read the keyword from the "productName" extra. setup() takes the
        // activity through create, start and resume, so its views can be queried when this
        // returns.
        return Robolectric.buildActivity(c, new Intent().putExtra("productName", productName)).setup().get();
    }

    /** Opens the category pop-up, waits for the server's categories and picks first-level row i, then child j. */
    private void category(Activity a, int i, int j) {
        a.findViewById(R.id.re).performClick();
        ListView first = popup(R.id.popu_lisview);
        // Four rows once the categories arrive, the first being the 全部分类 entry, so i = 0 is "all"
        // and real categories start at 1.
        waitFor("categories", () -> first.getAdapter().getCount() == 4);
        assertEquals("全部分类", ((com.tallalia.integralmall.entity.ProductCategory1.DataBean) first.getAdapter().getItem(0)).getGoods_class_name());
        // Tapping a first-level row fills the second pop-up list, and j picks within it. For
        // example, (3, 0) gives 丽人 / 美发 and (1, 0) gives 美食 / 火锅 in the tests below.
        tap(first, i);
        tap(popup(R.id.popu_lisview_next), j);
    }

    @Test
    public void searchOpensGoodsOrStoreResultsWithTheKeyword() {
        // One keyword, two searches: the click on type_txt switches the target from goods to
        // stores, and the keyword must travel unchanged both times.
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("searchertype", "goods")).setup().get();
        ((EditText) a.findViewById(R.id.search_edt)).setText("火锅");
        a.findViewById(R.id.search_re).performClick();
        // getNextStartedActivity consumes the intent it returns, so the later call sees only the
        // store search.
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsSearcherActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("火锅", goods.getStringExtra("productName"));
        a.findViewById(R.id.type_txt).performClick();
        a.findViewById(R.id.search_re).performClick();
        Intent stores = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreSearcherActivity.class.getName(), stores.getComponent().getClassName());
        assertEquals("火锅", stores.getStringExtra("productName"));
    }

    @Test
    public void goodsResultsPagedAndFilteredByCategoryAndPoints() throws Exception {
        GoodsSearcherActivity a = open(GoodsSearcherActivity.class, "人");
        assertEquals("杭州市,上城区,湖滨路", ((TextView) a.findViewById(R.id.dizhi_txt)).getText().toString());
        PullToRefreshListView lv = a.findViewById(R.id.seller_listview);
        // A page holds six rows: the eight goods matching 人 give 6 here and the remaining 2 after
        // one pull.
        waitFor("first page", () -> texts(lv, R.id.goods_name_txt).size() == 6);
        pull(lv, true);
        // Counted through a HashSet, so a row repeated by the second page would leave the count
        // below 8.
        waitFor("second page", () -> new HashSet<>(texts(lv, R.id.goods_name_txt)).size() == 8);
        // Choosing a category starts again from page 1, so the list shrinks to the 美发 goods
        // instead of appending to the 8 rows.
        category(a, 3, 0); // 丽人 / 美发, back to page 1
        waitFor("美发 goods", () -> texts(lv, R.id.goods_name_txt).equals(asList("洗剪吹套餐", "烫染套餐")));
        assertEquals("美发", ((TextView) a.findViewById(R.id.alltype_text)).getText().toString());
        a.findViewById(R.id.jifenqujian_re).performClick();
        // Of the two 美发 goods, only 烫染套餐 falls in the 1001-2000 points range.
        tap(popup(R.id.smartsorting_listview), 4); // 1001-2000
        waitFor("1001-2000 points", () -> texts(lv, R.id.goods_name_txt).equals(asList("烫染套餐")));
        // With one row left, position 1 is that row: the refreshable ListView counts a header at
        // position 0, and pId 13 belongs to 烫染套餐.
        tap(lv.getRefreshableView(), 1);
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("13", row.getStringExtra("pId"));
    }

    @Test
    public void exchangeFromGoodsResultsOpensTheOrderPage() {
        // A non-empty member id lets the exchange button go straight to the order page. The
        // empty-id test below lands on login instead.
        User.getInstance().setuId("1");
        GoodsSearcherActivity a = open(GoodsSearcherActivity.class, "火锅");
        PullToRefreshListView lv = a.findViewById(R.id.seller_listview);
        waitFor("goods", () -> texts(lv, R.id.goods_name_txt).size() == 3);
        // Builds a fresh row for adapter position 1, the first goods behind the header, and clicks
        // its selled_txt button as a tap inside the row would.
        lv.getRefreshableView().getAdapter().getView(1, null, lv.getRefreshableView()).findViewById(R.id.selled_txt).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmorderActivity.class.getName(), order.getComponent().getClassName());
        ConfirmorderActivity c = Robolectric.buildActivity(ConfirmorderActivity.class, order).setup().get();
        // The order page must name the first goods, confirming that position 1 of the adapter is
        // the first data row.
        assertEquals(texts(lv, R.id.goods_name_txt).get(0), ((TextView) c.findViewById(R.id.confirmname_txt)).getText().toString());
    }

    @Test
    public void storeResultsFilteredByCategoryAndOrdered() {
        StoreSearcherActivity a = open(StoreSearcherActivity.class, "杭州");
        assertEquals("杭州市,上城区,湖滨路", ((TextView) a.findViewById(R.id.dizhi_txt)).getText().toString());
        PullToRefreshListView lv = a.findViewById(R.id.seller_listview);
        // Five stores match 杭州, fewer than a page, so no pull is needed.
        waitFor("stores", () -> texts(lv, R.id.name_txt).size() == 5);
        a.findViewById(R.id.smartsorting_re).performClick();
        // Row 1 of the sort pop-up reloads the list with 城西影城 at the top.
        tap(popup(R.id.smartsorting_listview), 1); // 销量优先
        waitFor("best-selling first", () -> texts(lv, R.id.name_txt).get(0).equals("城西影城"));
        // Narrows the stores to the single 火锅 store.
        category(a, 1, 0); // 美食 / 火锅
        waitFor("火锅 stores", () -> texts(lv, R.id.name_txt).equals(asList("湖滨老火锅")));
        tap(lv.getRefreshableView(), 1);
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals(SellerDetailsActivity.class.getName(), row.getComponent().getClassName());
        // Store id "1" belongs to 湖滨老火锅, the only row left.
        assertEquals("1", row.getStringExtra("storeId"));
    }

    @Test
    public void sellerListPagesWithoutRepeats() throws Exception {
        moreStores();
        // With the network off, the activity's first load fails. The list stays empty, so the
        // later pull-up must ask for page 1, not page 2.
        network(false);
        SearchListActivity a = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        waitFor("the first load's failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        PullToRefreshListView lv = a.findViewById(R.id.seller_listview);
        lv.setRefreshing(false); // the user pulls the list up: its footer turns
        pull(lv, true);
        // The wait also needs isRefreshing() to turn false again, so the reply handling must close
        // the footer opened above.
        waitFor("first page, the footer closed", () -> texts(lv, R.id.seller_name_txt).size() == 6 && !lv.isRefreshing());
        pull(lv, true);
        waitFor("second page", () -> texts(lv, R.id.seller_name_txt).size() == 8);
        // Eight distinct names across two pages: stores 6..8 carry store 1's data but their own
        // names.
        assertEquals(8, new HashSet<>(texts(lv, R.id.seller_name_txt)).size());
    }

    @Test
    public void mapListsTheGoodsAndHandsOneToTheMapApp() {
        GoodsSearcherActivity a = open(GoodsSearcherActivity.class, "火锅");
        PullToRefreshListView lv = a.findViewById(R.id.seller_listview);
        waitFor("goods", () -> texts(lv, R.id.goods_name_txt).size() == 3);
        a.findViewById(R.id.map_re).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        MapActivity m = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        ListView points = m.findViewById(R.id.map);
        assertEquals(3, points.getAdapter().getCount());
        assertTrue(points.getAdapter().getItem(0).toString(), points.getAdapter().getItem(0).toString().matches("湖滨老火锅  .*\n\\d\\.\\d千米"));
        m.findViewById(R.id.drive_txt).performClick();
        Intent route = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString(), route.getDataString().startsWith("geo:"));
    }
    /** Adds stores 6..8, copies of store 1, so that a store list has a second page. */
    private void moreStores() {
        List<Map<String, Object>> stores = server.tables.get("stores");
        for (int i = 6; i <= 8; i++) {
            // The LinkedHashMap copy keeps store 1's other columns and their order. Only id and
            // name change, so the copies page, filter and sort like store 1.
            Map<String, Object> s = new LinkedHashMap<>(stores.get(0));
            s.put("store_id", String.valueOf(i));
            s.put("store_name", "分店" + i);
            stores.add(s);
        }
    }

    @Test
    public void emptyUserIdExchangeAsksForLogin() {
        User.getInstance().setuId(""); // what logging out leaves
        GoodsSearcherActivity a = open(GoodsSearcherActivity.class, "火锅");
        PullToRefreshListView lv = a.findViewById(R.id.seller_listview);
        waitFor("goods", () -> texts(lv, R.id.goods_name_txt).size() == 3);
        // Same button as in the exchange test. With the empty id it must open LoginActivity
        // instead of the order page.
        lv.getRefreshableView().getAdapter().getView(1, null, lv.getRefreshableView()).findViewById(R.id.selled_txt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedNextPageIsShownAndAskedForAgain() throws Exception {
        moreStores();
        // All three lists reach their first six-row page before any failure, so each failed pull
        // is a request for page 2.
        GoodsSearcherActivity g = open(GoodsSearcherActivity.class, "人");
        PullToRefreshListView glv = g.findViewById(R.id.seller_listview);
        waitFor("first goods page", () -> texts(glv, R.id.goods_name_txt).size() == 6);
        StoreSearcherActivity st = open(StoreSearcherActivity.class, "杭州");
        PullToRefreshListView slv = st.findViewById(R.id.seller_listview);
        waitFor("first store page", () -> texts(slv, R.id.name_txt).size() == 6);
        SearchListActivity sl = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        PullToRefreshListView llv = sl.findViewById(R.id.seller_listview);
        waitFor("first seller page", () -> texts(llv, R.id.seller_name_txt).size() == 6);
        network(false);
        for (PullToRefreshListView lv : asList(glv, slv, llv)) {
            // Reset for each list, so each wait sees that list's own failure toast and not the
            // previous one.
            ShadowToast.reset();
            pull(lv, true);
            waitFor("failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        }
        // A failed page leaves the rows already shown as they were.
        assertEquals(6, texts(glv, R.id.goods_name_txt).size());
        assertEquals(6, texts(slv, R.id.name_txt).size());
        assertEquals(6, texts(llv, R.id.seller_name_txt).size());
        // With the network back, the very next pull must bring eight distinct rows. The failed
        // request was therefore not counted as a loaded page.
        network(true);
        pull(glv, true);
        waitFor("second goods page", () -> new HashSet<>(texts(glv, R.id.goods_name_txt)).size() == 8);
        pull(slv, true);
        waitFor("second store page", () -> new HashSet<>(texts(slv, R.id.name_txt)).size() == 8);
        pull(llv, true);
        waitFor("second seller page", () -> new HashSet<>(texts(llv, R.id.seller_name_txt)).size() == 8);
    }

    @Test
    public void storeRowsWithoutScoreOrFullPointsRuleAndAnUnreadableReply() throws Exception {
        // Replaces the nearby_seller reply. 甲店 has a score, and 乙店 has none plus a points rule
        // with a trailing comma.
        server.route("seller", "nearby_seller", r -> "{\"code\":1,\"msg\":\"\",\"data\":["
                + "{\"store_id\":\"1\",\"store_name\":\"甲店\",\"score\":\"4.5\",\"StorePointsInstruction\":\"100\"},"
                + "{\"store_id\":\"2\",\"store_name\":\"乙店\",\"StorePointsInstruction\":\"100,\"}]}");
        StoreSearcherActivity a = open(StoreSearcherActivity.class, "");
        PullToRefreshListView lv = a.findViewById(R.id.seller_listview);
        waitFor("stores", () -> texts(lv, R.id.name_txt).equals(asList("甲店", "乙店")));
        ListView rows = lv.getRefreshableView();
        // Position 1 is 甲店, whose rating bar shows its 4.5 score.
        View scored = rows.getAdapter().getView(1, null, rows);
        assertEquals(4.5f, ((RatingBar) scored.findViewById(R.id.ratingBar)).getRating(), 0.01);
        // Passing 甲店's view as convertView makes the adapter reuse it for 乙店. With no score field,
        // the text must read 0.0分 and the bar must drop to 0 rather than keep 4.5.
        View reused = rows.getAdapter().getView(2, scored, rows);
        assertEquals("0.0分", ((TextView) reused.findViewById(R.id.rating_txt)).getText().toString());
        assertEquals(0f, ((RatingBar) reused.findViewById(R.id.ratingBar)).getRating(), 0.01);
        // An HTML body is not JSON. After pull(lv, false), the list is expected to end up empty
        // rather than keep the two stores.
        server.route("seller", "nearby_seller", r -> "<html>502 Bad Gateway</html>");
        pull(lv, false);
        waitFor("reply handled", () -> texts(lv, R.id.name_txt).isEmpty());
        // The ListView's count must equal its adapter's, meaning the adapter was notified of the
        // change it made to its rows.
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
    }
}
