/*
 * Tests of the message screens: the type screen's new-message mark and latest text, the paged
 * notification list, and a message's detail screen reached by clicking. The member id is set on
 * the User singleton directly, skipping login. Each screen is built from the intent the previous
 * one started, so extras pass along as in the app.
 */
package com.tallalia.integralmall.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.NotifyEntity;
import com.tallalia.integralmall.stub.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The new-message mark, the member's message list (pages of 10), a message's content. */
public class MessagesTest extends MallTestBase {

    @Test
    public void newMarkListAndDetail() {
        // Eight messages, ids 6 to 13, for member 1, on top of the stub's own. Together they make
        // 12 rows: a page of 10, then 2.
        for (int i = 6; i <= 13; i++) {
            server.t("messages").add(MallServer.row("_id", String.valueOf(i), "member_id", "1", "title", "通知" + i,
                    "content", "内容" + i, "send_time", "1750000000", "open_time", "1750000100"));
        }
        User.getInstance().setuId("1");

        MsgTypeActivity t = Robolectric.buildActivity(MsgTypeActivity.class).setup().get();
        // The mark shows once the reply arrives, and by then the details text is the latest
        // message's.
        waitFor("new-message mark", () -> t.findViewById(R.id.dian_img).getVisibility() == View.VISIBLE);
        assertEquals("好友王五转赠给您100积分，已到账。",
                ((TextView) t.findViewById(R.id.msgdetails_txt)).getText().toString());

        t.findViewById(R.id.tongzhifather_re).performClick();
        Intent i = shadowOf(t).getNextStartedActivity();
        NotifyActivity n = Robolectric.buildActivity(NotifyActivity.class, i).setup().get();
        ListView lv = ((PullToRefreshListView) n.findViewById(R.id.notify_listview)).getRefreshableView();
        int h = lv.getHeaderViewsCount();
        // Any row beyond the header and footer means the first page has arrived.
        waitFor("first page", () -> lv.getCount() > h + lv.getFooterViewsCount());
        assertEquals(10, lv.getCount() - h - lv.getFooterViewsCount());
        // In the list's order, the tenth row of the first page carries id 3.
        NotifyEntity e = (NotifyEntity) lv.getItemAtPosition(h + 9);
        assertEquals("3", e.get_id());
        // The item click listener works here with a null view, using the position.
        lv.performItemClick(null, h + 9, 0);

        Intent d = shadowOf(n).getNextStartedActivity();
        MsgDetailsActivity m = Robolectric.buildActivity(MsgDetailsActivity.class, d).setup().get();
        TextView details = (TextView) m.findViewById(R.id.details_txt);
        // The content comes with a later reply, so the test waits for non-empty text.
        waitFor("message content", () -> details.getText().length() > 0);
        assertEquals(e.getContent(), details.getText().toString());
        assertEquals("消息详情", ((TextView) m.findViewById(R.id.title_txt)).getText().toString());
    }

    /** A pull released at the list's end (load more): the list refreshes and calls its listener. */
    private static void pullUp(PullToRefreshListView p) {
        // The refresh listener reads this mode to choose load more.
        ReflectionHelpers.setField(PullToRefreshBase.class, p, "mCurrentMode", PullToRefreshBase.Mode.PULL_FROM_END);
        // Entering REFRESHING lets the test wait for isRefreshing to turn false when the screen
        // ends the pull.
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, p, "setState",
                ReflectionHelpers.ClassParameter.from(PullToRefreshBase.State.class, PullToRefreshBase.State.REFRESHING),
                ReflectionHelpers.ClassParameter.from(boolean[].class, new boolean[]{true}));
        PullToRefreshBase.OnRefreshListener<ListView> l = ReflectionHelpers.getField(p, "mOnRefreshListener");
        l.onRefresh(p);
    }

    @Test
    public void notifyListLoadMoreFailsOnNetworkThenLoadsTheSamePage() {
        for (int i = 6; i <= 13; i++) {
            server.t("messages").add(MallServer.row("_id", String.valueOf(i), "member_id", "1", "title", "通知" + i,
                    "content", "内容" + i, "send_time", "1750000000", "open_time", "1750000100"));
        }
        User.getInstance().setuId("1");
        NotifyActivity n = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        PullToRefreshListView p = (PullToRefreshListView) n.findViewById(R.id.notify_listview);
        ListView lv = p.getRefreshableView();
        // The header and footer counts are captured before the first page and used for both counts
        // below.
        int extra = lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        waitFor("first page", () -> lv.getCount() - extra == 10);
        network(false);
        pullUp(p);
        // The pull must end even when the request fails.
        waitFor("pull ended", () -> !p.isRefreshing());
        assertTrue(ShadowToast.showedToast("连接服务器时异常"));
        network(true);
        pullUp(p);
        waitFor("second page", () -> !p.isRefreshing());
        // The failed pull did not advance the page, so the retry loads page two and reaches 12.
        assertEquals(12, lv.getCount() - extra);
    }
}
