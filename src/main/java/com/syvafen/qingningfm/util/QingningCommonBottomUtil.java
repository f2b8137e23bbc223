/*
 * Sets up the now-playing bar at the bottom of a page from the application's current song. With no
 * song the bar is hidden; otherwise it shows the song's name and artist and opens
 * PlayerMainActivity when tapped.
 */
package com.syvafen.qingningfm.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;

/**
 * 初始化青柠FM页面底部的正在播放栏
 */
public class QingningCommonBottomUtil {

    /**
     * 有歌曲被选中时显示歌名和歌手，点击进入播放页面；否则隐藏。布局中没有播放栏时不做处理。
     */
    public static void initCommonBottom(final Activity activity) {
        View bottomLayout = activity.findViewById(R.id.common_bottom_play_layout);
        // Pages whose layout lacks the bar are left untouched.
        if (bottomLayout == null) {
            return;
        }
        Song song = ZNJApplication.getInstance().getCurrentSong();
        if (song == null) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        TextView nameView = (TextView) activity.findViewById(R.id.common_bottom_song_name);
        TextView singerView = (TextView) activity.findViewById(R.id.common_bottom_singer_name);
        if (nameView != null) {
            // A null name or artist is written as empty text.
            nameView.setText(song.getName() == null ? "" : song.getName());
        }
        if (singerView != null) {
            singerView.setText(song.getArtist() == null ? "" : song.getArtist());
        }
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The tap opens the player only once playback has started, and it passes the
                // notification extra instead of a song list.
                if (ZNJApplication.getInstance().isStartPlaying()) {
                    Intent intent = new Intent(activity, PlayerMainActivity.class);
                    intent.putExtra("notification", "notification");
                    activity.startActivity(intent);
                }
            }
        });
    }
}
