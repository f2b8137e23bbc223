/*
 * Holds one favorited thread as strings for the list adapter and the detail screen; every field
 * defaults to an empty string rather than null.
 */
package com.syvafen.znj.ui.forum.my.favorite;

import java.io.Serializable;

/**
 * 我的收藏帖子列表项
 */
public class ForumMyFavoriteItem implements Serializable {

    private static final long serialVersionUID = 6149894949426897725L;
    public String avatar = "";// 头像
    public String favid = "";// 收藏ID
    public String tid = "";// 帖子ID
    public String fid = "";// 板块ID
    public String title = "";// 标题
    public String replies = "";// 回复数量
    public String author = "";// 帖子作者
    public String last_time = "";// DATE
    public String views = "";// 访问数量

}
