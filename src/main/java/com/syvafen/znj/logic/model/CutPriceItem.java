/*
 * A bargain (cut-price) product read from JSON: product details, bargain rules, start and end
 * times, prices, the user's own price and bargain count, and the group price-tier fields. Every
 * value is a public String, or a String array for the gallery, so numbers, times and flags arrive
 * as text and callers must parse them. Flags such as isCanPrice hold true or false as text, and
 * groupSjkc holds 0, 1 or 2, compared as Strings. Only isClick starts with a set value, false, and
 * it records in memory whether the item was shared.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/***
 * 砍价的实体类
 */
public class CutPriceItem implements Serializable {

    /**
     * With a fixed version id, Java serialization accepts stored copies as long as the fields
     * still match.
     */
    private static final long serialVersionUID = 6777911069560315754L;

    /** 商品id */
    public String goodid;
    /** 商品名 */
    public String goodname;
    /** 商品封面 */
    public String coverimg;
    /** 商品图片 */
    public String[] gallery;
    /** 商品简介 */
    @SerializedName("goods_brief")
    public String goodsBrief;
    /** 商品详情 */
    @SerializedName("gooddetail")
    public String goodDetail;
    /** 砍价规则 */
    public String jiangjiaprule;
    /** 开始砍价的时间 */
    @SerializedName("start_time")
    public String startTime;
    /** 结束砍价的时间 */
    @SerializedName("end_time")
    public String endTime;
    /** 最后成交时间 */
    public String lastfinishtime;
    /** 离开始砍价的时长 */
    public String timecell;
    /** 是否已完成砍价 */
    @SerializedName("is_finished")
    public String isFinished;
    /** 是否可以砍价 true: 可以，false:不可以 */
    @SerializedName("conjc")
    public String isCanPrice;
    /** 出售数量 */
    public String sellnum;
    /** 市场卖价 */
    @SerializedName("marketprice")
    public String marketprice;
    /** 成交价 */
    @SerializedName("shopprice")
    public String shopprice;
    /** 当前价 */
    public String curprice;
    /** 是否砍价成功 */
    public String isoffer;
    /** 我的成交价 */
    public String afinsure;
    /** 我的砍价次数 */
    public String bfinsure;
    /** 下次砍价的时间 */
    @SerializedName("nexttime")
    public String nextTime;
    /** 可以砍的时间 */
    public String offertime;
    /** 最后提交的砍价时间 */
    public String lastpaytime;
    /** 是否显示继续砍价按钮 */
    @SerializedName("btnval")
    public String isShowConinuePrice;

    /** 是否分享过 */
    public boolean isClick = false;

    /**
     * 0-未发布，1-待开始（进行中），2-进行中
     **/
    @SerializedName("group_sjkc")
    public String groupSjkc;
    /** 当前级别价格 */
    @SerializedName("group_jjsjjg")
    public String groupJjsjjg;
    /** 总价 */
    @SerializedName("group_zdj")
    public String groupZdj;
    /** 降价幅度 */
    @SerializedName("group_jjfd")
    public String groupJjfd;

}
