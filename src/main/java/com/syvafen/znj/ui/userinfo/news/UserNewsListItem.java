/*
 * Serializable data holder for one pushed message; the detail screen reads only its title, content
 * and push_time fields.
 */
package com.syvafen.znj.ui.userinfo.news;

import java.io.Serializable;

public class UserNewsListItem implements Serializable {

	private static final long serialVersionUID = 2672966913158980278L;

	public int id;

    public String title;

    public String content;

    public String isRead;
    
    public String push_time;

    public String url;
     
    public String itemtype;
    
    public String itemid;
    
    public String pushTime;
   
    public String subjectImg ;
    
    public String msgId;
  
    public String linkType;
    
    public String linkModule;
    
    public String linkTo;
    
    public String linkUrl;
    
    public String resourceId;
    
    public int linktype;

    /**
     * This is the only field with a default: isread starts at "0", while the separate isRead field
     * starts null.
     */
    public String isread = "0";
}
