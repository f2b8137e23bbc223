// Stand-in for KJFrameForAndroid (org.kymjs.aframe): loads a bitmap from a file path or an
// http(s) URL on a worker thread into an ImageView, scaled to the view, showing
// config.loadingBitmap meanwhile.
package org.kymjs.aframe.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.kymjs.aframe.bitmap.utils.BitmapCreate;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KJBitmap {

    public static class BitmapConfig {
        public Bitmap loadingBitmap;
        public int width;
        public int height;
    }

    public final BitmapConfig config = new BitmapConfig();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private KJBitmap() {
    }

    public static KJBitmap create() {
        return new KJBitmap();
    }

    /**
     * Every call reads the file or URL and decodes again, because this stub keeps no memory or
     * disk cache, unlike KJFrameForAndroid's KJBitmap, which caches loaded bitmaps.
     */
    public void display(final ImageView imageView, final String uri) {
        if (imageView == null || uri == null) {
            return;
        }
        if (config.loadingBitmap != null) {
            imageView.setImageBitmap(config.loadingBitmap);
        }
        imageView.setTag(uri);
        final int width = config.width > 0 ? config.width : imageView.getWidth();
        final int height = config.height > 0 ? config.height : imageView.getHeight();
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, width, height);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the view may have been reused for another picture meanwhile
                        if (bitmap != null && uri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }.start();
    }

    private static Bitmap load(String uri, int width, int height) {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return BitmapCreate.bitmapFromFile(uri, width, height);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            try {
                return BitmapCreate.bitmapFromStream(is, width, height);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
