/*
 * The camera is opened in onResume and released in onPause, while the surface callbacks track
 * hasSurface. Preview starts from whichever of onResume and surfaceCreated happens second.
 * onPreviewFrame tries each frame until one decodes, then sets decoding and posts the text as bid.
 * bidInfoHandler clears decoding after each response.
 */
package com.syvafen.znj.ui.scancode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.HttpAddressProperties;
import com.syvafen.znj.logic.model.response.BidInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.scan.UserScanPayActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.widget.NetHandler;

import java.io.IOException;
import java.util.HashMap;

/**
 * 扫一扫页面：后置相机预览，用ZXing识别二维码，码中文字即商家id；
 * 查到商家后打开扫码支付页面，查不到时提示并继续扫描。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder mSurfaceHolder;
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume starts the preview only when
     * it is true.
     */
    private boolean hasSurface;
    /** 识别出一个码后停止识别，直到商家信息返回 */
    private boolean decoding;

    /**
     * handleMessage routes the response through the base class first and then clears decoding.
     * Frames are therefore decoded again after any response, so a failed lookup resumes scanning.
     */
    private NetHandler bidInfoHandler = new NetHandler(this) {

        @Override
        public void onSuccess(Message msg) {
            Intent intent = new Intent(mContext, UserScanPayActivity.class);
            // Hands the bid info item to the payment page under the bidinfoitem key.
            intent.putExtra("bidinfoitem", ((BidInfoResp) msg.obj).getBidInfoItem());
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailed(String code, String errMsg, Message msg) {
            showToast(errMsg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            decoding = false;
        }
    };

    @Override
    public int getActivityLayout() {
        return R.layout.capture_activity;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "扫一扫", null, false, true);
        ((TextView) findViewById(R.id.capture_hint_textview)).setText("将商家二维码放入框内，即可自动扫描");
        mSurfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview_view)).getHolder();
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        mSurfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera. It is reopened on
        // every resume because onPause releases it.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // The callback is removed before stopping and releasing, so no frame is delivered for a
        // released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    private void startPreview() {
        try {
            // The surface must exist before setPreviewDisplay; every caller has either checked
            // hasSurface or is surfaceCreated itself.
            camera.setPreviewDisplay(mSurfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // A failure to attach the display only shows a toast, and the preview stays stopped.
            showToast(e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /** 预览帧（NV21）的亮度部分交给ZXing，识别出的文字即商家id */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while a lookup is in flight are dropped.
        if (decoding) {
            return;
        }
        // The preview size is read on every frame so the luminance source matches the buffer. The
        // crop covers the whole frame, and false means no horizontal mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 stores width*height luminance bytes first, so the source reads only those; a
        // 640x480 frame uses its first 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            String bid = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Set only after a successful decode, so every frame is tried until one QR code is
            // read.
            decoding = true;
            HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
            paramHashMap.put("bid", bid);
            // The response reaches bidInfoHandler, which resets decoding.
            HttpRequestUtil.sendHttpPostRequest(mContext, HttpAddressProperties.BID_INFO, paramHashMap,
                    BidInfoResp.class, bidInfoHandler);
        } catch (ReaderException e) {
            // 这一帧中没有可识别的二维码，等下一帧
        }
    }
}
