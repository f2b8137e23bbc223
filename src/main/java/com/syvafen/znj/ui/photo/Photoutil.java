/*
 * Loads, shrinks and re-encodes local image files for display and upload. readBitmap works on its
 * own thread: it reuses a still-live soft-referenced bitmap from AlbumHelper's cache, or else
 * decodes a reduced copy through revitionImageSize. It then posts the result to the ImageView and,
 * if a Handler is given, sends it a message tagged WHAT. revitionImageSize, matrixImageSize and
 * reBitmap first read only the image bounds, then pick a sample size, then decode the pixels.
 * reBitmap and matrixImageSize each return either the source path or a destination path; reBitmap
 * writes its JPEG through saveToFile.
 */
package com.syvafen.znj.ui.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.syvafen.znj.R;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

import org.kymjs.aframe.bitmap.utils.BitmapCreate;

public class Photoutil {
    /**
     * Message.what code set on both messages readBitmap sends, so the receiving Handler can tell
     * them apart from its other messages.
     */
    public static final int WHAT = 1001;

    /**
     * Returns at once. An empty path does nothing, not even a placeholder. All ImageView changes
     * go through post because the work runs on a new thread. The Handler message is sent from the
     * worker thread and can arrive before the posted image update has run.
     */
    public static void readBitmap(final ImageView vPicture, final String path, final Handler handler) {
        if (!StringUtil.isEmpty(path)) {
            new Thread() {
                // A thread field rather than a local, because it is assigned in two places and the
                // posted Runnables must still read it.
                Bitmap thumb;

                @Override
                public void run() {
                    try {
                        if (AlbumHelper.getHelper().imageCache.containsKey(path)) {
                            final SoftReference<Bitmap> softReference = AlbumHelper.getHelper().imageCache
                                    .get(path);
                            // The collector may already have cleared the soft reference; a null
                            // here falls through to decoding the file again.
                            thumb = softReference.get();
                            if (thumb != null) {
                                vPicture.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.e("", "getView1", "path=" + path);
                                        vPicture.setImageBitmap(thumb);
                                    }
                                });
                                // 通知视图刷新
                                vPicture.postInvalidate();
                                if (handler != null) {
                                    Message msg = new Message();
                                    msg.obj = thumb;
                                    msg.what = WHAT;
                                    handler.sendMessage(msg);
                                }
                                // Returning here skips the decode below, so a live cache entry
                                // never touches the file.
                                return;
                            }
                        }

                        // 250 by 250 is the thumbnail bound; revitionImageSize picks a
                        // power-of-two sample to fit it.
                        thumb = revitionImageSize(path, 250, 250);
                        if (thumb != null) {
                            vPicture.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("", "getView2", "path=" + path);
                                    vPicture.setImageBitmap(thumb);
                                    // 通知视图刷新
                                    vPicture.postInvalidate();
                                }
                            });

                            if (handler != null) {
                                Message msg = new Message();
                                msg.obj = thumb;
                                msg.what = WHAT;
                                handler.sendMessage(msg);
                            }
                        } else {
                            // A null decode shows the default square drawable, and the Handler
                            // gets no message in this case.
                            LogUtil.e("", "", path);
                            vPicture.post(new Runnable() {
                                @Override
                                public void run() {
                                    vPicture.setImageResource(R.drawable.lhyz_default_square);
                                }
                            });
                            
                        }
                    } catch (Exception e) {
                        // Any exception, including one from the cache lookup, is only logged; the
                        // view keeps what it showed before.
                        LogUtil.e("Photoutil", "readBitmap", e);
                    }
                }
            }.start();
        }
    }

    /**
     * Builds a micro-size thumbnail from a video frame with the platform ThumbnailUtils; the
     * result is null when no frame can be taken.
     */
    public static Bitmap getMiniBitmap(String file) {
        return ThumbnailUtils.createVideoThumbnail(file, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

    /**
     * 按照传入的宽和高参数对图片进行压缩
     */
    public static Bitmap revitionImageSize(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(path, options);
            // Finds the smallest shift i that brings both sides within the bounds. Example:
            // 1000x600 into 250x250 gives i=2 (250x150), so inSampleSize is 4. A zero size stops
            // at i=0.
            int i = 0;
            while (true) {
                if ((options.outWidth >> i <= width) && (options.outHeight >> i <= height)) {
                    break;
                }
                i++;
            }
            // A power of two is a sample size BitmapFactory applies exactly.
            options.inSampleSize = (int) Math.pow(2.0D, i);
            options.inJustDecodeBounds = false;
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
        // Null when the decode fails or throws.
        return bitmap;
    }

    /**
     * Sample size is 1 when the image is narrower than width and 2 otherwise; for example,
     * outWidth 1080 with width 720 gives 1080/720=1, so the sample is 2. With flag false, a sample
     * of 2 returns filePath and a sample of 1 returns path. With flag true, the bitmap is scaled
     * to width and filePath is returned once the scaled copy exists. Any exception returns path.
     */
    public static String matrixImageSize(String path, String filePath, int width, int height,
                                         boolean flag) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(path, options);
            int i = 0;
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            if (options.outWidth / width < 1) {
                i = 1;
            } else {
                i = 2;
            }
            options.inSampleSize = i;
            options.inJustDecodeBounds = false;
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
            paintBitmap(bitmap, outWidth, outHeight);
            if (!flag) {
                if (i > 1) {
                    bitmap.recycle();
                    bitmap = null;
                    return filePath;
                }
                bitmap.recycle();
                bitmap = null;
                return path;
            }
            if (bitmap != null) {
                Matrix matrix = new Matrix();

                // One factor on both axes keeps the aspect ratio; a 1080-wide decode with width
                // 720 uses about 0.667.
                float sx = 1.0f * width / bitmap.getWidth();
                matrix.setScale(sx, sx);// 按照相同比例缩放图片
                Bitmap rBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                bitmap.recycle();

                if (rBitmap != null) {
                    rBitmap.recycle();
                    rBitmap = null;
                    return filePath;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
        return path;
    }

    /**
     * Limits the longer side to 960 pixels. bounds is that side divided by 960: 1920x1080 gives 2,
     * a 960x540 target, and JPEG quality 50 from saveToFile. A longer side of 960 or less counts
     * as small. A small image is re-saved at quality 80 only when the path ends in .png; any other
     * small image, or an exception, returns the original path.
     */
    public static String reBitmap(String path, String savePath) {
        LogUtil.d("", "path",path);
        LogUtil.d("", "savePath", savePath);
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
            float bounds = opts.outHeight > opts.outWidth ? opts.outHeight / 960f : opts.outWidth
                    / 960f;
            if (bounds < 1) {
                bounds = 1;
            } else {
                opts.inSampleSize = 2;
            }
            int nWidth = (int) (opts.outWidth / bounds);
            int nHeight = (int) (opts.outHeight / bounds);
            opts.inJustDecodeBounds = false;
            if (bounds > 1) {
                bitmap = BitmapCreate.bitmapFromFile(path, nWidth, nHeight);
                // createScaledBitmap forces the exact nWidth by nHeight target, whatever size
                // bitmapFromFile produced.
                bitmap = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
                saveToFile(bitmap, savePath, bounds);
                return savePath;
            } else {
                if (path.endsWith(".png")) {
                    bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
                    saveToFile(bitmap, savePath, bounds);
                    return savePath;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", "", e);
        } finally {
            // Runs on every exit, including the early returns, so the last decoded bitmap's pixels
            // are freed after it has been saved.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        return path;
    }

    private static void saveToFile(Bitmap bitmap, String savePath, float bounds) {
        try {

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(savePath));
            // Quality falls as the reduction grows: 100/bounds, capped at 80. So bounds 1 gives
            // 80, 2 gives 50 and 2.5 gives 40.
            int kb = (int) (100.0f / bounds > 80.0f ? 80.0f : 100.0f / bounds);
            bitmap.compress(Bitmap.CompressFormat.JPEG, kb, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            // Failures are only logged, so reBitmap still returns savePath.
            LogUtil.e("", "", e);
        }
    }

    /**
     * Draws bitmap at the origin onto a new RGB_565 canvas with dithering and filtering; width and
     * height are the source bounds that matrixImageSize reads.
     */
    private static void paintBitmap(Bitmap bitmap, int width, int height) {
        Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.save();
        canvas.restore();
    }

    /**
     * Loads the file through BitmapCreate at the target size, then has ThumbnailUtils center-crop
     * it to targetWidth by targetHeight.
     */
    public static void reSizeBitmap(String path, int targetWidth, int targetHeight) {
        Bitmap origin = BitmapCreate.bitmapFromFile(path, targetWidth, targetHeight);
        ThumbnailUtils.extractThumbnail(origin, targetWidth, targetHeight);
    }

}
