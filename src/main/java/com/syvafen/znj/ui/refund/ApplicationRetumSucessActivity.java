/*
 * Final page after a successful return request. It shows a colored HTML notice that the money went
 * back to the account balance, and offers two ways out: the title's back arrow and a back button.
 * Both call closedFinishActivity on the application object and then finish this page, so they
 * behave the same.
 */
package com.syvafen.znj.ui.refund;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 申请退货成功页面
 */
public class ApplicationRetumSucessActivity extends BaseActivity implements View.OnClickListener {

    private TextView hint;
    private TextView tvBack;
    private View leftView;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "退货成功", "", false, true);
        leftView = findViewById(R.id.common_title_left);
        hint = (TextView) findViewById(R.id.application_retum_hint);
        tvBack = (TextView) findViewById(R.id.tv_back);
        // Three font runs, grey, then red for the balance sentence, then grey again; Html.fromHtml
        // turns the color attributes into styled spans.
        String htmlStr = "<font color=#a7a7a7 >" + "相应款项" + "</font>"
                + "<font color=#e15e63 >" + "已退还到您的在南京余额账户" + "</font>"
                + "<font color=#a7a7a7 >" + ",请关注您的账户余额!" + "</font>";
        hint.setText(Html.fromHtml(htmlStr));

    }

    @Override
    public void bindListener() {
        leftView.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    /**
     * This page uses no list and no Intent extras, so these hooks are empty.
     */
    @Override
    public void initAdapter() {
    }
    @Override
    public void getBundle() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.application_retum_success;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.common_title_left:
                ZNJApplication.getInstance().closedFinishActivity();
                finish();
                break;
            case R.id.tv_back:
                ZNJApplication.getInstance().closedFinishActivity();
                finish();
                break;
            default:
                break;
        }
    }
}
