/*
 * Shows a list of selectable income options, each row holding a label and a choice icon. Entries
 * are maps read by key: "item" holds the label String and "ifChoose" holds a Boolean that makes
 * the icon visible when true. Row views are recycled through a holder stored as the view tag.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

import java.util.Map;

public class UserIncomeAdapter extends ListViewAdapter<Map<String, Object>>
{
    public UserIncomeAdapter(Context context)
    {
        super(context);
    }

    /**
     * A new row is inflated only when convertView is null; otherwise its holder comes back from
     * getTag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.user_info_income_item, null);

            holder.item = (TextView) convertView.findViewById(R.id.income_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.income_choose_index);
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
                // The casts require the map to hold a String under "item" and a Boolean under
                // "ifChoose"; other types throw ClassCastException.
                holder.item.setText((String) mList.get(position).get("item"));
                Boolean flag = (Boolean) mList.get(position).get("ifChoose");
                if (flag)
                {
                    holder.icon.setVisibility(View.VISIBLE);
                }
                else
                {
                    // INVISIBLE keeps the icon's space, so unchosen rows keep the same layout as
                    // the chosen one.
                    holder.icon.setVisibility(View.INVISIBLE);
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
        public TextView item;
        public ImageView icon;
    }
}
