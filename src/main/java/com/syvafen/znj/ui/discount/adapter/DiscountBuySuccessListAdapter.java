/*
 * Binds CouponChildItem rows into two-column label and value list rows, showing the first row as
 * the product name and each later row as a numbered coupon entry. A ViewHolder stored in the row's
 * tag lets recycled rows skip the two findViewById lookups.
 */
package com.syvafen.znj.ui.discount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.Util;

/**
 * 
 * [优惠购买成功列表适配器]
 *
 */
public class DiscountBuySuccessListAdapter extends ListViewAdapter<CouponChildItem>
{
    public DiscountBuySuccessListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (contentView == null)
        {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.discount_buy_success_list_item, null);
            holder.mLeftTextView = (TextView) contentView.findViewById(R.id.discount_buy_success_list_item_left_textview);
            holder.mRightTextView = (TextView) contentView.findViewById(R.id.discount_buy_success_list_item_right_textview);
            // Caching the holder in the tag lets later getView calls reuse this row's views when
            // the ListView hands it back.
            contentView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) contentView.getTag();
        }

        if (mList != null && mList.get(position) != null)
        {
            CouponChildItem item = mList.get(position);
            if (item != null)
            {
            	// Row 0 shows the item's card sn as its value. From row 1 on, the position becomes
            	// the coupon index, so position 2 gives the label 消费券号2:. The value is the card sn
            	// joined with card_password and passed through Util.getShowCardSn.
            	if(position == 0){
            		holder.mLeftTextView.setText("商品名称:");
            		holder.mRightTextView.setText(item.getCardSn());
            	}else {
            		holder.mLeftTextView.setText("消费券号"+ position+":");
                	holder.mRightTextView.setText(Util.getShowCardSn(item.getCardSn()+item.card_password));
				}
            	
            }
        }
        return contentView;
    }

    private class ViewHolder
    {
        private TextView mLeftTextView;// 标签
        public TextView mRightTextView;// 值
    }
}
