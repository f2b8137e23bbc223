/*
 * Binds each ForumModuleChildItem to a row showing its icon, name, today's post count and last
 * update time, plus a send area that opens ForumPublishActivity. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag, then fills it from the inherited mList. The icon
 * text is reduced to a full image URL by dealImgStr before the inherited imageLoader shows it with
 * the application's circular options.
 */
package com.syvafen.znj.ui.forum.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.forum.ForumPublishActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumModuleChildListAdapter extends ListViewAdapter<ForumModuleChildItem> {

    public ForumModuleChildListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A null view means there is no recycled row, so one is inflated and its child views are
        // cached in the tag to spare later binds the findViewById lookups.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.forum_module_child_list_item, null);
            holder.mImageView = (ImageView) view.findViewById(R.id.forum_module_child_item_imageview);
            holder.mNameTextView = (TextView) view.findViewById(R.id.forum_module_child_item_name_textview);
            holder.mTodayCountsTextView = (TextView) view.findViewById(R.id.forum_module_child_item_today_counts_textview);
            holder.mDateTextView = (TextView) view.findViewById(R.id.forum_module_child_item_date_textview);
            holder.mSendLayout = view.findViewById(R.id.forum_module_child_item_send_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null entry in mList skips binding entirely.
        if (mList != null && mList.get(position) != null) {
            final ForumModuleChildItem item = mList.get(position);
            if (item != null) {
                holder.mNameTextView.setText(item.name);
                // Without an icon string no image load is started; dealImgStr can still return an
                // empty string when no img tag is found.
                if (!StringUtil.isEmpty(item.imageUrl)) {
                    String iconUrl = dealImgStr(item.imageUrl);
                    imageLoader.displayImage(iconUrl, holder.mImageView, ZNJApplication.getInstance().optionsCircle);
                }
                String todayCounts = item.todayCounts;
                // An empty count is shown as 0, e.g. "今日:0".
                if (StringUtil.isEmpty(todayCounts)) {
                    todayCounts = "0";
                }
                holder.mTodayCountsTextView.setText("今日:" + todayCounts);
                holder.mDateTextView.setText("最新:" + TimeUtil.formatPHPTime(item.date));
                // The listener is replaced on every bind, so it captures the item now shown in
                // this recycled row; publishing goes ahead only when LoginUtil.isLogin returns
                // true, and passes the sub-forum id and name as fid and fname.
                holder.mSendLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent();
                        if(LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, ForumPublishActivity.class);
                            intent.putExtra("fid", item.fid);
                            intent.putExtra("fname", item.name);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * 从 img 标签中取出 src 地址并拼成完整链接
     */
    private String dealImgStr(String imgStr) {
        String pictureUrl = "";
        Pattern p;
        Matcher m;
        // Only strings containing a lowercase "<img" are scanned; any other input returns the
        // empty string.
        if (imgStr.contains("<img")) {
            p = Pattern.compile("<[Ii]mg(.+?)/>");
            m = p.matcher(imgStr);
            // Each img tag found overwrites pictureUrl, so the src of the last tag wins.
            while (m.find()) {
                String s = m.group();
                Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
                Matcher m1 = p1.matcher(s);
                if (m1.find()) {
                    String srcStr = m1.group();
                    if (!StringUtil.isEmpty(srcStr)) {
                        // Splitting the matched src="..." text on quotes leaves the path at index
                        // 1; e.g. <img src="data/icon.png" /> gives {"src=", "data/icon.png"}, and
                        // the path is then prefixed with the forum host.
                        String[] arrays = srcStr.split("\"");
                        if (arrays != null && arrays.length > 1) {
                            pictureUrl = arrays[1];
                            pictureUrl = "http://bbs.forum-host.example/" + pictureUrl;
                        }
                    }
                }
            }
        }
        return pictureUrl;
    }

    private class ViewHolder {
        public ImageView mImageView;
        public TextView mNameTextView;
        public TextView mTodayCountsTextView;
        public TextView mDateTextView;
        public View mSendLayout;
    }

}
