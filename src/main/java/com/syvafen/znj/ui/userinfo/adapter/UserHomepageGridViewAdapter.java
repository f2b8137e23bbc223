/*
 * Fills the cells of the user home page grid from UserHomepageGridViewItem entries, recycling cell
 * views through a holder kept as the view tag. getCount reports the list size, which sets how many
 * cells the grid asks getView for. Each bound cell is forced to a square a third of the screen
 * width minus a 2 dp allowance. It then gets its text, either its image resource or a transparent
 * one when the id is 0, and an optional top-right text.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.UserHomepageGridViewItem;
import com.syvafen.znj.util.Util;

/**
 * <p>
 * 类名：UserHomepageGridViewAdapter
 * </p>
 * <p>
 * 作用：用户信息主页所展示的GridView的适配器，继承基类的ListViewAdapter，重写getView方法，并重写getCount方法
 * </p>
 */
public class UserHomepageGridViewAdapter extends ListViewAdapter<UserHomepageGridViewItem>
{

    /**
     * 构造函数传入上下文Conext
     */
    public UserHomepageGridViewAdapter(Context context)
    {
        super(context);
    }

    /**
     * Return the list's size, or 0 when there is no list
     */
    @Override
    public int getCount()
    {
        // A null list yields 0, so the grid shows no cells instead of calling getView on a missing
        // list.
        if (mList != null)
        {
            return mList.size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Cells are inflated and their views looked up only when no recycled view is offered;
        // otherwise the holder saved with setTag is reused.
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.user_homepage_item, null);

            holder.mLayout = convertView.findViewById(R.id.userinfo_homepage_gridview_mainlayout);
            holder.userinfo_homepage_gridview_item_topright_text = (TextView) convertView
                    .findViewById(R.id.userinfo_homepage_gridview_item_topright_text);
            holder.userinfo_homepage_gridview_itemtext = (TextView) convertView
                    .findViewById(R.id.userinfo_homepage_gridview_itemtext);
            holder.userinfo_homepage_gridview_itemimageview = (ImageView) convertView
                    .findViewById(R.id.userinfo_homepage_gridview_itemimageview);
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
                // 每行三个正方形item
                int itemviewwidth = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 2)) / 3;
                // Width and height are the same value. With screenWidth 1080 and a 2 dp conversion
                // of 4 px, (1080 - 4) / 3 = 358 px after integer division.
                AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(itemviewwidth, itemviewwidth);
                // The square params are applied on every bind, recycled cells included.
                holder.mLayout.setLayoutParams(layoutparams);
                UserHomepageGridViewItem item = mList.get(position);
                if (item != null)
                {
                    holder.userinfo_homepage_gridview_itemtext.setText(item.itemText);

                    // An imageID of 0 means no image; the transparent colour resource clears
                    // whatever picture a recycled cell showed before.
                    if (item.imageID == 0)
                    {
                        holder.userinfo_homepage_gridview_itemimageview.setImageResource(R.color.transparent);
                    }
                    else
                    {
                        holder.userinfo_homepage_gridview_itemimageview.setImageResource(item.imageID);
                    }
                    // Both branches set visibility and text, so a recycled cell never keeps the
                    // top-right text of its previous item; GONE also releases that text's space.
                    if (item.isTopRightTextShow)
                    {
                        holder.userinfo_homepage_gridview_item_topright_text.setVisibility(View.VISIBLE);
                        holder.userinfo_homepage_gridview_item_topright_text.setText(item.topRightText);
                    }
                    else
                    {
                        holder.userinfo_homepage_gridview_item_topright_text.setVisibility(View.GONE);
                        holder.userinfo_homepage_gridview_item_topright_text.setText("");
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
        /**
         * Cell view that receives the square layout params in getView.
         */
        public View mLayout;
        public TextView userinfo_homepage_gridview_itemtext;
        public ImageView userinfo_homepage_gridview_itemimageview;
        public TextView userinfo_homepage_gridview_item_topright_text;
    }
}
