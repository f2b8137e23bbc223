/*
 * Alias of ListViewAdapter in which each row is an ArrayList of T, so one row can carry a whole
 * group of items.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 每一项是一组数据的适配器（例如每页一组新闻），其余同ListViewAdapter。
 */
public abstract class ListViewMyAdapter<T> extends ListViewAdapter<ArrayList<T>> {

    public ListViewMyAdapter(Context context) {
        super(context);
    }
}
