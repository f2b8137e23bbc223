/*
 * Walks a full VIP medal purchase for the account qianyi, paid from its balance, against the stub
 * backend. From the user centre it opens the medal list, then the VIP medal screen through
 * vipMedals, and buys the second tier. It checks the order screen's balance and name, then
 * supplies a pay password as the pay-password screen's result and sees the medal added to the
 * list. It then shows the bought tier marked as purchased. Buying the third tier is refused with a
 * low-balance toast, since only ¥90.10 remains. names turns a list into medal names read from
 * freshly built row views.
 */
package com.syvafen.znj.ui.userinfo.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.userinfo.UserHomepageActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** The VIP medal bought with the balance, from the user centre's medal list. */
@RunWith(RobolectricTestRunner.class)
public class VipMedalTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * Reads every adapter position, building each row view fresh and taking its name text.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_user_medal_item_name)).getText().toString());
        }
        return out;
    }

    /** The medal list's VIP row opens the VIP medals, once their goods have loaded. */
    private static Activity vipMedals(ListView list) throws Exception {
        // The VIP row reads VIP会员 before the purchase and VIP黄金 after, so either name shows the
        // list has loaded.
        Waits.until(() -> names(list).contains("VIP会员") || names(list).contains("VIP黄金"));
        // Position 0 is clicked with no view, so the VIP row must be the first in the list.
        list.performItemClick(null, 0, 0);
        Activity charge = Screens.next();
        // A non-null tag on the second tier's buy button is taken as the sign that the goods have
        // loaded, so the buy click below has something to act on.
        Waits.until(() -> charge.findViewById(R.id.btn_medal_vip_buy_2).getTag() != null);
        return charge;
    }

    @Test
    public void vipMedalIsPaidFromTheBalanceAndHeld() throws Exception {
        // Signing in as qianyi must finish the sign-in screen; the centre must then show level Lv
        // 0 for this account.
        assertTrue(Accounts.signIn("qianyi", "777777").isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity centre = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserHomepageActivity.class));
        Waits.until(() -> "当前等级：Lv 0".equals(((TextView) centre.findViewById(R.id.tv_user_current_level)).getText().toString()));
        centre.findViewById(R.id.ll_user_info_medal).performClick();
        Activity medals = Screens.next();
        Activity charge = vipMedals((ListView) medals.findViewById(R.id.lv_user_medal_list));
        assertEquals("黄金", ((TextView) charge.findViewById(R.id.tv_medal_vip_2)).getText().toString());
        charge.findViewById(R.id.btn_medal_vip_buy_2).performClick();
        // The order screen is started only after a started activity appears, so the test waits for
        // one before taking it.
        Waits.until(() -> shadowOf(charge).peekNextStartedActivity() != null);
        Activity order = Screens.next();
        TextView balance = (TextView) order.findViewById(R.id.tv_medal_user_balance);
        // ¥100.00 is the balance before paying.
        Waits.until(() -> "¥100.00".equals(balance.getText().toString()));
        assertEquals("VIP黄金勋章", ((TextView) order.findViewById(R.id.tv_medal_vip_order_name)).getText().toString());

        order.findViewById(R.id.btn_user_medal_order).performClick();
        Waits.until(() -> shadowOf(order).peekNextStartedActivity() != null);
        // The order button asks for the pay password through PayPasswordActivity. Its intent is
        // taken so the result can be delivered against it.
        Intent asked = shadowOf(order).getNextStartedActivity();
        assertEquals(PayPasswordActivity.class.getName(), asked.getComponent().getClassName());
        // The password 135790 comes back under the extra pwd with RESULT_OK, standing in for what
        // the pay-password screen returns.
        shadowOf(order).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("pwd", "135790"));
        Waits.until(() -> {
            // On each check the main looper is advanced by 100 ms so delayed posts run. The wait
            // ends when the next screen has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(order).peekNextStartedActivity() != null;
        });
        // The payment dialog must then read 支付成功！.
        assertEquals("支付成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_pwd_dialog_content)).getText().toString());
        Activity held = Screens.next();
        ListView list = (ListView) held.findViewById(R.id.lv_user_medal_list);
        Waits.until(() -> names(list).contains("VIP黄金"));
        // The latest dialog, shown over the refreshed medal list, must confirm that the VIP黄金
        // medal was received.
        assertEquals("您已成功领取\"VIP黄金\"勋章",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_notice_msg)).getText().toString());

        // Reopening the VIP screen from the refreshed list must show the second tier as 已购买.
        Activity again = vipMedals(list);
        assertEquals("已购买", ((Button) again.findViewById(R.id.btn_medal_vip_buy_2)).getText().toString());
        again.findViewById(R.id.btn_medal_vip_buy_3).performClick();
        Waits.until(() -> shadowOf(again).peekNextStartedActivity() != null);
        Activity dearer = Screens.next();
        TextView left = (TextView) dearer.findViewById(R.id.tv_medal_user_balance);
        // The balance went from ¥100.00 to ¥90.10, so the gold tier cost 9.90. What is left must
        // fall short of the third tier, which produces the insufficient-balance toast below.
        Waits.until(() -> "¥90.10".equals(left.getText().toString()));
        dearer.findViewById(R.id.btn_user_medal_order).performClick();
        Waits.until(() -> "您余额不足，请先充值后再购买。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
