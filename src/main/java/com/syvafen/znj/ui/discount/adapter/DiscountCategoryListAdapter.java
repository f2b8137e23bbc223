/*
 * Fills shop rows for a discount category list with the name, keyword, address, distance, phone,
 * visitor and comment counts, plus a badge for authenticated shops. On each bind, getView first
 * reads the three counts out of the inherited otherJson, keyed by the item's
 * getOtherJsonFatherName, and writes them into the ShopItem. It then shows those counts. A
 * ViewHolder kept in the view tag saves the lookups on recycled rows.
 */
package com.syvafen.znj.ui.discount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ShopItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.Util;

/**
 * 
 * [优惠分类列表适配器]
 *
 */
public class DiscountCategoryListAdapter extends ListViewAdapter<ShopItem>
{
    public DiscountCategoryListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.merchant_list_item, null);
            holder.mNameView = (TextView) convertView.findViewById(R.id.merchant_shop_name);
            holder.mInfoView = (TextView) convertView.findViewById(R.id.merchant_shop_info);
            holder.mAddressView = (TextView) convertView.findViewById(R.id.merchant_shop_address);
            holder.mPhoneView = (ImageView) convertView.findViewById(R.id.merchant_shop_phone_img);
            holder.mDistanceView=(TextView)convertView.findViewById(R.id.merchant_shop_distance);
            holder.mPhoneCountView=(TextView)convertView.findViewById(R.id.merchant_shop_phone_count);
            holder.mVistorCountView=(TextView)convertView.findViewById(R.id.merchant_shop_vistor_count);
            holder.mCommentCountView=(TextView)convertView.findViewById(R.id.merchant_shop_comment_count);
            holder.attestationImageView = (ImageView) convertView.findViewById(R.id.attestation_imageview);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null)
        {
            ShopItem item = mList.get(position);
            if (item != null)
            {
            	// The counts are re-read from otherJson on every bind under the keys viewnum,
            	// comnum and phonenum. The item therefore carries whatever the otherJson entry
            	// named by getOtherJsonFatherName holds at display time.
            	item.setVistorCounts(JsonUtils.getOtherIntValue(otherJson,   item.getOtherJsonFatherName(), "viewnum"));
            	item.comnum=JsonUtils.getOtherIntValue(otherJson,   item.getOtherJsonFatherName(), "comnum");
            	
            	item.setPhoneCounts(JsonUtils.getOtherIntValue  (otherJson,   item.getOtherJsonFatherName(), "phonenum"));
                // Util.checkNull wraps the text fields before display. The phone count gets the 次
                // suffix, so 12 becomes 12次, while the visitor and comment counts are shown as
                // bare numbers.
                holder.mNameView.setText(Util.checkNull(item.getName()));
                holder.mInfoView.setText(Util.checkNull(item.keyword));
                holder.mAddressView.setText(Util.checkNull(item.getAddress()));
                
                holder.mDistanceView.setText( Util.getDistanceStr(item.getDistance()));
                holder.mPhoneCountView.setText(item.getPhoneCounts()+"次");
                holder.mVistorCountView.setText(item.getVistorCounts()+"");
                holder.mCommentCountView.setText(item.comnum+"");

            	// Both branches set visibility, so a recycled row does not keep the badge state of
            	// the shop it showed before. An auth of 0 hides the badge and any other value
            	// shows it.
            	if(item.getAuth()==0){
                	holder.attestationImageView.setVisibility(View.GONE);
            	}else{
            		holder.attestationImageView.setVisibility(View.VISIBLE);
            	}
            }
        }
        return convertView;
    }

    private class ViewHolder
    {
        private TextView mNameView;// 商家名称
        private TextView mInfoView;// 商家简介
        private TextView mAddressView; // 商家位置
        private TextView mDistanceView;//距离
        private ImageView mPhoneView;// 商家电话
        
        private TextView mPhoneCountView;//电话次数
        private TextView mVistorCountView;//访问次数
        private TextView mCommentCountView;//评论数
        /**
         * Authentication badge, toggled by ShopItem.getAuth.
         */
        private ImageView attestationImageView;
    }
}
