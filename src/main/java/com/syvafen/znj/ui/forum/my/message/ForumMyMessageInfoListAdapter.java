/*
 * Renders a private conversation as rows of ForumMessageDetailItem, each showing either the "my"
 * or the "other" bubble depending on whether item.uid equals the signed-in user's uid. Message
 * text is decoded by StringUtil.unicode2String, passed through dealImgStr to rewrite img tags, and
 * loaded as HTML into the chosen side's WebView; the avatar goes to the shared image loader with
 * circular options. The ViewHolder keeps both sides of a row, so a recycled row can switch sides.
 */
package com.syvafen.znj.ui.forum.my.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumMyMessageInfoListAdapter extends ListViewAdapter<ForumMessageDetailItem>
{
    public ForumMyMessageInfoListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (contentView == null)
        {
            holder = new ViewHolder();
            // A single layout holds both bubbles, and only one is made visible per bind.
            contentView = mInflater.inflate(R.layout.forum_my_message_info_list_item, null);

            holder.otherLayout = contentView.findViewById(R.id.forum_my_message_info_item_other_layout);
            holder.otherHeadImageView = (ImageView) contentView
                                              .findViewById(R.id.forum_my_message_info_item_other_head_imageview);
            holder.otherWebView = (WebView) contentView.findViewById(R.id.forum_my_message_info_item_other_webview);

            holder.myLayout = contentView.findViewById(R.id.forum_my_message_info_item_my_layout);
            holder.myHeadImageView = (ImageView) contentView
                                             .findViewById(R.id.forum_my_message_info_item_my_head_imageview);
            holder.myWebView = (WebView) contentView.findViewById(R.id.forum_my_message_info_item_my_webview);

            contentView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) contentView.getTag();
        }

        if (mList != null && mList.get(position) != null)
        {
            ForumMessageDetailItem item = mList.get(position);
            if (item != null)
            {
                // Both sides are hidden first because a recycled row may still show the side of
                // its previous message.
                holder.otherLayout.setVisibility(View.GONE);
                holder.myLayout.setVisibility(View.GONE);

                // Empty text loads an empty HTML page, so a recycled WebView does not keep showing
                // the previous message.
                String text = "";
                if (!StringUtil.isEmpty(item.text))
                {
                    text = dealImgStr(StringUtil.unicode2String(item.text));
                }

                // Own messages on the "my" side, everyone else's on the "other" side
                if (item.uid != null && item.uid.equals(ZNJApplication.getInstance().uid))
                {
                    holder.myLayout.setVisibility(View.VISIBLE);

                    // With the asset base URL, relative references in the HTML resolve against the
                    // app's assets; images rewritten by dealImgStr already carry absolute forum
                    // URLs.
                    holder.myWebView.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", "");

                    imageLoader.displayImage(item.avatar, holder.myHeadImageView, ZNJApplication.getInstance().optionsCircle);
                }
                else
                {
                    holder.otherLayout.setVisibility(View.VISIBLE);

                    holder.otherWebView.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", "");

                    imageLoader.displayImage(item.avatar, holder.otherHeadImageView,ZNJApplication.getInstance().optionsCircle);
                }
            }
        }

        return contentView;
    }

    /**
     * Makes relative img src attributes absolute and limits image width to the view.
     */
    private String dealImgStr(String imgStr)
    {
        if (imgStr.contains("<img"))
        {
            HashMap<String, String> map = new HashMap<>();
            Pattern p = Pattern.compile("<[Ii]mg(.+?)/>");
            Matcher m = p.matcher(imgStr);
            while (m.find())
            {
                String s = m.group();
                Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
                Matcher m1 = p1.matcher(s);
                while (m1.find())
                {
                    String src = m1.group();
                    if (!StringUtil.isEmpty(src))
                    {
                        // Splitting src="..." on quotes puts the URL at index 1; the lazy pattern
                        // needs at least one character between the quotes, so a match always has a
                        // value there.
                        String[] str = src.split("\"");
                        try
                        {
                            String srcStr = str[1];
                            if (!srcStr.startsWith("http://") && !srcStr.startsWith("https://"))
                            {
                                srcStr = "http://bbs.forum.example/" + srcStr;
                            }
                            // Only the URL inside the attribute is swapped, keeping the src="
                            // wrapper for the rebuilt tag.
                            src = src.replace(str[1], srcStr);
                        }
                        catch (Exception e)
                        {
                        }

                        String replaceStr = "<img style=\"max-width:100%;\" " + src + "/>";
                        // Keyed by the original tag text, so identical tags share one entry; if a
                        // tag contains several src attributes, the last one wins.
                        map.put(s, replaceStr);
                    }
                }
            }

            Set<String> set = map.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                // String.replace changes every occurrence, so repeated identical tags are all
                // rewritten in one pass.
                imgStr = imgStr.replace(key, map.get(key));
            }

            return imgStr;
        }

        return imgStr;
    }

    private class ViewHolder
    {
        public View otherLayout;
        public ImageView otherHeadImageView;
        public WebView otherWebView;

        public View myLayout;
        public ImageView myHeadImageView;
        public WebView myWebView;
    }
}
