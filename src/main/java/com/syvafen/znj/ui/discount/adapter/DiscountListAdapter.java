/*
 * Renders discount goods rows with a cover image, title, group name and current price. A row can
 * also show a struck-through original price, a sold count and a strip of level and label tags. The
 * index given at construction picks which sold-count field is shown. getView normalizes the price
 * strings, then hands the tag strip to setBuyLables, which rebuilds it on every bind because rows
 * are recycled through a ViewHolder.
 */
package com.syvafen.znj.ui.discount.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.List;

/**
 * 
 * [优惠的ListView的Adapter]
 *
 */
public class DiscountListAdapter extends ListViewAdapter<DiscountRecommentItem>
{
    /**
     * Selects the sold-count source: 1 reads getSellxx, and any other value, including the default
     * -1, reads getSellnum.
     */
    private int index = -1;
    public DiscountListAdapter(Context context, int index1)
    {
        super(context);
        index = index1;
    }

    @Override
    public void setListView(ListView list)
    {
        super.setListView(list);
    }
    
    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (contentView == null)
        {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.discount_main_item, null);
            holder.mImg = (ImageView) contentView.findViewById(R.id.discount_item_img);
            holder.mTitle = (TextView) contentView.findViewById(R.id.discount_item_title);
            holder.mContent = (TextView) contentView.findViewById(R.id.discount_item_detail);
            holder.mDistance = (TextView) contentView.findViewById(R.id.discount_item_distance);
            holder.mCurrent = (TextView) contentView.findViewById(R.id.discount_item_current_price);
            holder.mOrginal = (TextView) contentView.findViewById(R.id.discount_item_original_cost);
            holder.mSoldCount = (TextView) contentView.findViewById(R.id.discount_item_sold_count);

            holder.vlables = (LinearLayout) contentView.findViewById(R.id.ll_discount_list_item_lables);
            // The horizontal label strip is made unfocusable and disabled so it does not take
            // focus inside the row, which in a ListView would keep the row from receiving item
            // clicks.
            contentView.findViewById(R.id.hs_discount_list_item_lables).setFocusable(false);
            contentView.findViewById(R.id.hs_discount_list_item_lables).setEnabled(false);
           
            
            contentView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) contentView.getTag();
        }

        if (mList != null && mList.get(position) != null)
        {
            DiscountRecommentItem item = mList.get(position);
            if (item != null)
            {
                holder.mTitle.setText(item.getGoodname());
                holder.mContent.setText(item.getGroupname());

                String currentCost = item.getShopprice();
                String orginalCost = item.getMarketprice();
                String isOrigal = item.getShow_market_price();
                String sold_show = item.getShow_sellnum();
                
                String soldCount = "";
                if ( index == 1){
                     soldCount = item.getSellxx();
                }else {
                     soldCount = item.getSellnum();
				}
                
                // Empty strings fall back to 0 so the parsing below has a number to read.
                if(StringUtil.isEmpty(soldCount)){
                	soldCount = "0";
                }
                if(StringUtil.isEmpty(currentCost)){
                	currentCost = "0";
                }
                if(StringUtil.isEmpty(orginalCost)){
                	orginalCost = "0";
                }
                // 如果是整数的话不显示小数点
                double dCurrentCost = Double.parseDouble(currentCost);
                // A value equal to its int cast has no fraction, so 25.0 prints as ￥25 while 25.5
                // stays ￥25.5. The same rule is applied to the original price.
                if (dCurrentCost == (int) dCurrentCost)
                {
                    currentCost = "" + (int) dCurrentCost;
                }
                
                double dOriginalCost = Double.parseDouble(orginalCost);
                if (dOriginalCost == (int) dOriginalCost)
                {
                	orginalCost = "" + (int) dOriginalCost;
                }
                
                holder.mCurrent.setText("￥" + currentCost);
                // The view is hidden first and shown only when show_market_price is the string 1,
                // so a recycled row does not keep an earlier item's original price. INVISIBLE
                // keeps the view's space in the layout.
                holder.mOrginal.setVisibility(View.INVISIBLE);
                if("1".equals(isOrigal)){
	                holder.mOrginal.setVisibility(View.VISIBLE);
	                holder.mOrginal.setText("￥" + orginalCost);
	                holder.mOrginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                
               
                // The sold count uses the same reset-then-show pattern, driven by show_sellnum. A
                // soldCount of 8 shows 已售8份.
                holder.mSoldCount.setVisibility(View.INVISIBLE);
                if( "1".equals(sold_show)){
                	holder.mSoldCount.setVisibility(View.VISIBLE);
                	holder.mSoldCount.setText("已售" + soldCount + "份");
                }
                imageLoader.displayImage(item.getCoverimg(), holder.mImg, ZNJApplication.getInstance().options);
                setBuyLables(item, holder);
            }
        }
        return contentView;
    }
    
    /**
     * Rebuilds the tag strip in three steps. It clears the old children, adds a Lv tag when the
     * buy level is a positive integer, then adds one tag per buy label in list order.
     */
    private void setBuyLables(DiscountRecommentItem item1,ViewHolder holder1){
    	
    	
		// Clearing is needed because the strip belongs to a recycled row and would otherwise pile
		// up tags from earlier items.
		holder1.vlables.removeAllViews();
    	
    	String lv = item1.getBuyLevel();
    	LogUtil.d("", "", "level="+lv);
    	try {
			// A level of 3 yields a pink Lv3 tag. Zero or a negative number fails the test, and
			// null or non-numeric text throws into the catch, so no level tag is added in those
			// cases.
			if(Integer.parseInt(lv) > 0){
				TextView vLv = new TextView(mContext);
				vLv.setText("Lv"+lv);
				vLv.setTextColor(0xFFF97891);
				vLv.setTextSize(10);
				holder1.vlables.addView(vLv);
				vLv.setBackgroundResource(R.drawable.bg_good_medal_level);
				LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, 10 on each horizontal side, so adjacent tags end up 20
				// pixels apart.
				params0.setMargins(10, 0, 10, 0);
				vLv.setLayoutParams(params0);
			}
		} catch (Exception e) {
			// 等级不是数字时不显示等级标签
		}
    	
    	List<UserLableListItem> list = item1.getBuyLables();
    	
    	// Each label becomes a green tag with the same text size and margins as the level tag,
    	// placed after it.
    	for(UserLableListItem lable : list){
    		
        	TextView vLv = new TextView(mContext);
        	vLv.setText(lable.name);
        	vLv.setTextColor(0xFF58BAA0);
        	vLv.setTextSize(10);
        	holder1.vlables.addView(vLv);
        	vLv.setBackgroundResource(R.drawable.bg_good_lables);
        	LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        	params0.setMargins(10, 0, 10, 0);
        	vLv.setLayoutParams(params0);
		}
    	
    	
    }

    private class ViewHolder
    {
        private TextView mTitle;// 推荐的标题
        private TextView mContent;// 推荐的内容
        private TextView mDistance;// 离登陆者的距离数
        private TextView mCurrent;// 优惠的当前价格
        private TextView mOrginal;// 优惠的原价
        private TextView mSoldCount;// 已售多少份
        private ImageView mImg;// 图片
        private View mTextImageLayout;// 显示文本，图片布局
        private LinearLayout vlables;
    }
}
