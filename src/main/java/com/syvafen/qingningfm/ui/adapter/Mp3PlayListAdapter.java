/*
 * Shows a playlist of Song names and marks the row whose position maps to true in playMap, which
 * callers fill with initPlayMap or replace with setPlayMap.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Mp3PlayListAdapter extends ListViewAdapter<Song> {
    private Map<Integer, Boolean> playMap = null;

    public Mp3PlayListAdapter(Context context) {
        super(context);
        playMap = new HashMap<>();

    }

    /**
     * 初始化播放列表被选中的状态
     * @param songs
     */
    public void initPlayMap(ArrayList<Song> songs) {
        // Adds a false entry for each index of songs without clearing the map, so keys left over
        // from a longer earlier list remain.
        for (int i = 0; i < songs.size(); i++) {
            playMap.put(i, false);
        }
    }

    public Map<Integer, Boolean> getPlayMap() {
        return playMap;
    }

    public void setPlayMap(Map<Integer, Boolean> playMap) {
        this.playMap = playMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mp3_play_list_item, parent, false);
            holder = new ViewHolder();
            holder.numTextView = (TextView)convertView.findViewById(R.id.mp3_play_list_num_textview);
            holder.isPlayingImageView = (ImageView)convertView.findViewById(R.id.mp3_play_list_is_playing_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.numTextView.setText(mList.get(position).getName());
        // Every drawn position needs an entry, since the Boolean is unboxed. The playing row gets
        // black text and the indicator; every other row gets green text and no indicator.
        if (playMap.get(position)){
            holder.numTextView.setTextColor(mContext.getResources().getColor(R.color.black_color));
            holder.isPlayingImageView.setVisibility(View.VISIBLE);
        } else {
            holder.numTextView.setTextColor(mContext.getResources().getColor(R.color.green_57b03c_color));
            holder.isPlayingImageView.setVisibility(View.GONE);
        }
        // Caps the title at 80% of the global screen width, e.g. 864 pixels when screenWidth is
        // 1080.
        holder.numTextView.setMaxWidth((int) (GlobalVariable.screenWidth*0.8));
        return convertView;
    }

    class ViewHolder {
        TextView numTextView;
        private ImageView isPlayingImageView;
    }
}
