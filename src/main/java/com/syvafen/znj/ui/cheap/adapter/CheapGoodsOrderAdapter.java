/*
 * Lists the lines of an order, showing each ShoppingCartItem's name, its price followed by "元",
 * and its quantity. Every call inflates a new row.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

public class CheapGoodsOrderAdapter extends ListViewAdapter<ShoppingCartItem> {

    
    public CheapGoodsOrderAdapter(Context context){
        super(context);
    }
    
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // The recycled contentView is discarded and a fresh row is inflated on every call, so no
        // holder is needed.
        contentView = mInflater.inflate(R.layout.cheap_goods_order_item, null);
        TextView goodsName = (TextView)contentView.findViewById(R.id.goods_price_name);
        TextView goodsPrice = (TextView)contentView.findViewById(R.id.goods_price);
        TextView goodsCount = (TextView)contentView.findViewById(R.id.goods_count);
        if (mList != null && mList.get(position) != null ) {
        	ShoppingCartItem item = mList.get(position);
        	if (item != null) {
        		goodsName.setText(item.getGoods_name());
        		goodsPrice.setText(item.getGoods_price() + "元");
        		// Appending an empty string turns the quantity into a CharSequence, so it is shown
        		// as text.
        		goodsCount.setText(item.getGoods_number() + "");
        	}
        }
        return contentView;
    }

}
