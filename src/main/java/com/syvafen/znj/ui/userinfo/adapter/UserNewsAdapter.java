/*
 * Binds user and system messages to list rows: title, push time, content and an optional subject
 * image. Unread entries, whose isRead equals "0", get a larger bold title. When an image address
 * is present, the shared ImageLoader instance loads it into the row's ImageView. When loading
 * completes, the view is resized to the screen width minus 50 px, keeping the bitmap's aspect
 * ratio. The holder keeps the image view's original layout params so each bind can undo that
 * resize on a recycled row.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.news.UserNewsListItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

/**
 * <p>
 * 类名：UserNewsAdapter
 * </p>
 * <p>
 * 作用：用户消息和系统消息的ListView适配器，继承基类的ListViewAdapter，重写getView方法
 * </p>
 */
public class UserNewsAdapter extends ListViewAdapter<UserNewsListItem>
{
    /**
     * 构造函数传入上下文Conext
     */
    public UserNewsAdapter(Context context)
    {
        super(context);
    }

    /**
     * 重写getView方法
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.user_news_list_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.tv_sys_msg_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_sys_msg_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_sys_msg_detail);
            holder.index = (ImageView) convertView.findViewById(R.id.im_sys_msg_image);
            // Captured once at inflation, these are the params from the layout file. The load
            // callback replaces the view's params, so later binds restore from this saved copy.
            holder.defaultParams = holder.index.getLayoutParams();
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
                UserNewsListItem item = mList.get(position);
                if (item != null)
                {
                    // Size 14 and non-bold text are set on every bind so a recycled row that
                    // showed an unread title does not stay large and bold. The push time is held
                    // in seconds; appending three zeros turns 1500000000 into 1500000000000
                    // milliseconds for formatting.
                    holder.title.setText(item.title);
                    holder.title.getPaint().setFakeBoldText(false);
                    holder.title.setTextSize(14);
                    // 未读消息标题加大加粗
                    if ("0".equals(item.isRead))
                    {
                        holder.title.setTextSize(16);
                        holder.title.getPaint().setFakeBoldText(true);
                    }
                    // 秒转毫秒
                    holder.date.setText(TimeUtil.formatJAVATimeToMin(String.valueOf(item.pushTime) + "000"));
                    holder.content.setText(item.content);
                    // Default params and the placeholder are applied before any load. A row reused
                    // from an item with a resized picture, or one whose item has no image,
                    // therefore starts from the placeholder at its original size.
                    holder.index.setLayoutParams(holder.defaultParams);
                    holder.index.setImageResource(R.drawable.lhyz_default_square);
                    // Only a non-empty subjectImg starts a load; otherwise the placeholder stays.
                    if (!StringUtil.isEmpty(item.subjectImg))
                    {
                        // Only completion is handled; start, failure and cancellation leave the
                        // placeholder and default params in place.
                        ImageLoader.getInstance().displayImage(item.subjectImg, holder.index, new ImageLoadingListener()
                        {
                            @Override
                            public void onLoadingStarted(String imageUri, View view)
                            {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                            {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                            {
                                // Height follows the bitmap's ratio at a fixed width, multiplying
                                // before dividing so integer division truncates only once. With
                                // screenWidth 1080 the width is 1030, and a 600 by 400 bitmap
                                // gives 1030 * 400 / 600 = 686 px.
                                if (loadedImage != null)
                                {
                                    int mImageHeight = loadedImage.getHeight();
                                    int mImageWidth = loadedImage.getWidth();
                                    LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(
                                            GlobalVariable.screenWidth - 50,
                                            (GlobalVariable.screenWidth - 50)
                                                    * mImageHeight / mImageWidth);
                                    // view is the target passed to displayImage, here the row's
                                    // ImageView, so the new size applies to that view.
                                    view.setLayoutParams(pram);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view)
                            {
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * ListView优化，使用holder存储复用的ListItem
     */
    private class ViewHolder
    {
        public TextView title;
        public TextView date;
        public TextView content;
        public ImageView index;
        /**
         * Layout params of the image view as inflated, used to undo a resize made by an earlier
         * bind.
         */
        public ViewGroup.LayoutParams defaultParams;
    }
}
