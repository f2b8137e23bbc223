/*
 * Shows a service title and description passed in through the "title" and "content" intent extras,
 * under a fixed page heading.
 */
package com.syvafen.znj.ui.life;

import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 服务详情及价格
 */
public class LifeServicePriceActivity extends BaseActivity {
    private TextView mTitleView;
    private TextView mContentView;

    private String title;
    private String content;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "服务详情及价格", null, false, true);

        mTitleView = (TextView) findViewById(R.id.life_service_price_title);
        mContentView = (TextView) findViewById(R.id.life_service_price_content);

        // Depends on getBundle having filled title and content before initViews runs.
        mTitleView.setText(title);
        mContentView.setText(content);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.life_service_price_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        // Either value is null when the caller omits that extra.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
    }
}
