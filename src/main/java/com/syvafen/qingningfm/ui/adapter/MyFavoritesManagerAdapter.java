/*
 * Backs a list of favorite songs in one of two modes fixed at construction. In manager mode each
 * row shows a checkbox, and tapping the row toggles it. Otherwise rows are colored and marked by
 * whether they are playing. Selection is kept twice: as position-to-flag entries in selectedMap
 * and as Song objects in selectedSongs. Each row tap updates both of these, plus the optional
 * select-all checkbox. Callers read or replace the maps through the getters and setters, and
 * outside manager mode they must fill playMap before rows render.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoritesManagerAdapter extends BaseAdapter {

    private Context context = null;

    private LayoutInflater inflater = null;

    private boolean isManager;

    private List<Song> songs = null;

    /**
     * Checked state per list position, read by getView so a recycled row shows the tick of the
     * song it now holds.
     */
    private Map<Integer, Boolean> selectedMap = null;

    /**
     * Songs the user has ticked, in tap order; its size is compared with songs.size() to decide
     * when the select-all box turns on.
     */
    private List<Song> selectedSongs = new ArrayList<Song>();

    /**
     * Optional select-all box kept in step with row taps; it stays null when the caller passes
     * none.
     */
    private CheckBox allCheckBox = null;

    /**
     * Keyed by list position; a true value draws that row as the playing one.
     */
    private Map<Integer, Boolean> playMap = null;

    /**
     * In manager mode songs must be non-null, and every current position is seeded as unselected
     * so getView can unbox selectedMap.get(position) for each row; outside manager mode the map
     * starts empty.
     */
    public MyFavoritesManagerAdapter(Context context, List<Song> songs, boolean isManager, CheckBox allCheckBox) {
        this.context = context;
        this.songs = songs;
        this.isManager = isManager;
        if (allCheckBox != null) {
            this.allCheckBox = allCheckBox;
        }

        playMap = new HashMap<Integer, Boolean>();
        inflater = LayoutInflater.from(context);

        selectedMap = new HashMap<Integer, Boolean>();
        if (isManager) {
            for (int i = 0; i < songs.size(); i++) {
                selectedMap.put(i, false);
            }
        }

    }


    public Map<Integer, Boolean> getPlayMap() {
        return playMap;
    }


    public void setPlayMap(Map<Integer, Boolean> playMap) {
        this.playMap = playMap;
    }


    /**
     * Only swaps the list reference; selectedMap and playMap are left as they are, so new
     * positions need entries there before they render.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public List<Song> getSelectedSongs() {
        return selectedSongs;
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
        // The position doubles as the id, so ids follow list order rather than the songs
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得指定位置的歌曲对象
        final Song song = songs.get(position);
        ViewHolder viewHolder = null;

        // Only a fresh row inflates the layout and looks up its child views; a recycled
        // convertView carries its ViewHolder as the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.settings_myfavorites_item, null);
            // 找到指定的View控件对象
            viewHolder.favItemView = (RelativeLayout) convertView.findViewById(R.id.fav_item_view);
            viewHolder.mCheckbox = (CheckBox) convertView.findViewById(R.id.myfavorites_checkbox);
            viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.myfavorites_title_textview);
            viewHolder.mSummaryTextView = (TextView) convertView.findViewById(R.id.myfavorites_summary_textview);
            viewHolder.mArrowImageView = (ImageView) convertView.findViewById(R.id.myfavorites_arrow_imageview);
            viewHolder.isPlayImageView = (ImageView) convertView.findViewById(R.id.mp3isplay_imageview);
            //将ViewHolder对象存储到convertView里,可以反复利用
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The checkbox state comes from selectedMap rather than from the recycled view; otherwise
        // a reused row would show another song's tick.
        if (isManager) {
            viewHolder.mCheckbox.setChecked(selectedMap.get(position));
            viewHolder.mCheckbox.setVisibility(View.VISIBLE);
            viewHolder.mArrowImageView.setVisibility(View.GONE);
            viewHolder.isPlayImageView.setVisibility(View.GONE);
        } else {
            if (!ListUtil.isEmpty(songs)) {
                // The playing row gets black text, a visible play icon and a title capped at three
                // quarters of the screen width, for example 810 px on a 1080 px screen; playMap
                // must hold a value for this position because the Boolean is unboxed.
                if (playMap.get(position)) {
                    viewHolder.mTitleTextView.setTextColor(context.getResources().getColor(R.color.black_color));
                    viewHolder.isPlayImageView.setVisibility(View.VISIBLE);
                    viewHolder.mTitleTextView.setMaxWidth((int) (GlobalVariable.screenWidth * 0.75));
                } else {
                    viewHolder.mTitleTextView.setTextColor(context.getResources().getColor(R.color.green_57b03c_color));
                    viewHolder.isPlayImageView.setVisibility(View.GONE);
                }
            }
        }
        // Captured as final so that the click listener below toggles this row's own checkbox.
        final CheckBox checkBox = viewHolder.mCheckbox;

        // 取出Song中的信息，并显示到布局指定的控件
        String songName = song.getName();
        String artistName = song.getArtist();
        // An empty name is written as blank text so a recycled row never keeps the previous song's
        // title.
        if (!StringUtil.isEmpty(songName)) {
            viewHolder.mTitleTextView.setText(songName);
        } else {
            viewHolder.mTitleTextView.setText("");
        }
        if (!StringUtil.isEmpty(artistName)) {
            viewHolder.mSummaryTextView.setText(artistName);
        } else {
            viewHolder.mSummaryTextView.setText("");
        }

        viewHolder.favItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Clicks change the selection only while the checkbox is visible, which manager
                // mode sets.
                if (checkBox.getVisibility() == View.VISIBLE) {
                    // Unticking clears the flag and drops the song; if the song had been selected,
                    // the select-all box is cleared, since not all songs remain selected.
                    if (checkBox.isChecked()) {
                        selectedMap.put(position, false);
                        if (selectedSongs.contains(song)) {
                            selectedSongs.remove(song);
                            if (allCheckBox != null)
                                allCheckBox.setChecked(false);
                        }
                        checkBox.setChecked(false);

                    } else {
                        selectedMap.put(position, true);
                        if (!selectedSongs.contains(song)) {
                            selectedSongs.add(song);
                        }
                        // Select-all turns on once the count of selected songs reaches the list
                        // size, for example on the 5th tick in a 5-song list.
                        if (selectedSongs.size() == songs.size()) {
                            if (allCheckBox != null)
                                allCheckBox.setChecked(true);
                        }
                        checkBox.setChecked(true);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding a row skips findViewById.
     */
    class ViewHolder {
        RelativeLayout favItemView;
        CheckBox mCheckbox;
        TextView mTitleTextView;
        TextView mSummaryTextView;
        ImageView mArrowImageView;
        ImageView isPlayImageView;
    }
}
