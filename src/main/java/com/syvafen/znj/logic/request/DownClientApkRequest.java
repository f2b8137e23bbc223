/*
 * Streams an installer package from a URL into a versioned file and reports through an Android
 * Handler: progress messages while bytes arrive, then an install Intent for the saved file, or an
 * error code with the exception text. connetionProcess blocks and runs on the caller's thread. It
 * writes to the file chosen by getApkFile, which takes the first usable directory from getSaveDir.
 * sendMessage is the only path to the handler and does nothing when the handler is null.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.syvafen.znj.ZNJApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 下载客户端安装包。在调用者的后台线程中执行：
 * 下载中发送what=1001（arg1为百分比），完成后发送what=1000（obj为安装Intent），
 * 连接失败500，超时2000，其他错误-1。
 */
public class DownClientApkRequest {

    /** 下载进度更新 */
    public static final int UPDATE_PROGRESSBAR = 1001;

    /**
     * Used for both the connect and the read timeout, in milliseconds. A stall past it ends in
     * SocketTimeoutException and message 2000.
     */
    private static final int TIMEOUT = 30000;

    protected Context context;
    private Handler handler;
    private String downloadUrl;
    private String versionCode;

    public DownClientApkRequest(Context context, Handler handler, String downloadUrl,
                                String versionCode) {
        this.context = context;
        this.handler = handler;
        this.downloadUrl = downloadUrl;
        this.versionCode = versionCode;
    }

    /**
     * 下载安装包（阻塞执行，须在后台线程调用）
     */
    public void connetionProcess() throws Exception {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode opens the connection, so host and connect failures surface here and
            // reach the catch blocks below.
            int code = conn.getResponseCode();
            // Any status other than 200 is reported as -1 with a null obj, before any file is
            // created.
            if (code != HttpURLConnection.HTTP_OK) {
                sendMessage(-1, 0, null);
                return;
            }
            // This is -1 when the server sends no length. In that case total is not positive and
            // no progress messages are sent.
            long total = conn.getContentLength();
            // The FileOutputStream below overwrites an existing file with the same version name.
            File apkFile = getApkFile(versionCode);
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                int lastPercent = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    loaded += len;
                    if (total > 0) {
                        // Multiplying before dividing keeps precision in long arithmetic: 8192 of
                        // 409600 bytes gives 819200 / 409600 = 2. Only a change in the whole
                        // percent posts a message, and 0 itself is never posted because
                        // lastPercent starts at 0.
                        int percent = (int) (loaded * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            sendMessage(UPDATE_PROGRESSBAR, percent, null);
                        }
                    }
                }
                fos.flush();
            } finally {
                // Closes the file, then the stream. Both run even when a read or write throws, and
                // the exception then falls through to the catch blocks.
                fos.close();
                is.close();
            }
            // Built only after the streams are closed, so the file is complete when the installer
            // opens it. NEW_TASK lets the intent be started from a non-activity context.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendMessage(1000, 0, intent);
        } catch (SocketTimeoutException e) {
            sendMessage(2000, 0, e.toString());
        } catch (UnknownHostException e) {
            sendMessage(500, 0, e.toString());
        } catch (ConnectException e) {
            sendMessage(500, 0, e.toString());
        } catch (SocketException e) {
            sendMessage(500, 0, e.toString());
        } catch (IOException e) {
            // Any other I/O error, including file write failures, maps to -1. Runtime exceptions
            // are not caught and propagate to the caller.
            sendMessage(-1, 0, e.toString());
        } finally {
            // Releases the connection on every path, including the early return for a bad status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 安装包保存位置
     */
    protected File getApkFile(String version) {
        // For version "25" the name is znj_25.apk. A null version gives znj_null.apk through
        // string concatenation.
        return new File(getSaveDir(), "znj_" + version + ".apk");
    }

    /**
     * 安装包保存目录：默认下载目录不可用时使用应用自己的目录
     */
    private File getSaveDir() {
        // The first choice is the application's configured download path. isDirectory reuses an
        // existing folder, and mkdirs returns false when the folder cannot be created, which moves
        // on to the next choice.
        File dir = new File(ZNJApplication.getInstance().getDownloadSavePath());
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, which is why null
        // is checked.
        dir = context.getExternalFilesDir(null);
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            return dir;
        }
        // The last resort is internal storage, which the platform creates on demand, so it is
        // returned without checks.
        return context.getFilesDir();
    }

    private void sendMessage(int what, int arg1, Object obj) {
        if (handler != null) {
            // arg2 is always 0. obj is the Intent, the exception text or null, depending on the
            // caller.
            handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
        }
    }
}
