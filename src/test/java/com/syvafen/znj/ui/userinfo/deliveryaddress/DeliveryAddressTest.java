/*
 * Robolectric tests that drive the delivery-address screens against a stub backend started once
 * per class, with each test first signing in as lisi. Helpers open the address list and wait for
 * its rows, find a row by aid or receiver, and tap rows past the list's header. filledAddForm
 * completes the add form by walking the region picker and handing its result back by hand, and
 * save clicks the title button and waits for the screen to finish. The tests then check the list,
 * the form's refusals, editing, setting a default and deleting through the long-press popup, and
 * returning a chosen address to an order screen.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.cheap.CheapGoodsOrderActivity;
import com.syvafen.znj.ui.cheap.CheapHelp;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

/** Delivery addresses (lisi's seed addresses 301 and 302): list, add, edit, default, delete, choose. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        Accounts.signInHere("lisi", "654321");
    }

    /**
     * Opens the intent and waits until the list holds at least one row, so callers can look rows
     * up without racing the load; it takes an intent so the order test can pass the one its click
     * started.
     */
    private static Activity addresses(Intent intent) throws Exception {
        Activity list = Screens.open(intent);
        // An account with no addresses would never satisfy this wait.
        Waits.until(() -> !CheapHelp.rows(list.findViewById(R.id.user_deliveryaddress_list)).isEmpty());
        return list;
    }

    private static Activity addresses() throws Exception {
        return addresses(new Intent(RuntimeEnvironment.getApplication(), UserDeliveryAddressActivity.class));
    }

    /**
     * Returns the position of the first row whose aid (when field is "aid") or receiver (for any
     * other field) equals value, or -1 when none does.
     */
    private static int indexOf(Activity list, String field, String value) {
        List<?> rows = CheapHelp.rows(list.findViewById(R.id.user_deliveryaddress_list));
        for (int i = 0; i < rows.size(); i++) {
            UserDeliveryAddressListItem a = (UserDeliveryAddressListItem) rows.get(i);
            // Calling equals on value means a null aid or receiver simply fails to match.
            if (value.equals("aid".equals(field) ? a.getAid() : a.getReciver())) {
                return i;
            }
        }
        // The -1 lets tests assert that a row is absent.
        return -1;
    }

    private static ListView listView(Activity list) {
        // The pull-to-refresh wrapper holds the real ListView, whose listeners and header count
        // tap needs.
        return ((PullToRefreshListView) list.findViewById(R.id.user_deliveryaddress_list)).getRefreshableView();
    }

    /** Taps (or long-presses) the row as the list reports it: below the list's header. */
    private static void tap(Activity list, int index, boolean longPress) {
        ListView view = listView(list);
        // Rows from CheapHelp.rows are counted without headers while click positions include them,
        // so with one header, row 0 is clicked at position 1.
        int position = index + view.getHeaderViewsCount();
        if (longPress) {
            // The registered long-click listener is called directly, with a null view and id 0.
            view.getOnItemLongClickListener().onItemLongClick(view, null, position, 0);
        } else {
            view.performItemClick(null, position, 0);
        }
    }

    /** The add screen, filled and with the region chosen on the region screen it opens; not saved. */
    private static Activity filledAddForm(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddDeliveryAddressActivity.class);
        // The ADD_ADDRESS flag opens the screen in add mode; the edit test reaches the same screen
        // by tapping a row instead.
        intent.setFlags(UserDeliveryAddressActivity.ADD_ADDRESS);
        Activity add = Screens.open(intent);
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_name)).setText(name);
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_phonenumber)).setText("13912345678");
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_address)).setText("汉中路2号");
        // Clicking the region starts the picker; its started intent is taken from the shadow and
        // opened here.
        add.findViewById(R.id.user_add_deliveryaddress_region_layout).performClick();
        Intent ask = shadowOf(add).getNextStartedActivity();
        Activity select = Screens.open(ask);
        ListView regions = (ListView) select.findViewById(R.id.user_select_address_listview);
        Waits.until(() -> regions.getAdapter().getCount() > 0);
        // Three taps step down province, city and district: the first item twice, then the second,
        // which yields the region asserted below.
        regions.performItemClick(null, 0, 0);
        regions.performItemClick(null, 0, 0);
        regions.performItemClick(null, 1, 0);
        // After the last level the picker finishes itself, leaving its result code and intent on
        // its shadow.
        assertTrue(select.isFinishing());
        // The picker's result is delivered to the add screen by hand.
        shadowOf(add).receiveResult(ask, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("江苏 · 南京 · 鼓楼区", ((TextView) add.findViewById(R.id.user_add_deliveryaddress_region)).getText().toString());
        return add;
    }

    private static void save(Activity add) throws Exception {
        add.findViewById(R.id.common_title_right).performClick();
        // A screen that stays open, as after a refused field, keeps this wait unmet.
        Waits.until(add::isFinishing);
    }

    @Test
    public void listShowsTheAddressesWithTheirRegions() throws Exception {
        Activity list = addresses();
        View row = CheapHelp.row(list.findViewById(R.id.user_deliveryaddress_list), indexOf(list, "aid", "301"));
        assertEquals("李四", ((TextView) row.findViewById(R.id.deliveryaddress_receipt_person)).getText().toString());
        // The list joins province, city, district and street with no separators, unlike the " · "
        // form on the add screen.
        assertEquals("江苏南京鼓楼区中山路100号",
                ((TextView) row.findViewById(R.id.deliveryaddress_receipt_address)).getText().toString());
    }

    @Test
    public void anAddedAddressIsListed() throws Exception {
        Activity add = filledAddForm("王五");
        save(add);
        assertEquals("地址已保存", ShadowToast.getTextOfLatestToast());
        // A new list screen is opened, so the row comes from a fresh load rather than the add
        // screen's state.
        Activity list = addresses();
        UserDeliveryAddressListItem added = (UserDeliveryAddressListItem)
                CheapHelp.rows(list.findViewById(R.id.user_deliveryaddress_list)).get(indexOf(list, "name", "王五"));
        // The stored area name holds only the district.
        assertEquals("鼓楼区", added.getAreaname());
        assertEquals("汉中路2号", added.getAddress());
    }

    @Test
    public void aNameWithAnAmpersandIsSavedWhole() throws Exception {
        // The ampersand must survive the save, which the reloaded receiver proves.
        save(filledAddForm("王五&赵六"));
        assertTrue(indexOf(addresses(), "name", "王五&赵六") >= 0);
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddDeliveryAddressActivity.class);
        intent.setFlags(UserDeliveryAddressActivity.ADD_ADDRESS);
        Activity add = Screens.open(intent);
        // On an empty form the receiver check fires first.
        add.findViewById(R.id.common_title_right).performClick();
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_name)).setText("王五");
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_phonenumber)).setText("13912345678");
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_address)).setText("汉中路2号");
        // With all three text fields filled but no region, the region check fires and the screen
        // stays open.
        add.findViewById(R.id.common_title_right).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void aTwelfthDigitOfThePhoneIsNotTaken() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddDeliveryAddressActivity.class);
        intent.setFlags(UserDeliveryAddressActivity.ADD_ADDRESS);
        EditText phone = (EditText) Screens.open(intent).findViewById(R.id.user_add_deliveryaddress_phonenumber);
        phone.setText("13912345678");
        // The field holds at most eleven characters, so the appended digit is dropped.
        phone.append("9");
        assertEquals("13912345678", phone.getText().toString());
    }

    @Test
    public void anEditedAddressShowsItsNewName() throws Exception {
        Activity list = addresses();
        // A plain tap on a list opened from its own intent opens the edit screen, prefilled with
        // the address.
        tap(list, indexOf(list, "aid", "302"), false);
        Activity edit = Screens.next();
        EditText name = (EditText) edit.findViewById(R.id.user_add_deliveryaddress_name);
        assertEquals("李四公司", name.getText().toString());
        assertEquals("江苏 · 无锡 · 梁溪区", ((TextView) edit.findViewById(R.id.user_add_deliveryaddress_region)).getText().toString());
        name.setText("李四单位");
        save(edit);
        Activity again = addresses();
        // The row with aid 302 is the one now named 李四单位, so the edit changed that address rather
        // than adding another.
        assertEquals(indexOf(again, "aid", "302"), indexOf(again, "name", "李四单位"));
    }

    @Test
    public void anAddressSetDefaultComesFirstAndADeletedOneIsGone() throws Exception {
        save(filledAddForm("钱七"));
        Activity list = addresses();
        // The long-press popup offers set-default under camara_picture and delete under
        // select_picture.
        tap(list, indexOf(list, "name", "钱七"), true);
        CheapHelp.popupView(R.id.camara_picture).performClick();
        // Both the toast and the move to index 0 are awaited, since the list reorders after the
        // response.
        Waits.until(() -> "设为默认地址成功".equals(ShadowToast.getTextOfLatestToast()) && indexOf(list, "name", "钱七") == 0);

        // Index 0 is now the newly added address.
        tap(list, 0, true);
        CheapHelp.popupView(R.id.select_picture).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks for confirmation first; the positive button confirms it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()) && indexOf(list, "name", "钱七") < 0);
        // A fresh list shows the delete reached the backend.
        assertEquals(-1, indexOf(addresses(), "name", "钱七"));
    }

    @Test
    public void theChosenAddressGoesBackToTheOrder() throws Exception {
        // Cleared first so the final check proves the choice set it.
        GlobalVariable.RECEIPT_ADDRESS_ID = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheapGoodsOrderActivity.class);
        intent.putExtra("goodsname", "桂花盐水鸭");
        intent.putExtra("goodsprice", "48.00");
        intent.putExtra("goodscount", "1");
        intent.putExtra("goodsid", "601");
        intent.putExtra("goodsType", "2");
        Activity order = Screens.open(intent);
        order.findViewById(R.id.goods_receiptInformation_others_layout).performClick();
        Intent ask = shadowOf(order).getNextStartedActivity();
        // The list is opened from the order's own request, so tapping a row chooses the address
        // instead of editing it.
        Activity list = addresses(ask);
        tap(list, indexOf(list, "aid", "302"), false);
        // Choosing finishes the list with its result.
        assertTrue(list.isFinishing());
        // The list's result is handed back to the order screen by hand, as with the region picker.
        shadowOf(order).receiveResult(ask, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("江苏无锡梁溪区人民路8号", ((TextView) order.findViewById(R.id.receipt_address)).getText().toString());
        // The chosen aid is kept in the global that the order reads.
        assertEquals("302", GlobalVariable.RECEIPT_ADDRESS_ID);
    }
}
