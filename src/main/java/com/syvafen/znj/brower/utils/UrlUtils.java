package com.syvafen.znj.brower.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Utility class for mangling URLs.
 */
public class UrlUtils {

    public static boolean isUrl(String url) {
        // Any string containing a dot passes, so both "example.com" and "1.5" return true.
        return url.equals("about:blank") || url.equals("about:start")
                || url.contains(".");
    }

    public static String getSearchUrl(Context context, String searchTerms) {

        String searchUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("GeneralSearchUrl",
                Constants.URL_SEARCH_GOOGLE);

        // The stored template is a format string whose placeholder receives searchTerms;
        // String.format ignores the extra argument if the template has no placeholder.
        searchUrl = String.format(searchUrl, searchTerms);
        return searchUrl;
    }

    public static String checkUrl(String url) {
        if (null == url || url.length() <= 0) {
            return url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("about:blank") && !url.startsWith("about:start")) {
            url = "http://" + url;
        }

        return url;
    }

}
