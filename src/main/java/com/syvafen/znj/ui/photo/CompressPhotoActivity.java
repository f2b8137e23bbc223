/*
 * srcPath is the state that every step shares. getBundle fills it from the path extra, or resolves
 * the uri extra when path is empty. initViews decodes it for display, and onClick checks the file
 * still exists before compressing it. Files copied by getPathFromUri and compressed outputs both
 * go into the photo folder under the cache directory, named with the current time in milliseconds.
 */
package com.syvafen.znj.ui.photo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片预览与压缩：接收拍照得到的文件（path）或相册选中的图片（uri），
 * 点“使用”后压缩为jpg，以结果码1000返回，picPath为压缩后的文件路径。
 */
public class CompressPhotoActivity extends BaseActivity implements View.OnClickListener {

    /** 压缩完成的结果码 **/
    public static final int RESULT_COMPRESS = 1000;

    private ImageView mImageView;
    private View rightView;

    /** 原图路径 **/
    private String srcPath;

    @Override
    public int getActivityLayout() {
        return R.layout.compress_photo_activity;
    }

    @Override
    public void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without extras srcPath stays null, and initViews then shows the failure toast.
        if (bundle == null) {
            return;
        }
        srcPath = bundle.getString("path");
        String uri = bundle.getString("uri");
        // path wins when both extras are present; uri is resolved only when path is empty.
        if (StringUtil.isEmpty(srcPath) && !StringUtil.isEmpty(uri)) {
            srcPath = getPathFromUri(Uri.parse(uri));
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "图片预览", "使用", false, false);
        rightView = findViewById(R.id.common_title_right);
        mImageView = (ImageView) findViewById(R.id.compress_photo_imageview);
        Bitmap bitmap = null;
        if (!StringUtil.isEmpty(srcPath)) {
            // The preview is decoded against the screen dimensions. A null result, like an empty
            // srcPath, leads to the failure toast.
            bitmap = Photoutil.revitionImageSize(srcPath, GlobalVariable.screenWidth,
                    GlobalVariable.screenHeight);
        }
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            showToast("抱歉，获取图片失败！");
        }
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        rightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.common_title_right) {
            // Checked again on tap, because the file may never have been resolved or may have been
            // removed since the preview.
            if (StringUtil.isEmpty(srcPath) || !new File(srcPath).exists()) {
                showToast("抱歉，获取图片失败！");
                return;
            }
            // The timestamped name gives each compression its own file in the cache photo folder.
            File savePath = new File(getPhotoDir(), "znj_" + System.currentTimeMillis() + ".jpg");
            // 压缩失败时reBitmap返回原图路径
            String picPath = Photoutil.reBitmap(srcPath, savePath.getPath());
            Intent intent = new Intent();
            intent.putExtra("picPath", picPath);
            // RESULT_COMPRESS is used instead of RESULT_OK, so the caller has to check for this
            // code.
            setResult(RESULT_COMPRESS, intent);
            finish();
        }
    }

    private File getPhotoDir() {
        // Lives under getCacheDir, which is app-private and may be cleared by the system.
        File dir = new File(getCacheDir(), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 取得uri对应的文件路径：file地址直接取路径，content地址先查MediaStore，
     * 查不到时把内容复制到缓存文件中
     */
    private String getPathFromUri(Uri uri) {
        // A file uri already names a path and is returned as it is, without checking that the file
        // exists.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            // Uses only the DATA column of the first row, and only when that file exists on disk;
            // otherwise control falls through to copying.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!StringUtil.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtil.e("CompressPhotoActivity", "getPathFromUri", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Fallback: streams the content into a cache file so later steps can work on a plain path.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The src_ prefix sets copied sources apart from the znj_ compressed outputs in the
            // same folder.
            File file = new File(getPhotoDir(), "src_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtil.e("CompressPhotoActivity", "getPathFromUri", e);
            return null;
        } finally {
            // Errors while closing are ignored, since the path or null has already been decided.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
