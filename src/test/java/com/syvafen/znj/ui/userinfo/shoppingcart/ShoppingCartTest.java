/*
 * Robolectric tests of the shopping cart screen against a stub backend, signed in as lisi. Before
 * each test openTheCart opens the cart, waits for its rows and stores the list view in a field,
 * which indexOf and row then search by rec_id. Tests drive row buttons, the quantity popup and the
 * pay button, then confirm changes through a toast and the row's text, through a freshly opened
 * cart, or through the intent the pay button starts. Calling openTheCart again mid-test replaces
 * the field, so the helpers always read the newest screen.
 */
package com.syvafen.znj.ui.userinfo.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.CollectCheapItem;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsOrderActivity;
import com.syvafen.znj.ui.cheap.CheapHelp;
import com.syvafen.znj.ui.userinfo.collect.CollectActivity;
import com.syvafen.znj.ui.userinfo.collect.CollectCheapPagerView;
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

/** The shopping cart (lisi's seed rows 701 to 705): list, quantity, remove, move to collections, order. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * The cart list from the most recently opened screen, set only by openTheCart.
     */
    private View list;

    @Before
    public void openTheCart() throws Exception {
        // Sign-in repeats on every call, including the reopens inside tests.
        Accounts.signInHere("lisi", "654321");
        Activity cart = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoShoppingCartActivity.class));
        list = cart.findViewById(R.id.userinfo_shoppingcart_listview);
        Waits.until(() -> !CheapHelp.rows(list).isEmpty());
    }

    /**
     * Position of the first row with this rec_id, or -1 when absent, which the removal tests
     * assert.
     */
    private int indexOf(String recId) {
        List<?> rows = CheapHelp.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (recId.equals(((ShoppingCartItem) rows.get(i)).getRec_id())) {
                return i;
            }
        }
        return -1;
    }

    private View row(String recId) {
        return CheapHelp.row(list, indexOf(recId));
    }

    @Test
    public void aNewQuantityIsSavedAndShown() throws Exception {
        View row = row("701");
        assertEquals("竹编收纳篮", ((TextView) row.findViewById(R.id.userinfo_coupon_consume_title)).getText().toString());
        assertEquals("x2", ((TextView) row.findViewById(R.id.userinfo_shoppingcart_count)).getText().toString());
        // The edit button opens a popup with increase and submit controls.
        row.findViewById(R.id.userinfo_shoppingcart_top_edit).performClick();
        CheapHelp.popupView(R.id.userinfo_shoppingcart_increase).performClick();
        CheapHelp.popupView(R.id.userinfo_shoppingcart_submit).performClick();
        Waits.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again after the update, not reused from before it.
        assertEquals("x3", ((TextView) row("701").findViewById(R.id.userinfo_shoppingcart_count)).getText().toString());

        // Reopening gives a freshly loaded list, so the stored values are checked, not just the
        // screen.
        openTheCart();
        ShoppingCartItem saved = (ShoppingCartItem) CheapHelp.rows(list).get(indexOf("701"));
        assertEquals(3, saved.getGoods_number());
        // The stored total of 105.00 covers three items.
        assertEquals("105.00", saved.getTotal_price());
    }

    @Test
    public void aTappedRowOpensItsGoods() throws Exception {
        ListView view = ((PullToRefreshListView) list).getRefreshableView();
        // The header count is added so the click lands on row 703, not on the one above it.
        view.performItemClick(null, view.getHeaderViewsCount() + indexOf("703"), 0);
        Activity detail = Screens.next();
        assertTrue(detail instanceof CheapGoodsDetailActivity);
        // The name fills in after the detail loads, so the wait comes before the assert.
        Waits.until(() -> ((TextView) detail.findViewById(R.id.goods_name)).getText().length() > 0);
        assertEquals("雨花茶礼盒", ((TextView) detail.findViewById(R.id.goods_name)).getText().toString());
    }

    @Test
    public void aRemovedRowIsGone() throws Exception {
        assertEquals("半只", ((TextView) row("702").findViewById(R.id.userinfo_shoppingcart_style)).getText().toString());
        row("702").findViewById(R.id.userinfo_shoppingcart_item_bottom_delete).performClick();
        Waits.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is gone right after the toast and, after the reopen below, from the reloaded
        // cart too.
        assertEquals(-1, indexOf("702"));
        openTheCart();
        assertEquals(-1, indexOf("702"));
    }

    @Test
    public void goodsMovedToTheCollectionsShowInTheCheapGoodsTabAndAsCollected() throws Exception {
        // Moving removes the row from the cart and adds its goods to the collections.
        row("703").findViewById(R.id.userinfo_shoppingcart_item_bottom_move).performClick();
        Waits.until(() -> "移入收藏夹成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, indexOf("703"));

        Activity collect = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
        ViewPager pager = (ViewPager) collect.findViewById(R.id.forum_viewpager);
        // Tab 3 is the cheap-goods tab titled 精选.
        assertEquals("精选", pager.getAdapter().getPageTitle(3).toString());
        pager.setCurrentItem(3);
        Waits.until(() -> {
            // Each poll idles the main looper for 20 ms, so the pager can build the page and its
            // load can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The page is found by type among the pager's children, not by tab position.
            View page = cheapPage(pager);
            return page != null && !CheapHelp.rows(page.findViewById(R.id.page_view_list)).isEmpty();
        });
        CollectCheapItem item = (CollectCheapItem) CheapHelp.rows(cheapPage(pager).findViewById(R.id.page_view_list)).get(0);
        assertEquals("雨花茶礼盒", item.getGoodname());
        assertEquals("158.00", item.getShopprice());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheapGoodsDetailActivity.class);
        Activity detail = Screens.open(intent.putExtra("goodsid", "602"));
        Waits.until(() -> ((TextView) detail.findViewById(R.id.goods_name)).getText().length() > 0);
        detail.findViewById(R.id.common_title_right).performClick();
        // The detail screen for goods 602 now offers 取消收藏 in its popup, showing it counts as
        // collected.
        assertEquals("取消收藏", ((TextView) CheapHelp.popupView(R.id.share_fav_textview)).getText().toString());
    }

    /**
     * Returns the first CollectCheapPagerView child, or null while none has been built yet.
     */
    private static View cheapPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof CollectCheapPagerView) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void checkedRowsGoToTheOrder() throws Exception {
        // Checking a row updates the pay button's count.
        row("701").findViewById(R.id.userinfo_shoppingcart_top_checkbox).performClick();
        TextView pay = (TextView) ((Activity) list.getContext()).findViewById(R.id.userinfo_shoppingcart_bottom_pay);
        assertEquals("付款(1)", pay.getText().toString());
        pay.performClick();
        // The pay button starts the order screen; the intent is read from the application's
        // shadow.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheapGoodsOrderActivity.class.getName(), order.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ShoppingCartItem> data = (ArrayList<ShoppingCartItem>) order.getSerializableExtra("data");
        assertEquals(1, data.size());
        assertEquals("701", data.get(0).getRec_id());
        assertTrue(order.getBooleanExtra("isFromShoppinCart", false));
    }

    @Test
    public void removingARowKeepsTheCheckOfTheRowsAfterIt() throws Exception {
        // 705 is checked and then 704 before it is removed; the check must stay with 705 rather
        // than shift to whichever row moves into its place.
        row("705").findViewById(R.id.userinfo_shoppingcart_top_checkbox).performClick();
        row("704").findViewById(R.id.userinfo_shoppingcart_item_bottom_delete).performClick();
        Waits.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView pay = (TextView) ((Activity) list.getContext()).findViewById(R.id.userinfo_shoppingcart_bottom_pay);
        assertEquals("付款(1)", pay.getText().toString());
        pay.performClick();
        @SuppressWarnings("unchecked")
        ArrayList<ShoppingCartItem> data = (ArrayList<ShoppingCartItem>) shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getSerializableExtra("data");
        // The single row passed to the order is still 705.
        assertEquals("705", data.get(0).getRec_id());
    }
}
