/*
 * Serializable row of the conversation list: the other party's touid and uname, avatar URL, last
 * message summary and lastupdate time, all starting as empty strings.
 */
package com.syvafen.znj.ui.forum.my.message;

import java.io.Serializable;

public class ForumMyMessageItem implements Serializable
{
    private static final long serialVersionUID = 6149894949426897725L;
    public String plid = "";
    public String pmid = "";
    public String avatar = "";
    public String uname = "";
    public String touid = "";
    public String lastsummary = "";
    public String lastupdate = "";
}
