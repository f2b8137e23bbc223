/*
 * Exercises the cut-price auction screens with Robolectric against a stub backend: the home list
 * with its countdown and status filter, the category pager, the detail with its falling price and
 * reminder alarm, entrusting a price, and paying it. entrust chains sign-in, detail, entrust
 * screen and order screen, and answers the address picker itself with a fixed address. balance and
 * confirmWithPayPassword work on the payment screen the order leads to. Backend state carries
 * between screens, so after paying, a reopened payment screen shows the lower balance and the
 * detail shows the bid as placed.
 */
package com.syvafen.znj.ui.cutprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.cutprice.view.CutPricePagerView;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** Cut-price auctions: the lists, the detail and its reminder, entrusting a price, and paying it. */
@RunWith(RobolectricTestRunner.class)
public class CutPriceTest {

    /** Seeded in stubs/server/data/users.json with a balance and a pay password. */
    private static final String BIDDER = "zhoujiu";

    @BeforeClass
    public static void backend() {
        // Started once for the class, so every test shares one backend and its changed state.
        BackendServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Collects the goods names of the items that are CutPriceItem, skipping header and footer
     * entries, in adapter order.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        // The adapter is checked on every pass, so a list with no adapter yet gives an empty list
        // instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CutPriceItem) {
                out.add(((CutPriceItem) item).goodname);
            }
        }
        return out;
    }

    private static Activity detail(String goodid) throws Exception {
        Activity detail = Screens.open(new Intent(app(), CutPriceDetailActivity.class).putExtra("goodid", goodid));
        // The name field fills only when the detail has come back from the backend, so an empty
        // name means still loading.
        Waits.until(() -> ((TextView) detail.findViewById(R.id.cut_price_detail_name)).getText().length() > 0);
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Signed in as the bidder, from the auction's bid button to the order of the entrusted price. */
    private static Activity entrust(String goodid, String price) throws Exception {
        Accounts.signIn(BIDDER, "abc123");
        // Waits for the bind flag so the rest of the flow runs with the sign-in finished.
        Waits.until(() -> ZNJApplication.getInstance().hasBind);
        // Drains every activity the sign-in started, so the peek after the bid click sees only
        // what the detail starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the sign-in opened
        }
        Activity detail = detail(goodid);
        detail.findViewById(R.id.cut_price_detail_next_button).performClick();
        // The bid button starts its screen through the application, so the application's queue is
        // watched rather than the detail's.
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity entrust = Screens.next();
        assertTrue(entrust instanceof EntrustPriceActivity);
        ((EditText) entrust.findViewById(R.id.entrust_price_input_edit)).setText(price);
        entrust.findViewById(R.id.entrust_price_next_button).performClick();
        Activity order = Screens.next();
        order.findViewById(R.id.cut_price_order_select_address_layout).performClick();
        // The order starts the address picker for a result; its intent is kept so a result can be
        // delivered back to it.
        Intent picker = shadowOf(order).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the picker, answered here
        // The picker's answer carries aid, name, phone and address extras, as if a saved address
        // had been chosen.
        shadowOf(order).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("aid", "8")
                .putExtra("name", "周九").putExtra("phone", "13800000009").putExtra("address", "南京市鼓楼区湖南路8号"));
        return order;
    }

    @Test
    public void homeListsAuctionsWithTheirCountDownAndFiltersByStatus() throws Exception {
        Activity home = Screens.open(new Intent(app(), CutPriceActivity.class));
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.cut_price_listview)).getRefreshableView();
        // The home list is filled by the backend; four auctions are expected before going on.
        Waits.until(() -> names(list).size() == 4);
        // The index among names plus the header count gives the adapter position of that auction's
        // row.
        View notStarted = list.getAdapter().getView(names(list).indexOf("空气净化器") + list.getHeaderViewsCount(), null, list);
        TextView state = (TextView) notStarted.findViewById(R.id.count_down_status);
        // The countdown label is set after binding, so wait for the not-yet-started wording.
        Waits.until(() -> "距离拍卖开始还有".equals(state.getText().toString()));
        // An hour field of "01" shows the start is one hour and some minutes away.
        assertEquals("01", ((TextView) notStarted.findViewById(R.id.count_down_hour)).getText().toString());

        home.findViewById(R.id.cut_price_title_indicator_right).performClick();
        // The status filter opens as a popup, taken here from the application's latest popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView statuses = (GridView) popup.getContentView().findViewById(R.id.cut_price_status_gridview);
        statuses.performItemClick(null, 2, 2); // 进行中
        // After the filter only two auctions remain, in the order the backend returns them.
        Waits.until(() -> names(list).size() == 2);
        assertEquals(List.of("智能手表", "海鲜自助双人券"), names(list));
    }

    @Test
    public void aRunningAuctionThatEndsWhileShownSwitchesToEnded() throws Exception {
        Activity home = Screens.open(new Intent(app(), CutPriceActivity.class));
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.cut_price_listview)).getRefreshableView();
        Waits.until(() -> names(list).size() == 4);
        int position = names(list).indexOf("智能手表") + list.getHeaderViewsCount();
        // the running auction ends two seconds from now
        ((CutPriceItem) list.getAdapter().getItem(position)).endTime = String.valueOf(System.currentTimeMillis() / 1000 + 2);
        TextView state = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.count_down_status);
        // The row first shows the running label and must then switch to the ended label by itself
        // within the wait, without being rebuilt.
        Waits.until(() -> "活动进行中".equals(state.getText().toString()));
        Waits.until(() -> "活动已结束".equals(state.getText().toString()));
    }

    @Test
    public void categoryPagesListTheirOwnAuctions() throws Exception {
        Activity lists = Screens.open(new Intent(app(), CutPriceListActivity.class));
        ViewPager pager = (ViewPager) lists.findViewById(R.id.cut_price_viewpager);
        // The pager gets its adapter once the categories load; six pages are expected.
        Waits.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        ListView first = ((PullToRefreshListView) ((CutPricePagerView) pager.getChildAt(0))
                .findViewById(R.id.cut_price_pager_listview)).getRefreshableView();
        // Each page loads its own auctions, so the first page is read only once it has rows.
        Waits.until(() -> !names(first).isEmpty());
        assertEquals(List.of("海鲜自助双人券"), names(first));
    }

    @Test
    public void detailShowsTheFallingPriceAndTheReminderFiresIntoTheReceiver() throws Exception {
        Activity running = detail("701");
        // Drops the currency sign; the running auction's price has fallen below 999 but not below
        // 599.
        double now = Double.parseDouble(text(running, R.id.cut_price_detail_current_price).substring(1));
        assertTrue(now < 999 && now >= 599);
        // The detail shows a cut of ￥10.00 every 600 seconds.
        assertEquals("￥10.00", text(running, R.id.cut_price_detail_price_cut));
        assertEquals("600秒", text(running, R.id.cut_price_detail_price_grap));

        Activity coming = detail("702");
        // A coming auction shows its full price, since it has not started falling.
        assertEquals("￥1599.00", text(coming, R.id.cut_price_detail_current_price));
        // Setting the reminder flips the label to its cancel wording and schedules an alarm.
        coming.findViewById(R.id.cut_price_detail_clock_layout).performClick();
        assertEquals("取消提醒", text(coming, R.id.cut_price_detail_clock_text));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm's PendingIntent is sent by hand, and the looper is then idled so its receiver
        // runs.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is 702, the same as the goods id of the auction.
        Notification fired = shadowOf(nm).getNotification(702);
        assertEquals("还有5分钟就开拍了", shadowOf(fired).getContentText().toString());
        // Once the reminder has fired, the label returns to its set wording.
        assertEquals("设置提醒", text(coming, R.id.cut_price_detail_clock_text));
    }

    @Test
    public void anEmptyOrTooLowPriceIsRefused() throws Exception {
        Activity order = entrust("704", "100");
        // Cleared so the wait below sees only a toast raised by this click.
        ShadowToast.reset();
        order.findViewById(R.id.cut_price_order_confirm_button).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        // An entrusted price of 100 is refused against the auction's minimum of ￥198.00.
        assertEquals("出价不能低于最低价￥198.00", ShadowToast.getTextOfLatestToast());

        // An entrust screen with a blank item and nothing typed refuses on the empty input before
        // any price check.
        Activity entrust = Screens.open(new Intent(app(), EntrustPriceActivity.class)
                .putExtra("maxPrice", "300.00").putExtra("item", new CutPriceItem()));
        entrust.findViewById(R.id.entrust_price_next_button).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
    }

    /** The balance that the payment screen shows once users/balance has answered. */
    private static double balance(Activity payment) throws Exception {
        // The balance text stays empty until users/balance answers, so an empty text means still
        // loading.
        Waits.until(() -> text(payment, R.id.cut_price_pay_balance_money).length() > 0);
        // Drops the one-character currency sign.
        return Double.parseDouble(text(payment, R.id.cut_price_pay_balance_money).substring(1));
    }

    /** Confirms the payment and enters the password on the pay password screen it opens. */
    private static void confirmWithPayPassword(Activity payment, String pwd) {
        payment.findViewById(R.id.cut_price_pay_confirm).performClick();
        // The password screen is started for a result; its intent is kept to deliver the password
        // back.
        ShadowActivity.IntentForResult asked = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(PayPasswordActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Also takes the same start off the application's queue, so later peeks on the application
        // do not see it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // answered here
        shadowOf(payment).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("pwd", pwd));
    }

    @Test
    public void tooLittleBalanceIsRefused() throws Exception {
        Accounts.signIn(BIDDER, "abc123");
        // A price of 100000 is far above the seeded balance.
        Activity payment = Screens.open(new Intent(app(), CutPricePaymentActivity.class).putExtra("item", new CutPriceItem())
                .putExtra("orderId", "0").putExtra("price", 100000f));
        // Waits for the balance, so the check runs against a loaded balance instead of a
        // still-empty one.
        balance(payment);
        ShadowToast.reset();
        // Clears starts left over from sign-in, so the null check below sees only what the click
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        payment.findViewById(R.id.cut_price_pay_confirm).performClick();
        assertEquals("您的余额不足,请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEntrustedPriceIsOrderedAndPaidFromTheBalanceWithThePayPassword() throws Exception {
        Activity order = entrust("701", "600");
        // An entrusted 600 gives an order total of ￥605.00.
        assertEquals("￥605.00", text(order, R.id.cut_price_order_total_price));
        order.findViewById(R.id.cut_price_order_confirm_button).performClick();
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CutPricePaymentActivity payment = (CutPricePaymentActivity) Screens.next();
        assertEquals("￥605.00", text(payment, R.id.cut_price_pay_total_price));
        double before = balance(payment);

        // A wrong password first brings up the error dialog and leaves the payment open for
        // another try.
        confirmWithPayPassword(payment, "000000");
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordErrorDialog);
        confirmWithPayPassword(payment, "654321");
        // The right password brings up the success dialog; 2100 ms of idling lets the screen close
        // itself.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(payment.isFinishing());
        // Reopening the payment screen with the same intent reloads the balance, which must be 605
        // lower.
        assertEquals(before - 605, balance(Screens.open(payment.getIntent())), 0.001);

        Activity detail = detail("701");
        // The detail's bid button now reads as already bid, and the screen stays open.
        assertEquals("已出价", text(detail, R.id.cut_price_detail_next_button));
        assertFalse(detail.isFinishing());
    }
}
