/*
 * Gson-mapped model of one forum category: the cat_name title and the forums array parsed into
 * ForumModuleChildItem entries, defaulting to an empty list.
 */
package com.syvafen.znj.ui.forum.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumModuleItem implements Serializable {
    private static final long serialVersionUID = 6149894949426897725L;

    @SerializedName(value = "cat_name")
    public String title = "";
    @SerializedName(value = "forums")
    public ArrayList<ForumModuleChildItem> moduleChildItemList = new ArrayList<ForumModuleChildItem>();

}
