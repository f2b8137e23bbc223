/*
 * Shows a product's or merchant's rich-text introduction in a WebView, optionally above a header
 * image. getBundle reads the image URL, the HTML body and an index from the intent. initViews uses
 * index to pick the title and decide whether the image frame is shown. onCreate then rewrites the
 * img tags in the HTML through dealImgStr and loads the result. initViews reads fields that
 * getBundle fills, so getBundle must already have run, or index stays -1.
 */
package com.syvafen.znj.ui.cheap;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品详情图文页面
 *
 */
public class CheapGoodsDetailIntroductionActivity extends BaseActivity implements View.OnClickListener{

	private WebView goods_introduction;
	private FrameLayout goods_picture;
	private ImageView goodsImg;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String imgUrl; //接受传过来的图片url
	private String rtfData; //接受传过来的图文内容
	private String contentStr;
	
	/**
	 * Only 0 is tested. 0 selects the goods-detail title with the picture hidden; any other value,
	 * including the default -1, selects the merchant-introduction title.
	 */
	private int index = -1; //判断从哪个页面跳转而来的
	@Override
	public void initViews() {
		if (index == 0) {
			CommonTitleUtil.initCommonTitle(this, "商品详情", 0, false, false);
		} else {
			CommonTitleUtil.initCommonTitle(this, "商家介绍", 0, false, false);
		}
		goods_picture = (FrameLayout) findViewById(R.id.goods_picture);
		goods_introduction = (WebView) findViewById(R.id.goods_introduction);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		if (index == 0) {
			goods_picture.setVisibility(View.GONE);
		} else {
			// An empty or missing URL hides the whole picture frame rather than leaving an empty
			// image view.
			if (!StringUtil.isEmpty(imgUrl)) {
				imageLoader.displayImage(imgUrl, goodsImg, ZNJApplication.getInstance().options);
			} else {
				goods_picture.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void bindListener() {
		goods_picture.setOnClickListener(this);
		goods_introduction.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_detail_introduction;
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void getBundle() {
		// Without extras all three fields keep their defaults, so rtfData stays null and nothing
		// is loaded into the WebView.
		if (getIntent().getExtras() != null) {
			imgUrl = getIntent().getStringExtra("goodsphoto");
			rtfData = getIntent().getStringExtra("goodsdetail");
			index = getIntent().getIntExtra("index", -1);
		}
	}
	
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// goods_introduction is used here, so super.onCreate must already have looked up the
		// views. The asset-folder base URL lets any remaining relative references resolve against
		// the app's bundled assets.
		if (rtfData != null) {
			contentStr = dealImgStr(rtfData);
			goods_introduction.loadDataWithBaseURL("file:///android_asset/", contentStr, "text/html", "UTF-8", "");
		}
	}
    
    //处理img标签中src的地址问题，补全相对地址并限制图片宽度
    private String dealImgStr(String imgStr) {
    	if (imgStr.contains("<img")) {
    		HashMap<String, String> map = new HashMap<String, String>();
    		Pattern p = Pattern.compile("<[Ii]mg(.+?)/>");
    		Matcher m = p.matcher(imgStr);
    		while (m.find()) {
    			String s = m.group();
    	
    			Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
    			Matcher m1 = p1.matcher(s);
    			while (m1.find()) {
    				String src = m1.group();
    				if (StringUtil.isEmpty(src)) {
    					continue;
    				}
    				
    				// Splitting src="x" on quotes gives ["src=", "x"], so str[1] is the URL. Any
    				// exception here leaves src unchanged.
    				String[] str = src.split("\"");
    				 try {
    					String srcStr = str[1];
     					if (!srcStr.startsWith("http://") && !srcStr.startsWith("https://")) {
							srcStr = "http://" + ZNJApplication.getInstance().getRequestUrl() + srcStr;
						}
     					src = src.replace(str[1], srcStr);
     				} catch (Exception e) {
     					
     				}
    				
    				String replaceStr = "<img style=\"max-width:100%;\" " + src + "/>";
    				// The map is keyed by the whole original tag, so identical tags are rebuilt
    				// once and the replace below updates every occurrence. If one tag holds
    				// several src attributes, the last one wins.
    				map.put(s, replaceStr);
   
    			}
    		}
    		Set<String> set = map.keySet();
    		Iterator<String> iter = set.iterator();
    		while (iter.hasNext()) {
    			String key = iter.next();
    			imgStr = imgStr.replace(key, map.get(key));
    		}
    	}
    	
    	return imgStr;
    }

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		default:
			break;
		}
	}
}
