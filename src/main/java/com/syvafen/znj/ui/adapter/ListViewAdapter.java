/*
 * Base adapter that holds the data list, the context and a LayoutInflater built from it, leaving
 * only getView to subclasses. setList stores the caller's list and notifies observers. Count,
 * items and ids all derive from that list, with positions used as ids. Image loading goes through
 * AdapterImageLoader, which forwards to the global ImageLoader and can evict one URL from its
 * caches.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;

/**
 * 列表适配器基类：保存数据列表、上下文和布局填充器，子类只需实现getView。
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected LayoutInflater mInflater;

    /** 列表数据，setList传入的列表本身，不做拷贝 **/
    protected ArrayList<T> mList;

    /** 所在的ListView，可为空 **/
    protected ListView mListView;

    /** 列表接口附带的其他数据（json字符串），如按商家分组的浏览数、评论数 **/
    protected String otherJson;

    /** 图片加载 **/
    protected AdapterImageLoader imageLoader = new AdapterImageLoader();

    public ListViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据并刷新列表
     */
    public void setList(ArrayList<T> list) {
        mList = list;
        // Because the list is not copied, later changes by the caller only show after another
        // setList or a notifyDataSetChanged.
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return mList;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setList(null) clears the view.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A negative or too-large position, or a null list, returns null instead of throwing.
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * 列表内使用的图片加载，交给全局的ImageLoader，另外可从缓存中移除一张图片。
     */
    public static class AdapterImageLoader {

        public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        }

        /**
         * 从内存和磁盘缓存中移除该地址的图片，下次显示时重新下载
         */
        public void removeImage(String uri) {
            ImageLoader loader = ImageLoader.getInstance();
            // Returns early before touching either cache; the cache getters need a configured
            // loader.
            if (uri == null || !loader.isInited()) {
                return;
            }
            // Both caches are cleared, so the next display cannot be served from memory or disk
            // and the image is downloaded again.
            MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
            DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
        }
    }
}
