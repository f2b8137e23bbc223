/*
 * Turns a String array of tab titles into the list ForumPagerAdapter takes; a null array is passed
 * on as null.
 */
package com.syvafen.qingningfm.ui.player;

import android.view.View;

import com.syvafen.znj.ui.forum.adapter.ForumPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 以View为页面的ViewPager适配器，每页一个标题，供标签栏显示
 */
public class PlayInfoPagerAdapter extends ForumPagerAdapter {

	public PlayInfoPagerAdapter(List<View> views, String[] titles) {
		super(views, titles == null ? null : Arrays.asList(titles));
	}
}
