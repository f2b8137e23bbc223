/*
 * Drives the daily sign-in screens in Robolectric against a BackendServer started once for the
 * class, and checks what each screen shows and where it leads. Most tests sign a user in through
 * Accounts, open a screen with Screens, and poll with Waits.until until the backend's answer has
 * reached the views before they assert. The two-ad sign-in flow is shared through playAdsAndSign,
 * which moves the main looper's clock forward to end each ad's countdown instead of sleeping.
 * Amounts are read back with yuan and compared as BigDecimal strings, so scale counts: "¥12.3"
 * would not equal "¥12.30".
 */
package com.syvafen.znj.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.RewardItem;
import com.syvafen.znj.logic.model.SevenRewardChildItem;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

/** Daily sign-in: the reward screen, the sign-in ads, my rewards, the seven-day rates and the rules. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /**
     * Runs once before any test in the class, so every test talks to the same backend process.
     */
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * Builds an explicit intent from the application context and lets Screens bring the activity
     * up, so callers only name the screen class.
     */
    private static Activity open(Class<?> screen) throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Parses whatever follows the first '¥', trimmed, so "¥ 12.30" gives 12.30 with its scale of
     * two kept; with no '¥' indexOf gives -1, the substring starts at 0 and the whole text must
     * parse; any non-numeric text throws NumberFormatException.
     */
    private static BigDecimal yuan(String text) {
        return new BigDecimal(text.substring(text.indexOf('¥') + 1).trim());
    }

    /** Plays the sign-in ads as a person does: watches, answers right, goes on, ticks the protocol, signs. */
    private static void playAdsAndSign(Activity ad) throws Exception {
        // Clearing old toasts first means the final wait can only be ended by a toast from this
        // run, not one left by an earlier step.
        ShadowToast.reset();
        // A non-empty countdown label is the sign that the first ad has loaded and begun.
        Waits.until(() -> ((TextView) ad.findViewById(R.id.sign_in_ad_count_down_textview)).getText().length() > 0);
        assertTrue(text(ad, R.id.sign_in_ad_count_down_textview).endsWith("(1/2)"));
        // Six seconds of looper time runs out the first ad's countdown, which is what brings up
        // the question dialog read next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("广告里的商品是什么颜色？", ((TextView) question.findViewById(R.id.dialog_title)).getText().toString());
        // The dialog's retry button is the one pressed as the right answer; after it the screen
        // offers the goods link checked next.
        question.findViewById(R.id.pay_pwd_error_dialog_retry).performClick();
        assertEquals("查看商品", text(ad, R.id.tv_sign_ad_to_detail));
        ad.findViewById(R.id.tv_sign_ad_to_next).performClick();
        // the second ad plays through, with no question and no link
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The sign layout only shows once the second ad has finished, so this confirms both ads
        // played through.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.sign_in_ad_sign_layout).getVisibility());
        ((CheckBox) ad.findViewById(R.id.sign_in_protocol_checkbox)).setChecked(true);
        ad.findViewById(R.id.sign_in_sign_view).performClick();
        // Ends on either outcome, the done layout for a first sign-in or a toast for a refused
        // one, so the same helper serves the success test and the second-sign-in test.
        Waits.until(() -> ad.findViewById(R.id.sign_in_has_done_layout).getVisibility() == View.VISIBLE
                || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void signingInPaysTheDaysRateOnTheBalance() throws Exception {
        Accounts.signInHere(Accounts.NAME, Accounts.PASSWORD);
        Activity reward = open(SignRewardActivity.class);
        Button sign = (Button) reward.findViewById(R.id.sign_reward_sign_button);
        // Waiting for both the button label and the balance text makes sure the backend's status
        // has arrived before the balance is read.
        Waits.until(() -> "我要签到".contentEquals(sign.getText())
                && text(reward, R.id.sign_reward_total_text).length() > 0);
        BigDecimal balance = yuan(text(reward, R.id.sign_reward_total_text));
        BigDecimal total = yuan(text(reward, R.id.sign_reward_grand_total_reward_text));
        // The sign button opens the ad screen instead of signing directly; Screens.next picks up
        // the activity it started.
        sign.performClick();
        Activity ad = Screens.next();
        assertTrue(ad instanceof SignInAdActivity);
        playAdsAndSign(ad);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.sign_in_has_done_layout).getVisibility());
        // Four more seconds let the ad screen finish itself and return to the reward screen
        // fetched next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity back = Screens.next();
        assertTrue(back instanceof SignRewardActivity);
        assertTrue(ad.isFinishing());
        // the newest rate, 2.40%, on the balance
        BigDecimal paid = balance.multiply(new BigDecimal("0.024")).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Example: a balance of 100.00 earns 100.00 × 0.024 = 2.4, set to scale two as 2.40, so
        // the screen must then show ¥102.40 and the running total grows by the same 2.40.
        Waits.until(() -> text(back, R.id.sign_reward_sign_button).equals("今日已签到(重播)")
                && text(back, R.id.sign_reward_total_text).length() > 0);
        // The expected strings come from BigDecimal.add, so the screen must print exactly two
        // decimals, matching the scale of paid and of the parsed amounts.
        assertEquals("¥" + total.add(paid), text(back, R.id.sign_reward_grand_total_reward_text));
        assertEquals("¥" + balance.add(paid), text(back, R.id.sign_reward_total_text));
        // After the new rate is recorded, the second-newest of the seven rates, 3.10%, is shown as
        // a whole percent.
        assertEquals("3%", text(back, R.id.sign_reward_yesterday_percentage_text));
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        Accounts.signInHere("lisi", "654321");
        // The first run signs lisi in; the second, on a fresh ad screen the same day, has to end
        // on the refusal toast instead.
        playAdsAndSign(open(SignInAdActivity.class));
        Activity again = open(SignInAdActivity.class);
        playAdsAndSign(again);
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.sign_in_has_done_layout).getVisibility());
    }

    @Test
    public void replayForASignedUserOffersTheGoodsAndEnds() throws Exception {
        Accounts.signInHere("lisi", "654321");
        // With hasSignIn set the screen plays in replay mode: no sign layout, and it closes itself
        // after both ads.
        Activity ad = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SignInAdActivity.class)
                .putExtra("hasSignIn", true));
        Waits.until(() -> ((TextView) ad.findViewById(R.id.sign_in_ad_count_down_textview)).getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_sign_ad_to_detail).getVisibility());
        assertEquals("查看商品", text(ad, R.id.tv_sign_ad_to_detail));
        ad.findViewById(R.id.tv_sign_ad_to_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("重播完成", text(ad, R.id.tv_sign_ad_done));
        // Three seconds after the done label appears the replay screen finishes on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theAdsOpenTheDiscountAndTheGoodsTheyShow() throws Exception {
        Accounts.signInHere("lisi", "654321");
        Activity ad = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SignInAdActivity.class)
                .putExtra("hasSignIn", true));
        Waits.until(() -> ((TextView) ad.findViewById(R.id.sign_in_ad_count_down_textview)).getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ad.findViewById(R.id.tv_sign_ad_to_detail).performClick();
        // The click starts the detail screen asynchronously, so the test waits until an intent has
        // been queued before taking it.
        Waits.until(() -> shadowOf(ad).peekNextStartedActivity() != null);
        Intent discount = shadowOf(ad).getNextStartedActivity();
        assertEquals(DiscountGoodsDetailActivity.class.getName(), discount.getComponent().getClassName());
        // The discount detail screen reads its id under "goodid", while the cheap goods screen
        // below reads "goodsid".
        assertEquals("501", discount.getStringExtra("goodid"));
        // the second ad, a goods one, opens its goods from its picture while it plays
        ad.findViewById(R.id.tv_sign_ad_to_next).performClick();
        ad.findViewById(R.id.sign_in_ad_one).performClick();
        Waits.until(() -> shadowOf(ad).peekNextStartedActivity() != null);
        Intent goods = shadowOf(ad).getNextStartedActivity();
        assertEquals(CheapGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("602", goods.getStringExtra("goodsid"));
    }

    @Test
    public void sevenDayRewardListsTheRatesNewestFirst() throws Exception {
        Activity seven = open(SignInSevenRewardActivity.class);
        ListView list = ((PullToRefreshListView) seven.findViewById(R.id.sign_in_seven_reward_listview)).getRefreshableView();
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 7);
        // The first row after the list's headers is the newest day, and dayrate is a fraction, so
        // "0.0240" is 2.40%; the average of 2.33% is then shown as a whole percent, "2%".
        assertEquals("0.0240", ((SevenRewardChildItem) list.getAdapter().getItem(list.getHeaderViewsCount())).dayrate);
        // (2.40 + 3.10 + 1.80 + 2.60 + 1.50 + 2.90 + 2.00) / 7 = 2.33
        assertEquals("2%", text(seven, R.id.sign_in_seven_reward_total_money_textview));
    }

    /** The texts the view draws, in order (the graph's vertical labels first). */
    private static List<String> drawnTexts(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out with a
        // non-zero width and height, since Bitmap.createBitmap rejects zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> out = new ArrayList<String>();
        // The Robolectric canvas shadow keeps each drawText call in order, which is how the axis
        // labels come out first.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            out.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return out;
    }

    @Test
    public void sevenDayGraphsAxisIsInPercent() throws Exception {
        Accounts.signInHere(Accounts.NAME, Accounts.PASSWORD);
        View graph = open(SignRewardActivity.class).findViewById(R.id.sign_reward_graph_view);
        // rates of 1.50% to 3.10%, 2.33% on average: the middle 2.33, a step of (3.10 - 1.50) / 4
        Waits.until(() -> drawnTexts(graph).contains("2.33"));
        // With a middle of 2.33 and a step of 1.60 / 4 = 0.40, the seven labels run from 2.33 + 3
        // × 0.40 = 3.53 down to 2.33 − 3 × 0.40 = 1.13.
        assertEquals(Arrays.asList("3.53", "3.13", "2.73", "2.33", "1.93", "1.53", "1.13"), drawnTexts(graph).subList(0, 7));
    }

    @Test
    public void myRewardsShowsTodaysRewardInThisMonth() throws Exception {
        Accounts.signInHere("lisi", "654321");
        playAdsAndSign(open(SignInAdActivity.class));
        // The total shown on this screen comes from the totalIncome extra, which the last
        // assertion checks comes back as "¥9.00".
        Activity mine = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class)
                .putExtra("totalIncome", "9.00"));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.balance_trade_list)).getRefreshableView();
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        RewardItem today = (RewardItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        // Both sides go through the same formatter, so the newest reward only has to match today
        // at that formatter's precision, not to the second.
        assertEquals(TimeUtil.formatTime(String.valueOf(System.currentTimeMillis() / 1000)), TimeUtil.formatTime(today.dateline));
        assertEquals(java.time.LocalDate.now().getMonthValue() + "月", text(mine, R.id.tab_textview06));
        assertEquals("当月奖励   ¥" + today.usermoney, text(mine, R.id.userinfo_balance_current_month));
        // The month label and the month reward line come from the same newest item, so they move
        // together with the backend's data.
        assertEquals("¥9.00", text(mine, R.id.my_reward_total_money_textview));
    }

    @Test
    public void explanationAndProtocolShowTheShopSettings() throws Exception {
        Activity help = open(SignActivityExplanationActivity.class);
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.sign_activity_explanation_list);
        // Waiting for four groups ensures the explanation items have loaded before the first two
        // are read.
        Waits.until(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("如何签到", ((SignActivityExplanationItem) list.getExpandableListAdapter().getGroup(0)).title);
        assertTrue(((SignActivityExplanationItem) list.getExpandableListAdapter().getGroup(1)).content.contains("收益率"));
        Activity protocol = open(SignProtocolActivity.class);
        WebView page = (WebView) protocol.findViewById(R.id.user_setup_copyright_notice_webview);
        // The protocol page is filled through loadDataWithBaseURL, so the check reads the shadow's
        // last loaded data rather than a URL.
        Waits.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("每人每天签到一次"));
    }
}
