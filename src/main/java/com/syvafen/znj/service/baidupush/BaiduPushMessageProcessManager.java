/*
 * Turns an incoming push message into a screen launch. Both entry points copy their input into one
 * reused BaiduPushMsgItem held by a singleton created on first use, then dispatch on its linktype
 * to the message detail screen, an item detail screen chosen by itemtype, or the in-app browser.
 * The JSON entry point, setPushJsonObject, also posts a status report for the message id after
 * dispatching; setPushMsgItem does not. Every launch uses Intent flags that let it start from a
 * non-Activity Context.
 */
package com.syvafen.znj.service.baidupush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.MessageItem;
import com.syvafen.znj.logic.model.response.MessageListResp;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.news.NewsDetailWebViewActivity;
import com.syvafen.znj.ui.userinfo.news.UserNewsDetailActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.StringUtil;

import java.util.HashMap;

public class BaiduPushMessageProcessManager
{
    /**
     * Extra key under which the detail and browser screens receive the flag; the value passed
     * along is this same string.
     */
    public final static String PUSHFLAG = "pushFlag";

    /**
     * Created by the first getIntance call and returned unchanged afterward.
     */
    private static BaiduPushMessageProcessManager instance = null;
    
    /**
     * Reused across messages: each entry point overwrites its fields in place instead of
     * allocating a new item, so a field an entry point does not set keeps the previous message's
     * value.
     */
    private BaiduPushMsgItem pushMsgItem = null;
    
    /**
     * Private so that instances come only from getIntance.
     */
    private BaiduPushMessageProcessManager()
    {
        
    }
    
    public static BaiduPushMessageProcessManager getIntance()
    {
        if(instance == null)
        {
            instance = new BaiduPushMessageProcessManager();
        }
        
        return instance;
    }
    
    /**
     * Handles a message already parsed into a MessageItem: copies all eight fields, title and date
     * included, into the shared item and launches the screen for its linktype, without sending a
     * status report.
     */
    public void setPushMsgItem(Context context, MessageItem msgItem)
    {
        pushMsgItem = setPushMsgItem2Item(msgItem, pushMsgItem);

        // Constant-first equals means a null or unrecognized linktype matches no branch, so no
        // screen is started.
        if(BaiduPushMsgItem.LINKTYPE_0.equals(pushMsgItem.linktype))
        {
            jumpNoChain2MsgInfo(context, pushMsgItem, PUSHFLAG);
        }
        else if(BaiduPushMsgItem.LINKTYPE_1.equals(pushMsgItem.linktype))
        {
            jumpNChain2DetailPage(context, pushMsgItem, PUSHFLAG);
        }
        else if(BaiduPushMsgItem.LINKTYPE_2.equals(pushMsgItem.linktype))
        {
            jumpWChain2Browe(context, pushMsgItem, PUSHFLAG);
        }
    }
    
    /**
     * 设置透传消息
     * 
     * @param context
     * @param message
     * @param json
     */
    public void setPushJsonObject(Context context, String message, String json)
    {
        // The JSON carries no title or date; title comes from the message argument on the next
        // line, and date keeps whatever the reused item already held.
        pushMsgItem = setPushMsg2Item(json, pushMsgItem);
        pushMsgItem.title = message;
        
        if(BaiduPushMsgItem.LINKTYPE_0.equals(pushMsgItem.linktype))
        {
            jumpNoChain2MsgInfo(context, pushMsgItem, PUSHFLAG);
        }
        else if(BaiduPushMsgItem.LINKTYPE_1.equals(pushMsgItem.linktype))
        {
            jumpNChain2DetailPage(context, pushMsgItem, PUSHFLAG);
        }
        else if(BaiduPushMsgItem.LINKTYPE_2.equals(pushMsgItem.linktype))
        {
            jumpWChain2Browe(context, pushMsgItem, PUSHFLAG);
        }
        
        // The report is sent whenever an id is present, regardless of linktype and whether any
        // screen was started.
        if(!StringUtil.isEmpty(pushMsgItem.id))
        {
            sendMessageStatusRequest(context, pushMsgItem.id); //发送推送消息状态
        }
    }
    
    /**
     * 发送消息状态请求
     * @param mContext
     * @param msgID
     */ 
    @SuppressWarnings("unchecked")
    private void sendMessageStatusRequest(Context mContext, String msgID)
    {
        // Posts the message id and the device identifier to the msgpush/msgstatus endpoint, with
        // MessageListResp as the response type.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("msgid", msgID);
        paramHashMap.put("devicetoken", ZNJApplication.getInstance().imei);
        
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; a plain Handler's default handleMessage does nothing with the reply.
        HttpRequestUtil.sendHttpPostRequest(mContext, "msgpush/msgstatus", paramHashMap, MessageListResp.class, new Handler());
    }
    
    /**
     * 跳转到内容详情界面
     * 
     * @param context
     * @param pushMsgItem
     * @param pushFlag
     */
    private void jumpNChain2DetailPage(Context context, BaiduPushMsgItem pushMsgItem, String pushFlag)
    {
        Intent intent;
        
        // Chooses the target by itemtype, and each screen takes the item id under its own extra
        // key: article_id, goodsid, goodid or tid.
        if(BaiduPushMsgItem.NEWS.equals(pushMsgItem.itemtype)) // 新闻: 1
        {
            intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity; CLEAR_TOP reuses
            // an existing instance of the target in the task by finishing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("article_id", pushMsgItem.itemid);
            intent.putExtra(PUSHFLAG, pushFlag);
            intent.setClass(context, NewsDetailWebViewActivity.class);
            context.startActivity(intent);
        }
        else if(BaiduPushMsgItem.GOOD.equals(pushMsgItem.itemtype)) // 便宜货: 2
        {
            intent= new Intent(context ,CheapGoodsDetailActivity.class);
            intent.putExtra("goodsid",pushMsgItem.itemid);
            // The goods screen also gets the message title as the goods name.
            intent.putExtra("goodsname", pushMsgItem.title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(PUSHFLAG, pushFlag);
            context.startActivity(intent);
        }
        else if(BaiduPushMsgItem.GROUP.equals(pushMsgItem.itemtype)) // 团购: 3
        {
            {
                intent = new Intent(context, DiscountGoodsDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The group-buy screen takes the title under name and the id under goodid.
                intent.putExtra("name", pushMsgItem.title);
                intent.putExtra("goodid", pushMsgItem.itemid);
                intent.putExtra(PUSHFLAG, pushFlag);
                context.startActivity(intent);
            }
        }
        else if(BaiduPushMsgItem.DISCUZ.equals(pushMsgItem.itemtype)) //discuz论坛: 4
        {
            intent = new Intent(context, ForumDetailWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tid", pushMsgItem.itemid);
            intent.putExtra(PUSHFLAG, pushFlag);
            context.startActivity(intent);
        }
        else
        {
            // Any itemtype other than 1 to 4, null included, falls back to the message detail
            // screen.
            jumpNoChain2MsgInfo(context, pushMsgItem, pushFlag);
        }
    }

    /**
     * 跳转到消息详情界面
     * 
     * @param context
     * @param pushMsgItem
     * @param pushFlag
     */
    private void jumpNoChain2MsgInfo(Context context, BaiduPushMsgItem pushMsgItem, String pushFlag)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, UserNewsDetailActivity.class);
        // Only the message id is passed; unlike the other targets, no push flag extra is added.
        intent.putExtra("msgid", pushMsgItem.id);
        context.startActivity(intent);
    }

    /**
     * 跳转到浏览界面
     * 
     * @param context
     * @param pushMsgItem
     * @param pushFlag
     */
    private void jumpWChain2Browe(Context context, BaiduPushMsgItem pushMsgItem, String pushFlag)
    {
        Intent intent = new Intent();
        String urlPath = pushMsgItem.url;
        if(!urlPath.startsWith("http://") && !urlPath.startsWith("https://"))
        {
            urlPath = "http://" + urlPath;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, XweiBrowerActivity.class);
        // The address travels as the Intent data rather than as an extra.
        intent.setData(Uri.parse(urlPath));
        intent.putExtra(PUSHFLAG, pushFlag);
        context.startActivity(intent);
    }
    
    /**
     * msgItem赋值到推送消息记录
     * 
     * @param msgItem
     * @param item
     * @return
     */
    private BaiduPushMsgItem setPushMsgItem2Item(MessageItem msgItem, BaiduPushMsgItem item)
    {
        // Creates the item only on first use; later calls overwrite the same instance field by
        // field.
        if (item == null)
        {
            item = new BaiduPushMsgItem();
        }
        item.id = msgItem.id;
        item.linktype = msgItem.linktype;
        item.url = msgItem.url;
        item.content = msgItem.content;
        item.itemtype = msgItem.itemtype;
        item.itemid = msgItem.itemid;
        item.title = msgItem.title;
        item.date = msgItem.date;
        return item;
    }

    /**
     * 推送消息json赋值到推送消息记录
     * 
     * @param json
     * @param item
     * @return
     */
    private BaiduPushMsgItem setPushMsg2Item(String json, BaiduPushMsgItem item)
    {
        if (item == null)
        {
            item = new BaiduPushMsgItem();
        }
        // Each field is looked up by its key name in the raw JSON string; title and date are not
        // read here.
        item.id = JsonUtils.getJsonStringValue(json, BaiduPushMsgItem.ID);
        item.linktype = JsonUtils.getJsonStringValue(json, BaiduPushMsgItem.LINKTYPE);
        item.url = JsonUtils.getJsonStringValue(json, BaiduPushMsgItem.URL);
        item.content = JsonUtils.getJsonStringValue(json, BaiduPushMsgItem.CONTENT);
        item.itemtype = JsonUtils.getJsonStringValue(json, BaiduPushMsgItem.ITEMTYPE);
        item.itemid = JsonUtils.getJsonStringValue(json, BaiduPushMsgItem.ITEMID);
        return item;
    }
}
