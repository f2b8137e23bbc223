/*
 * Hosts a two-tab pager, live and replay (回听), under a common title bar whose text comes from the
 * intent's title extra, with 直播 as the fallback. The live page requests its data as soon as it is
 * built, while the replay page waits. After that, each time a page is selected, its view is asked
 * to send its request again.
 */
package com.syvafen.qingningfm.ui.live;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.player.PlayInfoPagerAdapter;
import com.syvafen.qingningfm.ui.vod.VodView;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.qingningfm.widget.MyTabPageIndicator;
import com.syvafen.znj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面
 */
public class LiveListActivity extends QingningBaseActivity { 
	private List<View> mViews = null;
	private String[] titles=null;
	private ViewPager mViewPager;
	private MyTabPageIndicator mTabPageIndicator;
	private View view=null;
	private String title="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
	}

	private void getBundle(){
		title=getIntent().getStringExtra("title");
	}

	@Override
	public void initViews(){
		QingningCommonTitleUtil.initCommonTitle(this,title==null?"直播":title, 0, false, true, true);
		//初始化通用的动画控件，在整个Activity过程中几乎不可能重新绘制的控件
		super.initAnimationViews();

		titles=new String[]{"直播","回听"};

		mViewPager = (ViewPager) findViewById(R.id.broadcast_live_view_pager);
		mTabPageIndicator = (MyTabPageIndicator) findViewById(R.id.broadcast_live_tab_indicator);
		// Index 0 builds a LiveView and index 1 a VodView; one view is added per title, so pager
		// pages and tab labels line up.
		for(int i=0; i<titles.length; i++){
			if(i==0){
				view= new LiveView(mContext);
				((LiveView)view).sendRequest();
			}else if(i==1){
				view=new VodView(mContext);
			}
			if(mViews == null){
				mViews = new ArrayList<View>();
			}
			if(view != null){
				mViews.add(view);
			}
		}
		mViewPager.setAdapter(new PlayInfoPagerAdapter(mViews,titles));
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				mTabPageIndicator.setCurrentItem(arg0);
				View v=mViews.get(arg0);
				if (v instanceof LiveView) {
					LiveView liveView=(LiveView)v;
					liveView.sendRequest();
				}else if(v instanceof VodView){
					VodView vodView=(VodView)v;
					vodView.sendRequest();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {			
			}
		});		
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mViews != null)
			mViews.clear();
	}

	@Override
	public int getActivityLayout(){
		return R.layout.broadcast_live_list;
	}

	@Override
	public void bindListener(){

	}
}
