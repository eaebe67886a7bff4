/*
 * Tests of the Me tab inside MainActivity. A member is saved in the "user" preferences,
 * MainActivity logs them in on start, and clicking me_re shows the tab whose labels and rows are
 * then checked. Each row is checked by the activity its click starts, read from Robolectric's
 * queue of started intents. Stub member rows are edited between clicks to see the tab refetch and
 * redraw the member.
 */
package com.tallalia.integralmall.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.me.Collection.CollectionActivity;
import com.tallalia.integralmall.main.me.ContactusActivity;
import com.tallalia.integralmall.main.me.IntegralDetails.IntegralDetailsActivity;
import com.tallalia.integralmall.main.me.IntegralTransfer.IntegralTransferActivity;
import com.tallalia.integralmall.main.me.MyComment.MycommentActivity;
import com.tallalia.integralmall.main.me.feedback.Activity_feedback;
import com.tallalia.integralmall.main.me.neice.NeiceActivity;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.main.me.refundlateron.RefundlateronActivity;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.useraction.ToolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Me tab of MainActivity. */
public class MeTabTest extends MallTestBase {

    /** MainActivity logs the saved member in; the Me tab then shows them. */
    private MainActivity meTab(String name, String password) {
        // commit writes synchronously, so the values are in place before MainActivity reads them
        // on start.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("member_name", name).putString("password", password).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getuId stays null until the auto-login reply is handled.
        waitFor("auto-login", () -> User.getInstance().getuId() != null);
        a.findViewById(R.id.me_re).performClick();
        return a;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent open(MainActivity a, int row) {
        ShadowActivity s = shadowOf(a);
        // Started intents queue up. Clearing first makes the returned intent the one this click
        // started, not one left over from an earlier click.
        s.clearNextStartedActivities();
        a.findViewById(row).performClick();
        return s.getNextStartedActivity();
    }

    @Test
    public void loggedOutRowsAskForLogin() {
        // No preferences are written, so nobody is logged in and the rows send to the login
        // screen.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.me_re).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.nologin_re).getVisibility());
        assertEquals(LoginActivity.class.getName(), open(a, R.id.mycollection_re).getComponent().getClassName());
    }

    @Test
    public void memberPointsRecruitAndRows() {
        MainActivity a = meTab("zhangsan", "123456");
        // The points arrive with a later reply, so they are awaited before the other fields are
        // read.
        waitFor("points", () -> text(a, R.id.jifen_txt).equals("5000积分"));
        assertEquals("张三", text(a, R.id.mphone_nnumb_txt));
        assertEquals(View.VISIBLE, a.findViewById(R.id.inside_re).getVisibility());
        assertEquals("(300积分)", text(a, R.id.neice_txt));
        // Only the label prefix is fixed; the rest comes from the member's data.
        assertEquals("到期时间：", text(a, R.id.time_txt).substring(0, 5));

        // Each pair is a row id and the activity class its click must start.
        Object[][] rows = {{R.id.tool_re, ToolActivity.class}, {R.id.order_re, MyordersActivity.class},
                {R.id.refund_re, RefundlateronActivity.class}, {R.id.integraldetails_re, IntegralDetailsActivity.class},
                {R.id.transactionhistory_re, IntegralTransferActivity.class}, {R.id.inside_re, NeiceActivity.class},
                {R.id.mycollection_re, CollectionActivity.class}, {R.id.mycomment_re, MycommentActivity.class},
                {R.id.feedback_re, Activity_feedback.class}, {R.id.contactus_re, ContactusActivity.class}};
        for (Object[] r : rows) {
            assertEquals(((Class<?>) r[1]).getName(), open(a, (Integer) r[0]).getComponent().getClassName());
        }
        // The to-evaluate row opens the orders screen on tab index 3.
        assertEquals(3, open(a, R.id.noevaluate_re).getIntExtra("index", 0));
    }

    @Test
    public void nameFallsBackToUserNameAndRecruitRowHides() {
        // A blank nickname makes the name field fall back to the login name.
        server.find("members", "member_name", "zhangsan").put("nickname", "");
        MainActivity a = meTab("zhangsan", "123456");
        waitFor("points", () -> text(a, R.id.jifen_txt).equals("5000积分"));
        assertEquals("zhangsan", text(a, R.id.mphone_nnumb_txt));

        // The member's recruit status ends: the next reply carries no recruit and the row goes.
        server.find("members", "member_name", "zhangsan").put("is_recruit", 0L);
        // Clicking the tab again refetches the member, now without recruit status.
        a.findViewById(R.id.me_re).performClick();
        waitFor("recruit row hidden", () -> a.findViewById(R.id.inside_re).getVisibility() == View.GONE);
    }
}
