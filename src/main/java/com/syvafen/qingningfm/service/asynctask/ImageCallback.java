package com.syvafen.qingningfm.service.asynctask;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片下载完成的接口
 *
 */
public interface ImageCallback
{
	/**
	 * Description: imageLoaded callBack
	 *
	 * @param bitmap
	 * @param imageView
	 */
	public void imageLoaded(Bitmap bitmap, ImageView imageView);

	/**
	 * Description: imageLoaded callBack
	 *
	 * @param bitmap
	 */
	public void imageLoaded(Bitmap bitmap);
}
