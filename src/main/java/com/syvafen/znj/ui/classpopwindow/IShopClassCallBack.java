package com.syvafen.znj.ui.classpopwindow;

/**
 * 商品分类弹出框回调
 */
public interface IShopClassCallBack {


    /**
     * 列表的条目的点击
     *
     * @param position    选择的索引
     * @param isParentCls 是否是父级分类
     */
    void onItemClick(int position, int isParentCls);
}
