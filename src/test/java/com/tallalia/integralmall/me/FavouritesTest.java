/*
 * Robolectric tests drive CollectionActivity's goods and store favourite tabs against the stubbed
 * MallServer. They cover listing, opening an item, edit mode with check boxes, deleting, load-more
 * paging, failed loads and recreation. tab finds each fragment in the activity's fragment manager
 * and list takes its list view. tick clicks a laid-out row's box, and favs reads back what the
 * server still holds for member 1. Toast counts and exact row counts are checked after settle, so
 * a late extra reply would show up as an extra toast or extra rows.
 */
package com.tallalia.integralmall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.me.Collection.CollectionActivity;
import com.tallalia.integralmall.main.me.Collection.fragment.CollectionGoodsFragment;
import com.tallalia.integralmall.main.me.Collection.fragment.CollectionStoreFragment;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.stub.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Favourite goods and stores, paged, opened, ticked and deleted. */
public class FavouritesTest extends MeTestBase {

    private static <T extends Fragment> T tab(CollectionActivity a, Class<T> c) {
        // Returns the first attached fragment of the class; when none matches, an AssertionError
        // names the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.collection_listview);
    }

    /** Ticks the check box of the row shown at position i. */
    private static void tick(ListView lv, int i) {
        // A short idle lets the list lay out its child views first. i indexes visible children,
        // which match adapter positions only while the list is at its top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        lv.getChildAt(i).findViewById(R.id.checkbox).performClick();
    }

    private List<String> favs(String type) {
        List<String> ids = new ArrayList<>();
        // Only member 1's favourites are read; fav_type separates goods from stores, and _id is
        // the favourite item's id.
        for (java.util.Map<String, Object> f : server.where("favorites", "member_id", "1")) {
            if (type.equals(f.get("fav_type"))) {
                ids.add(MallServer.str(f.get("_id")));
            }
        }
        return ids;
    }

    /** Lets any further reply arrive and be handled. */
    private void settle() {
        // The condition turns true only after 500 ms of wall-clock time, so waitFor keeps
        // processing until then.
        long end = System.currentTimeMillis() + 500;
        waitFor("other replies", () -> System.currentTimeMillis() > end);
    }

    /**
     * Member 1 has 3 goods, with goods 5 first, and 2 stores. Ticking and deleting the first two
     * goods must leave only goods 1, show one toast, leave edit mode and hide the delete button.
     * Edit can then be entered again.
     */
    @Test
    public void listOpenTickAndDelete() {
        login("zhangsan", "123456");
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        CollectionGoodsFragment g = tab(a, CollectionGoodsFragment.class);
        CollectionStoreFragment s = tab(a, CollectionStoreFragment.class);
        ListView gl = list(g), sl = list(s);
        waitFor("both tabs", () -> gl.getCount() == 3 && sl.getCount() == 2);
        assertEquals(server.find("goods", "goods_id", "5").get("goods_name"), rowText(gl, 0, R.id.name_txt));

        gl.performItemClick(null, 0, 0);
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5", goods.getStringExtra("pId"));
        sl.performItemClick(null, 1, 0);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(SellerDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("storeId"));

        TextView edit = (TextView) a.findViewById(R.id.edit_txt);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        tick(gl, 0);
        tick(gl, 1);
        g.delect_txt.performClick();
        waitFor("delete", () -> gl.getCount() == 1);
        settle();
        // Exactly one toast after settling shows that the delete reply was handled once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已经删除收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("[1]", favs("goods").toString());
        assertEquals(View.GONE, g.delect_txt.getVisibility());
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        assertEquals("取消", edit.getText().toString());

        // Switching tabs leaves edit mode, so edit is tapped again for the store tab.
        a.findViewById(R.id.storecollection_txt).performClick();
        edit.performClick();
        tick(sl, 0);
        tick(sl, 1);
        s.delect_txt.performClick();
        waitFor("store delete", () -> sl.getCount() == 0);
        assertEquals("[]", favs("store").toString());
    }

    /** Gives member 1 thirteen favourite goods: two pages. */
    private void thirteenGoods() {
        // Ids 2 to 13 except 3 and 5 add 10 rows. With member 1's 3 goods that makes 13: 10 on
        // page 1 and 3 on page 2. Each fav_id is 10 plus the goods id.
        for (int id = 2; id <= 13; id++) {
            if (id != 3 && id != 5) {
                server.t("favorites").add(MallServer.row("fav_id", String.valueOf(10 + id), "member_id", "1",
                        "fav_type", "goods", "_id", String.valueOf(id), "fav_time", "1739000000"));
            }
        }
    }

    /**
     * The first pull must take the count from 10 to exactly 13. A further pull must only show the
     * no-more-data toast and add nothing.
     */
    @Test
    public void favouritesLoadMoreAppendsTheNextPage() {
        thirteenGoods();
        login("zhangsan", "123456");
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        CollectionGoodsFragment g = tab(a, CollectionGoodsFragment.class);
        ListView gl = list(g);
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) g.getView().findViewById(R.id.scrollview);
        waitFor("first page", () -> gl.getCount() == 10);
        pullUp(pull);
        waitFor("second page", () -> gl.getCount() > 10);
        // Settling before the exact count would catch a page appended twice.
        settle();
        assertEquals(13, gl.getCount());
        assertEquals("双人牛油火锅套餐", rowText(gl, 12, R.id.name_txt));
        pullUp(pull);
        waitFor("no more", () -> "已无更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, gl.getCount());
    }

    /**
     * Both tabs' first loads fail, giving 2 toasts, and each tab's pull after recovery must ask
     * for page 1 again. A failed load-more is the 3rd toast, and the retry must still bring page 2
     * and end at 13 rows.
     */
    @Test
    public void failedLoadsAreToldAndThePageIsAskedForAgain() {
        thirteenGoods();
        login("zhangsan", "123456");
        network(false);
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        CollectionGoodsFragment g = tab(a, CollectionGoodsFragment.class);
        CollectionStoreFragment s = tab(a, CollectionStoreFragment.class);
        ListView gl = list(g), sl = list(s);
        waitFor("both first pages fail", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("连接服务器时异常", ShadowToast.getTextOfLatestToast());
        network(true);
        pullUp((PullToRefreshBase<?>) s.getView().findViewById(R.id.scrollview));
        waitFor("stores", () -> sl.getCount() == 2);

        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) g.getView().findViewById(R.id.scrollview);
        pullUp(pull);
        waitFor("first goods page", () -> gl.getCount() == 10);
        network(false);
        pullUp(pull);
        waitFor("failed load-more", () -> ShadowToast.shownToastCount() == 3);
        network(true);
        pullUp(pull);
        waitFor("second page", () -> gl.getCount() > 10);
        settle();
        assertEquals(13, gl.getCount());
        assertEquals("双人牛油火锅套餐", rowText(gl, 12, R.id.name_txt));
    }

    @Test
    public void ticksFollowTheirItemsAndATabTapLeavesEditing() {
        login("zhangsan", "123456");
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        CollectionGoodsFragment g = tab(a, CollectionGoodsFragment.class);
        CollectionStoreFragment s = tab(a, CollectionStoreFragment.class);
        ListView gl = list(g), sl = list(s);
        waitFor("both tabs", () -> gl.getCount() == 3 && sl.getCount() == 2);
        a.findViewById(R.id.edit_txt).performClick();
        tick(gl, 0);
        // the list recycles the ticked row's view for another item, then for the ticked one again
        View row = gl.getChildAt(0);
        // Rebinding the ticked row's view to position 1 must clear the box without touching the
        // selection, which still holds one item.
        CheckBox box = (CheckBox) g.adapter.getView(1, row, gl).findViewById(R.id.checkbox);
        assertFalse(box.isChecked());
        assertEquals(1, g.delcetList.size());
        // Binding the same view back to position 0 must show the tick again, so ticks follow
        // items, not views.
        assertTrue(((CheckBox) g.adapter.getView(0, row, gl).findViewById(R.id.checkbox)).isChecked());

        // Tapping the tab already shown still leaves edit mode: the delete button is hidden and
        // the selection emptied.
        a.findViewById(R.id.goodsllection_txt).performClick();
        assertEquals(View.GONE, g.delect_txt.getVisibility());
        assertEquals(0, g.delcetList.size());

        a.findViewById(R.id.storecollection_txt).performClick();
        a.findViewById(R.id.edit_txt).performClick();
        tick(sl, 1);
        View srow = sl.getChildAt(1);
        // Store row 1 was ticked, so its view rebound to position 0 must come up unticked.
        assertFalse(((CheckBox) s.adapter.getView(0, srow, sl).findViewById(R.id.checkbox)).isChecked());
        assertEquals(1, s.delcetList.size());
        a.findViewById(R.id.storecollection_txt).performClick();
        assertEquals(View.GONE, s.delect_txt.getVisibility());
        assertEquals(0, s.delcetList.size());
    }

    /**
     * After recreate the fragments are new instances. Edit, tick and delete must work on them,
     * leaving 2 of the 3 goods with edit mode off.
     */
    @Test
    public void recreatedScreenStillEditsAndDeletes() {
        login("zhangsan", "123456");
        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class).setup();
        waitFor("goods", () -> list(tab(c.get(), CollectionGoodsFragment.class)).getCount() == 3);
        c.recreate();
        CollectionActivity a = c.get();
        CollectionGoodsFragment g = tab(a, CollectionGoodsFragment.class);
        ListView gl = list(g);
        waitFor("goods again", () -> gl.getCount() == 3);
        a.findViewById(R.id.edit_txt).performClick();
        tick(gl, 0);
        g.delect_txt.performClick();
        waitFor("delete", () -> gl.getCount() == 2);
        assertEquals("编辑", ((TextView) a.findViewById(R.id.edit_txt)).getText().toString());
    }
}
