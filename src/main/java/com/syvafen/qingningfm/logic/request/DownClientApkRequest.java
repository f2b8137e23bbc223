/*
 * Subclasses the shared client-APK download request and changes only where the package is written:
 * a file named with the qingningfm_ prefix and the version name, inside DownloadUtil's save
 * directory for this context.
 */
package com.syvafen.qingningfm.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.qingningfm.logic.download.DownloadUtil;

import java.io.File;

/**
 * 下载收音机新版本安装包，与城市应用的下载相同（进度1001，完成1000，连接失败500，超时2000，
 * 其他错误-1），只是保存在收音机的下载目录
 */
public class DownClientApkRequest extends com.syvafen.znj.logic.request.DownClientApkRequest {

    public DownClientApkRequest(Context context, Handler handler, String downloadUrl,
                                String versionName) {
        super(context, handler, downloadUrl, versionName);
    }

    @Override
    protected File getApkFile(String versionName) {
        // For version name 2.1.0 the file is qingningfm_2.1.0.apk. A null version name gives
        // qingningfm_null.apk, because Java string concatenation turns null into "null".
        return new File(DownloadUtil.getSaveDir(context), "qingningfm_" + versionName + ".apk");
    }
}
