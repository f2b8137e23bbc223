/*
 * Wraps Vitamio's library check; on failure it shows a long toast and finishes the activity before
 * returning false.
 */
package com.syvafen.qingningfm.vitamio;

import android.app.Activity;
import android.widget.Toast;

/**
 * 检查 Vitamio 解码库是否可用。
 * 不可用时提示 msgId 对应的文字并关闭当前界面，调用方应直接返回。
 */
public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx, int msgId) {
		if (io.vov.vitamio.LibsChecker.checkVitamioLibs(ctx)) {
			return true;
		}
		Toast.makeText(ctx, msgId, Toast.LENGTH_LONG).show();
		ctx.finish();
		return false;
	}
}
