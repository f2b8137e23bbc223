/*
 * Life-service entries: Gson parses the "data" array into LifeListItem objects.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.LifeListItem;

import java.util.ArrayList;

/**
 * 生活服务列表
 * 
 *  
 */
public class LifeListResp extends CommonResp {

    private static final long serialVersionUID = 1L;

    /**
     * 生活服务列表
     */
    @SerializedName(value = "data")
    private ArrayList<LifeListItem> lifes = new ArrayList<LifeListItem>();

    /**
     * Returns the list created empty at construction unless Gson or setLifes has replaced it.
     */
    public ArrayList<LifeListItem> getLifes() {
        return lifes;
    }

    public void setLifes(ArrayList<LifeListItem> lifes) {
        this.lifes = lifes;
    }
}
