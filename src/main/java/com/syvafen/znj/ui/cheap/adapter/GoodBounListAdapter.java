/*
 * Shows a user's coupons as list rows built from good_boun_list_item, reusing each inflated row
 * through a ViewHold kept in the row's tag. For each row, getView first fills the text and colours
 * from the item and the mode set by setBounsType. It then attaches a select-button handler that
 * flips the item's select flag and passes the click to the listener from setOnClickListener.
 * Selecting is refused while the total given to setTotalMoney is zero or below.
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
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.util.TimeUtil;

import java.util.List;

/**
 * 商品红包适配器
 *
 */
public class GoodBounListAdapter extends BaseAdapter
{
	/**
	 * Held by reference, so the select flags set on click are written into the caller's own items.
	 */
	private List<UserCouponItem> list;
	private Context context;
	/**
	 * Display mode: 2 gives a red name and red money background, 3 replaces the expiry text with
	 * the use time, 4 shows the overdue image, and any other value keeps the grey look.
	 */
	private int bounsType;
	private View.OnClickListener listener;
	/**
	 * Starts at 0.0, so until setTotalMoney sets a positive value every attempt to select an item
	 * is refused with a toast.
	 */
	private double totalPrice;
	/**
	 * False unless the two-argument constructor is used; when false the select button stays
	 * hidden.
	 */
	boolean isShowSelect;
	
	public GoodBounListAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 是否需要显示选择按钮
	 * @param context
	 * @param isShowSelect
	 */
	public GoodBounListAdapter(Context context,boolean isShowSelect)
	{
		this.context = context;
		this.isShowSelect = isShowSelect;
	}
	
	@Override
	public int getCount()
	{
		// A null list gives zero rows, so getView is never reached before setList.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Always null; callers reach items through their own list, not through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHold hold;
		if(convertView == null)
		{
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.good_boun_list_item, null);
			hold.vSelect = (ImageView) convertView.findViewById(R.id.im_good_coupon_item_select);
			hold.vMoneyLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_boun_money);
			hold.vMoney = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_money);
			hold.vName = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_place1);
			hold.vTime = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_time);
			hold.vOverdue = (ImageView) convertView.findViewById(R.id.im_good_coupon_overdue);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(hold);
		}
		else
		{
			hold = (ViewHold) convertView.getTag();
		}
		iniItem(hold,position);
		// The handler is bound again on every call because a recycled row now stands for a
		// different position.
		onClick(hold,position);
		return convertView;
	}
	
	private void iniItem(ViewHold hold,int position)
	{
		UserCouponItem item = list.get(position);
		// Visibility is reset first because a recycled row may still show the previous item's
		// state.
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
		
		hold.vMoney.setText(item.getMoney());
		hold.vName.setText(item.getName());
		hold.vTime.setText("有效期至"+TimeUtil.formatTime(item.getEndTime()));
		// Grey defaults are set before the mode branches so a row recycled from mode 2 does not
		// keep its red styling.
		hold.vName.setTextColor(0xff6D6D6D);
		hold.vMoneyLayout.setBackgroundResource(R.drawable.user_boun_money_gray);
		if(2 == bounsType)
		{
			hold.vName.setTextColor(0xffff0000);
			hold.vMoneyLayout.setBackgroundResource(R.drawable.user_boun_maney);
		}
		else if(3 == bounsType)
		{
			hold.vTime.setText(TimeUtil.formatTime(item.getUseTime())+"已使用");
		}
		else if(4 == bounsType)
		{
			hold.vOverdue.setVisibility(View.VISIBLE);
		}
	}
	
	private void onClick(final ViewHold hold,final int position)
	{
		hold.vSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				// The item is read at click time from the captured position, so it follows any
				// list swapped in through setList.
				UserCouponItem item = list.get(position);
				if(item.isSelect())
				{
					item.setSelect(false);
					hold.vSelect.setImageResource(R.drawable.good_coupon_unselect);
				}
				else
				{
					// Only checked when selecting; deselecting always succeeds, and totalPrice is
					// not changed here.
					if(totalPrice<=0){
						Toast.makeText(context, "该商品金额已全额抵扣，不可再使用红包。", Toast.LENGTH_SHORT).show();
						return;
					}
					item.setSelect(true);
					hold.vSelect.setImageResource(R.drawable.good_coupon_select);
				}
				// Tagging the button with the item lets the outer listener read it with
				// v.getTag().
				hold.vSelect.setTag(item);
				if(listener != null)
				{
					listener.onClick(v);
				}
			}
		});
	}
	
	public void setList(List<UserCouponItem> bouns)
	{
		this.list = bouns;
	}
	
	public void setOnClickListener(View.OnClickListener listener)
	{
		this.listener = listener;
	}
	
	public void setBounsType(int bounsType)
	{
		this.bounsType = bounsType;
	}
	
	class ViewHold
	{
		ImageView vSelect;//是否要选中
		LinearLayout vMoneyLayout;
		TextView vMoney;//优惠金额
		TextView vName;//名称
		TextView vTime;//时间
		ImageView vOverdue;//过期图片
	}
	
	public void setTotalMoney(double orderPrice){
		this.totalPrice = orderPrice;
	}
}
