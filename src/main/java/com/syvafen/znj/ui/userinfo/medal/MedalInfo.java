/*
 * Maps small integer keys from 0 to 50 to drawable resource ids, in two parallel 51-slot arrays:
 * one holds the coloured medal images and the other the gray images for the same keys. Slots that
 * are not assigned stay 0, and reading an index of 51 or more throws
 * ArrayIndexOutOfBoundsException.
 */
package com.syvafen.znj.ui.userinfo.medal;

import com.syvafen.znj.R;

/**
 * 勋章信息
 *
 */
public interface MedalInfo {
	/**
	 * 图片
	 */
	int[] medalBitmap = initMedalBitmap();

	static int[] initMedalBitmap() {
		// Length 51 makes index 50 the highest usable slot. The keys used come in groups by tens:
		// 10–12, 20–22, 30, 40 and 50.
		int[] bitmaps = new int[51];
		bitmaps[10] = R.drawable.medal_vip1;
		bitmaps[11] = R.drawable.medal_vip2;
		bitmaps[12] = R.drawable.medal_vip3;
		bitmaps[20] = R.drawable.medal_recharge1;
		bitmaps[21] = R.drawable.medal_recharge2;
		bitmaps[22] = R.drawable.medal_recharge3;
		bitmaps[30] = R.drawable.medal_consume;
		bitmaps[40] = R.drawable.medal_recommend;
		bitmaps[50] = R.drawable.medal_user;
		return bitmaps;
	}
	
	int[] defaulMedalBitmap = initDefaulMedalBitmap();

	static int[] initDefaulMedalBitmap() {
		int[] bitmaps = new int[51];
		bitmaps[10] = R.drawable.medal_gray_vip1;
		bitmaps[11] = R.drawable.medal_gray_vip2;
		bitmaps[12] = R.drawable.medal_gray_vip3;
		bitmaps[20] = R.drawable.medal_gray_recharge1;
		bitmaps[21] = R.drawable.medal_gray_recharge2;
		bitmaps[22] = R.drawable.medal_gray_recharge3;
		bitmaps[30] = R.drawable.medal_gray_consume;
		bitmaps[40] = R.drawable.medal_gray_recommend;
		bitmaps[50] = R.drawable.medal_gray_user;
		return bitmaps;
	}
}
