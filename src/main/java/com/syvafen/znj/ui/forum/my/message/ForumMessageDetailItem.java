/*
 * Serializable holder for one message in a private conversation; every field starts as an empty
 * string rather than null, and the conversation view reads uid, avatar and text from it.
 */
package com.syvafen.znj.ui.forum.my.message;

import java.io.Serializable;

public class ForumMessageDetailItem implements Serializable
{
    private static final long serialVersionUID = 6149894949426897725L;
    public String plid = "";
    public String pmid = "";
    public String avatar = "";
    public String uname = "";
    public String uid = "";
    public String text = "";
    public String last_time = "";

}
