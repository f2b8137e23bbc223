/*
 * Supplies one ImageView per logo URL for a FancyCoverFlow, in the order of the array given to the
 * constructor. A null array gives an empty flow.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.qingningfm.widget.coverflow.at.technikum.mti.fancycoverflow.FancyCoverFlow;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.Util;

/**
 * 直播频道封面流的适配器：每个频道一张logo
 */
public class ChannelCoverFlowAdapter extends BaseAdapter {

	private Context mContext;
	/** 频道logo地址，与频道列表顺序一致 */
	private String[] imageUrls;

	public ChannelCoverFlowAdapter(Context context, String[] imageUrls) {
		this.mContext = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view that is not an ImageView is replaced rather than cast.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Same size LiveDetailActivity gives the covers that are not selected.
			imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(Util.dpToPixel(mContext, 180),
					Util.dpToPixel(mContext, 110)));
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// If the global ImageLoader has not been configured, the view is returned without an image
		// rather than calling displayImage, which throws on an unconfigured loader.
		if (imageLoader.isInited()) {
			imageLoader.displayImage(imageUrls[position], imageView, ZNJApplication.getInstance().options);
		}
		return imageView;
	}
}
