package com.syvafen.qingningfm.logic.model;

import android.view.View;

import com.syvafen.qingningfm.logic.download.DownloadHandler;

/**
 * 下载项
 * <p>
 * status: -1 尚未加入下载任务，2 等待，3 下载中，4 已下载，5 下载失败，7 暂停，17 已中断，9 已安装
 */
public class DownloadItem {

    /** 数据库中的ID */
    public long id;

    /** 歌曲ID */
    public String mp3Id;

    /** 所属分类ID */
    public String categoryId;

    /** 所属分类名称 */
    public String categoryTitle;

    /** 歌手 */
    public String mp3Singer;

    /** 歌名 */
    public String mp3Name;

    /** 下载地址 */
    public String downloadUrl;

    /** 文件大小 */
    public long mp3Size;

    /** 保存路径 */
    public String mp3SavePath;

    /** 专辑图片地址 */
    public String mp3AlbumUrl;

    /** 下载状态 */
    public int status = -1;

    /** 下载百分比 */
    public int downloadPercent;

    /** 下载完成时间 */
    public long downloadedTime;

    /** 列表中显示该项的View */
    public View view;

    /** 接收下载进度的Handler */
    public DownloadHandler downloadHandler;
}
