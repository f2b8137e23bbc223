/*
 * One reply row read from the reply list response; every field is a String that starts empty, and
 * the adapter and the item click read tid, fid, author, avatar, last_time and new_reply_text.
 */
package com.syvafen.znj.ui.forum.my.reply;

import java.io.Serializable;

public class ForumMyReplyItem implements Serializable {
    private static final long serialVersionUID = 6149894949426897725L;
    
    public String tid = "";
    public String fid = "";
    public String fname = "";
    public String title = "";
    public String last_time = "";
    public String new_reply_text = "";
    public String author = "";
    public String views = "";
    public String avatar = "";
}
