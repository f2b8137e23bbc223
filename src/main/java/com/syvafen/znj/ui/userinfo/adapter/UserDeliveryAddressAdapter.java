/*
 * Binds delivery address entries to list rows, reusing row views through a holder stored as the
 * view tag. Each row shows the receiver, the mobile number, the address built by joining province,
 * city, area and street text, and an icon that is visible only for entries whose isdefault is not
 * 0. Rows are filled only when the base class list and the entry at that position are both
 * non-null.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressListItem;

/**
 * <p>
 * 类名：UserDeliveryAddressAdapter
 * </p>
 * <p>
 * 作用：用户信息中的“收货地址”中的ListView的Adapter，继承基类的ListViewAdapter，重写getView
 * </p>
 */
public class UserDeliveryAddressAdapter extends ListViewAdapter<UserDeliveryAddressListItem>
{
    /**
     * 构造函数传入上下文Conext
     */
    public UserDeliveryAddressAdapter(Context context)
    {
        super(context);
    }

    /**
     * 重写getView方法
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated and its four child views are looked up once. A recycled row brings
        // its holder back through getTag, so the lookups are skipped.
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // With a null parent the inflater does not apply the item layout's root layout
            // parameters.
            convertView = mInflater.inflate(R.layout.user_deliveryaddress_item, null);

            holder.name = (TextView) convertView.findViewById(R.id.deliveryaddress_receipt_person);
            holder.phoneNumber = (TextView) convertView.findViewById(R.id.deliveryaddress_receipt_phoneNumber);
            holder.address = (TextView) convertView.findViewById(R.id.deliveryaddress_receipt_address);
            holder.image = (ImageView) convertView.findViewById(R.id.address_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the list or the entry at this position is null, no view is written, so a reused row
        // keeps whatever the previous entry showed.
        if (mList != null)
        {
            if (mList.get(position) != null)
            {
                UserDeliveryAddressListItem item = mList.get(position);
                if (item != null)
                {
                    holder.name.setText(item.getReciver());
                    holder.phoneNumber.setText(item.getMobile());
                    // The parts are joined with no separator: province "A", city "B", area "C" and
                    // address "D 1" give "ABCD 1".
                    holder.address
                            .setText(item.getProvincename() + item.getCityname() + item.getAreaname() + item.getAddress());

                    // 只有默认地址显示图标
                    if (item.getIsdefault() == 0)
                    {
                        // INVISIBLE rather than GONE keeps the icon's space, so the row layout
                        // does not shift between default and other entries.
                        holder.image.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        holder.image.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * ListView优化，使用holder存储复用的ListItem
     */
    private class ViewHolder
    {
        public TextView name;
        public TextView phoneNumber;
        public TextView address;
        public ImageView image;
    }
}
