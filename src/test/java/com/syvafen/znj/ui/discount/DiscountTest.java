/*
 * Drives the discount screens under Robolectric against a backend started once per class. Each
 * screen is opened with an explicit Intent through Screens, and Waits polls until data loaded in
 * the background appears. Helpers build intents, read goods names from a pull-to-refresh list's
 * adapter, and parse stock and balance back out of text views, so every assertion is on what a
 * screen displays. Some tests sign in through Accounts before opening a detail. The buying test
 * chains the detail, order, payment, password-result and success screens, passing intents from one
 * screen to the next.
 */
package com.syvafen.znj.ui.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.os.Looper;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.google.gson.Gson;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.ui.cheap.CheapGoodsOrderActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsPayActivity;
import com.syvafen.znj.ui.forum.Lists;
import com.syvafen.znj.ui.map.ShowLocationMapActivity;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** Discounts: the home, the lists, the detail with its business, and what the detail refuses. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    /**
     * Runs once before any test in the class; every screen here loads from this backend, so it has
     * to be up before the first Screens.open.
     */
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** A login screen left open (not destroyed) by an earlier test would keep a new one from opening. */
    @Before
    public void noLoginScreenOpen() {
        // The flag is static, so its value carries from one test to the next; it is cleared before
        // every test rather than once per class.
        LoginUtil.isStartLoginActivity = false;
    }

    /**
     * Builds an explicit intent on the Robolectric application context; the other helpers add
     * their extras to it.
     */
    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Adds the goods id under the goodid extra; the tests use ids 501 to 505, each expected in a
     * different state (shown, buyable, sold out, not started, ended).
     */
    private static Intent detail(String goodid) {
        return to(DiscountGoodsDetailActivity.class).putExtra("goodid", goodid);
    }

    /** The discounts a screen's pull-to-refresh list shows. */
    private static List<String> names(Activity screen) {
        // getRefreshableView yields the ListView that holds the adapter; the pull-to-refresh
        // wrapper is only looked up by id.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.discount_listview)).getRefreshableView();
        Adapter adapter = list.getAdapter();
        // A list with header or footer views reports a HeaderViewListAdapter whose positions count
        // those views; unwrapping gives the data adapter, so index 0 is the first discount and
        // getItem returns a DiscountRecommentItem.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> out = new ArrayList<String>();
        // A null adapter, before anything has loaded, gives an empty list instead of failing;
        // waitForList polls on exactly that.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((DiscountRecommentItem) adapter.getItem(i)).getGoodname());
        }
        return out;
    }

    private static List<String> waitForList(Activity screen) throws Exception {
        // Polls until at least one discount is shown, then reads the names again, so callers get
        // the loaded contents rather than the empty list seen before the response arrives.
        Waits.until(() -> !names(screen).isEmpty());
        return names(screen);
    }

    @Test
    public void homeShowsCategoriesTopDiscountsAndAdsAndACategoryOpensItsList() throws Exception {
        Activity home = Screens.open(to(DiscountActivity.class));
        ViewPager pager = (ViewPager) home.findViewById(R.id.discount_main_viewpager);
        // Waits for both the category pager's adapter and a visible ad zone, because both are
        // filled only once data arrives and the grid below is read from the pager's first page.
        Waits.until(() -> pager.getAdapter() != null && home.findViewById(R.id.discount_adver_zone).getVisibility() == View.VISIBLE);
        // the top discounts still on offer, the ended one left out
        assertEquals(List.of("双人火锅套餐", "单人自助午餐", "洗剪吹套餐"), waitForList(home));
        // The pager's first page holds the first grid of categories; six cells are expected on it.
        GridView categories = (GridView) pager.getChildAt(0).findViewById(R.id.discount_categpry_pager_grid_view);
        assertEquals(6, categories.getAdapter().getCount());
        View food = categories.getAdapter().getView(0, null, categories);
        assertEquals("美食", ((TextView) food.findViewById(R.id.discount_main_head_textview)).getText().toString());
        // performItemClick at position 0 fires the grid's item listener as a tap on the first
        // cell; Screens.next then returns the activity that tap started.
        categories.performItemClick(food, 0, 0);
        Activity list = Screens.next();
        assertTrue(list instanceof DiscountListActivity);
        // the first-level category lists its children's discounts
        assertEquals(List.of("双人火锅套餐", "单人自助午餐"), waitForList(list));
    }

    @Test
    public void aBusinessMarketNarrowsTheList() throws Exception {
        // An empty cateId together with the all-categories name asks the list for every category.
        Activity list = Screens.open(to(DiscountListActivity.class).putExtra("cateId", "").putExtra("cateName", "全部"));
        assertEquals(7, waitForList(list).size()); // the four current discounts and the three VIP medals
        list.findViewById(R.id.discount_distance_layout).performClick();
        // The market filter shows as a popup window; the latest popup is the one this click
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView markets = (ListView) popup.getContentView().findViewById(R.id.lhyz_shop_second_class_listview);
        // Waits for more than one row, so that row 1 exists before it is clicked.
        Waits.until(() -> markets.getAdapter().getCount() > 1);
        // Picking row 1 sets the filter title to that market and reloads the list. The wait is on
        // the new size of 2 rather than on any change, since the list was not empty before.
        markets.performItemClick(null, 1, 1);
        Waits.until(() -> names(list).size() == 2);
        assertEquals("新街口", ((TextView) list.findViewById(R.id.discount_distance_title)).getText().toString());
        assertEquals(List.of("双人火锅套餐", "KTV欢唱三小时"), names(list));
    }

    @Test
    public void theGridsSixthCellOpensTheMoreListAndAPullKeepsOneSetOfCells() throws Exception {
        Activity home = Screens.open(to(DiscountActivity.class));
        GridView grid = (GridView) home.findViewById(R.id.discount_main_grid_view);
        Waits.until(() -> grid.getAdapter() != null);
        Adapter first = grid.getAdapter();
        PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.discount_listview);
        // A 300-pixel downward pull reloads the home. The wait is on the grid getting a different
        // adapter object; the count of 6 that follows shows the reload replaced the cells rather
        // than adding to them.
        Lists.pull(pull, 300);
        Waits.until(() -> grid.getAdapter() != first);
        assertEquals(6, grid.getAdapter().getCount());
        // Index 5 is the sixth cell, which opens the more list rather than a category list.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        Activity more = Screens.next();
        assertTrue(more instanceof DiscountMoreListActivity);
        ListView categories = (ListView) more.findViewById(R.id.discount_first_class_listview);
        assertEquals(6, categories.getAdapter().getCount());
        // Row 1 of the more list opens that category's discount list, expected to hold one
        // discount.
        categories.performItemClick(null, 1, 1);
        Activity list = Screens.next();
        assertEquals(List.of("KTV欢唱三小时"), waitForList(list));
    }

    @Test
    public void detailShowsTheDiscountAndItsBusinessWithItsOtherDiscountsAndMap() throws Exception {
        // Goods 501 is expected with its sale price, original price, stock and address as the
        // backend returns them.
        Activity detail = Screens.open(detail("501"));
        TextView name = (TextView) detail.findViewById(R.id.discount_goods_name);
        Waits.until(() -> name.getText().length() > 0);
        assertEquals("双人火锅套餐", name.getText().toString());
        assertEquals("99.00", ((TextView) detail.findViewById(R.id.discount_goods_price_onsale)).getText().toString());
        assertEquals("原价:￥198.00", ((TextView) detail.findViewById(R.id.discount_goods_price_whole)).getText().toString());
        assertEquals("库存：20", ((TextView) detail.findViewById(R.id.discount_goods_left)).getText().toString());
        assertEquals("南京市秦淮区中山南路1号",
                ((TextView) detail.findViewById(R.id.discount_goods_address_textview)).getText().toString());
        // The map button starts the map screen with the business's coordinates as one
        // latitude,longitude string in the data extra; getNextStartedActivity reads that intent
        // without running the screen.
        detail.findViewById(R.id.discount_goods_map).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowLocationMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("32.0415,118.7845", map.getStringExtra("data"));
        // The other-discounts button opens the business's discounts, this one included.
        detail.findViewById(R.id.discount_goods_other).performClick();
        Activity other = Screens.next();
        assertTrue(other instanceof DiscountOtherActivity);
        assertEquals(List.of("双人火锅套餐", "单人自助午餐"), waitForList(other));
    }

    @Test
    public void buyingNeedsSignIn() throws Exception {
        // No one signs in here, so tapping buy on goods 502 has to start the login screen.
        Activity detail = Screens.open(detail("502"));
        Waits.until(() -> ((TextView) detail.findViewById(R.id.discount_goods_name)).getText().length() > 0);
        detail.findViewById(R.id.discount_goods_buynow).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), sent.getComponent().getClassName());
    }

    @Test
    public void soldOutNotStartedAndEndedDiscountsAreRefused() throws Exception {
        // Goods 503 is sold out: a toast explains this and the buy button is left without a click
        // listener.
        Activity soldOut = Screens.open(detail("503"));
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("抱歉，该商品已经售完，下次请赶早哦!", ShadowToast.getTextOfLatestToast());
        assertTrue(!soldOut.findViewById(R.id.discount_goods_buynow).hasOnClickListeners());

        // The latest toast carries over from the previous screen, so it is cleared before each
        // goods; otherwise the wait would see the old one.
        ShadowToast.reset();
        Screens.open(detail("504"));
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("活动未开始", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // An ended goods closes its own detail, so the wait is on isFinishing rather than on a
        // toast, and the toast is read once the screen is finishing.
        Activity ended = Screens.open(detail("505"));
        Waits.until(ended::isFinishing);
        assertEquals("抱歉，该商品已经下架或已售完，下次请赶早哦!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidOrderShowsItsVouchersAndLeadsBackToTheDiscount() throws Exception {
        // the order as orderApp answers it, handed on by the payment screen
        OrderInfoItem order = new Gson().fromJson("{\"order_id\": \"77\", \"order_amount\": \"0\","
                + " \"group_card\": [{\"card_sn\": \"8801\", \"card_password\": \"2345\"}]}", OrderInfoItem.class);
        // The success screen takes the paid order as a serializable extra, plus the goods name,
        // category and type. One group card gives two rows, with the voucher at index 1.
        Activity success = Screens.open(to(DiscountBuySuccessActivity.class).putExtra("name", "双人火锅套餐")
                .putExtra("mOrderInfoItem", order).putExtra("cateid", "111").putExtra("goodsType", "1"));
        ListView vouchers = (ListView) success.findViewById(R.id.dicount_buy_success_listview);
        assertEquals(2, vouchers.getAdapter().getCount());
        View voucher = vouchers.getAdapter().getView(1, null, vouchers);
        assertEquals("消费券号1:", ((TextView) voucher.findViewById(R.id.discount_buy_success_list_item_left_textview)).getText().toString());
        // The voucher row shows the card number and the password separated by a space.
        assertEquals("8801 2345", ((TextView) voucher.findViewById(R.id.discount_buy_success_list_item_right_textview)).getText().toString());
        // Continue buying leads back to the detail screen.
        success.findViewById(R.id.dicount_buy_success_continue_buy).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscountGoodsDetailActivity.class.getName(), sent.getComponent().getClassName());
    }

    /** The detail of the discount, once it shows it. */
    private static Activity shown(String goodid) throws Exception {
        Activity detail = Screens.open(detail(goodid));
        Waits.until(() -> ((TextView) detail.findViewById(R.id.discount_goods_name)).getText().length() > 0);
        return detail;
    }

    /** Opens the title's menu and answers its collect item's word. */
    private static String collectWord(Activity detail) {
        // The collect item sits in a popup opened from the title's right button; tapCollect relies
        // on this popup still being the latest one.
        detail.findViewById(R.id.common_title_right).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) menu.findViewById(R.id.share_fav_textview)).getText().toString();
    }

    private static void tapCollect(String toast) throws Exception {
        // Clears the toast first, so an identical earlier toast cannot satisfy the wait.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_fav_layout).performClick();
        Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSignedInUserCollectsAndUncollectsADiscountAndTheDetailShowsIt() throws Exception {
        // Collecting needs a user, so the test signs in before the detail opens.
        Accounts.signInHere(Accounts.NAME, Accounts.PASSWORD);
        Activity detail = shown("501");
        assertEquals("添加收藏", collectWord(detail));
        // A successful collect flips the item's word; the expected toast comes from the app's own
        // string resource.
        tapCollect(detail.getString(R.string.song_fav_success));
        assertEquals("取消收藏", collectWord(detail));
        // A freshly opened detail of the same goods must show the collected state too, so the
        // state is checked to survive reopening.
        Activity again = shown("501");
        assertEquals("取消收藏", collectWord(again));
        tapCollect("取消收藏成功");
        assertEquals("添加收藏", collectWord(shown("501")));
    }

    @Test
    public void buyingChecksTheGoodsOrdersAndPaysFromTheBalanceWithThePayPassword() throws Exception {
        Accounts.signInHere("zhengshi", "161616");
        Activity detail = shown("502");
        // Stock is read before buying so the test can check below that the purchase lowers it by
        // exactly one.
        int stock = stock(detail);
        detail.findViewById(R.id.discount_goods_buynow).performClick();
        // The goods are checked before the order screen starts, so the wait is on the detail
        // having a pending started activity.
        Waits.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity order = Screens.next();
        assertTrue(order instanceof CheapGoodsOrderActivity);
        assertEquals("58.00元", ((TextView) order.findViewById(R.id.goods_totalPrice)).getText().toString());
        order.findViewById(R.id.order_confirm).performClick();
        // The intent to the payment screen is peeked, not consumed, so it can open the payment
        // screen again at the end to read the new balance.
        Intent toPay = shadowOf(order).peekNextStartedActivity();
        Activity pay = Screens.next();
        assertTrue(pay instanceof CheapGoodsPayActivity);
        // Confirm becomes enabled once the payment screen has loaded; the balance is read only
        // after that.
        Waits.until(() -> pay.findViewById(R.id.payment_confirm).isEnabled());
        double before = balance(pay);
        pay.findViewById(R.id.payment_confirm).performClick();
        // Confirm asks for the pay password in a separate screen; receiveResult feeds back
        // RESULT_OK with the password in the pwd extra, as that screen would.
        Intent asked = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayPasswordActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(pay).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("pwd", "123123"));
        // Each poll advances the main looper by 100 ms so that delayed posts run, then checks
        // whether the success screen has been started.
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(pay).peekNextStartedActivity() != null;
        });
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(DiscountBuySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("单人自助午餐", done.getStringExtra("name"));
        OrderInfoItem paid = (OrderInfoItem) done.getSerializableExtra("mOrderInfoItem");
        // For a 58.00 goods paid from the balance, the returned order carries 58.00 as surplus and
        // 0.00 as the order amount.
        assertEquals("58.00", paid.getSurplus());
        assertEquals("0.00", paid.getOrder_amount());
        ListView vouchers = (ListView) Screens.open(done).findViewById(R.id.dicount_buy_success_listview);
        assertEquals(2, vouchers.getAdapter().getCount());
        String voucher = ((TextView) vouchers.getAdapter().getView(1, null, vouchers)
                .findViewById(R.id.discount_buy_success_list_item_right_textview)).getText().toString();
        // With spaces removed, the voucher must be 88, then the order id zero-padded to eight
        // digits, then 01, then four digits; for order id 77 that is 880000007701 followed by four
        // digits.
        assertTrue(voucher, voucher.replace(" ", "").matches(String.format("88%08d01\\d{4}", Integer.parseInt(paid.getOrder_id()))));
        assertEquals(stock - 1, stock(shown("502")));
        Activity payAgain = Screens.open(toPay);
        Waits.until(() -> payAgain.findViewById(R.id.payment_confirm).isEnabled());
        // Reopening the payment screen from the saved intent reloads the balance, which must be
        // exactly 58 lower; the 0.001 delta absorbs double rounding.
        assertEquals(before - 58, balance(payAgain), 0.001);
    }

    private static int stock(Activity detail) {
        // Drops the three-character stock label, so 库存：20 gives 20.
        return Integer.parseInt(((TextView) detail.findViewById(R.id.discount_goods_left)).getText().toString().substring(3));
    }

    private static double balance(Activity pay) {
        // Drops the single character before the number and parses the rest as a double.
        return Double.parseDouble(((TextView) pay.findViewById(R.id.tv_medal_user_balance)).getText().toString().substring(1));
    }
}
