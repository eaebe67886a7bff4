/*
 * Tests MainActivity's nearby-goods tab against the replacement server. The tests cover paging,
 * the sort and filter pop-ups, choosing a category, row taps, loading once a fix arrives, the full
 * points range on first load, and keeping rows when a next page fails or is empty. Each test sets
 * the position, opens the tab, waits for the rows the server returns and checks their names
 * through the ListTestBase helpers. Places shadows Geocoder so that the tab's address line has a
 * known value.
 */
package com.tallalia.integralmall.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.ListTestBase;
import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.main.convert.ConfirmorderActivity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.searcher.SearchActivity;
import com.tallalia.integralmall.stub.MallServer;
import com.tallalia.integralmall.useraction.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NearbyFragmentTest extends ListTestBase {
    /** The device's geocoder: the place of the test position. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return Collections.singletonList(place());
        }
    }

    MainActivity main;
    View view;
    PullToRefreshListView list;

    /**
     * Builds and fully sets up MainActivity, taps the nearby tab, and only afterwards reads the
     * fragment's view and list.
     */
    private void openNearbyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nearby_re).performClick();
        view = main.nearbyFragment.getView();
        list = main.nearbyFragment.seller_listview;
    }

    /**
     * Clicks the opener view, then taps a row in the list inside the pop-up that click showed; row
     * is a position in that list.
     */
    private void pick(int opener, int list, int row) {
        view.findViewById(opener).performClick();
        tap(popup(list), row);
    }

    @Test
    @Config(shadows = Places.class)
    public void nearbyGoodsPagedSortedAndFiltered() throws Exception {
        setPosition(30.2741, 120.1551);
        openNearbyTab();
        // The address line joins place()'s locality, sub-locality and street with commas.
        assertEquals("杭州市,上城区,湖滨路", ((TextView) view.findViewById(R.id.dizhi_txt)).getText().toString());
        waitFor("first page", () -> texts(list, R.id.goods_name_txt).size() == 6);
        assertEquals("KTV小包3小时", texts(list, R.id.goods_name_txt).get(0)); // nearest store first
        // A pull from the bottom requests the next page. The set of names must reach twelve, so
        // page two must add six different goods rather than repeat the first six.
        pull(list, true);
        waitFor("second page", () -> new HashSet<>(texts(list, R.id.goods_name_txt)).size() == 12);
        // Changing the sort reloads from page one, which is why the count drops back to six.
        pick(R.id.smartsorting_re, R.id.smartsorting_listview, 1); // 销量优先
        waitFor("best-selling first", () -> texts(list, R.id.goods_name_txt).size() == 6
                && texts(list, R.id.goods_name_txt).get(0).equals("2D电影票一张"));
        // Only four goods fall in this points range, so the list shows less than a full page.
        pick(R.id.jifenqujian_re, R.id.smartsorting_listview, 2); // 1000-2000
        waitFor("1000-2000 points", () -> texts(list, R.id.goods_name_txt).equals(
                asList("KTV小包3小时", "烫染套餐", "面部补水护理", "KTV大包欢唱夜场")));
        // The category pop-up fills from the server, so the test waits for its four entries before
        // tapping. Row 2 opens a second list, and row 0 is chosen from it.
        view.findViewById(R.id.re).performClick();
        waitFor("categories", () -> popup(R.id.popu_lisview).getAdapter().getCount() == 4);
        tap(popup(R.id.popu_lisview), 2);
        tap(popup(R.id.popu_lisview_next), 0); // 休闲娱乐 / KTV
        waitFor("KTV goods", () -> texts(list, R.id.goods_name_txt).equals(asList("KTV小包3小时", "KTV大包欢唱夜场")));
        // The chosen sub-category's name replaces the label of the category button.
        assertEquals("KTV", ((TextView) view.findViewById(R.id.alltype_text)).getText().toString());
        // Row 3 narrows the distance to 500 m, which leaves no goods near the position. The list
        // empties and the no-data toast appears.
        pick(R.id.the_whole_city_re, R.id.smartsorting_listview, 3); // 500米
        waitFor("nothing within 500 m", () -> texts(list, R.id.goods_name_txt).isEmpty());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenGoodsExchangeAndSearch() {
        setPosition(30.2741, 120.1551);
        openNearbyTab();
        waitFor("goods", () -> texts(list, R.id.goods_name_txt).size() == 6);
        // Row 1 of the pull list is the first data row, because row 0 is the header; its goods id
        // travels as pId.
        tap(list.getRefreshableView(), 1);
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("pId"));
        ListAdapter rows = list.getRefreshableView().getAdapter();
        // Rows are inflated again for each click. Without a user id the exchange button opens
        // login; once an id is set, the same button opens order confirmation with the row's goods
        // as a serializable extra.
        rows.getView(1, null, list.getRefreshableView()).findViewById(R.id.selled_txt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        User.getInstance().setuId("1");
        rows.getView(1, null, list.getRefreshableView()).findViewById(R.id.selled_txt).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmorderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("KTV小包3小时", ((NearbyEntity.DataBean) order.getSerializableExtra("orderdetail")).getGoods_name());
        view.findViewById(R.id.search_re).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("goods", search.getStringExtra("searchertype"));
    }

    @Test
    public void nearbyTabBeforeTheFirstFixLoadsOnceThePositionComes() {
        // Before any fix the tab shows no goods. The later fix alone fills the list, without
        // another tap.
        openNearbyTab();
        assertTrue(texts(list, R.id.goods_name_txt).isEmpty());
        setPosition(30.2741, 120.1551);
        waitFor("goods after the fix", () -> texts(list, R.id.goods_name_txt).size() == 6);
    }
    @Test
    public void firstLoadShowsGoodsOfEveryPointsRange() {
        // server.tables is live, so a row added here is served by this test's server. Copying row
        // 2 keeps its store and every other column.
        List<Map<String, Object>> goods = server.tables.get("goods");
        Map<String, Object> g = new LinkedHashMap<>(goods.get(2)); // KTV小包3小时, at the nearest store
        g.put("goods_id", "14");
        g.put("goods_name", "KTV豪华包整晚");
        // The new 8000-point goods must appear among the first six, which shows the first load is
        // not limited to any one points range.
        g.put("goods_points", "8000");
        goods.add(g);
        setPosition(30.2741, 120.1551);
        openNearbyTab();
        waitFor("first page", () -> texts(list, R.id.goods_name_txt).size() == 6);
        assertTrue(texts(list, R.id.goods_name_txt).toString(), texts(list, R.id.goods_name_txt).contains("KTV豪华包整晚"));
    }

    @Test
    public void failedOrEmptyNextPageKeepsTheRows() throws Exception {
        setPosition(30.2741, 120.1551);
        openNearbyTab();
        waitFor("first page", () -> texts(list, R.id.goods_name_txt).size() == 6);
        List<String> first = texts(list, R.id.goods_name_txt);
        // With the network down the next-page request fails: the failure toast shows and the first
        // six rows stay unchanged.
        network(false);
        pull(list, true);
        waitFor("failure shown", () -> "连接服务器时异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(first, texts(list, R.id.goods_name_txt));
        network(true);
        pull(list, true);
        waitFor("second page", () -> new HashSet<>(texts(list, R.id.goods_name_txt)).size() == 12);
        // Replacing the route makes the next page answer code 0 with a message and no data. The
        // message is toasted and the twelve rows are kept.
        server.route("seller", "nearby_goods", r -> MallServer.reply(0, "没有更多商品了", null));
        pull(list, true);
        waitFor("no more shown", () -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, texts(list, R.id.goods_name_txt).size());
    }
}
