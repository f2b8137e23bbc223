/*
 * Exercises the wallet screens against the stub backend, and every test first signs in a seeded
 * account through Accounts.signInHere. column reads one text per data row by building each row's
 * view from the adapter, and pageShowing finds the pager page whose list holds a given text, so
 * tests do not depend on the pager's child order. dialogText reads only a dialog that is showing.
 * capture, show and scanPay drive scan-to-pay: they open the centre's scan tile, paint a QR code
 * of a business id into a camera preview frame and hand it to the preview callback. Pay-password
 * entry and result delivery use RefundTest's helpers.
 */
package com.syvafen.znj.ui.userinfo.balance;

import static com.syvafen.znj.ui.refund.RefundTest.deliverResult;
import static com.syvafen.znj.ui.refund.RefundTest.text;
import static com.syvafen.znj.ui.refund.RefundTest.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.userinfo.UserHomepageActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserOverdueBounsActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalOrderListActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordModifyActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordSetActivity;
import com.syvafen.znj.ui.userinfo.point.UserPointActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;
import com.unionpay.uppay.PayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

/** The wallet: face pay, the pay password, coupons, red envelopes, points and medals. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The texts of one view in each row of a list, headers left out. */
    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        // Footer rows are counted at the end of the adapter. For example, with 1 header, 3 data
        // rows and 1 footer, the count is 5, rows is 4, and i runs from 1 to 3, one step per data
        // row.
        int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < rows; i++) {
            // Each row is built afresh with a null convertView, so the texts come from the
            // adapter's data, not from what is on screen; a row without a view of that id ends the
            // test with an exception.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static ListView pullList(View parent, int id) {
        // Unwraps the ListView inside the pull-to-refresh widget, because the row helpers work on
        // a ListView.
        return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
    }

    /** The lists of the pages a view pager holds now. */
    private static List<ListView> pages(Activity a) {
        // Only pages that exist as children right now are seen, and each child must contain
        // lv_good_coupons, or pullList fails on it.
        ViewGroup pager = (ViewPager) a.findViewById(R.id.vp_good_pay_coupons);
        List<ListView> out = new ArrayList<ListView>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            out.add(pullList(pager.getChildAt(i), R.id.lv_good_coupons));
        }
        return out;
    }

    private static ListView pageShowing(Activity a, int id, String condition) throws Exception {
        // A one-element array, because the lambda can only assign through a reference that does
        // not change; it carries the matched list out of the wait.
        ListView[] found = new ListView[1];
        Waits.until(() -> {
            for (ListView list : pages(a)) {
                // The page is picked by its contents rather than its position, so the pager's
                // child order does not matter.
                if (column(list, id).contains(condition)) {
                    found[0] = list;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields an empty string, so a wait on a dialog message
        // stays false until a showing dialog carries that message.
        View v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    @Test
    public void facePayShowsTheBusinessOfTheBid() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        Activity face = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserFacePayActivity.class)
                .putExtra("bid", "201"));
        // The business name is filled from the backend's answer for bid 201, so it is waited on
        // before the address is read.
        Waits.until(() -> "老街面馆".equals(text(face, R.id.business_name_show)));
        assertEquals("中山路12号", text(face, R.id.business_address_show));
        Activity unknown = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserFacePayActivity.class)
                .putExtra("bid", "999"));
        Waits.until(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
        // For a bid the backend does not know, the screen shows a toast and leaves the name empty.
        assertEquals("", text(unknown, R.id.business_name_show));
    }

    @Test
    public void payPasswordIsSetTwiceAndTwoThatDifferAreRefused() throws Exception {
        Accounts.signInHere("luba", "444444");
        // the intent the phone screen sends once users/checkVerify accepted the code
        Activity set = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PayPasswordSetActivity.class)
                .putExtra("vcode", "123456").putExtra("mobile", "13700000006"));
        typePassword(set, "111222");
        // After the first entry, the prompt switches to asking for the same password again.
        assertEquals("请再次输入以确认", text(set, R.id.pay_pwd_set_prompt_text));
        typePassword(set, "333444");
        // A second entry that differs is refused with a toast; the two matching entries that
        // follow then complete the set.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        typePassword(set, "111222");
        typePassword(set, "111222");
        // The application's hasPayPassword flag turns true once the set is accepted; the dialog
        // shown at that point is then checked for being up.
        Waits.until(() -> ZNJApplication.getInstance().hasPayPassword);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payPasswordIsCheckedThenChanged() throws Exception {
        Accounts.signInHere("heqi", "333333");
        Activity modify = open(PayPasswordModifyActivity.class);
        // This row leads to the screen that checks the old password before taking a new one.
        modify.findViewById(R.id.pay_pwd_modify_remember_layout).performClick();
        Activity set = Screens.next();
        typePassword(set, "000000");
        Waits.until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the prompt at the identity check, so the next entry is
        // checked again as the old password.
        assertEquals("请输入原密码以验证身份", text(set, R.id.pay_pwd_set_prompt_text));
        typePassword(set, "246810");
        Waits.until(() -> "请输入新支付密码".equals(text(set, R.id.pay_pwd_set_prompt_text)));
        typePassword(set, "135135");
        typePassword(set, "135135");
        // A change ends in a dialog with its own message, which differs from the reset test's
        // message.
        Waits.until(() -> "修改成功！".equals(dialogText(R.id.pay_pwd_dialog_content)));
    }

    @Test
    public void forgottenPayPasswordIsResetAfterThePhoneCheck() throws Exception {
        Accounts.signInHere("yangliu", "222222");
        // the intent the phone screen sends once users/checkVerify accepted the code
        Activity set = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PayPasswordSetActivity.class)
                .putExtra("forget", "forget").putExtra("vcode", "123456").putExtra("mobile", "13700000004"));
        typePassword(set, "808080");
        typePassword(set, "808080");
        Waits.until(() -> "重置成功！".equals(dialogText(R.id.pay_pwd_dialog_content)));
    }

    @Test
    public void couponsInTheirTabsAndOneClaimed() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        Activity coupons = open(UserCouponsListActivity.class);
        // The usable tab's list is found by the condition text of a known coupon, and it must hold
        // exactly that one coupon.
        ListView usable = pageShowing(coupons, R.id.tv_good_coupon_item_condition, "满50元可用");
        assertEquals(1, column(usable, R.id.tv_good_coupon_item_condition).size());
        Waits.until(() -> coupons.findViewById(R.id.im_user_coupons_has_flag).getVisibility() == View.VISIBLE);
        // The third title switches to the claimable tab, whose list is again found by a coupon's
        // text rather than by page index.
        coupons.findViewById(R.id.ll_coupons_select_title_3).performClick();
        ListView claimable = pageShowing(coupons, R.id.tv_good_coupon_item_condition, "满20元可用");
        // Clicks the first data row, skipping any header, to claim that coupon.
        claimable.performItemClick(null, claimable.getHeaderViewsCount(), 0);
        Waits.until(() -> "领取成功！".equals(dialogText(R.id.pay_pwd_dialog_content)));
        Waits.until(() -> {
            // Advances the main looper by 500 ms on each check so that delayed work after the
            // claim can run; the wait ends once the claimable list is empty.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return column(claimable, R.id.tv_good_coupon_item_condition).isEmpty();
        });
        // Once the only claimable coupon is taken, the has-coupons flag is hidden.
        assertEquals(View.GONE, coupons.findViewById(R.id.im_user_coupons_has_flag).getVisibility());
    }

    @Test
    public void redEnvelopesCurrentAndExpired() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        Activity envelopes = open(UserBounsListActivity.class);
        Waits.until(() -> "¥7.50".equals(text(envelopes, R.id.tv_user_bouns_total)));
        ListView unused = pageShowing(envelopes, R.id.tv_good_coupon_item_place1, "注册红包");
        // The unused tab holds two envelopes, one of them the registration envelope used to find
        // the page.
        assertEquals(2, column(unused, R.id.tv_good_coupon_item_place1).size());
        Activity expired = open(UserOverdueBounsActivity.class);
        // The expired screen's list is found from the window's decor view; it is not inside a
        // pager.
        ListView list = pullList(expired.getWindow().getDecorView(), R.id.balance_account_list);
        Waits.until(() -> column(list, R.id.tv_good_coupon_item_place1).contains("国庆红包"));
        assertEquals(1, column(list, R.id.tv_good_coupon_item_place1).size());
    }

    @Test
    public void pointsShowTheCreditAndItsLog() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        Activity points = open(UserPointActivity.class);
        ListView list = pullList(points.getWindow().getDecorView(), R.id.user_point_list);
        // The credit text and the log rows come separately, so both are waited on in one
        // condition.
        Waits.until(() -> "12".equals(text(points, R.id.user_point)) && !column(list, R.id.get_point_reason).isEmpty());
        assertEquals("兑换商品", column(list, R.id.get_point_reason).get(0));
    }

    @Test
    public void medalIsClaimedAndASubscribedOneUnsubscribed() throws Exception {
        Accounts.signInHere("chenwu", "111111");
        Activity medals = open(UserMedalListActivity.class);
        ListView list = (ListView) medals.findViewById(R.id.lv_user_medal_list);
        Waits.until(() -> column(list, R.id.tv_user_medal_item_name).contains("充值达人"));
        // column's index is used as the list position, so this relies on lv_user_medal_list having
        // no header rows.
        list.performItemClick(null, column(list, R.id.tv_user_medal_item_name).indexOf("充值达人"), 0);
        Activity claim = Screens.next();
        claim.findViewById(R.id.btn_medal_update_receive).performClick();
        Waits.until(() -> "您已成功领取\"充值达人\"勋章".equals(dialogText(R.id.tv_notice_msg)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notice_ok).performClick();
        // Idles the main looper so that the work following the OK click runs before the claim
        // screen is checked for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(claim.isFinishing());

        Activity orders = open(UserMedalOrderListActivity.class);
        ListView subscribed = pullList(orders.getWindow().getDecorView(), R.id.prl_user_order_medal);
        Waits.until(() -> column(subscribed, R.id.btn_medal_unorder_item).contains("退订"));
        // Builds the first subscribed row's view, skipping headers, and clicks its unsubscribe
        // button; the notice dialog that follows is then confirmed.
        subscribed.getAdapter().getView(subscribed.getHeaderViewsCount(), null, subscribed)
                .findViewById(R.id.btn_medal_unorder_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notice_ok).performClick();
        Waits.until(() -> column(subscribed, R.id.btn_medal_unorder_item).contains("已退订"));
        assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
        // contains compares whole strings, so the row now reading 已退订 does not count as 退订; no row
        // may still offer unsubscribing.
        assertFalse(column(subscribed, R.id.btn_medal_unorder_item).contains("退订"));
    }

    /** The user centre's 扫码支付 tile: the camera screen. */
    private static Activity capture() throws Exception {
        Activity centre = open(UserHomepageActivity.class);
        ((GridView) centre.findViewById(R.id.user_homepage_gridview)).performItemClick(null, 8, 8);
        return Screens.next();
    }

    /** A QR code holding the text, drawn into the NV21 preview frame that the camera hands the screen. */
    private static void show(Activity capture, String text) throws Exception {
        // Reads the screen's private camera field by reflection; its preview size fixes the size
        // of the frame.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame holds a full-size luma plane followed by a chroma plane half that size.
        // For example, a 640x480 preview takes 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value; the luma plane is overwritten by the loop below, so
        // only the chroma bytes keep it.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The offsets centre the 300x300 code in the frame. For example, with a width of
                // 640, cx is x − 170, so columns 170 to 469 carry the code.
                int cx = x - (size.width - 300) / 2, cy = y - (size.height - 300) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
                // Writes only the luma plane, the first width*height bytes: 0 for dark modules and
                // 255 for light ones.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the screen registered on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The pay screen that a scan of the business's code opens, with the user's balance shown. */
    private static Activity scanPay(Activity capture, String bid, String bname) throws Exception {
        show(capture, bid);
        // A known bid finishes the capture screen and starts the pay screen.
        Waits.until(capture::isFinishing);
        Activity scan = Screens.next();
        assertEquals(bname, text(scan, R.id.bid_name));
        // The balance text is filled in after the pay screen opens, so the wait ends once it
        // carries the currency prefix.
        Waits.until(() -> text(scan, R.id.balance_account).startsWith("¥ "));
        return scan;
    }

    @Test
    public void scanPayTakesTheBalanceThatTheBalanceScreenThenShowsByMonth() throws Exception {
        Accounts.signInHere("fengjiu", "555555");
        Activity capture = capture();
        show(capture, "999");
        Waits.until(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown bid leaves the capture screen open, so the same screen is reused for the scan
        // of bid 201.
        assertFalse(capture.isFinishing());
        Activity scan = scanPay(capture, "201", "老街面馆");
        // This account's balance before paying: 300.00 minus the 30 paid gives the 270.00 asserted
        // on the balance screen.
        assertEquals("¥ 300.00", text(scan, R.id.balance_account));
        ((EditText) scan.findViewById(R.id.scan_pay_price)).setText("30");
        // A price of 30 that the balance covers leaves 0.00 on pay_need.
        assertEquals("0.00元", text(scan, R.id.pay_need));
        scan.findViewById(R.id.rl_scan_pay_confirm).performClick();
        Activity pay = Screens.next();
        typePassword(pay, "135790");
        deliverResult(scan, pay);
        Waits.until(() -> "支付成功！".equals(dialogText(R.id.pay_pwd_dialog_content)));
        // Idles the main looper for two seconds so the step after payment runs and starts the next
        // screen, a face-pay screen for the same business.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity face = Screens.next();
        Waits.until(() -> "老街面馆".equals(text(face, R.id.business_name_show)));

        Activity balance = open(UserBalanceActivity.class);
        ListView flows = pullList(balance.getWindow().getDecorView(), R.id.balance_trade_list);
        // the balance and the flows are two answers
        Waits.until(() -> column(flows, R.id.userinfo_balance_trade_type).contains("面对面付款")
                && "¥ 270.00".equals(text(balance, R.id.userinfo_balance_available)));
        // The newest flow is the 30.00 payment, and the month's spending shows the same amount.
        assertEquals("-30.00元", column(flows, R.id.userinfo_balance_trade_money).get(0));
        assertEquals("当月消费：  ¥30.00", text(balance, R.id.userinfo_balance_current_month));
        balance.findViewById(R.id.tab_textview05_zone).performClick();
        // After the tab behind tab_textview05_zone is chosen, its list is empty and the no-data
        // toast shows.
        Waits.until(() -> column(flows, R.id.userinfo_balance_trade_type).isEmpty());
        assertEquals(balance.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanPayByWeChatTakesNothingFromTheBalance() throws Exception {
        Accounts.signInHere("fengjiu", "555555");
        Activity scan = scanPay(capture(), "201", "老街面馆");
        String before = text(scan, R.id.balance_account);
        ((EditText) scan.findViewById(R.id.scan_pay_price)).setText("20");
        scan.findViewById(R.id.wechat_pay_layout).performClick();
        scan.findViewById(R.id.rl_scan_pay_confirm).performClick();
        Activity pay = Screens.next();
        typePassword(pay, "135790");
        deliverResult(scan, pay);
        Waits.until(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // A new capture and scan of the same business opens a new pay screen, whose balance must
        // equal the one read before the WeChat attempt.
        assertEquals(before, text(scanPay(capture(), "201", "老街面馆"), R.id.balance_account));
    }

    @Test
    public void scanPayAboveTheBalanceIsRefused() throws Exception {
        Accounts.signInHere("heqi", "333333");
        Activity scan = scanPay(capture(), "202", "街角咖啡");
        ((EditText) scan.findViewById(R.id.scan_pay_price)).setText("99");
        scan.findViewById(R.id.rl_scan_pay_confirm).performClick();
        assertEquals("您的余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // 99 exceeds this account's balance, so the payment is refused by a toast and no screen is
        // started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rechargeIsLeftUnpaidByThePayStandIn() throws Exception {
        Accounts.signInHere("yangliu", "222222");
        Activity balance = open(UserBalanceActivity.class);
        // The balance text is awaited first, so before holds a value and not the empty text.
        Waits.until(() -> text(balance, R.id.userinfo_balance_available).startsWith("¥ "));
        String before = text(balance, R.id.userinfo_balance_available);
        balance.findViewById(R.id.userinfo_balance_recharge_zone).performClick();
        Activity recharge = Screens.next();
        // The pay options appear only after the screen loads, so they are waited on before any
        // click.
        Waits.until(() -> recharge.findViewById(R.id.wechat_pay_layout).getVisibility() == View.VISIBLE);
        recharge.findViewById(R.id.userinfo_balance_recharge_submit).performClick();
        // Submitting with no amount chosen is refused with the one-yuan minimum.
        assertEquals("充值最低1元起", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.userinfo_balance_recharge_02).performClick();
        recharge.findViewById(R.id.wechat_pay_layout).performClick();
        recharge.findViewById(R.id.userinfo_balance_recharge_submit).performClick();
        Waits.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        Activity again = open(UserBalanceActivity.class);
        Waits.until(() -> text(again, R.id.userinfo_balance_available).startsWith("¥ "));
        // The failed recharge leaves the balance unchanged, as read on a freshly opened balance
        // screen.
        assertEquals(before, text(again, R.id.userinfo_balance_available));
    }

    @Test
    public void aUnionPayRechargeOpensTheUnionPayScreenWithTheOrdersTn() throws Exception {
        Accounts.signInHere("yangliu", "222222");
        Activity recharge = open(UserBalanceRechargeActivity.class);
        Waits.until(() -> recharge.findViewById(R.id.union_pay_layout).getVisibility() == View.VISIBLE);
        recharge.findViewById(R.id.userinfo_balance_recharge_02).performClick();
        recharge.findViewById(R.id.union_pay_layout).performClick();
        recharge.findViewById(R.id.userinfo_balance_recharge_submit).performClick();
        // The intent is started only after the order request answers, so the test waits for it;
        // its tn extra must begin with recharges.
        Waits.until(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("tn"), pay.getStringExtra("tn").startsWith("recharges"));
    }
}
