/*
 * Lists the child items of an order with title, a price prefixed by ￥, count and picture, and
 * opens a goods detail screen when the picture or the name area is tapped. A tap stores the item's
 * goods id in a shared field and posts a detail request. It goes to the cut-price endpoint when
 * extensionCode is "proxy_order", otherwise to the cheap or the discount endpoint, as isCheap from
 * the constructor decides. Each endpoint replies through its own Handler, which dismisses the
 * progress dialog, shows a toast on failure, and starts the detail activity with the stored id
 * only when the response holds a detail item.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.CutPriceDetailResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cutprice.CutPriceDetailActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.HashMap;

/**
 * 子订单的Adapter
 */
@SuppressLint("HandlerLeak")
public class UserOrderDetailadapter extends ListViewAdapter<UserOrderQueryChildListItem>
{

    /** 商品id */
    private String goodId;

    /** 商品名称 */
    private String goodName;

    /** 订单类型 */
    private String extensionCode;

    // 是否为便宜购商品，否则按特价购商品处理
    private boolean isCheap = true;

    /**
     * 构造函数传入上下文Conext
     */
    public UserOrderDetailadapter(Context context, boolean isCheap)
    {
        super(context);
        // isCheap is fixed here; it picks the cheap or the discount endpoint for every tap that is
        // not a proxy order.
        this.isCheap = isCheap;
    }

    /**
     * Must be set before rows are tapped for taps to reach the cut-price endpoint. While it is
     * null or any value other than "proxy_order", taps follow the isCheap choice.
     */
    public void setExtensionCode(String extensionCode)
    {
        this.extensionCode = extensionCode;
    }

    @Override
    public int getCount()
    {
        // A null list gives 0; getView also uses this count to find the last row.
        return mList != null ? mList.size() : 0;
    }

    /**
     * 重写getView方法
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Views are inflated and looked up only for a new row; a recycled row returns its holder
        // from the tag. Both click listeners are replaced on every bind, so each captures the
        // current item rather than the row's previous one.
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.user_orderdetail_item, null);

            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goodsNameLayout = convertView.findViewById(R.id.goods_name_layout);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_total_price);
            holder.postage = (TextView) convertView.findViewById(R.id.postage);
            holder.goodsCount = (TextView) convertView.findViewById(R.id.goods_count);
            holder.goodsPicture = (ImageView) convertView.findViewById(R.id.goods_picture);
            holder.dividerView = convertView.findViewById(R.id.znj_divider_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null)
        {
            if (mList.get(position) != null)
            {
                final UserOrderQueryChildListItem item = mList.get(position);
                if (item != null)
                {
                    // 设置商品名称
                    holder.goodsName.setText(item.getGoodsTitle());

                    // 设置商品单价
                    holder.goodsPrice.setText("￥" + item.getGoodsPrice());

                    // 设置商品数量
                    holder.goodsCount.setText(item.getGoodsCount());

                    // 加载商品图片
                    imageLoader.displayImage(item.getImgURL(), holder.goodsPicture,
                            ZNJApplication.getInstance().options);

                    // 最后一项不显示分割线
                    if (position == this.getCount() - 1)
                    {
                        // Visibility is set in both branches because a recycled row may previously
                        // have been the last one. With 3 items, position 2 hides the divider and
                        // positions 0 and 1 show it.
                        holder.dividerView.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    }

                    // 点击商品图片跳转商品详情
                    holder.goodsPicture.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The click is reported to NBSEventTrace before anything else. An
                            // empty goods id ends with a toast and sends no request.
                            NBSEventTrace.onClickEvent(v);
                            // 判断该商品是否有商品ID，如果没有，则该商品不存在
                            if (StringUtil.isEmpty(item.getGoodid()))
                            {
                                Toast.makeText(mContext, "商品已下架或不存在", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // goodId is one field shared by all rows and read later by the
                                // handlers when building the Intent. Each handler therefore opens
                                // whatever id the most recent tap stored.
                                goodId = item.getGoodid();
                                if ("proxy_order".equals(extensionCode))
                                {
                                    sendCutPriceRequest();
                                }
                                else
                                {
                                    if (isCheap)
                                    {
                                        sendCheapRequest();
                                    }
                                    else
                                    {
                                        sendDiscountRequest();
                                    }
                                }
                            }
                        }
                    });

                    // 点击商品名称跳转商品详情
                    holder.goodsNameLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            NBSEventTrace.onClickEvent(v);
                            // Same routing as the picture listener: an empty id gives a toast,
                            // otherwise the stored id is sent to the cut-price, cheap or discount
                            // endpoint.
                            if (StringUtil.isEmpty(item.getGoodid()))
                            {
                                Toast.makeText(mContext, "商品已下架或不存在", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                goodId = item.getGoodid();
                                if ("proxy_order".equals(extensionCode))
                                {
                                    sendCutPriceRequest();
                                }
                                else
                                {
                                    if (isCheap)
                                    {
                                        sendCheapRequest();
                                    }
                                    else
                                    {
                                        sendDiscountRequest();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * 发出网络请求，获取便宜购商品详情
     */
    private void sendCheapRequest()
    {
        // Only this request shows the loading dialog; each of the three handlers calls dismiss on
        // every reply.
        ProgressUtil.showProgressDialog(mContext, "正在加载,请稍后...", false);

        // The server receives the goods id and the current user's uid. The response is parsed as
        // CheapGoodsDetailResp and delivered to cheapGoodsDetailHandler.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("goodid", goodId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);

        // 网络接口访问公共类
        HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/detail",
                paramHashMap, CheapGoodsDetailResp.class, cheapGoodsDetailHandler);
    }

    /** 便宜购商品详情请求的回调 */
    private Handler cheapGoodsDetailHandler = new Handler()
    {
        // Created in a field initializer with the no-argument constructor, this handler is bound
        // to the Looper of the thread that builds the adapter. That thread must have a Looper,
        // normally the main thread, which is where the toasts and startActivity then run.
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            // Dismissing first closes the dialog whatever the outcome, including what values that
            // match no case.
            ProgressUtil.dismissProgressDialog();
            // what 2000, 500 and -1 show the timeout, network error and system error toasts; 1000
            // carries a parsed response in obj; any other value does nothing more.
            switch (message.what)
            {
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    // A null obj under 1000 ends with no message. Otherwise obj is read as
                    // CommonResp for its error and msg strings.
                    if (null != message.obj)
                    {
                        String error = ((CommonResp) message.obj).getError();
                        String msg = ((CommonResp) message.obj).getMsg();
                        // Error "200" is success. The detail activity opens only when obj is a
                        // CheapGoodsDetailResp with a non-null detail item; otherwise the default
                        // stock message is shown.
                        if ("200".equals(error))
                        {
                            if (message.obj instanceof CheapGoodsDetailResp)
                            {
                                CheapGoodsDetailResp detailResp = (CheapGoodsDetailResp) message.obj;
                                CheapGoodsDetailItem cheapGoodsDetailItem = detailResp.getDetailItems();
                                if (cheapGoodsDetailItem != null)
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(UserOrderDetailadapter.this.mContext,
                                            CheapGoodsDetailActivity.class);
                                    // The cheap detail screen receives the id under the key
                                    // "goodsid"; the other two handlers use "goodid".
                                    intent.putExtra("goodsid", goodId);
                                    UserOrderDetailadapter.this.mContext.startActivity(intent);
                                }
                                else
                                {
                                    showToast(null);
                                }
                            }
                            else
                            {
                                showToast(null);
                            }
                        }
                        else if ("2086".equals(error))
                        {
                            // 该商品库存不足或者已经下架
                            showToast(null);
                        }
                        else
                        {
                            // For other error codes the server's msg is shown, or the default
                            // stock message when msg is null or empty.
                            showToast(msg);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发出网络请求，获取特价购商品详情
     */
    private void sendDiscountRequest()
    {
        // Same parameters as the cheap request, but no loading dialog is shown first; the reply
        // still goes through DiscountGoodsDetailHandler, which calls dismiss.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("goodid", goodId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);

        // The discount response is parsed with the same CheapGoodsDetailResp class, which is the
        // type the handler's instanceof check accepts.
        HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/detail", paramHashMap,
                CheapGoodsDetailResp.class, DiscountGoodsDetailHandler);
    }

    /** 特价购商品详情请求的回调 */
    private Handler DiscountGoodsDetailHandler = new Handler()
    {
        // Same handling as the cheap handler, with the same error codes; success opens
        // DiscountGoodsDetailActivity instead.
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            ProgressUtil.dismissProgressDialog();
            switch (message.what)
            {
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if (null != message.obj)
                    {
                        String error = ((CommonResp) message.obj).getError();
                        String msg = ((CommonResp) message.obj).getMsg();
                        if ("200".equals(error))
                        {
                            if (message.obj instanceof CheapGoodsDetailResp)
                            {
                                CheapGoodsDetailResp detailResp = (CheapGoodsDetailResp) message.obj;
                                CheapGoodsDetailItem cheapGoodsDetailItem = detailResp.getDetailItems();
                                if (cheapGoodsDetailItem != null)
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(UserOrderDetailadapter.this.mContext,
                                            DiscountGoodsDetailActivity.class);
                                    // The id goes under "goodid" here, unlike "goodsid" for the
                                    // cheap screen.
                                    intent.putExtra("goodid", goodId);
                                    UserOrderDetailadapter.this.mContext.startActivity(intent);
                                }
                                else
                                {
                                    showToast(null);
                                }
                            }
                            else
                            {
                                showToast(null);
                            }
                        }
                        else if ("2086".equals(error))
                        {
                            // 该商品库存不足或者已经下架
                            showToast(null);
                        }
                        else
                        {
                            showToast(msg);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reply handler for sendCutPriceRequest. Success needs a CutPriceDetailResp with a non-null
     * item, and here "4086" instead of "2086" selects the default stock message.
     */
    private Handler mCutPriceDetailHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            ProgressUtil.dismissProgressDialog();
            switch (message.what)
            {
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if (null != message.obj)
                    {
                        String error = ((CommonResp) message.obj).getError();
                        String msg = ((CommonResp) message.obj).getMsg();
                        if ("200".equals(error))
                        {
                            if (message.obj instanceof CutPriceDetailResp)
                            {
                                CutPriceDetailResp detailResp = (CutPriceDetailResp) message.obj;

                                CutPriceItem cutPriceItem = detailResp.getItem();
                                if (cutPriceItem != null)
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(UserOrderDetailadapter.this.mContext, CutPriceDetailActivity.class);
                                    intent.putExtra("goodid", goodId);
                                    // CutPriceDetailActivity receives the stored id under
                                    // "goodid".
                                    UserOrderDetailadapter.this.mContext.startActivity(intent);
                                }
                                else
                                {
                                    showToast(null);
                                }
                            }
                            else
                            {
                                showToast(null);
                            }
                        }
                        else if ("4086".equals(error))
                        {
                            // 该商品库存不足或者已经下架
                            showToast(null);
                        }
                        else
                        {
                            showToast(msg);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击某一个商品触发的响应事件：跳转到该商品的详情页
     */
    private void sendCutPriceRequest()
    {
        // Used for proxy orders. Like the discount request it shows no loading dialog before
        // posting to the cut-price endpoint with the goods id and uid.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("goodid", goodId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        // 使用网络访问基类
        HttpRequestUtil
                .sendHttpPostRequest(mContext, "auctionApp/detail", paramHashMap,
                        CutPriceDetailResp.class, mCutPriceDetailHandler);
    }

    /**
     * 当系统返回的error出现问题之后，在界面上添加响应的toast显示
     * 
     * @param message 为空时显示默认提示
     */
    private void showToast(String message)
    {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default stock
        // message.
        if (TextUtils.isEmpty(message))
        {
            Toast.makeText(mContext, "该商品库存不足或者已经下架", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ListView优化，使用holder存储复用的ListItem
     */
    private class ViewHolder
    {
        public TextView goodsName;
        /**
         * Tapping this layout, not only the title text, opens the goods detail.
         */
        public View goodsNameLayout;// 商品名称布局
        public TextView goodsPrice;
        public TextView postage;
        public TextView goodsCount;
        public ImageView goodsPicture;
        /**
         * Divider under the row, hidden for the last position.
         */
        public View dividerView;
    }
}
