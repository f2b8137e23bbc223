/*
 * Displays one song's speaker, description, category description and cover image in an inflated
 * layout. The constructors inflate the layout, look up the views and call showInfo while no song
 * is set, so nothing is filled in until setSongInfo stores a song and redraws.
 */
package com.syvafen.qingningfm.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.widget.ImageCacheView;
import com.syvafen.znj.R;
import com.syvafen.znj.util.StringUtil;

/**
 * 播放详情页面
 * @Package com.syvafen.qingningfm.ui.player
 * @ClassName: PlayInfoView
 */
public class PlayInfoView extends LinearLayout {
	
	private ImageCacheView coverImageView;// 播放详情封面
	private TextView mp3IntroduceView; // 播放详情介绍
	private Song song;
	private ImageCacheView speakerImageView;// 播音员封面图片
	private TextView speakerView;// 播放员姓名
	private TextView speakerInfoView;// 播音员简介
	private int len = 0;
	private Context context;
	private TextView categoryInfoView;//专辑
	public PlayInfoView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public PlayInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init(context);
	}

	/**
	 * Replaces the song and redraws at once; passing null keeps whatever is already on screen.
	 */
	public void setSongInfo(Song song) {
		this.song = song;
		showInfo();
	}

	/**
	 * 
	 * (初始化布局)
	 */
	private void init(Context context) {
		// Inflation must come before initViews, which looks up the child views.
		inflate(context, R.layout.mp3_info_view, this);
		this.initViews();
		showInfo();
	}

	/**
	 * 
	 * (初始化控件)
	 */
	private void initViews() {
		coverImageView = (ImageCacheView) findViewById(R.id.mp3_info_cover_imageview);
		speakerImageView = (ImageCacheView) findViewById(R.id.speaker_imageview);
		speakerView = (TextView) findViewById(R.id.speaker);
		speakerInfoView = (TextView) findViewById(R.id.speaker_info);
		mp3IntroduceView = (TextView) findViewById(R.id.mp3_info_introduce);
		categoryInfoView = (TextView) findViewById(R.id.category_info_introduce);
	}

	/**
	 * 
	 * (详情页面)
	 */
	private void showInfo() {
		if (song != null) {
			String speaker = song.getSpeaker();//播放者
			String mp3Desc = song.getDesc();//歌曲简介
			String categoryDesc = song.getCategoryDesc();//专辑介绍
			// A missing speaker falls back to the placeholder name, so this field is always
			// overwritten for a non-null song.
			if (!StringUtil.isEmpty(speaker)) {
				speakerView.setText(song.getSpeaker());//为你播放，对应播放者
			} else {
				speakerView.setText(context.getResources().getString(R.string.speaker_noname));
			}

			// Description, category text and cover are only set when present, so a song lacking
			// them keeps the previous song's values on screen.
			if (!StringUtil.isEmpty(mp3Desc)) {
				mp3IntroduceView.setText(song.getDesc());//歌曲简介
			} 
			if (!StringUtil.isEmpty(categoryDesc)) {
				categoryInfoView.setText(song.getCategoryDesc());//专辑介绍
			}
			String url = song.getCoverUrl();//专辑图片
			if (!StringUtil.isEmpty(url)) {
				coverImageView.setImageUrl(url, R.drawable.defualt_pic, false);
			}
		}
	}
}
