/*
 * Covers the order list, an order's detail, cancelling and reviewing, against the stub backend,
 * with lisi signed in through Accounts.signInHere before each test. The list tests read rows
 * through CheapHelp and find an order by id with indexOf. indexOf gives -1 when the order is
 * absent, so a wait on indexOf >= 0 waits for that order to appear. The review test signs in again
 * as zhengshi and rates a finished order's goods. It then opens those goods' detail and evaluation
 * list to find the review with its user, score and text.
 */
package com.syvafen.znj.ui.userinfo.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapHelp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

/** The user's orders: the list, an order's detail, cancelling an unpaid order (lisi's seed orders), reviewing a finished one. */
@RunWith(RobolectricTestRunner.class)
public class UserOrderTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        Accounts.signInHere("lisi", "654321");
    }

    /**
     * Every row must be a UserOrderQueryListItem, since each is cast. Returns the first position
     * whose order id equals orderId, else -1; orderId must not be null.
     */
    private static int indexOf(List<?> rows, String orderId) {
        for (int i = 0; i < rows.size(); i++) {
            if (orderId.equals(((UserOrderQueryListItem) rows.get(i)).getUserOrderId())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheOrdersNewestFirst() throws Exception {
        Activity orders = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserOrderQueryActivity.class));
        View list = orders.findViewById(R.id.page_view_list);
        // At least two orders are needed before their positions are compared.
        Waits.until(() -> CheapHelp.rows(list).size() >= 2);
        // 8002 must sit at position 0 and 8001 at position 1.
        assertEquals(0, indexOf(CheapHelp.rows(list), "8002"));
        assertEquals(1, indexOf(CheapHelp.rows(list), "8001"));
        // Position 1 is order 8001, shown as number 20268001 with a total of ¥96.00 and the
        // paid-awaiting-shipment state.
        View paid = CheapHelp.row(list, 1);
        assertEquals("订单号：20268001", text(paid, R.id.user_order_number));
        assertEquals("订单总额：￥96.00", text(paid, R.id.user_order_price));
        assertEquals("已付款待发货", text(paid, R.id.user_order_state));
    }

    @Test
    public void detailShowsTheOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserOrderDetailActivity.class);
        // The detail is opened directly, not through the list, with the extras orderid, isCheap
        // and isFromOrder.
        intent.putExtra("orderid", "8001");
        intent.putExtra("isCheap", true);
        intent.putExtra("isFromOrder", true);
        Activity detail = Screens.open(intent);
        TextView number = (TextView) detail.findViewById(R.id.order_number);
        // An empty order number means the detail has not arrived yet.
        Waits.until(() -> number.getText().length() > 0);
        assertEquals("订单号：20268001", number.getText().toString());
        assertEquals("总额：￥96.00", ((TextView) detail.findViewById(R.id.order_total_price)).getText().toString());
        assertEquals("余额支付", ((TextView) detail.findViewById(R.id.pay_method)).getText().toString());
        assertEquals("江苏南京鼓楼区中山路100号", ((TextView) detail.findViewById(R.id.delivery_address)).getText().toString());
        // The first goods row of the detail must be 桂花盐水鸭.
        List<?> goods = CheapHelp.rows(detail.findViewById(R.id.user_order_detail_listview));
        assertEquals("桂花盐水鸭", ((UserOrderQueryChildListItem) goods.get(0)).getGoodsTitle());
    }

    @Test
    public void cancellingAnUnpaidOrderShowsItCancelled() throws Exception {
        Activity orders = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserOrderQueryActivity.class));
        View list = orders.findViewById(R.id.page_view_list);
        Waits.until(() -> indexOf(CheapHelp.rows(list), "8002") >= 0);
        // The row is located by order id, not by a fixed position, so it does not depend on how
        // the list is sorted.
        View unpaid = CheapHelp.row(list, indexOf(CheapHelp.rows(list), "8002"));
        assertEquals("未付款", text(unpaid, R.id.user_order_state));
        // On this unpaid row, btn1 is the control that cancels the order.
        unpaid.findViewById(R.id.btn1).performClick();
        // Both must hold: the toast and a userOrderState of 2 in the list's data. The row rebuilt
        // below then reflects the cancelled state.
        Waits.until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast())
                && ((UserOrderQueryListItem) CheapHelp.rows(list).get(indexOf(CheapHelp.rows(list), "8002"))).userOrderState == 2);
        // The rebuilt row for 8002 must now read 已取消.
        assertEquals("已取消", text(CheapHelp.row(list, indexOf(CheapHelp.rows(list), "8002")), R.id.user_order_state));
    }

    @Test
    public void aReviewOfAFinishedOrderShowsAmongTheGoodsEvaluations() throws Exception {
        // The lisi session from the @Before method is replaced with zhengshi, whose list holds the
        // finished order 8900.
        Accounts.signInHere("zhengshi", "161616");
        Activity orders = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserOrderQueryActivity.class));
        View list = orders.findViewById(R.id.page_view_list);
        Waits.until(() -> indexOf(CheapHelp.rows(list), "8900") >= 0);
        View done = CheapHelp.row(list, indexOf(CheapHelp.rows(list), "8900"));
        assertEquals("交易完成", text(done, R.id.user_order_state));
        ListView goods = (ListView) done.findViewById(R.id.user_order_item_listview);
        // btn2 in the first goods row of the finished order opens the review screen.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn2).performClick();
        Activity review = Screens.next();
        assertEquals("竹编收纳篮", text(review.getWindow().getDecorView(), R.id.order_assess_goodsname));
        // Submitting before any rating is refused with 请打分.
        review.findViewById(R.id.common_title_right).performClick();
        assertEquals("请打分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.order_assess_score)).setRating(4);
        ((TextView) review.findViewById(R.id.order_assess_et)).setText("编得结实");
        // With a rating of 4 and the text 编得结实, the submit must end in the toast 评价成功.
        review.findViewById(R.id.common_title_right).performClick();
        Waits.until(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheapGoodsDetailActivity.class);
        // Goods 604 must now count exactly one comment.
        Activity detail = Screens.open(intent.putExtra("goodsid", "604"));
        TextView count = (TextView) detail.findViewById(R.id.goods_evaluation_counts);
        Waits.until(() -> "共有1条评论".equals(count.getText().toString()));
        detail.findViewById(R.id.goods_evaluation).performClick();
        View evaluations = Screens.next().findViewById(R.id.page_view_list);
        Waits.until(() -> !CheapHelp.rows(evaluations).isEmpty());
        // The first evaluation must carry the reviewer zhengshi, the score as the string "4" and
        // the entered text.
        CommentItem comment = (CommentItem) CheapHelp.rows(evaluations).get(0);
        assertEquals("zhengshi", comment.getUsername());
        assertEquals("4", comment.getScore());
        assertEquals("编得结实", text(CheapHelp.row(evaluations, 0), R.id.comment));
    }
}
