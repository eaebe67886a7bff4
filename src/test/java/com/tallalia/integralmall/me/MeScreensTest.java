/*
 * Robolectric tests of the comment list, feedback and contact screens, each started with
 * buildActivity after a login through MeTestBase, then driven by clicks and simulated list pulls
 * while waitFor polls for the stub server's replies. Rows are added to the stub's tables before
 * the screen starts, so its first request already sees them. pullDown here and the inherited
 * pullUp fake the end of a drag by reflection. The failure case switches the network off and
 * expects the server-error toast together with an ended pull.
 */
package com.tallalia.integralmall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.main.me.ContactusActivity;
import com.tallalia.integralmall.main.me.MyComment.MycommentActivity;
import com.tallalia.integralmall.main.me.feedback.Activity_feedback;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.stub.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** My comments, feedback, contact us. */
public class MeScreensTest extends MeTestBase {

    @Test
    public void myCommentsCountedPagedAndToEvaluate() {
        // Ten comments with ids 5 to 14 for member 1. With the stub's own rows the count reads 12,
        // so the first page holds 10 and load more adds the last 2.
        for (int i = 5; i <= 14; i++) {
            server.t("comments").add(MallServer.row("comment_id", String.valueOf(i), "member_id", "1",
                    "member_name", "zhangsan", "comment", "评价" + i, "amount_score", "4", "add_time", "1741000000",
                    "goods_pic", ""));
        }
        login("zhangsan", "123456");
        MycommentActivity a = Robolectric.buildActivity(MycommentActivity.class).setup().get();
        ListView lv = a.mycomment_listview.getRefreshableView();
        waitFor("first page", () -> rows(lv) == 10);
        assertEquals("当前评价数为：12", ((TextView) a.findViewById(R.id.comment_count_txt)).getText().toString());
        // Row 0 carries the highest id, so the list is newest first.
        assertEquals("评价14", rowText(lv, 0, R.id.comment_txt));
        pullUp(a.mycomment_listview);
        waitFor("second page", () -> rows(lv) == 12);
        assertEquals("锅底很香，菜品新鲜。", rowText(lv, 11, R.id.comment_txt));

        // The to-evaluate link opens the orders screen on tab index 3. The extra's default is 0,
        // so a missing extra fails the check.
        a.findViewById(R.id.editcomment_txt).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MyordersActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("index", 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackWithPictureIsStored() throws Exception {
        login("zhangsan", "123456");
        Activity_feedback a = Robolectric.buildActivity(Activity_feedback.class).setup().get();
        ((EditText) a.findViewById(R.id.freedback_edit)).setText("希望增加夜宵商家");
        // The counter shows the typed length against a limit of 100: the eight-character text
        // gives 8/100.
        assertEquals("8/100", ((TextView) a.findViewById(R.id.txtlength_txt)).getText().toString());

        File jpg = File.createTempFile("pic", ".jpg");
        // A real 80×80 JPEG on disk, so the screen can decode the file it is handed.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        a.findViewById(R.id.add_img).performClick();
        ShadowActivity s = shadowOf(a);
        // Answers the picker intent that the click started with RESULT_OK and the file's URI, as a
        // gallery app would.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpg)));
        // One picked picture leaves two children in the gallery layout, while the stored feedback
        // below holds a single image.
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.galleryLinearLayout)).getChildCount());

        a.findViewById(R.id.comfirm_txt).performClick();
        // The screen finishes only after the reply is handled, so isFinishing marks that the
        // feedback was sent.
        waitFor("sent", a::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> f = server.t("feedback").get(0);
        assertEquals("希望增加夜宵商家", f.get("content"));
        assertEquals("1", f.get("member_id"));
        assertEquals(1, ((List<Object>) f.get("images")).size());
    }

    @Test
    public void contactUsGoesBack() {
        ContactusActivity a = Robolectric.buildActivity(ContactusActivity.class).setup().get();
        a.findViewById(R.id.back_re).performClick();
        assertTrue(a.isFinishing());
    }

    /** The end of a pull from the list's top while it shows its refreshing header, as a user's drag would end. */
    @SuppressWarnings("unchecked")
    private static void pullDown(PullToRefreshListView v) throws Exception {
        // Both fields and setState are private in the library, hence reflection.
        java.lang.reflect.Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode"), l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        java.lang.reflect.Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        mode.setAccessible(true);
        l.setAccessible(true);
        state.setAccessible(true);
        mode.set(v, PullToRefreshBase.Mode.PULL_FROM_START);
        // Entering REFRESHING makes isRefreshing true, so the test can wait for the screen to end
        // the refresh. The listener is then called as a released pull would call it.
        state.invoke(v, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
        ((PullToRefreshBase.OnRefreshListener<ListView>) l.get(v)).onRefresh(v);
    }

    /**
     * The same ten comments, ids 5 to 14, that the first test adds inline.
     */
    private void comments() {
        for (int i = 5; i <= 14; i++) {
            server.t("comments").add(MallServer.row("comment_id", String.valueOf(i), "member_id", "1",
                    "member_name", "zhangsan", "comment", "评价" + i, "amount_score", "4", "add_time", "1741000000",
                    "goods_pic", ""));
        }
    }

    @Test
    public void myCommentsNetworkFailureEndsThePullAndKeepsThePage() throws Exception {
        comments();
        login("zhangsan", "123456");
        MycommentActivity a = Robolectric.buildActivity(MycommentActivity.class).setup().get();
        ListView lv = a.mycomment_listview.getRefreshableView();
        waitFor("first page", () -> rows(lv) == 10);
        network(false);
        pullDown(a.mycomment_listview);
        // A failed refresh must both end the pull and show the error, and the 10 rows already
        // shown stay in place.
        waitFor("refresh ended with a message", () -> !a.mycomment_listview.isRefreshing() && ShadowToast.showedToast("连接服务器时异常"));
        assertEquals(10, rows(lv));
        // Cleared so the next wait needs a new toast rather than matching the one just shown.
        ShadowToast.reset();
        pullUp(a.mycomment_listview);
        waitFor("load-more failure shown", () -> ShadowToast.showedToast("连接服务器时异常"));
        // The failed load more did not advance the page, so this one still fetches page two and
        // reaches 12.
        network(true);
        pullUp(a.mycomment_listview);
        waitFor("second page", () -> rows(lv) == 12);
    }
}
