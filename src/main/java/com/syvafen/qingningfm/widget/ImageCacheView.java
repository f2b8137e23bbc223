package com.syvafen.qingningfm.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.syvafen.znj.ZNJApplication;

/**
 * 加载网络图片的ImageView：图片经ImageLoader的内存/磁盘缓存取得，可显示为圆形
 */
public class ImageCacheView extends ImageView {

	/** 是否显示为圆形图片 */
	private boolean isCircle = false;

	public ImageCacheView(Context context) {
		super(context);
	}

	public ImageCacheView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Affects only later loads; an image already shown does not change.
	 */
	public void setCircle(boolean isCircle) {
		this.isCircle = isCircle;
	}

	/**
	 * 按控件大小加载图片
	 */
	public void setBitmap(String url) {
		setBitmap(url, -1);
	}

	/**
	 * 加载图片
	 *
	 * @param url  图片地址，为空时保持当前图片
	 * @param size 解码的边长（像素），小于等于0时按控件大小解码
	 */
	public void setBitmap(String url, int size) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Without the loader set up by the application there is nothing to load with.
		if (!imageLoader.isInited()) {
			return;
		}
		// For example, size 120 decodes to at most 120×120. A null size lets ImageLoader use the
		// view's size.
		ImageSize targetSize = size > 0 ? new ImageSize(size, size) : null;
		imageLoader.displayImage(url, new ImageViewAware(this), getOptions(), targetSize, null, null);
	}

	/**
	 * 先显示默认图片，再加载网络图片
	 *
	 * @param url          图片地址
	 * @param defaultResId 默认图片，0表示不设置
	 * @param isCircle     是否显示为圆形
	 */
	public void setImageUrl(String url, int defaultResId, boolean isCircle) {
		// Set before loading because getOptions reads isCircle.
		this.isCircle = isCircle;
		// The default image stays in place when url is empty or ImageLoader is not ready.
		if (defaultResId != 0) {
			setImageResource(defaultResId);
		}
		setBitmap(url);
	}

	/**
	 * The application's shared options; null lets ImageLoader fall back to its defaults.
	 */
	private DisplayImageOptions getOptions() {
		ZNJApplication application = ZNJApplication.getInstance();
		if (application == null) {
			return null;
		}
		return isCircle ? application.optionsCircle : application.options;
	}
}
