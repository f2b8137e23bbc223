package com.syvafen.znj.ui.scancode;

import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 扫一扫页面。
 * 本工程没有可用的相机扫码库，所以这里只是一个普通页面：显示提示文字，不打开相机，
 * 不识别二维码；离开页面时结果为RESULT_CANCELED，不带任何数据。
 */
public class CaptureActivity extends BaseActivity {

    private TextView mHintTextView;

    @Override
    public int getActivityLayout() {
        return R.layout.capture_activity;
    }

    @Override
    public void getBundle() {
        setResult(RESULT_CANCELED);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "扫一扫", null, false, true);
        mHintTextView = (TextView) findViewById(R.id.capture_hint_textview);
        mHintTextView.setText("暂不支持扫码");
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
    }
}
