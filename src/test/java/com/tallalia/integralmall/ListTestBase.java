/*
 * Shared helpers for tests of the pull-to-refresh list screens, built on MallTestBase's server and
 * looper. They place the user at a fixed position with an address, read one text field from every
 * data row, and start a refresh as if a pull had ended at the top or the bottom. They also find
 * and tap rows in the latest pop-up list. The helpers hold no state; popup relies on Robolectric
 * recording the last PopupWindow shown.
 */
package com.tallalia.integralmall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallalia.integralmall.applicationContext.User;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** What the list screens' tests share: reading rows, pulling a list, picking in the pop-up a tap opened. */
public abstract class ListTestBase extends MallTestBase {

    /** Stores a device fix on User, as the app's location listener does (Hangzhou, near the seed stores). */
    protected static void standHere() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.2741);
        l.setLongitude(120.1551);
        // This writes to the User singleton directly rather than through LocationManager, so no
        // location listener runs. MallTestBase clears User after each test.
        User.getInstance().setLocation(new AMapLocation(l, place()));
    }

    /** The address of the test position, as the device's geocoder gives it. */
    protected static Address place() {
        Address a = new Address(Locale.CHINA);
        a.setLocality("杭州市");
        a.setSubLocality("上城区");
        a.setThoroughfare("湖滨路");
        return a;
    }

    /** The text of view id in each row the list shows (its pull header left out). */
    protected static List<String> texts(PullToRefreshListView lv, int id) {
        ListAdapter a = lv.getRefreshableView().getAdapter();
        // A ListView with headers wraps its adapter, and unwrapping it makes index 0 the first
        // data row rather than the pull header.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<String> l = new ArrayList<>();
        // Each row is inflated fresh from the adapter, so the texts follow the adapter's current
        // data even before the list lays out. A null adapter gives an empty list, and the id must
        // name a TextView in every row or the cast fails.
        for (int i = 0; a != null && i < a.getCount(); i++)
            l.add(((TextView) a.getView(i, null, lv.getRefreshableView()).findViewById(id)).getText().toString());
        return l;
    }

    /** Ends a pull from the top (fromEnd false) or the bottom, as the list's touch handling does on release. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase<?> v, boolean fromEnd) throws Exception {
        // The pull direction and the refresh listener live in private library fields, so they are
        // set and read by reflection. mCurrentMode is set before the listener runs, so the
        // direction is already in place when it is called.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        mode.setAccessible(true);
        mode.set(v, fromEnd ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
        Field l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        l.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener) l.get(v)).onRefresh(v);
    }

    /** The list with that id in the pop-up shown last. */
    protected static ListView popup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // When no pop-up was shown, or the latest one has been dismissed, the test fails rather
        // than searching a stale view.
        assertTrue("pop-up shown", p != null && p.isShowing());
        return (ListView) p.getContentView().findViewById(id);
    }

    /** Taps row i of the list (for a pull list, row 0 is its header). */
    protected static void tap(ListView lv, int i) {
        // The view, position and id passed are all i, so a listener that reads either number sees
        // the same index the adapter used. For a header-wrapped adapter, i counts the header.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }
}
