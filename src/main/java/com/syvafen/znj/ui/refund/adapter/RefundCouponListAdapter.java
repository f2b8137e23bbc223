/*
 * Lists the coupons that can be refunded and keeps a running refund amount in a TextView that the
 * caller passes in. Each row shows "消费券号" followed by its 1-based position, the card number
 * formatted by Util.getShowCardSn and a checkbox image chosen from the item's checked flag.
 * Tapping a row flips that flag on the CouponChildItem in mList. It also adds or subtracts one
 * goodPrice from the price field and rewrites the TextView. The caller must call setGoodPrice
 * before taps can change the amount.
 */
package com.syvafen.znj.ui.refund.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.Util;

import java.text.DecimalFormat;

/**
 * 退款消费券列表适配器
 */
public class RefundCouponListAdapter extends ListViewAdapter<CouponChildItem> {
    /**
     * Per-row holder stored in the row's tag. Its isChecked field is never read or written here,
     * because the checked state is kept on the CouponChildItem.
     */
    class ViewHolder {
        TextView tv_coupon_name;
        TextView tv_coupon;
        ImageView iv_checkbox;
        LinearLayout itemLayout;
        boolean isChecked;
    }

    /**
     * Running total of the coupons ticked since this adapter was created. It starts at 0 and only
     * the click handler changes it, one goodPrice per tap; it is never recalculated from the
     * items' checked flags.
     */
    private float price = 0;
    /**
     * Price of one coupon as a string, parsed with Float.parseFloat on every tap.
     */
    private String goodPrice;
    /**
     * Amount view outside the list, supplied by the caller and rewritten after each tap.
     */
    private TextView tvMoney;

    public RefundCouponListAdapter(Context context,
                                   TextView tv_money_refundfailed) {
        super(context);
        this.tvMoney = tv_money_refundfailed;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binding happens only when the list has an element at this position; otherwise the method
        // returns null instead of a row.
        if (!ListUtil.isEmpty(mList) && mList.size() > position) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.retum_listview_item,
                        null);
                holder.iv_checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
                holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_label);
                holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mList != null) {
                final CouponChildItem item = mList.get(position);
                if (item != null) {
                    // Rows are numbered from 1, so position 0 is labelled "消费券号1".
                    int num = position + 1;
                    holder.tv_coupon_name.setText("消费券号" + num);
                    holder.tv_coupon.setText(Util.getShowCardSn(item.getCardSn()));
                    holder.iv_checkbox.setImageResource(item.isChecked()
                            ? R.drawable.coupon_checkbox_checked
                            : R.drawable.coupon_checkbox_uncheck);

                    // A new listener is attached on every bind, so a recycled row always acts on
                    // the item and position it currently shows.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // The state is read from item and written through mList.get(position),
                            // which is the same object as long as the list has not changed since
                            // binding.
                            boolean isChecked = item.isChecked();
                            if (isChecked) {
                                holder.iv_checkbox.setImageResource(R.drawable.coupon_checkbox_uncheck);
                                mList.get(position).setChecked(false);
                                // If goodPrice is null or not a number, parseFloat throws and the
                                // empty catch leaves price unchanged, although the checkbox image
                                // and flag still flip.
                                try {
                                    price = price - Float.parseFloat(goodPrice);
                                } catch (Exception e) {
                                }
                            } else {
                                holder.iv_checkbox.setImageResource(R.drawable.coupon_checkbox_checked);
                                mList.get(position).setChecked(true);
                                try {
                                    // With goodPrice "12.5", ticking two coupons gives 12.5 then
                                    // 25.0, and unticking one brings it back to 12.5.
                                    price = price + Float.parseFloat(goodPrice);
                                } catch (Exception e) {
                                }
                            }
                            // The pattern has no required decimals, so 25.0 shows as "25" and 12.5
                            // as "12.5", with at most two fractional digits.
                            DecimalFormat df = new DecimalFormat("#############.##");
                            tvMoney.setText("￥" + df.format(price));
                        }
                    });
                }
            }
            return convertView;
        }
        return null;
    }
}
