/*
 * Uploads one file's raw bytes as an HTTP POST body on a background thread and reports the outcome
 * through an Android Handler. uploadTask adds the logged-in user's uid and token to the URL and
 * starts a thread that runs getConnection. getConnection loads the file through getFileBytes,
 * posts it as application/octet-stream with 15-second connect and read timeouts, and logs the URL
 * with the token masked. The handler gets what 1000 with the response text, 500 on socket errors,
 * 2000 on other I/O errors and -1 on other failures. The shared ProgressUtil.isUploadCancel flag
 * is checked before building, before sending and after the response.
 */
package com.syvafen.znj.util;

import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件工具类
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    /**
     * Shared static field; uploads do not read it, each call builds its own URL.
     */
    private static String uploadUrl = "";

    /**
     * Returns at once; the outcome reaches handler later from the worker thread. With no logged-in
     * user the request URL stays empty.
     */
    public static void uploadTask(String url, final String filePath, final Handler handler) {
        UserItem userItem = ZNJApplication.getInstance().loginUserItem;
        String requestUrl = "";
        if (userItem != null) {
            String uid = userItem.getUid();
            String token = userItem.getToken();
            requestUrl = url + "?uid=" + uid +
                    "&token=" + token;
        }
        // A final copy is needed because the anonymous Runnable cannot capture requestUrl, which
        // is reassigned.
        final String taskUrl = requestUrl;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // getConnection declares throws Exception, so run must catch it even though
                    // getConnection handles its own failures.
                    getConnection(taskUrl, filePath, handler);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 上传文件
     *
     * @param filePath
     * @throws Exception
     */
    private static void getConnection(String uploadUrl, String filePath, Handler handler) throws Exception {
        try {
            // Cancellation is signalled by throwing InterruptedException, which lands in the last
            // catch, where the -1 message is suppressed because the flag is set.
            if (ProgressUtil.isUploadCancel) {
                throw new InterruptedException();
            }
            HttpParams httpParameters = new BasicHttpParams();

            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            int socketBufferSize = 8192;
            HttpConnectionParams.setSocketBufferSize(httpParameters, socketBufferSize);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(uploadUrl.trim());

            // The whole file is read into memory before the request is sent.
            byte[] bytes = getFileBytes(filePath);
            /**
             * 这边处理传递参数链接,
             */
            httpPost.setHeader("Content-Type", "application/octet-stream");
            HttpEntity entity = new ByteArrayEntity(bytes);
            httpPost.setEntity(entity);

            if (ProgressUtil.isUploadCancel) {
                throw new InterruptedException();

            }
            HttpResponse response = NBSInstrumentation.execute(httpclient, httpPost);
            // the token is masked so it does not end up in the log
            LogX.getInstance().i(TAG, "request url \n" + uploadUrl.replaceAll("token=[^&]*", "token=***"));
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

            LogX.getInstance().i(TAG, "response \n" + result);

            if (ProgressUtil.isUploadCancel) {
                throw new InterruptedException();
            }
            // obj carries the response body decoded as UTF-8.
            handler.sendMessage(handler.obtainMessage(1000, result));
        } catch (SocketException e) {
            handler.sendMessage(handler.obtainMessage(500));
        } catch (IOException e) {
            handler.sendMessage(handler.obtainMessage(2000));

        } catch (Exception e) {
            if (!ProgressUtil.isUploadCancel) {
                handler.sendMessage(handler.obtainMessage(-1));
            }
        }
    }

    /**
     * Reads in 1 KB chunks into a buffer presized to 1 MB, and returns null if the file cannot be
     * opened or read.
     */
    private static byte[] getFileBytes(String file) {
        File f = null;
        byte[] ret = null;
        try {
            f = new File(file);
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024 * 1024);

            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            ret = bos.toByteArray();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return ret;
    }
}
