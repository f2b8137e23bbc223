/*
 * Shows the ShoppingCartItems on the payment screen as rows of name, price followed by "元", and
 * quantity. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

public class CheapGoodsPayAdapter extends ListViewAdapter<ShoppingCartItem> {
	
	private class ViewHolder {
		public TextView goodsName;
		public TextView goodsPrice;
		public TextView goodsCount;
	}
	
	public CheapGoodsPayAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the three TextViews only for a new row; recycled rows get them
		// back from the tag.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.cheap_goods_pay_item, null);
			holder.goodsName = (TextView)contentView.findViewById(R.id.goods_price_name);
			holder.goodsPrice = (TextView)contentView.findViewById(R.id.goods_price);
			holder.goodsCount = (TextView)contentView.findViewById(R.id.goods_count);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// A null entry skips binding, so a recycled row keeps the previous item's text.
		if (mList != null && mList.get(position) != null ) {
			ShoppingCartItem item = mList.get(position);
			if (item != null) {
				holder.goodsName.setText(item.getGoods_name());
				holder.goodsPrice.setText(item.getGoods_price() + "元");
				// Appending an empty string turns the quantity into a CharSequence, so it is shown
				// as text.
				holder.goodsCount.setText(item.getGoods_number() + "");
			}
		}
		return contentView;
	}
	
}
