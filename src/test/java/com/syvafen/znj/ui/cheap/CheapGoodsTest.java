/*
 * Exercises the cheap-goods shop through Robolectric against a backend started once for the class.
 * Screens are opened by intent, asynchronous loads are awaited with Waits.until, and list contents
 * are read through CheapHelp from each list's adapter data rather than from drawn views. The
 * detail helper opens a goods detail by id and waits for the goods name, so each detail test
 * starts from a loaded screen. The collecting and cart tests sign in first and drive the share and
 * trading popups through the latest popup window; the collected state is expected to hold on the
 * backend across freshly opened detail screens.
 */
package com.syvafen.znj.ui.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.ui.userinfo.shoppingcart.UserInfoShoppingCartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** Cheap goods: the shop home, the goods list, the goods detail, its evaluations, collecting it and adding it to the cart. */
@RunWith(RobolectricTestRunner.class)
public class CheapGoodsTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * The goods id travels as the goodsid extra; waiting on the name field keeps later reads of
     * price, stock and photo count off a screen that has not loaded yet.
     */
    static Activity detail(String goodsid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheapGoodsDetailActivity.class);
        intent.putExtra("goodsid", goodsid);
        Activity detail = Screens.open(intent);
        TextView name = (TextView) detail.findViewById(R.id.goods_name);
        Waits.until(() -> name.getText().length() > 0);
        return detail;
    }

    /** The text the introduction screen's page shows. */
    private static String introduction(Activity intro) {
        // Reads, from the WebView's shadow, the HTML last passed to loadDataWithBaseURL, since
        // Robolectric renders nothing that could be read back.
        return shadowOf((WebView) intro.findViewById(R.id.goods_introduction)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void shopHomeShowsTopGoodsAndCategoryPages() throws Exception {
        Activity cheap = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CheapActivity.class));
        View list = cheap.findViewById(R.id.page_view_list);
        ViewPager pager = (ViewPager) cheap.findViewById(R.id.cheap_goods_main_viewpager);
        View ads = cheap.findViewById(R.id.goods_recommended_whole_layout);
        // The list, the category pager's adapter and the recommended layout load separately, so
        // the wait covers all three before any of them is read.
        Waits.until(() -> !CheapHelp.rows(list).isEmpty() && pager.getAdapter() != null && ads.getVisibility() == View.VISIBLE);
        // The first row is a section whose child goods are gathered by name; exactly two are
        // expected, in either order.
        CheapListItem section = (CheapListItem) CheapHelp.rows(list).get(0);
        assertEquals("促销活动", section.title);
        List<String> names = new ArrayList<String>();
        for (CheapChildListItem item : section.cheapChildItemList) {
            names.add(item.getGoodsName());
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("桂花盐水鸭") && names.contains("雨花茶礼盒"));
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void goodsListOfACategorySortsBySales() throws Exception {
        ArrayList<CheapCategoryItem> categories = new ArrayList<CheapCategoryItem>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheapGoodsListActivity.class);
        intent.putExtra("catid", "11");
        intent.putExtra("catname", "南京特产");
        // An empty category list goes in as classdata, so the screen has only catid and catname to
        // work with.
        intent.putExtra("classdata", categories);
        Activity list = Screens.open(intent);
        View view = list.findViewById(R.id.cheap_goods_listview);
        Waits.until(() -> CheapHelp.rows(view).size() == 3);
        assertEquals("南京特产", ((TextView) list.findViewById(R.id.cheap_class_title)).getText().toString());

        // Clicking the hot layout reloads the list sorted by sales; the wait checks the new first
        // row as well as the size, because the old three rows already meet the size alone.
        list.findViewById(R.id.cheap_hot_layout).performClick();
        Waits.until(() -> CheapHelp.rows(view).size() == 3
                && "鸭血粉丝礼包".equals(((CheapGoodsListItem) CheapHelp.rows(view).get(0)).getGoodName()));
        assertEquals("桂花盐水鸭", ((CheapGoodsListItem) CheapHelp.rows(view).get(1)).getGoodName());
        assertEquals("雨花茶礼盒", ((CheapGoodsListItem) CheapHelp.rows(view).get(2)).getGoodName());
    }

    @Test
    public void detailShowsTheGoodsAndItsIntroductions() throws Exception {
        Activity detail = detail("601");
        assertEquals("桂花盐水鸭", ((TextView) detail.findViewById(R.id.common_title_center_text)).getText().toString());
        assertEquals("库存：30", ((TextView) detail.findViewById(R.id.goods_left)).getText().toString());
        assertEquals("48.00", ((TextView) detail.findViewById(R.id.goods_price_onsale)).getText().toString());
        // The photo count reads as shown over total, so 1/2 means the first of two photos.
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.goods_photo_count)).getText().toString());

        assertEquals("共有0条评论", ((TextView) detail.findViewById(R.id.goods_evaluation_counts)).getText().toString());
        // With zero evaluations, the click is expected to give a toast instead of opening the
        // evaluation screen.
        detail.findViewById(R.id.goods_evaluation).performClick();
        assertEquals("暂无评价", ShadowToast.getTextOfLatestToast());

        // Each introduction row starts its own screen, whose WebView content is read through
        // introduction().
        detail.findViewById(R.id.goods_detail).performClick();
        assertEquals("<p>选用当年麻鸭，桂花季腌制</p>", introduction(Screens.next()));
        detail.findViewById(R.id.goods_businesses).performClick();
        Activity business = Screens.next();
        assertEquals("商家介绍", ((TextView) business.findViewById(R.id.common_title_center_text)).getText().toString());
        assertEquals("<p>秦淮老字号，三十年工艺</p>", introduction(business));
    }

    /** The favourite entry of the detail's share popup: its label, after the popup opened. */
    private static String favLabel(Activity detail) {
        // Reopens the popup on every call because popupView always reads the latest popup window,
        // so each label comes from a popup of the screen passed in.
        detail.findViewById(R.id.common_title_right).performClick();
        return ((TextView) CheapHelp.popupView(R.id.share_fav_textview)).getText().toString();
    }

    @Test
    public void evaluationsOfTheGoodsAreListedNewestFirst() throws Exception {
        Activity detail = detail("602");
        assertEquals("共有2条评论", ((TextView) detail.findViewById(R.id.goods_evaluation_counts)).getText().toString());
        detail.findViewById(R.id.goods_evaluation).performClick();
        Activity evaluations = Screens.next();
        assertTrue(evaluations instanceof CheapGoodsEvaluationActivity);
        View list = evaluations.findViewById(R.id.page_view_list);
        Waits.until(() -> CheapHelp.rows(list).size() == 2);
        // Newest first puts the later evaluation at index 0; the second one is checked through its
        // drawn row via CheapHelp.row rather than through its item.
        assertEquals("包装一般", ((CommentItem) CheapHelp.rows(list).get(0)).getContent());
        assertEquals("茶香浓郁", ((TextView) CheapHelp.row(list, 1).findViewById(R.id.comment)).getText().toString());
        assertEquals("4.0", ((TextView) evaluations.findViewById(R.id.avgscore)).getText().toString());
    }

    @Test
    public void collectingAndUncollectingTheGoodsIsKept() throws Exception {
        Accounts.signInHere("zhengshi", "161616");
        Activity detail = detail("601");
        assertEquals("添加收藏", favLabel(detail));
        CheapHelp.popupView(R.id.share_fav_layout).performClick();
        String done = detail.getString(R.string.song_fav_success);
        Waits.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));

        // A freshly opened detail of the same goods must show the collected state, so its label
        // has flipped to the uncollect text.
        Activity again = detail("601");
        assertEquals("取消收藏", favLabel(again));
        CheapHelp.popupView(R.id.share_fav_layout).performClick();
        Waits.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("添加收藏", favLabel(detail("601")));
    }

    @Test
    public void goodsAddedToTheCartAppearInTheCart() throws Exception {
        Accounts.signInHere("zhengshi", "161616");
        Activity detail = detail("604");
        detail.findViewById(R.id.cheap_goods_trading).performClick();
        // One press of increase makes the quantity 2 before submit, which is why the cart row
        // shows 2 at a total of 70.00, that is 35.00 each.
        CheapHelp.popupView(R.id.userinfo_shoppingcart_increase).performClick();
        CheapHelp.popupView(R.id.userinfo_shoppingcart_submit).performClick();
        Waits.until(() -> "添加购物车成功！".equals(ShadowToast.getTextOfLatestToast()));

        // The cart is opened as its own screen and its list is awaited, so the row checked is the
        // cart as that screen loads it, not the detail screen's state.
        Activity cart = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoShoppingCartActivity.class));
        View list = cart.findViewById(R.id.userinfo_shoppingcart_listview);
        Waits.until(() -> !CheapHelp.rows(list).isEmpty());
        ShoppingCartItem row = (ShoppingCartItem) CheapHelp.rows(list).get(0);
        assertEquals("竹编收纳篮", row.getGoods_name());
        assertEquals(2, row.getGoods_number());
        assertEquals("70.00", row.getTotal_price());
    }

    @Test
    public void soldOutGoodsAreRefused() throws Exception {
        Accounts.signInHere("zhengshi", "161616");
        Activity detail = detail("603");
        assertEquals("库存：0", ((TextView) detail.findViewById(R.id.goods_left)).getText().toString());
        // With stock 0, the trading click must give its toast straight away, with no wait.
        detail.findViewById(R.id.cheap_goods_trading).performClick();
        assertEquals("库存为空", ShadowToast.getTextOfLatestToast());
    }
}
