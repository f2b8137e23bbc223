/*
 * Shows search results as song rows with title, artist and a playing marker. It reuses the
 * favorites row layout without the checkbox or the row container. The caller decides which row is
 * playing through playMap, keyed by list position, and can swap the song list with setSongs.
 * getView binds the text first and then colors the title from the playMap entry.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {

    private Context context = null;

    private LayoutInflater inflater = null;

    private List<Song> songs = null;

    /**
     * Position-to-playing flags; every rendered position needs an entry because getView unboxes
     * the value.
     */
    private Map<Integer, Boolean> playMap = null;

    public SearchAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
        inflater = LayoutInflater.from(context);
        // Starts empty, so callers must fill or replace it before the list draws any row.
        playMap = new HashMap<Integer, Boolean>();
    }


    public Map<Integer, Boolean> getPlayMap() {
        return playMap;
    }

    public void setPlayMap(Map<Integer, Boolean> playMap) {
        this.playMap = playMap;
    }

    /**
     * Only swaps the reference; playMap needs entries for any new positions.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    @Override

    public int getCount() {
        // Reports zero rows whenever ListUtil says the list is empty.
        return ListUtil.isEmpty(songs) ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return ListUtil.isEmpty(songs) ? null : songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得指定位置的歌曲对象
        Song song = songs.get(position);
        ViewHolder viewHolder = null;

        // A new row inflates the layout and caches its child views; a recycled row reuses the
        // ViewHolder kept in its tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            // Inflated with a null root, so the root's layout params are not applied.
            convertView = inflater.inflate(R.layout.settings_myfavorites_item, null);
            // 找到指定的View控件对象
            viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.myfavorites_title_textview);
            viewHolder.mSummaryTextView = (TextView) convertView.findViewById(R.id.myfavorites_summary_textview);
            viewHolder.mArrowImageView = (ImageView) convertView.findViewById(R.id.myfavorites_arrow_imageview);
            viewHolder.isPlayImageView = (ImageView) convertView.findViewById(R.id.mp3isplay_imageview);
            //将ViewHolder对象存储到convertView里,可以反复利用
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 取出Song中的信息，并显示到布局指定的控件
        String songName = song.getName();
        String artist = song.getArtist();
        // An empty name or artist is written as blank text so a recycled row never shows the
        // previous song's values.
        if (!StringUtil.isEmpty(songName)) {
            viewHolder.mTitleTextView.setText(songName);
        } else {
            viewHolder.mTitleTextView.setText("");
        }

        if (!StringUtil.isEmpty(artist)) {
            viewHolder.mSummaryTextView.setText(artist);
        } else {
            viewHolder.mSummaryTextView.setText("");
        }


        if (!ListUtil.isEmpty(songs)) {
            // The playing row turns black, shows the play icon and caps the title at 0.75 of the
            // screen width, for example 540 px when GlobalVariable.screenWidth is 720.
            if (playMap.get(position)) {
                viewHolder.mTitleTextView.setTextColor(context.getResources().getColor(R.color.black_color));
                viewHolder.isPlayImageView.setVisibility(View.VISIBLE);
                viewHolder.mTitleTextView.setMaxWidth((int) (GlobalVariable.screenWidth * 0.75));
            } else {
                // Rows that are not playing turn green and hide the play icon.
                viewHolder.mTitleTextView.setTextColor(context.getResources().getColor(R.color.green_57b03c_color));
                viewHolder.isPlayImageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views found at inflation, so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView mTitleTextView;
        TextView mSummaryTextView;
        ImageView mArrowImageView;
        ImageView isPlayImageView;
    }
}
