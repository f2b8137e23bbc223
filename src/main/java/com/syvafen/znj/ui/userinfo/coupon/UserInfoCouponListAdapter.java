/*
 * Builds each row of a coupon list as a title plus an inner list. The row's CouponItem supplies
 * the title text and its child coupon items, which feed a new UserInfoCouponChildListAdapter on
 * the row's MyListView. Tapping the title opens UserOrderDiscountDetailActivity for that item's
 * order id. The list, inflater and context used here come from the ListViewAdapter base class.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.order.UserOrderDiscountDetailActivity;
import com.syvafen.znj.widget.MyListView;

public class UserInfoCouponListAdapter extends ListViewAdapter<CouponItem> {

    public UserInfoCouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the list never resolves the layout root's params against
            // itself; the holder stored as the tag lets a recycled row skip the findViewById
            // lookups.
            convertView = mInflater.inflate(R.layout.userinfo_coupon_second_item, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.userinfo_coupon_item_title);
            holder.childListView = (MyListView) convertView.findViewById(R.id.userinfo_coupon_item_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing list or a null entry returns the row without binding any text, child list or
        // click listener.
        if (mList == null || mList.get(position) == null) {
            return convertView;
        }
        // The item is final so the click listener, built anew on each bind, captures the item this
        // row showed at that time.
        final CouponItem item = mList.get(position);
        if (item != null) {

            holder.mTitle.setText(item.getGoodName());
            // A new child adapter is created on every bind, recycled rows included, so the inner
            // list shows only this item's children.
            UserInfoCouponChildListAdapter childAdapter = new UserInfoCouponChildListAdapter(mContext);
            holder.childListView.setAdapter(childAdapter);
            childAdapter.setList(item.getCouponChildItemList());
            holder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // 跳转到优惠活动页面
					Intent intent = new Intent();
					intent.setClass(mContext, UserOrderDiscountDetailActivity.class);
					intent.putExtra("orderid", item.getOrderId());
					mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mTitle;
        public MyListView childListView;
    }
}
