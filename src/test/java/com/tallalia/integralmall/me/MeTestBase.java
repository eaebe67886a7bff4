/*
 * Helpers shared by the Me-screen tests. login drives LoginActivity and waits for the User
 * singleton to get an id. rows, rowText and pullUp read and page pull-to-refresh lists.
 */
package com.tallalia.integralmall.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.useraction.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Logs a member in through LoginActivity and pulls lists up as a user's drag would end. */
public abstract class MeTestBase extends MallTestBase {

    protected void login(String name, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username_edt)).setText(name);
        ((EditText) a.findViewById(R.id.password_edt)).setText(password);
        a.findViewById(R.id.longin_txt).performClick();
        // The id is set only once the login reply is handled, so screens built afterwards see a
        // member.
        waitFor("login", () -> User.getInstance().getuId() != null);
        // Login toasts are dropped so tests that read the latest toast see only their own.
        ShadowToast.reset();
    }

    /** Rows of a list without the pull-to-refresh header and footer views. */
    protected static int rows(ListView lv) {
        // The pull-to-refresh list adds its own header and footer views, and those count in
        // getCount.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of view id in the row the list's adapter draws at position i (after the headers). */
    protected static String rowText(ListView lv, int i, int id) {
        // A null convertView makes the adapter inflate a fresh row, so the read does not depend on
        // what is laid out on screen.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The end of a pull from the list's end: the library calls the refresh listener with the footer's mode. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void pullUp(PullToRefreshBase v) {
        try {
            Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
            mode.setAccessible(true);
            // The refresh listener reads this mode to tell load more from refresh. Unlike the
            // pullDown helpers, this does not enter REFRESHING, so isRefreshing is no signal after
            // it.
            mode.set(v, PullToRefreshBase.Mode.PULL_FROM_END);
            Field l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            l.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener) l.get(v)).onRefresh(v);
        } catch (ReflectiveOperationException e) {
            // A reflection failure turns into a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
