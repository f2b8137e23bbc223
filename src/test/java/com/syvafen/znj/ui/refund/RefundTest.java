/*
 * Drives the withdrawal, bank card, real-name and goods-return screens against a stub backend,
 * signing in a fixture account in each test. Public helpers type on the pay-password keyboard, tap
 * items of the latest popup and copy a finished screen's result into the screen that started it,
 * since the test hands results over by hand. A typical flow opens the withdrawal screen the way
 * the balance screen would, then walks through the confirm step, the pay-password screen and the
 * success screen with Screens.next. It waits on toasts or texts that the backend's answers
 * produce. Several tests rely on the fixture data: which cards an account holds, its balance and
 * its records.
 */
package com.syvafen.znj.ui.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.RefundItem;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.BackendServer;

/** Withdrawals, bank cards, the real-name check and goods returns. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    /**
     * The keyboard's button ids end in these digit words, and c - '0' indexes them; a non-digit
     * character gives an index outside the array and throws.
     */
    private static final String[] KEYS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    public static String text(Activity a, int id) {
        // A view id missing from the layout makes findViewById return null, and this line then
        // throws a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types digits on the screen's password keyboard. */
    public static void typePassword(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            // The id is looked up by name at run time, so '3' becomes "password_keyboard_three";
            // an unknown name yields 0, and findViewById then finds no view.
            a.findViewById(a.getResources().getIdentifier("password_keyboard_" + KEYS[c - '0'], "id",
                    a.getPackageName())).performClick();
        }
        // Advancing the main looper by 400 ms runs the work the keyboard posted after the last
        // digit, such as finishing the pay screen, which callers check right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Clicks a view of the popup window shown last. */
    public static void popup(int id) {
        // The popup must already be open, so the click that shows it comes first; this acts on
        // whichever popup was shown last.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Hands the finished screen's result back to the screen that started it, as Android does. */
    public static void deliverResult(Activity caller, Activity callee) {
        // Uses the callee's own intent to find the request it was started with, plus the result
        // code and data the callee set; call it only after the callee has finished.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /** The balance screen's intent to the withdrawal screen. */
    private static Activity openWithdraw(String balance) throws Exception {
        // The isFromBalance flag and the balance as a price string match what the balance screen
        // passes; the balance caps the amount, as the refusal test shows with 600 against
        // "500.00".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class)
                .putExtra("isFromBalance", true).putExtra("price", balance);
        return Screens.open(intent);
    }

    @Test
    public void withdrawSendsTheAmountToTheDefaultCard() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        // what the user centre sets from users/hasbindphone
        ZNJApplication.getInstance().hasBind = true;
        Activity refund = openWithdraw("500.00");
        // Waiting for the default card's bank name shows that the card request has returned before
        // the amount is typed.
        Waits.until(() -> "中国银行".equals(text(refund, R.id.refund_bank_info_name)));
        ((EditText) refund.findViewById(R.id.refund_money_input)).setText("50");
        refund.findViewById(R.id.refund_agree_checkbox).performClick();
        refund.findViewById(R.id.refund_next_button).performClick();

        Activity confirm = Screens.next();
        // The confirm screen formats the typed 50 with two decimals, while the success screen
        // later shows it as typed.
        assertEquals("¥50.00", text(confirm, R.id.refund_apply_money));
        confirm.findViewById(R.id.refund_apply_bt).performClick();
        Activity pay = Screens.next();
        // This is the account's correct pay password; the pay screen finishes itself after six
        // digits, and its result must be delivered by hand before the confirm screen submits.
        typePassword(pay, "135790");
        assertTrue(pay.isFinishing());
        deliverResult(confirm, pay);
        // Each round advances the looper half a second so the submit's callbacks run; the confirm
        // screen finishes once the backend accepts.
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return confirm.isFinishing();
        });

        Activity done = Screens.next();
        assertEquals("¥50", text(done, R.id.refund_applay_money));
        // The success text joins the bank name with the last four digits of the card number, 1234.
        assertEquals("中国银行(尾号1234)账户", text(done, R.id.refund_applay_success_bank_info));
    }

    @Test
    public void emptyAmountAndAmountAboveTheBalanceAreRefused() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        Activity refund = openWithdraw("500.00");
        Waits.until(() -> "中国银行".equals(text(refund, R.id.refund_bank_info_name)));
        refund.findViewById(R.id.refund_agree_checkbox).performClick();
        refund.findViewById(R.id.refund_next_button).performClick();
        // Next with no amount typed is refused with the empty-amount toast before any screen
        // starts.
        assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.refund_money_input)).setText("600");
        refund.findViewById(R.id.refund_next_button).performClick();
        assertEquals("退款金额（含手续费）已超出账户内余额", ShadowToast.getTextOfLatestToast());
        // Neither refusal queued a screen, so both checks happen before the confirm step.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The confirm step as the withdrawal screen opens it for chenwu's first card, sent with a pay password. */
    private static Activity confirmWithdrawal(String money, String payPassword) throws Exception {
        Accounts.signInHere("chenwu", "111111");
        RefundBankItem card = new RefundBankItem();
        card.bankid = "1";
        card.bankitem = "中国银行";
        card.bankowner = "王五";
        card.banknum = "6217000000000001234";
        // Opens the confirm screen directly with a hand-built card and a fee of 10.0, skipping the
        // withdrawal screen; the verdict arrives after this returns, so callers wait for it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundBindPhoneActivity.class)
                .putExtra("money", money).putExtra("fee", 10.0).putExtra("isFromBalance", true)
                .putExtra("refundBankItem", card);
        Activity confirm = Screens.open(intent);
        confirm.findViewById(R.id.refund_apply_bt).performClick();
        Activity pay = Screens.next();
        typePassword(pay, payPassword);
        deliverResult(confirm, pay);
        return confirm;
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        // 111111 is the account's login password, not its pay password, so the pay check fails and
        // an error dialog shows instead of the screen finishing.
        Activity confirm = confirmWithdrawal("20", "111111");
        // The dialog is recognised by its simple class name and must be showing.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("PayPasswordErrorDialog"));
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void moreThanTheStoredBalanceIsRefused() throws Exception {
        // 999 is sent with the correct pay password, and the refusal toast is awaited because it
        // comes after the pay step.
        Activity confirm = confirmWithdrawal("999", "135790");
        Waits.until(() -> "退款金额（含手续费）已超出账户内余额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void recordsFilteredByStatusAndARecordsDetail() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        Activity refund = openWithdraw("500.00");
        // The title's right button opens the withdrawal records.
        refund.findViewById(R.id.common_title_right).performClick();
        Activity records = Screens.next();
        records.findViewById(R.id.refund_list_status_layout).performClick();
        // Chooses the failed-status filter in the status popup.
        popup(R.id.refund_failture);
        ListView list = ((com.syvafen.znj.widget.view.PullToRefreshListView) records.findViewById(R.id.refund_listview))
                .getRefreshableView();
        // The label, at least one record beyond headers and footers, and a first record with
        // status "1" must all hold, so the filtered answer has replaced any earlier list.
        Waits.until(() -> "申请失败".equals(text(records, R.id.refund_list_status_textview))
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && "1".equals(((RefundItem) list.getAdapter().getItem(list.getHeaderViewsCount())).status));
        // The fixture holds exactly one failed record for this account.
        assertEquals(1 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        // Position 1 is the record only when a single header row comes before it.
        list.performItemClick(null, 1, 0);
        Activity detail = Screens.next();
        // The detail shows the amount with a space after the currency sign, and the failure reason
        // stored on the backend.
        assertEquals("¥ 25.00", text(detail, R.id.refund_detail_money));
        assertEquals("户名与卡号不符", text(detail, R.id.refund_detail_fail_reason));
    }

    @Test
    public void cardsAddChooseSetDefaultAndDelete() throws Exception {
        Accounts.signInHere("yangliu", "222222");
        Activity refund = openWithdraw("80.00");
        refund.findViewById(R.id.refund_bank_info_layout).performClick();
        Activity select = Screens.next();
        ListView list = (ListView) select.findViewById(R.id.refund_bank_select_listview);
        Waits.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The count after the first load is kept so the add and delete steps can be checked
        // against it.
        int before = list.getAdapter().getCount();

        // Adapter position 0 is the row carrying the add-card layout, whose click starts the add
        // screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.refund_bank_select_add_layout).performClick();
        // The wait allows for the start request being posted rather than made in the click itself.
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity add = Screens.next();
        ((EditText) add.findViewById(R.id.refund_add_card_bank_name_edittext)).setText("招商银行");
        ((EditText) add.findViewById(R.id.refund_add_card_number_edittext)).setText("6225");
        add.findViewById(R.id.common_title_right).performClick();
        // A four-digit card number is refused with a toast, so the add screen stays open.
        assertEquals("请输入正确的卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.refund_add_card_number_edittext)).setText("6225000000000009876");
        add.findViewById(R.id.refund_add_card_type_layout).performClick();
        // Picks the credit card type, which later shows as the new row's type label.
        popup(R.id.refund_card_type_xinyong);
        ((EditText) add.findViewById(R.id.refund_add_card_name_edittext)).setText("赵六");
        ((EditText) add.findViewById(R.id.refund_add_card_address_edittext)).setText("鼓楼支行");
        add.findViewById(R.id.common_title_right).performClick();
        // The add screen finishes on a successful save, then shows the saved toast.
        Waits.until(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Delivering the add screen's result makes the selection list reload, one card longer,
        // with the new card as the last row.
        deliverResult(select, add);
        Waits.until(() -> list.getAdapter().getCount() == before + 1);
        int last = list.getAdapter().getCount() - 1;
        assertEquals("信用卡", ((TextView) list.getAdapter().getView(last, null, list)
                .findViewById(R.id.refund_bank_list_type)).getText().toString());

        // The long-click listener is called directly with a null view, so the menu only uses the
        // position to find its card.
        list.getOnItemLongClickListener().onItemLongClick(list, null, last, 0);
        popup(R.id.refund_select_bank_default);
        // Setting a default must update both the app-wide refundBankItem and the row's isdefault
        // flag.
        Waits.until(() -> "6225000000000009876".equals(ZNJApplication.getInstance().refundBankItem.banknum)
                && "1".equals(((RefundBankItem) list.getAdapter().getItem(last)).isdefault));
        assertEquals("设为默认成功", ShadowToast.getTextOfLatestToast());

        list.getOnItemLongClickListener().onItemLongClick(list, null, last, 0);
        popup(R.id.refund_select_bank_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> list.getAdapter().getCount() == before);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Tapping the first card finishes the selection screen, and after its result is delivered
        // the withdrawal screen shows that card's bank.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(select.isFinishing());
        deliverResult(refund, select);
        assertEquals("工商银行", text(refund, R.id.refund_bank_info_name));
    }

    @Test
    public void theCardMadeDefaultOnTheCardScreenIsTheOneWithdrawnTo() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        ZNJApplication.getInstance().hasBind = true;
        Activity refund = openWithdraw("500.00");
        Waits.until(() -> "中国银行".equals(text(refund, R.id.refund_bank_info_name)));
        refund.findViewById(R.id.refund_bank_info_layout).performClick();
        Activity select = Screens.next();
        ListView list = (ListView) select.findViewById(R.id.refund_bank_select_listview);
        // This account has exactly two cards after the header rows.
        Waits.until(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        // Position 0 is a header row, so tapping it must not pick a card or close the screen.
        list.performItemClick(null, 0, 0);
        assertFalse(select.isFinishing());
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
        popup(R.id.refund_select_bank_default);
        // The withdrawal screen, still open behind, shows the new default's bank without any
        // result being delivered.
        Waits.until(() -> "建设银行".equals(text(refund, R.id.refund_bank_info_name)));
        ((EditText) refund.findViewById(R.id.refund_money_input)).setText("50");
        refund.findViewById(R.id.refund_agree_checkbox).performClick();
        refund.findViewById(R.id.refund_next_button).performClick();
        // The confirm screen opened with the new amount names the new default bank.
        assertTrue(text(Screens.next(), R.id.refund_apply_bank_name).startsWith("建设银行"));
        // his first card is the default again
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        popup(R.id.refund_select_bank_default);
        Waits.until(() -> "中国银行".equals(text(refund, R.id.refund_bank_info_name)));
    }

    @Test
    public void realNameCheckSubmitsAndShowsTheResult() throws Exception {
        Accounts.signInHere("heqi", "333333");
        Activity refund = openWithdraw("30.00");
        // For this account the add-card entry leads to the real-name check rather than to the card
        // form.
        refund.findViewById(R.id.refund_add_bank_layout).performClick();
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity auth = Screens.next();
        assertEquals(AuthRealNameActivity.class, auth.getClass());
        ((EditText) auth.findViewById(R.id.et_user_real_name)).setText("孙七");
        ((EditText) auth.findViewById(R.id.et_user_real_num)).setText("12345");
        auth.findViewById(R.id.btn_auth_real_name).performClick();
        // A five-character ID number is refused with a toast before any request.
        assertEquals("请输入正确的证件号", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.et_user_real_num)).setText("32010219930505001X");
        auth.findViewById(R.id.btn_auth_real_name).performClick();
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity result = Screens.next();
        // Waits for the success layout to become visible after the submit; the name and number
        // shown then match what was typed.
        Waits.until(() -> result.findViewById(R.id.ll_real_auth_resul_success).getVisibility() == View.VISIBLE);
        assertEquals("孙七", text(result, R.id.tv_real_auth_name));
        assertEquals("32010219930505001X", text(result, R.id.tv_real_auth_num));
    }

    @Test
    public void returnGoodsAppliesForTheChosenCodes() throws Exception {
        Accounts.signInHere("heqi", "333333");
        // Builds two codes for the intent; only the card number is set on each.
        ArrayList<CouponChildItem> codes = new ArrayList<CouponChildItem>();
        for (String sn : new String[] {"880000000101", "880000000102"}) {
            CouponChildItem item = new CouponChildItem();
            item.setCardSn(sn);
            codes.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationRetumActivity.class)
                .putExtra("orderid", "5101").putExtra("goodPrice", "12.5").putExtra("couponItemList", codes);
        Activity apply = Screens.open(intent);
        ListView list = (ListView) apply.findViewById(R.id.retum_lv);
        // Selecting the code at adapter position 1 sets the total to one unit price, 12.5.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_item).performClick();
        assertEquals("￥12.5", text(apply, R.id.tv_money));
        apply.findViewById(R.id.btn_retum).performClick();
        // Submitting without a reason is refused; clicking ll_plan then picks one, and the next
        // submit opens a confirm dialog.
        assertEquals("请选择退货原因", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.ll_plan).performClick();
        apply.findViewById(R.id.btn_retum).performClick();
        // The dialog's confirm sends the application, and the success screen starts once it is
        // accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.application_retum_confirm).performClick();
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ApplicationRetumSucessActivity.class, Screens.next().getClass());
    }

    @Test
    public void protocolShowsTheRefundText() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        Activity refund = openWithdraw("500.00");
        refund.findViewById(R.id.refund_protocol).performClick();
        Activity protocol = Screens.next();
        WebView page = (WebView) protocol.findViewById(R.id.user_setup_copyright_notice_webview);
        Waits.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The protocol screen loads its text as data into its web view, so the check reads the
        // recorded data.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("退款协议：余额退款在三个工作日内退回原支付账户。"));
    }

    @Test
    public void withdrawalFrom1000NeedsThePhonesCode() throws Exception {
        Accounts.signInHere("weishi", "666666");
        ZNJApplication.getInstance().hasBind = true;
        // A balance of 1500.00 with a 1200 withdrawal makes the confirm screen show the phone-code
        // section.
        Activity refund = openWithdraw("1500.00");
        Waits.until(() -> "农业银行".equals(text(refund, R.id.refund_bank_info_name)));
        ((EditText) refund.findViewById(R.id.refund_money_input)).setText("1200");
        refund.findViewById(R.id.refund_agree_checkbox).performClick();
        refund.findViewById(R.id.refund_next_button).performClick();
        Activity confirm = Screens.next();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.refund_apply_mobile_layout).getVisibility());
        confirm.findViewById(R.id.refund_apply_bt).performClick();
        // Submitting with no code is refused before any request.
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.refund_apply_code_bt).performClick();
        // The code request's toast comes from a string resource and appears only once the server
        // answers.
        Waits.until(() -> confirm.getString(R.string.ysh_codetophone).equals(ShadowToast.getTextOfLatestToast()));
        EditText code = (EditText) confirm.findViewById(R.id.refund_apply_code_edittext);
        code.setText("000000");
        confirm.findViewById(R.id.refund_apply_bt).performClick();
        // A wrong code is refused by the server; 300008 is the code the backend accepts.
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("300008");
        confirm.findViewById(R.id.refund_apply_bt).performClick();
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pay = Screens.next();
        typePassword(pay, "135790");
        deliverResult(confirm, pay);
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return confirm.isFinishing();
        });
        Activity done = Screens.next();
        assertEquals("¥1200", text(done, R.id.refund_applay_money));

        Activity balance = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserBalanceActivity.class));
        ListView flows = ((com.syvafen.znj.widget.view.PullToRefreshListView) balance.findViewById(R.id.balance_trade_list))
                .getRefreshableView();
        Waits.until(() -> flows.getAdapter().getCount() > flows.getHeaderViewsCount() + flows.getFooterViewsCount());
        // The balance screen's trade list then shows the withdrawal as its first flow.
        assertEquals("余额提现", ((TextView) flows.getAdapter().getView(flows.getHeaderViewsCount(), null, flows)
                .findViewById(R.id.userinfo_balance_trade_type)).getText().toString());
    }
}
