/*
 * Serializable record pairing a category id and page number, starting at 1, with a stored JSON
 * string.
 */
package com.syvafen.qingningfm.logic.model;

import java.io.Serializable;

/**
 * 播放列表
 */
public class PlayListItem implements Serializable {

    private static final long serialVersionUID = -2529163417469048712L;
    public Long id;
    public String categoryId;
    public int pageNum = 1;
    public String jsonStr = "";
}
