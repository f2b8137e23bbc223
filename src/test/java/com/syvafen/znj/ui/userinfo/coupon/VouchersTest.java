/*
 * Drives the coupon list screen against the stub backend, switching its three tabs and reading
 * back what each one renders. shown flattens every order row into one string: the title, then each
 * nested voucher's number and date label. tab clicks a tab, waits for the expected row count, then
 * reads the rows again. The tests can therefore compare whole screen contents as lists of strings.
 * The second test checks that clicking the title's right control leaves that list unchanged.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.CouponItem;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** My consumer vouchers of bought discounts (benefitGoodApp/consum), in their three tabs. */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

    /**
     * BackendServer.start is called once for the class, before any test, so both tests use the
     * same backend.
     */
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** Each order the list shows: the discount's name, then each voucher's number and date label. */
    private static List<String> shown(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.userinfo_coupon_listview)).getRefreshableView();
        List<String> out = new ArrayList<String>();
        // Rows run from just after the header views up to the footer views, not including them.
        // With one header, two orders and one footer, only indices 1 and 2 are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view, so the reading
            // does not depend on what the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder(((TextView) row.findViewById(R.id.userinfo_coupon_item_title)).getText());
            // Each order row holds its own nested list of vouchers, which is walked in full.
            ListView vouchers = (ListView) row.findViewById(R.id.userinfo_coupon_item_listview);
            ListAdapter adapter = vouchers.getAdapter();
            for (int j = 0; j < adapter.getCount(); j++) {
                View voucher = adapter.getView(j, null, vouchers);
                // A voucher numbered 8800 0000 0002 with label 有效期 appends " | 8800 0000 0002 有效期"
                // after the order's title.
                line.append(" | ").append(((TextView) voucher.findViewById(R.id.userinfo_coupon_child_item_card_sn_textview)).getText())
                        .append(' ').append(((TextView) voucher.findViewById(R.id.userinfo_coupon_child_item_date_label)).getText());
            }
            out.add(line.toString());
        }
        return out;
    }

    /**
     * The caller passes the number of orders the tab must hold; shown is read once inside the wait
     * and once more for the result.
     */
    private static List<String> tab(Activity screen, int tab, int orders) throws Exception {
        screen.findViewById(tab).performClick();
        Waits.until(() -> shown(screen).size() == orders);
        return shown(screen);
    }

    @Test
    public void theTabsShowTheUsersUnusedUsedOrReturnedAndExpiredVouchersByOrder() throws Exception {
        Accounts.signIn();
        // Started activities queued during sign-in are cleared, so the queue holds only what this
        // test starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoCouponListActivity.class));
        // The first tab holds one order, the second two (returned, then used), the third one
        // expired.
        assertEquals(List.of("双人火锅套餐 | 8800 0000 0002 有效期"), tab(screen, R.id.userinfo_coupon_01, 1));
        assertEquals(List.of("双人火锅套餐 | 8800 0000 0001 已退货", "单人自助午餐 | 8800 0000 0003 已使用"),
                tab(screen, R.id.userinfo_coupon_02, 2));
        assertEquals(List.of("中秋月饼礼盒 | 8800 0000 0004 已过期"), tab(screen, R.id.userinfo_coupon_03, 1));
    }

    @Test
    public void theTitleMenuKeepsTheShownVouchers() throws Exception {
        Accounts.signIn();
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoCouponListActivity.class));
        tab(screen, R.id.userinfo_coupon_01, 1);
        List<String> shown = tab(screen, R.id.userinfo_coupon_02, 2);
        // The title's right control is clicked while the second tab is shown; the rows must come
        // back identical, order included.
        screen.findViewById(R.id.common_title_right).performClick();
        assertEquals(shown, shown(screen));
    }
}
