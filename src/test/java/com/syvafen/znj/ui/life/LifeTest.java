/*
 * Drives the life-service screens under Robolectric against BackendServer: the service grid, a
 * booking form, water bill query and payment, phone top-up with its pay methods and pay password,
 * and the pay exposure form. Screens are opened after clearing the application's queue of started
 * intents, so getNextStartedActivity sees only what the test triggers. Helpers type into and read
 * views by id. Payments are made on the backend, so balance checks reopen the top-up screen and
 * compare the shown balance with the one read before, which keeps each check relative to whatever
 * earlier tests spent.
 */
package com.syvafen.znj.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.LifeListItem;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.ui.cheap.CheapHelp;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

import stubserver.BackendServer;

/** Life services: the service grid, booking a service, utility bills, phone top-up, the pay exposure form. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the class; the backend keeps payments and orders between tests.
        BackendServer.start();
    }

    private static Activity open(Intent intent) throws Exception {
        // Leftover started intents from earlier screens would otherwise be returned first by
        // getNextStartedActivity and break the intent checks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Screens.open(intent);
    }

    private static Intent screen(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void lifeHomeListsTheServicesAndOpensThem() throws Exception {
        Accounts.signIn();
        Activity life = open(screen(LifeActivity.class));
        GridView grid = (GridView) life.findViewById(R.id.life_gridview);
        // The backend's service list gives exactly five grid items.
        Waits.until(() -> grid.getAdapter().getCount() == 5);
        assertEquals("话费充值", ((LifeListItem) grid.getAdapter().getItem(0)).getTitle());
        assertEquals("违章代缴", ((LifeListItem) grid.getAdapter().getItem(1)).getTitle());
        // performItemClick passes a null view, so the grid's handler must act on position and item
        // alone.
        grid.performItemClick(null, 0, 0);
        assertEquals(LifeTelephoneChargeActivity.class.getName(),
                shadowOf(life).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        Intent web = shadowOf(life).getNextStartedActivity();
        assertEquals(XweiBrowerActivity.class.getName(), web.getComponent().getClassName());
        // The second service opens the in-app browser with the service's page as the intent data.
        assertEquals("http://app.example/life/fine", web.getDataString());
        grid.performItemClick(null, 4, 4);
        // The fifth service starts no screen.
        assertNull("a service not yet open does nothing", shadowOf(life).getNextStartedActivity());
    }

    @Test
    public void bookingAServiceIsAccepted() throws Exception {
        // Type 5 chooses the service named in the title and on the price page.
        Activity book = open(screen(LifeOrderServiceActivity.class).putExtra("type", 5));
        assertEquals("你将预约家电维修服务，请完善预约信息", text(book, R.id.life_order_service_title));
        book.findViewById(R.id.life_order_service_price_view).performClick();
        Activity price = Screens.next();
        // The price screen is opened from the booking form and titled for the same service type.
        assertEquals("家电维修项目及价格", text(price, R.id.life_service_price_title));
        type(book, R.id.life_order_service_name, "吴十");
        type(book, R.id.life_order_service_phone, "13900001301");
        type(book, R.id.life_order_service_address, "中山路1号");
        book.findViewById(R.id.life_order_service_submit).performClick();
        // The wait also requires the dismiss_dialog view, so a dialog shown earlier without that
        // view does not end it.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_dialog) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_dialog).performClick();
        // Dismissing the confirmation dialog finishes the booking screen.
        assertTrue(book.isFinishing());
    }

    @Test
    public void bookingRefusesAnEmptyNameAndAWrongPhone() throws Exception {
        Activity book = open(screen(LifeOrderServiceActivity.class).putExtra("type", 1));
        type(book, R.id.life_order_service_phone, "13900001301");
        type(book, R.id.life_order_service_address, "中山路1号");
        book.findViewById(R.id.life_order_service_submit).performClick();
        // An empty name stops the submit before any dialog appears; no toast text is checked for
        // it.
        assertNull(ShadowDialog.getLatestDialog());
        type(book, R.id.life_order_service_name, "吴十");
        type(book, R.id.life_order_service_phone, "1390000");
        book.findViewById(R.id.life_order_service_submit).performClick();
        // A seven-digit phone is refused with a toast, and still no dialog opens.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWaterBillIsQueriedAndPaidFromTheBalance() throws Exception {
        // The order lookup below depends on this account's orders, so it signs in with this
        // account instead of the default one.
        Accounts.signIn("wushi", "wushi1");
        // his paid water bill among his orders: buying again opens the water bills' query
        View orders = open(screen(UserOrderQueryActivity.class)).findViewById(R.id.page_view_list);
        // CheapHelp.rows reads the loaded order rows of the page list.
        Waits.until(() -> CheapHelp.rows(orders).size() > 0);
        ListView bill = (ListView) CheapHelp.row(orders, 0).findViewById(R.id.user_order_item_listview);
        // btn1 in the first item of the first order's nested list buys the same bill again, which
        // opens the query screen for water.
        bill.getAdapter().getView(0, null, bill).findViewById(R.id.btn1).performClick();
        Activity query = Screens.next();
        assertEquals("水费", text(query, R.id.life_query_charge_name_textview));
        // The company list comes from the backend after the screen opens, so each poll taps the
        // company field again and reads the newest popup, ending when it lists two companies.
        Waits.until(() -> {
            query.findViewById(R.id.life_query_charge_company_layout).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return ((ListView) pop.getContentView().findViewById(R.id.my_popwindow_listview)).getAdapter().getCount() == 2;
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.my_popwindow_listview)).performItemClick(null, 0, 0);
        // Choosing the first company sets its name on the query screen.
        assertEquals("城北自来水公司", text(query, R.id.life_query_charge_company_textview));
        // an eight-digit account of this company gets "00" in front
        type(query, R.id.life_query_charge_cardnumber_edittext, "12345678");
        query.findViewById(R.id.life_query_charge_submit_textview).performClick();
        // peekNextStartedActivity leaves the intent queued, so Screens.next can still take it.
        Waits.until(() -> shadowOf(query).peekNextStartedActivity() != null);
        Activity pay = Screens.next();
        // The bill amount comes back from the backend query for this account.
        assertEquals("¥36.5", text(pay, R.id.life_water_charge_money_textview));
        // The eight digits typed become ten: "12345678" is sent and shown as "0012345678".
        assertEquals("0012345678", text(pay, R.id.life_water_charge_cardnumber_textview));
        // Cleared so the wait below ends only on a toast that comes after the payment.
        ShadowToast.reset();
        pay.findViewById(R.id.life_water_charge_submit_textview).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // paid: a second payment is refused
        Activity again = open(pay.getIntent());
        again.findViewById(R.id.life_water_charge_submit_textview).performClick();
        Waits.until(() -> "该账户无需缴费".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownAccountIsRefused() throws Exception {
        // chargeType 1 lists a single company.
        Activity query = open(screen(LifeQueryChargeActivity.class).putExtra("chargeType", 1));
        Waits.until(() -> {
            query.findViewById(R.id.life_query_charge_company_layout).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return ((ListView) pop.getContentView().findViewById(R.id.my_popwindow_listview)).getAdapter().getCount() == 1;
        });
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.my_popwindow_listview)).performItemClick(null, 0, 0);
        type(query, R.id.life_query_charge_cardnumber_edittext, "9999999999");
        query.findViewById(R.id.life_query_charge_submit_textview).performClick();
        // An account the backend does not know gets a toast, and no pay screen is started.
        Waits.until(() -> "账户查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    @Test
    public void phoneTopUpRefusesAWrongNumberAndPricesOtherPayAtFaceValue() throws Exception {
        Accounts.signIn("wushi", "wushi1");
        Activity phone = open(screen(LifeTelephoneChargeActivity.class));
        Waits.until(() -> text(phone, R.id.life_telephone_charge_phone_textview).length() > 0);
        // The phone number is filled in from the signed-in account.
        assertEquals("13900001301", text(phone, R.id.life_telephone_charge_phone_textview));
        phone.findViewById(R.id.life_telephone_charge_02).performClick();
        // Option 02 costs ¥194 when paid from the balance.
        assertEquals("支付价格：¥194", text(phone, R.id.life_telephone_charge_pay_money_textview));
        phone.findViewById(R.id.wechat_pay_layout).performClick();
        // The same option costs its face value, ¥200, when WeChat is chosen.
        assertEquals("支付价格：¥200", text(phone, R.id.life_telephone_charge_pay_money_textview));
        // back to the balance: the number to send the code to shows
        phone.findViewById(R.id.default_pay_method_checkbox).performClick();
        assertEquals(View.VISIBLE, phone.findViewById(R.id.cheap_goods_pay_mobile_layout).getVisibility());
        // Seven digits are too short for a phone number, so asking for a code is refused.
        type(phone, R.id.input_phone_number, "1390000");
        phone.findViewById(R.id.get_verification_code).performClick();
        // The toast text comes from a string resource, so the check reads it from the screen.
        assertEquals(phone.getString(R.string.publish_info_phone_check_toast), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the top-up screen signed in as wushi, once his balance has come. */
    private static Activity topUp() throws Exception {
        Accounts.signIn("wushi", "wushi1");
        Activity phone = open(screen(LifeTelephoneChargeActivity.class));
        // Waiting for both the "元" balance and the phone number means balance() below parses a
        // loaded value, not an empty field.
        Waits.until(() -> text(phone, R.id.balance_account).endsWith("元")
                && text(phone, R.id.life_telephone_charge_phone_textview).length() > 0);
        return phone;
    }

    /** Taps the top-up button and types the pay password on the screen that opens. */
    private static void payWith(Activity phone, String password) {
        // The top-up button asks for the pay password through PayPasswordActivity, started for a
        // result.
        phone.findViewById(R.id.life_telephone_charge_submit_textview).performClick();
        Intent asked = shadowOf(phone).getNextStartedActivity();
        assertEquals(PayPasswordActivity.class.getName(), asked.getComponent().getClassName());
        // Instead of running the password screen, its OK result with the typed password in the
        // "pwd" extra is delivered straight back to the top-up screen.
        shadowOf(phone).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("pwd", password));
    }

    private static BigDecimal balance(Activity phone) {
        // new BigDecimal throws NumberFormatException if anything but a number is left after
        // removing "元".
        return new BigDecimal(text(phone, R.id.balance_account).replace("元", ""));
    }

    @Test
    public void phoneTopUpByBalanceTakesTheDiscountedPrice() throws Exception {
        Activity phone = topUp();
        BigDecimal before = balance(phone);
        phone.findViewById(R.id.life_telephone_charge_02).performClick();
        payWith(phone, "135790");
        // A successful balance payment ends in a PayPasswordDialog.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordDialog);
        assertEquals("充值成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_pwd_dialog_content)).getText().toString());
        Activity again = topUp();
        // BigDecimal equals also compares scale: a balance of "500.00" before must read "306.00"
        // after, not "306".
        assertEquals(before.subtract(new BigDecimal("194")), balance(again));
    }

    @Test
    public void phoneTopUpRefusesAWrongPayPassword() throws Exception {
        Activity phone = topUp();
        BigDecimal before = balance(phone);
        // No option is tapped, so the default option is tried with a wrong password.
        payWith(phone, "000000");
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordErrorDialog);
        // The refused payment leaves the balance unchanged on a freshly opened screen.
        assertEquals(before, balance(topUp()));
    }

    @Test
    public void phoneTopUpByWeChatIsLeftUnpaid() throws Exception {
        Activity phone = topUp();
        BigDecimal before = balance(phone);
        phone.findViewById(R.id.wechat_pay_layout).performClick();
        // Cleared so the wait below ends only on a toast that comes after the tap.
        ShadowToast.reset();
        payWith(phone, "135790");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        // the WeChat stand-in is not installed, so nothing is paid
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The screen stays open when WeChat cannot be used.
        assertFalse(phone.isFinishing());
        assertEquals(before, balance(topUp()));
    }

    @Test
    public void phoneTopUpAboveTheBalanceGoesOnByWeChat() throws Exception {
        Activity phone = topUp();
        // Option 04 with WeChat reaches the same install toast as the cheaper option.
        phone.findViewById(R.id.life_telephone_charge_04).performClick();
        phone.findViewById(R.id.wechat_pay_layout).performClick();
        ShadowToast.reset();
        payWith(phone, "135790");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payExposureRefusesAnEmptyNameThenPlacesTheOrder() throws Exception {
        Accounts.signIn("wushi", "wushi1");
        Activity form = open(screen(LifePayExposureActivity.class));
        // An empty form is refused on the name first.
        form.findViewById(R.id.life_pay_exposure_submit_textview).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.life_pay_exposure_name_edittext, "吴十");
        type(form, R.id.life_pay_exposure_telephone_edittext, "13900001301");
        type(form, R.id.life_pay_exposure_email_edittext, "wangwu@mail.example");
        type(form, R.id.life_pay_exposure_car_number_edittext, "苏A12345");
        type(form, R.id.life_pay_exposure_punish_ticket_edittext, "320100123");
        type(form, R.id.life_pay_exposure_money_edittext, "200");
        form.findViewById(R.id.life_pay_exposure_submit_textview).performClick();
        Waits.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The cast throws if the latest dialog is not a ProgressDialog; the wait ends only
            // while the submit progress message is showing.
            return d != null && d.isShowing() && shadowOf((android.app.ProgressDialog) d).getMessage().toString().equals("正在提交支付...");
        });
        // The form stays open while the payment is being submitted.
        assertFalse(form.isFinishing());
        // the order is for the typed amount
        assertEquals("200.00", ((OrderInfoItem) ReflectionHelpers.getField(form, "mOrderInfoItem")).getGoods_amount());
    }
}
