/*
 * Shows each shopping-cart entry as a list row and turns row taps into cart actions. getView fills
 * a row from its ShoppingCartItem and a parallel checkStatus list, and binds listeners for
 * selecting, editing the quantity, opening the goods detail page, deleting, and moving to
 * favorites. Edit, delete and move store the tapped row in pos and post a request whose reply
 * reaches one of three NetHandlers. On success each handler changes mList (and checkStatus) at
 * pos, tells the callback the cart changed, then refreshes the list.
 */
package com.syvafen.znj.ui.userinfo.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.ShoppingCartPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的购物车适配器
 */
public class UserInfoShoppingCartListAdapter extends ListViewAdapter<ShoppingCartItem> {

    /**
     * Created anew on each edit tap; the submit callback reads this field to dismiss the popup it
     * belongs to.
     */
    private ShoppingCartPopWindow shoppingCartPopWindow;
    /**
     * Row index of the most recent edit, delete or move tap, read by the handlers when the reply
     * arrives; a later tap before that reply replaces it.
     */
    private int pos = -1;
    /**
     * Quantity submitted from the edit popup, written into the item only once the update succeeds.
     */
    private int goodsCount=0;
    /**
     * Selection flag per row, index-aligned with mList; the caller must supply it through
     * setCheckStatus before rows are drawn.
     */
    private ArrayList<Boolean> checkStatus;


    /**
     * Field initializers, including the three handlers, run after super(context) returns, so they
     * get the mContext the base constructor sets.
     */
    public UserInfoShoppingCartListAdapter(Context context, UserInfoShoppingCartListCallBack userInfoShoppingCartListCallBack) {
        super(context);
        this.userInfoShoppingCartListCallBack = userInfoShoppingCartListCallBack;
    }

    @Override
    public void setListView(ListView listView) {
        super.setListView(listView);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so the view lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.userinfo_shoppingcart_item, null);

            holder.mTextImageLayout = convertView.findViewById(R.id.userinfo_shoppingcart_content_all);

            holder.mImg = (ImageView) convertView.findViewById(R.id.userinfo_shoppingcart_item_img);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.userinfo_shoppingcart_top_checkbox);

            holder.mTitle = (TextView) convertView.findViewById(R.id.userinfo_coupon_consume_title);
            holder.mEdit = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_top_edit);

            holder.mStyle = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_style);

            holder.mCurrentPrice = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_current_price);
            holder.mOrginalPrice = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_original_price);
            holder.mCount = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_count);

            holder.mTotal = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_item_bottom_total);
            holder.mMove = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_item_bottom_move);
            holder.mDelete = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_item_bottom_delete);

            holder.mStyleText = (TextView) convertView.findViewById(R.id.userinfo_shoppingcart_style_text);

            holder.mLayout = convertView.findViewById(R.id.userinfo_shoppingcart_item_text_image_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList == null || mList.get(position) == null) {
            return convertView;
        }

        final ShoppingCartItem item = mList.get(position);
        if (item == null) {
            return convertView;
        }

        // Any exception while binding is swallowed, leaving the row partly filled and without
        // listeners; a missing or too short checkStatus ends binding here.
        try {
            holder.mTitle.setText(item.getGoods_name());
            holder.mOrginalPrice.setText("\u00A5" + item.getMarket_price());// 原价
            // Strikes through the market price so it reads as the old price next to the current
            // price.
            holder.mOrginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            holder.mCurrentPrice.setText("\u00A5" + item.getGoods_price());// 现价
            holder.mCount.setText("x" + item.getGoods_number());// 购买数量
            imageLoader.displayImage(item.getImg_url(), holder.mImg, ZNJApplication.getInstance().options);
            // The style line is shown only when both attribute fields are non-empty; otherwise
            // both of its views are hidden so a recycled row shows no stale style.
            if (TextUtils.isEmpty(item.getAttr_value()) || TextUtils.isEmpty(item.getAttrid())) {
                holder.mStyleText.setVisibility(View.GONE);
                holder.mStyle.setVisibility(View.GONE);
            } else {
                holder.mStyleText.setVisibility(View.VISIBLE);
                holder.mStyle.setVisibility(View.VISIBLE);
                holder.mStyleText.setText(item.getAttrname()+":");
                holder.mStyle.setText(item.getAttrvalue());
            }
            // The box is set from the stored flag, not from the view, so recycled rows show the
            // right selection.
            holder.mCheckBox.setChecked(checkStatus.get(position));
            // total_price is server text parsed as a double. Non-numeric or null text throws,
            // which the catch below absorbs by clearing the total, so the listeners still bind.
            try {
                double count = Double.parseDouble(item.getTotal_price());
                holder.mTotal.setText("¥" + Util.keepTwo(count));// 总价 total_price
            } catch (Exception e) {
                holder.mTotal.setText("");
            }

            holder.mCheckBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Flips the stored flag for this row; the callback lets the owner recompute
                    // anything that depends on the selection.
                    boolean isChecked=checkStatus.get(position);
                    checkStatus.set(position,!isChecked);
                    userInfoShoppingCartListCallBack.shoppingCartListChanged();
                }
            });

            // 编辑
            holder.mEdit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Stored so the update handler knows which item to change when the reply comes
                    // back.
                    pos = position;
                    shoppingCartPopWindow = new ShoppingCartPopWindow(mContext, R.layout.userinfo_shoppingcart_popwindow,
                            new ShoppingCartPopWindow.ShoppingCartPopWindowCallBack() {
                                @Override
                                public void submit(int goodsnum) {
                                    shoppingCartPopWindow.dismissWindow();
                                    // A request is sent only for a changed quantity: with 3 in the
                                    // cart, submitting 3 sends nothing, submitting 5 sets
                                    // goodsCount to 5 and posts goodnum 5 for this rec_id.
                                    if (goodsnum!=item.getGoods_number()){
                                        goodsCount=goodsnum;
                                        updateShoppingCartRequest(item.getRec_id(),goodsnum);
                                    }

                                }
                            }, item,item.getGoods_number());
                    // The popup hangs below the screen's title bar, so mContext must be a
                    // UserInfoShoppingCartActivity or this cast throws.
                    shoppingCartPopWindow.showAsDropDown(((UserInfoShoppingCartActivity) mContext).findViewById(R.id
                            .common_title_layout));
                    shoppingCartPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            });

            // 进入商品详情页面
            holder.mLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Opens the goods detail screen, passing the goods id and name as extras.
                    Intent intent = new Intent(mContext, CheapGoodsDetailActivity.class);
                    intent.putExtra("goodsid", item.getGoods_id());
                    intent.putExtra("goodsname", item.getGoods_name());
                    mContext.startActivity(intent);

                }
            });

            // 删除
            holder.mDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Recorded before the request so the delete handler removes this row on
                    // success.
                    pos = position;
                    deleteShoppingCartRequest(item.getRec_id());
                }
            });

            // 移入收藏夹
            holder.mMove.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Recorded before the request so the move handler drops this row from the cart
                    // on success.
                    pos = position;
                    moveCollectRequest(item.getGoods_id());
                }
            });

        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private View mTextImageLayout;
        private View mLayout;
        private ImageView mImg;
        private CheckBox mCheckBox;
        private TextView mTitle;
        private TextView mStyle;
        private TextView mCurrentPrice, mOrginalPrice, mTotal, mCount, mStyleText;
        private TextView mEdit, mMove, mDelete;
    }


    /**
     * Handles the quantity update reply; handleMessage hides the progress dialog first for any
     * result, then passes the message on to NetHandler.
     */
    private NetHandler uploadHandler = new NetHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Updates the item in place instead of reloading: quantity 5 at a goods price of
            // "12.5" gives a new total_price of "62.5".
            mList.get(pos).setGoods_number(goodsCount);
            mList.get(pos).setTotal_price(goodsCount*Double.parseDouble(mList.get(pos).getGoods_price())+"");
            userInfoShoppingCartListCallBack.shoppingCartListChanged();
            notifyDataSetChanged();
            Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Handles the delete reply, hiding the progress dialog for any result before NetHandler
     * processes it.
     */
    private NetHandler deleteHandler = new NetHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Removes the row from both lists at the same index so checkStatus stays aligned with
            // mList.
            mList.remove(pos);
            checkStatus.remove(pos);
            userInfoShoppingCartListCallBack.shoppingCartListChanged();
            notifyDataSetChanged();
            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Handles the move-to-favorites reply; on success the item leaves the cart the same way a
     * delete does.
     */
    private NetHandler moveHandler = new NetHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Removes from both lists together, as in the delete handler, before the callback and
            // refresh.
            mList.remove(pos);
            checkStatus.remove(pos);
            userInfoShoppingCartListCallBack.shoppingCartListChanged();
            notifyDataSetChanged();
            Toast.makeText(mContext, "移入收藏夹成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private UserInfoShoppingCartListCallBack userInfoShoppingCartListCallBack;


    /**
     * Implemented by the cart's owner; called after a checkbox toggle and after each successful
     * update, delete or move, before the list is refreshed.
     */
    public static interface UserInfoShoppingCartListCallBack {
        public void shoppingCartListChanged();
    }

    /**
     * Posts the user id, cart record id and new quantity; the reply goes to uploadHandler.
     */
    private void updateShoppingCartRequest(String rec_id, int goodnum) {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        reqMap.put("rec_id", rec_id);
        reqMap.put("goodnum", goodnum);
        HttpRequestUtil.sendHttpPostRequest(mContext, "shoppingCartApp/updatecart", reqMap, CommonResp.class,
                uploadHandler);
    }

    /**
     * Posts the user id and cart record id; the reply goes to deleteHandler.
     */
    private void deleteShoppingCartRequest(String rec_id) {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        reqMap.put("rec_id", rec_id);
        HttpRequestUtil.sendHttpPostRequest(mContext, "shoppingCartApp/removefromcart", reqMap, CommonResp.class,
                deleteHandler);
    }
    /**
     * Sends the goods id rather than the cart record id; the reply goes to moveHandler.
     */
    private void moveCollectRequest(String goods_id) {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        reqMap.put("goodsid", goods_id);
        HttpRequestUtil.sendHttpPostRequest(mContext, "shoppingCartApp/movecollect", reqMap, CommonResp.class,
                moveHandler);
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees toggles and removals as they
     * happen.
     */
    public ArrayList<Boolean> getCheckStatus() {
        return checkStatus;
    }

    /**
     * Replaces the selection list; it must hold one flag per item in mList, in the same order.
     */
    public void setCheckStatus(ArrayList<Boolean> checkStatus) {
        this.checkStatus = checkStatus;
    }


}
