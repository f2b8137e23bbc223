/*
 * Process-wide mutable static state shared between screens. Grid item sizes are derived once from
 * the screen width when the class loads. The rest is version info, the current playlist with its
 * paging flags, and a shared dialog key listener.
 */
package com.syvafen.qingningfm.logic.global;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.syvafen.qingningfm.logic.model.music.Song;

import java.util.ArrayList;

/**
 * 青柠FM全局变量
 */
public class GlobalVariable {

    /** 屏幕宽度 */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /** 网格每项的宽度（一行两项） */
    public static int GRID_VIEW_ITEM_WIDTH = screenWidth / 2;

    /** 网格每项的高度（正方形） */
    public static int GRID_VIEW_ITEM_HEIGHT = GRID_VIEW_ITEM_WIDTH;

    /** 版本名称 */
    public static String versionName = "1.0";

    /** 版本号 */
    public static int versionCode = 1;

    /** 当前播放歌曲ID，0表示没有 */
    public static int playSongId = 0;

    /** 播放列表来自的页面：1 下载页面 */
    public static int currentFromPage = 0;

    /** 通知栏点击进入的页面：2 直播 */
    public static int NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 0;

    /** 当前播放列表 */
    public static ArrayList<Song> songList = new ArrayList<Song>();

    /** 播放列表当前页码 */
    public static int songPageNum = 1;

    /** 播放列表每页数量 */
    public static int songPageSize = 10;

    /** 播放完当前列表后是否请求下一页 */
    public static boolean isSendPageRequest = false;

    /** 下一页是否已无数据 */
    public static boolean isSendRequestNoData = false;

    /** 屏蔽返回键和搜索键，用于不可取消的进度框 */
    public static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes Back and Search so they cannot dismiss the dialog; every
            // other key passes through.
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    };
}
