/*
 * Holds one push message's fields, plus the code values and JSON key names that the push handler
 * reads and compares against. Instances are serializable, and the constants are plain strings, so
 * matching is done by string equality.
 */
package com.syvafen.znj.service.baidupush;

import java.io.Serializable;

public class BaiduPushMsgItem implements Serializable
{
    /**
     * Fixed so serialized instances stay readable while the field layout is compatible.
     */
    private static final long serialVersionUID = 4717487195518685373L;

    /**
     * Values of itemtype; each picks one detail screen, and any other value falls back to the
     * message detail.
     */
    public static final String NEWS = "1"; // 新闻
    public static final String GOOD = "2"; // 便宜货
    public static final String GROUP = "3"; // 团购
    public static final String DISCUZ = "4"; //discuz论坛
    
    /**
     * Values of linktype: 0 opens the message detail, 1 an item detail page, 2 the in-app browser
     * at url.
     */
    public static final String LINKTYPE_0 = "0"; // 无链接
    public static final String LINKTYPE_1 = "1"; // N链接
    public static final String LINKTYPE_2 = "2"; // W链接    
    
    // 详情页类型
    public static final String DETAILTYPE_2 = "2";
    public static final String DETAILTYPE_3 = "3";
    
    /**
     * Key names looked up in the pass-through JSON payload.
     */
    public static final String ID = "id";
    public static final String LINKTYPE = "linktype";
    public static final String URL = "url";
    public static final String CONTENT = "content";
    public static final String ITEMTYPE = "itemtype";
    public static final String ITEMID = "itemid";

    public String id;
    public String linktype;
    public String url;
    public String content;
    public String date;
    public String title;
    public String itemtype;
    public String itemid;


}
