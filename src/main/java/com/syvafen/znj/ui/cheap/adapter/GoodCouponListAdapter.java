/*
 * Shows coupons as list rows built from good_coupon_list_item, reusing inflated rows through a
 * ViewHold kept in the view tag. setItem styles each row from the mode set by setType and the
 * item's type string: type "0" shows a store-wide coupon and type "1" a coupon for one named
 * product. The select-button handler keeps at most one item selected. It clears every other item's
 * flag when one is chosen, then redraws the list and passes the click to the listener from
 * setOnClickListener.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.util.TimeUtil;

import java.util.List;

/**
 * 商品优惠券的适配器
 *
 */
public class GoodCouponListAdapter extends BaseAdapter
{
	private List<UserCouponItem> list;
	private Context context;
	/**
	 * Modes 1 and 2 colour the row by coupon type; any other mode greys it, with 4 adding the
	 * overdue image and 3 showing the use time.
	 */
	private int couponType;
	private boolean isShowSelect;
	private View.OnClickListener listener;
	
	public GoodCouponListAdapter(Context cContext)
	{
		this.context = cContext;
	}
	
	public GoodCouponListAdapter(Context cContext,boolean isShowSelect)
	{
		this.context = cContext;
		this.isShowSelect = isShowSelect;
	}
	
	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position rather than the coupon item.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHold hold;
		if(convertView == null)
		{
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.good_coupon_list_item, null);
			hold.vBg = (LinearLayout) convertView.findViewById(R.id.ll_good_coupon_bg);
			hold.vSelect = (ImageView) convertView.findViewById(R.id.im_good_coupon_item_select);
			hold.vMoney = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_money);
			hold.vcondition = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_condition);
			hold.vPlace1 = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_place1);
			hold.vTime = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_time);
			hold.vPlace2 = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_place2);
			hold.vOverdue = (ImageView) convertView.findViewById(R.id.im_good_coupon_overdue);
			convertView.setTag(hold);
		}
		else
		{
			hold = (ViewHold) convertView.getTag();
		}
		setItem(hold,position);
		// The handler is rebound on each call because a recycled row now stands for a different
		// position.
		onClick(hold,position);
		return convertView;
	}
	
	private void setItem(ViewHold hold,int position)
	{
		UserCouponItem item = list.get(position);
		// Reset first so a recycled row does not keep the previous item's badge or button.
		hold.vOverdue.setVisibility(View.GONE);
		hold.vSelect.setVisibility(View.GONE);
		if(isShowSelect)
		{
			hold.vSelect.setVisibility(View.VISIBLE);
			hold.vSelect.setImageResource(R.drawable.good_coupon_unselect);
			if(item.isSelect())
			{
				hold.vSelect.setImageResource(R.drawable.good_coupon_select);
			}
		}
		// Set before the mode branches because mode 3 overwrites this text with the use time.
		hold.vTime.setText("有效期至"+TimeUtil.formatTime(item.getEndTime()));
		if(2 == couponType || 1 == couponType)
		{
			if("0".equals(item.getType()))
			{
				hold.vBg.setBackgroundResource(R.drawable.good_coupon_fullplace);
				hold.vPlace1.setBackgroundColor(0xFFBB0C4F);
				hold.vcondition.setTextColor(0xFFff0000);
			}
			else if("1".equals(item.getType()))
			{
				hold.vBg.setBackgroundResource(R.drawable.good_coupon_goodplace);
				hold.vPlace1.setBackgroundColor(0xFF0E9281);
				hold.vcondition.setTextColor(0xFF0E9281);
			}
		}
		else
		{
			// Grey styling also covers vPlace2, which the coloured branch leaves untouched.
			hold.vBg.setBackgroundResource(R.drawable.good_coupon_outdate_bg);
			hold.vcondition.setTextColor(0xFF818181);
			hold.vPlace1.setBackgroundColor(0xFF818181);
			hold.vPlace2.setTextColor(0xFF818181);
			if(4 == couponType)
			{
				hold.vOverdue.setImageResource(R.drawable.good_coupon_overdue);
				hold.vOverdue.setVisibility(View.VISIBLE);
			}
			else if(3 == couponType)
			{
				hold.vTime.setText(TimeUtil.formatTime(item.getUseTime())+"已使用");
			}
		}
		
		hold.vMoney.setText(item.getMoney());
		// For example, an archive money of 100 shows as "满100元可用".
		hold.vcondition.setText("满"+item.getArchiveMoney()+"元可用");
		// Type "0" hides the second line, while type "1" shows it with the product name; other
		// types leave both place texts as they were.
		if("0".equals(item.getType()))//平台优惠券
		{
			hold.vPlace1.setText("全场优惠");
			hold.vPlace2.setVisibility(View.GONE);
		}
		else if("1".equals(item.getType()))//商品优惠券
		{
			hold.vPlace1.setText("商品优惠");
			hold.vPlace2.setText("限在["+item.getName()+"]使用");
			hold.vPlace2.setVisibility(View.VISIBLE);
		}
	}
	
	private void onClick(final ViewHold hold,final int position)
	{
		hold.vSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				// The item is read at click time from the captured position and the current list.
				UserCouponItem item = list.get(position);
				if(item.isSelect())
				{
					// Deselecting clears only this item, so afterwards no coupon may be selected.
					item.setSelect(false);
					hold.vSelect.setImageResource(R.drawable.good_coupon_unselect);
				}
				else
				{
					item.setSelect(true);
					hold.vSelect.setImageResource(R.drawable.good_coupon_select);
					//将上一个选中的优惠券改为未选中状态，并修改标记为未选中
					for(UserCouponItem other : list)
					{
						other.setSelect(other == item);
					}
					// Redraws all rows so the previously selected row shows its unselected image.
					notifyDataSetChanged();
				}
				// Tagging the button with the item lets the outer listener read the chosen coupon
				// through v.getTag().
				hold.vSelect.setTag(item);
				if(listener != null)
				{
					listener.onClick(v);
				}
			}
		});
	}
	
	public void setList(List<UserCouponItem> coupons)
	{
		this.list = coupons;
	}
	
	public void setOnClickListener(View.OnClickListener listener)
	{
		this.listener = listener;
	}
	
	public void setType(int couponType)
	{
		this.couponType = couponType;
	}
	
	class ViewHold
	{
		LinearLayout vBg;//边框
		ImageView vSelect;//是否被选中
		TextView vMoney;//金额
		TextView vcondition;//使用条件
		TextView vPlace1;//位置1
		TextView vTime;//时间
		TextView vPlace2;//位置2
		ImageView vOverdue;//过期
	}
}
