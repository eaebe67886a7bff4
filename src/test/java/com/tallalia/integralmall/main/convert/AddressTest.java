/*
 * Tests the address screens: ChooseAddressActivity loading the member's addresses and returning
 * the chosen one, AddAddressActivity saving a new one, and how the list handles answers without
 * items. The first test drives both activities in turn, pausing the list while the add screen runs
 * and resuming it afterwards so that it reloads. The second test calls the list's HTTP callback
 * directly with hand-written JSON bodies.
 */
package com.tallalia.integralmall.main.convert;

import static com.tallalia.integralmall.main.convert.GoodsDetailsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.applicationContext.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** ChooseAddressActivity lists the member's addresses; AddAddressActivity adds one. */
public class AddressTest extends MallTestBase {

    @Test
    public void addAnAddressAndChooseIt() {
        // Member 1's addresses are requested, and the server's data holds two of them.
        User.getInstance().setuId("1");
        ActivityController<ChooseAddressActivity> list = Robolectric.buildActivity(ChooseAddressActivity.class).setup();
        ChooseAddressActivity c = list.get();
        waitFor("addresses", () -> c.addresslist.size() == 2);

        c.address_txt.performClick();
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), screen(i));
        // Pausing now and resuming later reproduces the list going behind the add screen and
        // returning to it, and the resume is when it reloads.
        list.pause();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, i).setup().get();
        add.name_edt.setText("李四");
        add.phone_edt.setText("13800000002");
        // The wheel positions choose the region. The saved Address column is the region's names
        // followed by the detail text.
        add.id_province.setCurrentItem(1);
        add.id_district.setCurrentItem(1);
        add.detail_edt.setText("文三路1号");
        add.e_edt.setText("310000");
        add.comfirm_txt.performClick();
        // The add screen finishes itself once the server confirms, and the new row takes id 3,
        // after the two existing ones.
        waitFor("saved", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Map<String, Object> row = server.find("addresses", "AddressId", "3");
        assertEquals("浙江省杭州市西湖区文三路1号", row.get("Address"));
        assertEquals("1", row.get("member_id"));

        list.resume();
        waitFor("reloaded", () -> c.addresslist.size() == 3);
        // Position 2 is the newly added third address. The list returns result code 11 with its id
        // and a string that joins name, address, phone and postcode with commas.
        c.address_listview.performItemClick(null, 2, 0);
        ShadowActivity sc = shadowOf(c);
        assertEquals(11, sc.getResultCode());
        assertEquals("3", sc.getResultIntent().getStringExtra("addresid"));
        assertEquals("李四,浙江省杭州市西湖区文三路1号,13800000002,310000", sc.getResultIntent().getStringExtra("addres"));
    }

    @Test
    public void answersWithoutAddressesEmptyTheList() {
        User.getInstance().setuId("1");
        ChooseAddressActivity c = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        waitFor("addresses", () -> c.addresslist.size() == 2);
        // An answer with code 1 but no items array empties both the list and its ListView, even
        // though count says 2.
        c.addAddressiHttpResult.gethttpresult("{\"code\":1,\"data\":{\"count\":\"2\"}}", 200);
        // The callback's update is run on the main looper before the sizes are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, c.addresslist.size());
        assertEquals(0, c.address_listview.getCount());

        // A one-item answer comes first, so the list is not already empty when the empty items
        // array arrives and must clear it again.
        c.addAddressiHttpResult.gethttpresult("{\"code\":1,\"data\":{\"count\":\"1\",\"items\":[{\"AddressId\":\"1\"}]}}", 200);
        shadowOf(Looper.getMainLooper()).idle();
        c.addAddressiHttpResult.gethttpresult("{\"code\":1,\"data\":{\"count\":\"0\",\"items\":[]}}", 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, c.addresslist.size());
        assertEquals(0, c.address_listview.getCount());
    }
}
