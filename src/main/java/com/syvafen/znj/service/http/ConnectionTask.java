/*
 * Performs one HTTP request with HttpURLConnection on whatever thread runs it, normally the
 * ConnectionLogic pool, and reports the outcome to an IHttpCallback. run puts requestPara in the
 * URL for GET or in the form body for POST, and can attach the app's stored cookies and user
 * agent. It then reads the response or error body and stores any Set-Cookie headers back into the
 * ZNJApplication cookie collections. Each outcome maps to one of four result codes, and each code
 * is routed to one callback method.
 */
package com.syvafen.znj.service.http;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 一次HTTP通讯任务：按给定地址、请求方式和参数发起请求，结果通过IHttpCallback回调
 */
public class ConnectionTask implements Runnable {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    private static final String CHARSET = "UTF-8";

    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_ERROR = 1;
    private static final int RESULT_TIMEOUT = 2;
    private static final int RESULT_CONN_ERROR = 3;

    private String httpUrl;
    private String method;
    private String requestPara;
    private int timeout;
    private IHttpCallback callback;
    // 是否带上本应用的登录cookie和UserAgent（收音机模块的请求不带）
    private boolean withSession = true;

    /**
     * @param httpUrl     请求地址
     * @param method      METHOD_GET 或 METHOD_POST
     * @param requestPara 请求参数：GET时拼接在地址后，POST时作为请求体
     * @param timeout     连接及读取超时（毫秒）
     * @param callback    结果回调
     */
    public ConnectionTask(String httpUrl, String method, String requestPara, int timeout,
                          IHttpCallback callback) {
        this.httpUrl = httpUrl;
        // Any method other than exactly "GET", including null or lowercase "get", is treated as
        // POST.
        this.method = METHOD_GET.equals(method) ? METHOD_GET : METHOD_POST;
        this.requestPara = requestPara;
        this.timeout = timeout;
        this.callback = callback;
    }

    /**
     * With withSession false, no Cookie or User-Agent header is sent and response cookies are not
     * saved.
     */
    protected ConnectionTask(String httpUrl, String method, String requestPara, int timeout,
                             IHttpCallback callback, boolean withSession) {
        this(httpUrl, method, requestPara, timeout, callback);
        this.withSession = withSession;
    }

    @Override
    public void run() {
        int result;
        // Stays -1 when the failure happens before getResponseCode returns. A failure while
        // reading the body keeps the real status.
        int code = -1;
        String text;
        HttpURLConnection conn = null;
        try {
            String url = httpUrl;
            boolean hasPara = requestPara != null && requestPara.length() > 0;
            if (METHOD_GET.equals(method) && hasPara) {
                // Example: "/list?x=1" with "y=2" gives "/list?x=1&y=2", and "/list" gives
                // "/list?y=2". requestPara is appended as is, so it must already be URL-encoded.
                url = url + (url.contains("?") ? "&" : "?") + requestPara;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", CHARSET);
            // cookie is never null: it is an empty string when sessions are off or nothing is
            // stored, so the length check below needs no null test.
            String cookie = withSession ? getCookieHeader() : "";
            if (withSession && GlobalVariable.uA != null && GlobalVariable.uA.length() > 0) {
                conn.setRequestProperty("User-Agent", GlobalVariable.uA);
            }
            if (cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (METHOD_POST.equals(method)) {
                // An empty or null parameter string still sends a POST, with a zero-length body.
                byte[] body = hasPara ? requestPara.getBytes(CHARSET) : new byte[0];
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + CHARSET);
                // The length is the UTF-8 byte count, not the character count, so bodies with
                // multi-byte characters match the declared Content-Length.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.flush();
                os.close();
            }
            code = conn.getResponseCode();
            // Cookies are saved for every status, errors included, before the body is read.
            if (withSession) {
                saveCookies(conn.getHeaderFields());
            }
            if (code == HttpURLConnection.HTTP_OK) {
                text = readStream(conn.getInputStream());
                result = RESULT_SUCCESS;
            } else {
                // getErrorStream can return null, for example when no body was sent; readStream
                // turns that into an empty string.
                text = readStream(conn.getErrorStream());
                result = RESULT_ERROR;
            }
        } catch (SocketTimeoutException e) {
            result = RESULT_TIMEOUT;
            text = e.toString();
        } catch (IOException e) {
            result = RESULT_CONN_ERROR;
            text = e.toString();
        } catch (Exception e) {
            result = RESULT_ERROR;
            text = e.toString();
        } finally {
            // The connection is released whatever the outcome, before the callback runs.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Callbacks run on this worker thread, not the UI thread.
        if (callback == null) {
            return;
        }
        switch (result) {
            case RESULT_SUCCESS:
                callback.onResponse(code, text);
                break;
            case RESULT_TIMEOUT:
                callback.onTimeOut(code, text);
                break;
            case RESULT_CONN_ERROR:
                callback.onConnError(code, text);
                break;
            default:
                callback.onError(code, text);
                break;
        }
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    /**
     * Reads the whole stream in 4 KB chunks and decodes it as UTF-8, closing the stream even if
     * reading fails.
     */
    private static String readStream(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), CHARSET);
        } finally {
            is.close();
        }
    }

    /**
     * 拼接登录后保存的cookie
     */
    private static String getCookieHeader() {
        // Builds "k1=v1;k2=v2;" in the map's iteration order, with a trailing semicolon. The map
        // is locked so that saveCookies on another worker cannot change it mid-iteration.
        StringBuilder sb = new StringBuilder();
        ZNJApplication app = ZNJApplication.getInstance();
        if (app != null && app.cookieContiner != null) {
            synchronized (app.cookieContiner) {
                Iterator<Map.Entry<String, String>> iter = app.cookieContiner.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 保存服务器下发的cookie：原始串存入cookieList（同名替换），键值存入cookieContiner
     */
    private static void saveCookies(Map<String, List<String>> headers) {
        ZNJApplication app = ZNJApplication.getInstance();
        if (app == null || headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // Header names are matched ignoring case. HttpURLConnection stores the status line
            // under a null key, which is skipped here.
            if (header.getKey() == null || !"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String cookie : header.getValue()) {
                // Example: "sid=abc; Path=/" gives p=3 and end=7, so the key is "sid" and the
                // value "abc". "sid=" gives an empty value, and strings with no '=' or starting
                // with '=' are skipped.
                int p = cookie.indexOf("=");
                if (p <= 0) {
                    continue;
                }
                int end = cookie.indexOf(";") < 0 ? cookie.length() : cookie.indexOf(";");
                String key = cookie.substring(0, p).trim();
                String value = p + 1 < end ? cookie.substring(p + 1, end) : "";
                synchronized (app.cookieContiner) {
                    app.cookieContiner.put(key, value);
                }
                synchronized (app.cookieList) {
                    // Walks backwards so that removals do not shift indexes still to be checked.
                    // Every earlier raw cookie with this name is dropped before the new one is
                    // appended, including its attributes.
                    for (int i = app.cookieList.size() - 1; i >= 0; i--) {
                        if (app.cookieList.get(i).startsWith(key + "=")) {
                            app.cookieList.remove(i);
                        }
                    }
                    app.cookieList.add(cookie);
                }
            }
        }
    }
}
