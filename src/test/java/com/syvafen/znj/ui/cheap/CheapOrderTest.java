/*
 * Drives cheap-goods buying with Robolectric against a stub backend started once per class, signed
 * in before each test. The helpers chain: order goes from CheapGoodsTest.detail through the spec
 * popup to the order screen, payScreen confirms that order and waits for the pay screen, and
 * payWith answers the pay password screen with a given password. balance reads the shown balance,
 * so a second pay screen for the same goods can show what an earlier payment took off. Backend
 * state carries across screens in one test, so coupons, red envelopes and balance spent earlier
 * show up on later screens. Two tests skip the detail and open the order screen with intent extras
 * to check quantity limits.
 */
package com.syvafen.znj.ui.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeItem;
import com.syvafen.znj.ui.discount.DiscountBuySuccessActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceAccountActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsView;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsView;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

/** Ordering cheap goods: spec and quantity, the order screen, payment by balance and pay password (less a chosen coupon and red envelope), kept as an account flow. */
@RunWith(RobolectricTestRunner.class)
public class CheapOrderTest {

    @BeforeClass
    public static void backend() {
        // Started once for the class, so every test talks to the same backend and sees what
        // earlier steps changed.
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before each test; one test signs in again as another account afterwards.
        Accounts.signInHere("zhengshi", "161616");
        // Clears the chosen receipt address, a static that outlives a test, so each test starts
        // with no address; the refusal for goods 601 depends on this.
        GlobalVariable.RECEIPT_ADDRESS_ID = "";
    }

    /** Buy now on the detail, the spec popup's confirm: the order screen the goods check opens. */
    private static Activity order(String goodsid) throws Exception {
        Activity detail = CheapGoodsTest.detail(goodsid);
        detail.findViewById(R.id.cheap_goods_buynow).performClick();
        CheapHelp.popupView(R.id.userinfo_shoppingcart_submit).performClick();
        // The detail starts the order screen only after a backend answer, so wait until a started
        // activity is queued before Screens.next takes it.
        Waits.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity order = Screens.next();
        assertTrue(order instanceof CheapGoodsOrderActivity);
        return order;
    }

    /** The pay screen the order's confirm opens, once it shows the balance. */
    private static Activity payScreen(String goodsid) throws Exception {
        Activity order = order(goodsid);
        order.findViewById(R.id.order_confirm).performClick();
        Activity pay = Screens.next();
        assertTrue(pay instanceof CheapGoodsPayActivity);
        // payment_confirm is enabled once the balance has loaded; reading the balance or paying
        // before then would see an incomplete screen.
        Waits.until(() -> pay.findViewById(R.id.payment_confirm).isEnabled());
        return pay;
    }

    private static double balance(Activity pay) {
        // substring(1) drops the one-character currency sign; "¥1000.00" gives 1000.0.
        return Double.parseDouble(((TextView) pay.findViewById(R.id.tv_medal_user_balance)).getText().toString().substring(1));
    }

    /** Confirms the payment and enters the pay password on the password screen it opens. */
    private static void payWith(Activity pay, String password) throws Exception {
        pay.findViewById(R.id.payment_confirm).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later peek only sees screens
        // started after the password is given.
        Intent asked = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayPasswordActivity.class.getName(), asked.getComponent().getClassName());
        // Feeds the password back as the "pwd" extra with RESULT_OK, as if the password screen had
        // returned it.
        shadowOf(pay).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("pwd", password));
    }

    @Test
    public void balancePaymentWithThePayPasswordCompletesTheOrder() throws Exception {
        Activity pay = payScreen("602");
        assertEquals("雨花茶礼盒", ((TextView) pay.findViewById(R.id.goods_price_name)).getText().toString());
        assertEquals("¥158.00", ((TextView) pay.findViewById(R.id.goods_totalPrice)).getText().toString());
        double before = balance(pay);
        payWith(pay, "123123");
        // Each check advances the main looper by 100 ms so delayed posts, such as the success
        // dialog and the move to the next screen, get to run.
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(pay).peekNextStartedActivity() != null;
        });
        assertEquals("支付成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_pwd_dialog_content)).getText().toString());
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(DiscountBuySuccessActivity.class.getName(), done.getComponent().getClassName());
        // The order info travels to the success screen as a serializable extra; for a 158.00 order
        // its surplus is 158.00 and its order amount 0.00.
        OrderInfoItem info = (OrderInfoItem) done.getSerializableExtra("mOrderInfoItem");
        assertEquals("158.00", info.getSurplus());
        assertEquals("0.00", info.getOrder_amount());

        // A fresh pay screen reloads the balance from the backend, so it must be exactly 158
        // lower; the 0.001 tolerance absorbs double rounding.
        Activity again = payScreen("602");
        assertEquals(before - 158, balance(again), 0.001);

        Activity flows = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserBalanceAccountActivity.class));
        View list = flows.findViewById(R.id.balance_account_list);
        // The flow list loads from the backend, so wait until it has rows before reading its first
        // one.
        Waits.until(() -> !CheapHelp.rows(list).isEmpty());
        UserInfoBalanceTradeItem flow = (UserInfoBalanceTradeItem) CheapHelp.rows(list).get(0);
        // The first flow joins its cname and tprice into the shopping-spend entry of -158.00.
        assertEquals("购物消费 -158.00", flow.getCname() + " " + flow.getTprice());
    }

    /** Opens the pay screen's coupon (or red envelope) choice: its list, once it lists one. */
    private static ListView choices(Activity pay, int choice, Class<?> page) throws Exception {
        // The choice opens a popup whose pager holds both the coupon and the red envelope page;
        // the page is found by its view class.
        pay.findViewById(choice).performClick();
        ViewGroup pager = (ViewGroup) CheapHelp.popupView(R.id.vp_good_pay_coupons);
        // A one-slot array lets the lambda hand the found list out, because a lambda can only
        // capture effectively final locals.
        ListView[] list = new ListView[1];
        Waits.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (page.isInstance(pager.getChildAt(i))) {
                    list[0] = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.lv_good_coupons)).getRefreshableView();
                }
            }
            // Done only once the adapter has more items than headers, that is at least one real
            // choice; until the page is built the list stays null.
            return list[0] != null && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount();
        });
        return list[0];
    }

    /** Opens the pay screen's coupon (or red envelope) choice and picks the first one it lists. */
    private static void pick(Activity pay, int choice, Class<?> page) throws Exception {
        ListView list = choices(pay, choice, page);
        // Position getHeaderViewsCount() is the first real row; it is built with no recycled view
        // and its select icon is clicked.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.im_good_coupon_item_select).performClick();
    }

    private static int icon(View row) {
        // Robolectric records which drawable resource an image was made from, telling the chosen
        // icon from the unchosen one.
        return shadowOf(((ImageView) row.findViewById(R.id.im_good_coupon_item_select)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCouponChosenInARecycledRowIsTheOnlyOneShownAsChosen() throws Exception {
        // Signs in as a second account, overriding the sign-in done before each test.
        Accounts.signInHere("zhoujiu", "abc123");
        Activity pay = payScreen("602");
        ListView list = choices(pay, R.id.rl_good_pay_coupons_select, UserCouponsView.class);
        int first = list.getHeaderViewsCount();
        // Builds the first coupon row fresh and chooses it.
        View row = list.getAdapter().getView(first, null, list);
        row.findViewById(R.id.im_good_coupon_item_select).performClick();
        // scrolled down: the list shows the second coupon in the same row view, and it is chosen there
        row = list.getAdapter().getView(first + 1, row, list);
        row.findViewById(R.id.im_good_coupon_item_select).performClick();
        assertEquals(R.drawable.good_coupon_select, icon(row));
        // The first coupon, rebuilt with no recycled view, must show as not chosen: only one
        // coupon is chosen at a time.
        assertEquals(R.drawable.good_coupon_unselect, icon(list.getAdapter().getView(first, null, list)));
        // 158.00 less the second coupon gives 155.00, so the coupon taken off is the one chosen in
        // the recycled row.
        assertEquals("¥155.00", ((TextView) pay.findViewById(R.id.tv_medal_order_price)).getText().toString());
    }

    @Test
    public void aChosenCouponAndRedEnvelopeComeOffTheBalanceAndAreUsedUp() throws Exception {
        Activity pay = payScreen("602");
        // A second pay screen for the same goods, whose coupon choice goes stale once the first
        // screen pays with the same coupon.
        Activity stale = payScreen("602");
        pick(stale, R.id.rl_good_pay_coupons_select, UserCouponsView.class);
        pick(pay, R.id.rl_good_pay_coupons_select, UserCouponsView.class);
        pick(pay, R.id.rl_good_pay_bonus_select, UserBounsView.class);
        // With one coupon and one red envelope chosen, 158.00 falls to 143.00, so 15.00 comes off
        // in all.
        assertEquals("¥143.00", ((TextView) pay.findViewById(R.id.tv_medal_order_price)).getText().toString());
        payWith(pay, "123123");
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(pay).peekNextStartedActivity() != null;
        });
        OrderInfoItem info = (OrderInfoItem) shadowOf(pay).getNextStartedActivity().getSerializableExtra("mOrderInfoItem");
        assertEquals("143.00 0.00", info.getSurplus() + " " + info.getOrder_amount());

        // The stale screen pays with a coupon the first payment used, so the backend refuses it
        // with the coupon-unavailable toast.
        payWith(stale, "123123");
        Waits.until(() -> "该现金券不可用".equals(ShadowToast.getTextOfLatestToast()));
        Activity coupons = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserCouponsListActivity.class));
        // The coupon list shows its no-data text, so the account had only the coupon just used.
        Waits.until(() -> "暂无可使用的优惠券".equals(((TextView) coupons.findViewById(R.id.tv_good_coupons_slect_no_data)).getText().toString()));
        Activity envelopes = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserBounsListActivity.class));
        // The red envelope total drops to ¥0.00, so the chosen envelope was the whole of it.
        Waits.until(() -> "¥0.00".equals(((TextView) envelopes.findViewById(R.id.tv_user_bouns_total)).getText().toString()));
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        Activity pay = payScreen("602");
        double before = balance(pay);
        payWith(pay, "000000");
        // A wrong password brings up the error dialog instead of the success dialog.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordErrorDialog);
        Activity again = payScreen("602");
        // A fresh pay screen shows the same balance as before, so nothing was taken.
        assertEquals(before, balance(again), 0.001);
    }

    @Test
    public void deliveredGoodsWithoutAnAddressAreRefused() throws Exception {
        // Goods 601 need an address, and none is chosen because the receipt address is cleared
        // before each test.
        Activity order = order("601");
        order.findViewById(R.id.order_confirm).performClick();
        assertEquals("收货地址不能为空!", ShadowToast.getTextOfLatestToast());
        // After the refusal no screen has been started.
        assertEquals(null, shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void aQuantityAboveTheStockIsRefused() throws Exception {
        // Opens the order screen directly, with three ordered and three left in stock.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheapGoodsOrderActivity.class);
        intent.putExtra("goodsname", "雨花茶礼盒");
        intent.putExtra("goodsprice", "158.00");
        intent.putExtra("goodscount", "3");
        intent.putExtra("goodsid", "602");
        intent.putExtra("leftnum", 3);
        intent.putExtra("goodsType", "1");
        Activity order = Screens.open(intent);
        // Adding a fourth is refused by the stock check.
        order.findViewById(R.id.goods_count_add).performClick();
        assertEquals("宝贝数量不能超出库存", ShadowToast.getTextOfLatestToast());
        // The total stays at the three ordered: 3 × 158.00 = 474.00.
        assertEquals("474.00元", ((TextView) order.findViewById(R.id.goods_totalPrice)).getText().toString());
    }

    @Test
    public void aTypedQuantityIsCutToThePerPersonLimitAndTo99() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheapGoodsOrderActivity.class);
        intent.putExtra("goodsname", "单人自助午餐");
        intent.putExtra("goodsprice", "58.00");
        intent.putExtra("goodscount", "1");
        intent.putExtra("goodsid", "502");
        // A per-person limit of 2, below the stock of 5.
        intent.putExtra("group_restricted", 2);
        intent.putExtra("leftnum", 5);
        intent.putExtra("goodsType", "1");
        Activity order = Screens.open(intent);
        TextView count = (TextView) order.findViewById(R.id.goods_count_input);
        // Typing 4 is cut back to the per-person limit of 2 as soon as the text changes.
        count.setText("4");
        assertEquals("2", count.getText().toString());
        // The total follows the cut count: 2 × 58.00 = 116.00.
        assertEquals("116.00元", ((TextView) order.findViewById(R.id.goods_totalPrice)).getText().toString());

        // The same intent is reused, with no per-person limit and 999 in stock, so only the cap of
        // 99 can cut the count.
        Activity unlimited = Screens.open(intent.putExtra("group_restricted", 0).putExtra("leftnum", 999));
        TextView many = (TextView) unlimited.findViewById(R.id.goods_count_input);
        many.setText("150");
        assertEquals("99", many.getText().toString());
    }
}
